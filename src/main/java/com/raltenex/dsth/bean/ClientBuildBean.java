/*
 * Maps the broker's view of clients' open positions. data.list has one entry per position with the
 * client's name and id, current profit, open time, the country of the exchange rate entry, unit
 * deposit and amount. Unlike most beans here, it extends BaseBean rather than DsBaseBean.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.base.BaseBean;

import java.util.List;

/**
 * 经纪人: 客户持仓 findAllNotLiquidateBrokerOrder
 */
public class ClientBuildBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String userName;
            private String userId;
            private double currentProfit;
            private long buildPositionTime;
            private ExchangeRateBean exchangeRate;
            private double unitTradeDeposit;
            private int amount;
            /**
             * Transient, so it is not part of the reply and starts false. It is the only field
             * with a setter and holds whether the row is expanded.
             */
            private transient boolean expanded;

            public String getUserName() { return userName; }

            public String getUserId() { return userId; }

            public double getCurrentProfit() { return currentProfit; }

            public long getBuildPositionTime() { return buildPositionTime; }

            public ExchangeRateBean getExchangeRate() { return exchangeRate; }

            public double getUnitTradeDeposit() { return unitTradeDeposit; }

            public int getAmount() { return amount; }

            public boolean isExpanded() { return expanded; }

            public void setExpanded(boolean expanded) { this.expanded = expanded; }

            public static class ExchangeRateBean {
                private String country;

                public String getCountry() { return country; }
            }
        }
    }
}
