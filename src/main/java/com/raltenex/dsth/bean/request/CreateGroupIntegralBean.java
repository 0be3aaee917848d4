/*
 * Maps the create response directly, with no base type. error_flag is a string tested with equals,
 * and a null flag from a missing field fails that check.
 */
package com.raltenex.dsth.bean.request;

/**
 * 发红包 create_group_integral 的返回 (error_flag 为字符串 "0"): data.insert_id 红包 id
 */
public class CreateGroupIntegralBean {
    private String error_flag;
    private String result_msg;
    private DataBean data;

    public String getError_flag() { return error_flag; }

    public String getResult_msg() { return result_msg; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private String insert_id;

        public String getInsert_id() { return insert_id; }
    }
}
