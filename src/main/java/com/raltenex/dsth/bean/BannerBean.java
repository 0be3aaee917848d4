/*
 * Maps the banner list reply. data.result is a list of banners, each with id, title, image path,
 * content and input time, all strings. InfoHeadAdapter makes one carousel page per entry: it
 * appends the image path to a server address and passes the other fields to the detail screen.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 首页轮播图 get_banner_list
 */
public class BannerBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String id;
            private String title;
            private String image;
            private String content;
            private String inputtime;

            public String getId() { return id; }

            public String getTitle() { return title; }

            public String getImage() { return image; }

            public String getContent() { return content; }

            public String getInputtime() { return inputtime; }
        }
    }
}
