/*
 * Maps the SMS code reply: data.result holds a numeric state and a desc text, on top of error_flag
 * and result_msg from DsBaseBean.
 */
package com.raltenex.dsth.bean;

/**
 * 短信验证码 get_mobile_code_noimage: data.result.state / desc
 */
public class CaptchaBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() { return result; }

        public static class ResultBean {
            private int state;
            private String desc;

            public int getState() { return state; }

            public String getDesc() { return desc; }
        }
    }
}
