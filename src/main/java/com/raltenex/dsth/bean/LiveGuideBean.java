/*
 * Maps a news-list response into data, then a list of results, each with a title, a content body
 * and an input time.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 即时策略 get_news_list (ac_type=即时策略)
 */
public class LiveGuideBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * Stays null if the response has no result array, so callers must check it before
         * iterating.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }
    }

    public static class ResultBean {
        private String title;
        private String content;
        /** seconds */
        private long inputtime;

        public String getTitle() { return title; }

        public String getContent() { return content; }

        public long getInputtime() { return inputtime; }
    }
}
