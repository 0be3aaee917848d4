/*
 * Maps the register response. The outcome sits two levels down, so read
 * getData().getResult().getState() only after checking data and result for null.
 */
package com.raltenex.dsth.bean;

/**
 * 注册 ap_common/register: data.result.state / desc
 */
public class RegisterBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() { return result; }

        public static class ResultBean {
            private int state;
            private String desc;

            public int getState() { return state; }

            public String getDesc() { return desc; }
        }
    }
}
