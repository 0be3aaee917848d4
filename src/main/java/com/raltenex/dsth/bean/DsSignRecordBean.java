/*
 * Maps the check for today's sign-in, whose answer is the single string data.result.
 */
package com.raltenex.dsth.bean;

/**
 * 今日是否已签到 is_sign_in: data.result
 */
public class DsSignRecordBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String result;

        public String getResult() { return result; }
    }
}
