/*
 * Maps the grab-red-packet reply as a standalone class with a string error_flag; the points won
 * come back as the string data.integral.
 */
package com.raltenex.dsth.bean;

/**
 * 抢红包 group_integral (error_flag 为字符串 "0"): data.integral 抢到的大圣币
 */
public class GroupIntegralBean {
    private String error_flag;
    private String result_msg;
    private DataBean data;

    public String getError_flag() { return error_flag; }

    public String getResult_msg() { return result_msg; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private String integral;

        public String getIntegral() { return integral; }
    }
}
