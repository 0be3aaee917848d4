/*
 * Shared by the token and chat-image replies, which both put a single string in data.result.
 */
package com.raltenex.dsth.bean;

/**
 * get_ds_token / chat_send_img: data.result (聊天群 id 或结果)
 */
public class DsLoginDataBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String result;

        public String getResult() { return result; }
    }
}
