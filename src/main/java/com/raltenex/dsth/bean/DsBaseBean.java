/*
 * Adds the fields shared by replies from the app's own servers to BaseResponse; each subclass adds
 * its own data block on top.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

/**
 * 自有服务器(ap_common / ap_security / chatapi)返回的公共部分: error_flag 0 为成功, result_msg 为提示.
 */
public class DsBaseBean extends BaseResponse {
    public int error_flag;
    public String result_msg;

    public int getError_flag() { return error_flag; }

    public String getResult_msg() { return result_msg; }
}
