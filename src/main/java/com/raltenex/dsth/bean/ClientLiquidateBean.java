/*
 * Maps the broker's list of clients' closed trades. data.list holds one entry per trade, data.page
 * says whether this is the last page and gives a record count, and sumBrokerage totals the
 * commission. It extends BaseBean, not DsBaseBean.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.base.BaseBean;

import java.util.List;

/**
 * 经纪人: 客户平仓记录 getBrokerUserTradeHistoryOrderList
 */
public class ClientLiquidateBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;
        private PageBean page;
        private double sumBrokerage;

        public List<ListBean> getList() { return list; }

        public PageBean getPage() { return page; }

        public double getSumBrokerage() { return sumBrokerage; }

        public static class PageBean {
            /**
             * Callers can stop asking for more pages once lastpage is true.
             */
            private boolean lastpage;
            private int recordcount;

            public boolean isLastpage() { return lastpage; }

            public int getRecordcount() { return recordcount; }
        }

        public static class ListBean {
            private String userId;
            private double totalTradeDeposit;
            private int amount;
            private double totalTradeFee;
            private int tradeType;
            private long buildPositionTime;
            private long liquidatePositionTime;
            private String exchangeId;
            private double profitOrLoss;
            /**
             * Transient per-row expanded state, kept outside the reply data and false until
             * setExpanded changes it.
             */
            private transient boolean expanded;

            public String getUserId() { return userId; }

            public double getTotalTradeDeposit() { return totalTradeDeposit; }

            public int getAmount() { return amount; }

            public double getTotalTradeFee() { return totalTradeFee; }

            public int getTradeType() { return tradeType; }

            public long getBuildPositionTime() { return buildPositionTime; }

            public long getLiquidatePositionTime() { return liquidatePositionTime; }

            public String getExchangeId() { return exchangeId; }

            public double getProfitOrLoss() { return profitOrLoss; }

            public boolean isExpanded() { return expanded; }

            public void setExpanded(boolean expanded) { this.expanded = expanded; }
        }
    }
}
