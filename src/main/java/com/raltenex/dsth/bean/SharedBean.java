/*
 * Groups reply shapes on BaseResponse: error flag, message and code outside, a result string in
 * DataBean, and state, description and error code in ResultBean.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

public class SharedBean extends BaseResponse {
    public int error_flag;
    public String result_msg;
    public String result_code;

    public static class DataBean extends BaseResponse {
        public String result;
    }

    public static class ResultBean extends BaseResponse {
        public int state;
        public String desc;
        public String errorCode;
    }
}
