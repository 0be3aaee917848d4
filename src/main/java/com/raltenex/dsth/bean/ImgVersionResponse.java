/*
 * Maps the image version reply, whose only payload is the string data.result.
 */
package com.raltenex.dsth.bean;

/**
 * get_version_image: data.result 为图片版本
 */
public class ImgVersionResponse extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String result;

        public String getResult() { return result; }
    }
}
