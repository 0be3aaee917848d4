/*
 * Maps group chat yes/no replies into data.code and data.result, both ints. A field absent from
 * the reply stays 0, which is neither success nor yes.
 */
package com.raltenex.dsth.bean;

/**
 * 聊天群操作 group_join / is_group_user_query: data.code 200 为成功, data.result 1 为是.
 */
public class DsBoolBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int code;
        private int result;

        public int getCode() { return code; }

        public int getResult() { return result; }
    }
}
