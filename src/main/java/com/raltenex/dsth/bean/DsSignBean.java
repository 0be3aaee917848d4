/*
 * Maps the sign-in reply: data.result is the message to show and data.integral the points earned,
 * both strings.
 */
package com.raltenex.dsth.bean;

/**
 * 签到 sign_in: data.result 提示, data.integral 获得的大圣币
 */
public class DsSignBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String result;
        private String integral;

        public String getResult() { return result; }

        public String getIntegral() { return integral; }
    }
}
