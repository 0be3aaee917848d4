/*
 * Result header with an error code, a message and an integer error flag.
 */
package com.raltenex.dsth.bean;

public class DsDataBean {
    public String result_code;//错误代码
    public String result_msg;//错误描述
    public int error_flag;//错误标识
}
