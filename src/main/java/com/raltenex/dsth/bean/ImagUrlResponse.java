/*
 * Maps the image reply, whose only payload is the string data.imageUrl.
 */
package com.raltenex.dsth.bean;

/**
 * get_All_images: data.imageUrl
 */
public class ImagUrlResponse extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String imageUrl;

        public String getImageUrl() { return imageUrl; }
    }
}
