/*
 * Maps one page of the account money log: state and desc at the top, then a data block holding the
 * entries, the income and outgo totals and a page flag.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

import java.util.List;

/**
 * 收支明细 findAcctMoneyLog
 */
public class PaymentDetailBean extends BaseResponse {
    private int state;
    private String desc;
    private DataBean data;

    public int getState() { return state; }

    public String getDesc() { return desc; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * Totals come as strings; parse them before any arithmetic, and expect null when the
         * response omits them.
         */
        private String moneyIn;
        private String moneyOut;
        private PageBean page;

        public List<ListBean> getList() { return list; }

        public String getMoneyIn() { return moneyIn; }

        public String getMoneyOut() { return moneyOut; }

        public PageBean getPage() { return page; }

        public static class PageBean {
            /**
             * A false value is the only sign here that another page may follow.
             */
            private boolean lastpage;

            public boolean isLastpage() { return lastpage; }
        }
    }

    /**
     * Declared beside DataBean rather than inside it, but it is the element type of DataBean's
     * list.
     */
    public static class ListBean {
        private String typeMsg;
        private String createTime;
        /** null for a payment */
        private String income;
        /** null for an income */
        private String pay;
        /**
         * Also text, so any check or sum on it needs parsing first.
         */
        private String balanceAfter;

        public String getTypeMsg() { return typeMsg; }

        public String getCreateTime() { return createTime; }

        public String getIncome() { return income; }

        public String getPay() { return pay; }

        public String getBalanceAfter() { return balanceAfter; }
    }
}
