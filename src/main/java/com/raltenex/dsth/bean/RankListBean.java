/*
 * Maps the home profit ranking list; each result is a title, a description and an images string.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 首页盈利榜 get_news_up_list
 */
public class RankListBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String title;
            private String description;
            /**
             * One string, not a list; any splitting into several images is left to the caller.
             */
            private String images;

            public String getTitle() { return title; }

            public String getDescription() { return description; }

            public String getImages() { return images; }
        }
    }
}
