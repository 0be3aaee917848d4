/*
 * Holds a list of quote entries. Each DataBean carries a product contract, opening price, price at
 * the end of the last day, and latest, highest and lowest prices, plus deal start and latest
 * times. All of these are strings behind getters and setters. Unlike most sibling beans it has no
 * state or description field and extends no base class.
 */
package com.raltenex.dsth.bean;

import java.util.List;

public class TradeGetListBean{

    /**
     * data is null until setData is called, and getData returns the stored list itself.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Every price is a String, so comparing or adding prices needs parsing first. For example,
         * "1.10" and "1.1" are equal as numbers but not by equals.
         */
        private String productContract;
        private String priceAtBeginning;
        private String priceAtEndLastday;
        private String latestPrice;
        private String highestPrice;
        private String lowwestPrice;
        /**
         * The times are text too; nothing here parses or orders them.
         */
        private String dealStartTime;
        private String latestTime;

        public String getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(String latestPrice) {
            this.latestPrice = latestPrice;
        }

        public String getPriceAtBeginning() {
            return priceAtBeginning;
        }

        public void setPriceAtBeginning(String priceAtBeginning) {
            this.priceAtBeginning = priceAtBeginning;
        }

        public String getPriceAtEndLastday() {
            return priceAtEndLastday;
        }

        public void setPriceAtEndLastday(String priceAtEndLastday) {
            this.priceAtEndLastday = priceAtEndLastday;
        }

        public String getHighestPrice() {
            return highestPrice;
        }

        public void setHighestPrice(String highestPrice) {
            this.highestPrice = highestPrice;
        }

        public String getLowwestPrice() {
            return lowwestPrice;
        }

        public void setLowwestPrice(String lowwestPrice) {
            this.lowwestPrice = lowwestPrice;
        }

        public String getProductContract() {
            return productContract;
        }

        public void setProductContract(String productContract) {
            this.productContract = productContract;
        }

        public String getDealStartTime() {
            return dealStartTime;
        }

        public void setDealStartTime(String dealStartTime) {
            this.dealStartTime = dealStartTime;
        }

        public String getLatestTime() {
            return latestTime;
        }

        public void setLatestTime(String latestTime) {
            this.latestTime = latestTime;
        }
    }
}
