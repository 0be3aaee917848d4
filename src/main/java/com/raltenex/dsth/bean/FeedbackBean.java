/*
 * Feedback reply with result code, message and error flag, all kept as Strings.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

/**
 * -----------------------------------
 * 文件描述的是：意见反馈的bean
 * -----------------------------------
 */

public class FeedbackBean extends BaseResponse {

    public String error_flag;
    public String result_msg;
    public String result_code;
}
