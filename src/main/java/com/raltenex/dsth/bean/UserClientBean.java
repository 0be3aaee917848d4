/*
 * Maps a broker's summary: customer count, today's new users and balance.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.base.BaseBean;

/**
 * 经纪人概况 broker/main-view/detail (余额单位: 分)
 */
public class UserClientBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int customerCount;
        private int todayNewAddUser;
        /**
         * Whole fen in a long; 250000 shows as 2500.00 after dividing by 100 as a decimal.
         */
        private long balance;

        public int getCustomerCount() { return customerCount; }

        public int getTodayNewAddUser() { return todayNewAddUser; }

        public long getBalance() { return balance; }
    }
}
