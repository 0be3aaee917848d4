/*
 * Maps the vip check response; isVip is an int, so a missing value reads as 0, the same as a no.
 */
package com.raltenex.dsth.bean;

/**
 * 是否经纪人 check_member_vip_up: data.result.isVip 1 为是
 */
public class WhetherAgentBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() { return result; }

        public static class ResultBean {
            private int isVip;

            public int getIsVip() { return isVip; }
        }
    }
}
