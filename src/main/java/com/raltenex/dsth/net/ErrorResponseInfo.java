/*
 * Plain holder for a server error's code and message, both strings.
 */
package com.raltenex.dsth.net;

public class ErrorResponseInfo {
    public String result_code;  // 错误码
    public String result_msg;  // 错误码简单描述
}
