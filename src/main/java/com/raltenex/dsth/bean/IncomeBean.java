/*
 * Maps the broker commission detail. data.list holds entries with type, income, payment, client id
 * and time; data.page flags the last page; incomeSum and paymentSum give the totals. It extends
 * BaseBean.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.base.BaseBean;

import java.util.List;

/**
 * 经纪人佣金明细 vbroker/query (金额单位: 分)
 */
public class IncomeBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private PageBean page;
        private List<ListBean> list;
        /**
         * Amounts are whole fen stored in longs, so divide by 100 for yuan: 12345 shows as 123.45.
         */
        private long incomeSum;
        private long paymentSum;

        public PageBean getPage() { return page; }

        public List<ListBean> getList() { return list; }

        public long getIncomeSum() { return incomeSum; }

        public long getPaymentSum() { return paymentSum; }

        public static class PageBean {
            private boolean lastpage;

            public boolean isLastpage() { return lastpage; }
        }

        public static class ListBean {
            /** 1 返佣, 其他 转出 */
            private int type;
            private long income;
            private long payment;
            private String client_user_id;
            private long time;

            public int getType() { return type; }

            public long getIncome() { return income; }

            public long getPayment() { return payment; }

            public String getClient_user_id() { return client_user_id; }

            public long getTime() { return time; }
        }
    }
}
