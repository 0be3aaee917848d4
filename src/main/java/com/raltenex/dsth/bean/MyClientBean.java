/*
 * Maps a broker's customer list; each entry has an id, nickname, photo, register time and balance.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.base.BaseBean;

import java.util.List;

/**
 * 经纪人: 我的客户 broker/customers (余额单位: 分)
 */
public class MyClientBean extends BaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String ID;
            private String nickname;
            private String user_photo;
            private long register_time;
            /**
             * Whole fen as a long. Dividing by 100 with integer math drops the remainder (12345 /
             * 100 gives 123), so convert to decimal first to get 123.45.
             */
            private long account_balance;

            public String getID() { return ID; }

            public String getNickname() { return nickname; }

            public String getUser_photo() { return user_photo; }

            public long getRegister_time() { return register_time; }

            public long getAccount_balance() { return account_balance; }
        }
    }
}
