/*
 * Maps the upload token response; the token string is read through getResule and stays null if
 * absent.
 */
package com.raltenex.dsth.bean;

/**
 * 七牛上传 token get_qiniu_token: data.result
 */
public class UpTokenBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String result;

        public String getResule() { return result; }
    }
}
