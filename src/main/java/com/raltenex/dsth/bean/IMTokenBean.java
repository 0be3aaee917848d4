/*
 * Maps the IM token reply, where the Rong IM token sits two levels down at data.result.token.
 */
package com.raltenex.dsth.bean;

/**
 * 融云 token get_im_token: data.result.token
 */
public class IMTokenBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() { return result; }

        public static class ResultBean {
            private String token;

            public String getToken() { return token; }
        }
    }
}
