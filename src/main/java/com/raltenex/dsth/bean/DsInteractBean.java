/*
 * Maps the shared-trade list. Each data.result entry carries the sharer's avatar, nickname and
 * level badge, a product image and name, and the trade figures: deposits and money as strings,
 * rate as a double, trade type and amount. It also holds when the trade was shared and when it was
 * closed.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 互动: 晒单列表 share_list
 */
public class DsInteractBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String user_img;
            private String pro_img;
            private String nickname;
            /** drawable id of the level badge, 0 for none */
            private int levelImg;
            /** seconds */
            private long inputtime;
            private String unitTradeDeposit;
            private String totalTradeDeposit;
            /**
             * Money figures arrive as strings and must be parsed before any arithmetic.
             */
            private String money;
            private double rate;
            private int tradeType;
            private String rateName;
            private int amount;
            private String productName;
            /** ms */
            private long liquidatePositionTime;

            public String getUser_img() { return user_img; }

            public String getPro_img() { return pro_img; }

            public String getNickname() { return nickname; }

            public int getLevelImg() { return levelImg; }

            public long getInputtime() { return inputtime; }

            public String getUnitTradeDeposit() { return unitTradeDeposit; }

            public String getTotalTradeDeposit() { return totalTradeDeposit; }

            public String getMoney() { return money; }

            public double getRate() { return rate; }

            public int getTradeType() { return tradeType; }

            public String getRateName() { return rateName; }

            public int getAmount() { return amount; }

            public String getProductName() { return productName; }

            public long getLiquidatePositionTime() { return liquidatePositionTime; }
        }
    }
}
