/*
 * Maps the captcha response, whose result is one string read through getResult and null if absent.
 */
package com.raltenex.dsth.bean;

/**
 * 图形验证码: data.result 为图片路径
 */
public class RegistImgBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String result;

        public String getResult() { return result; }
    }
}
