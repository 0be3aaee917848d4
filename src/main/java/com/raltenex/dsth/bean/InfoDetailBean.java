/*
 * Serves both the news detail and the banner detail replies, since both put title, content and
 * update time under data.result.
 */
package com.raltenex.dsth.bean;

/**
 * 资讯/轮播详情 get_news_view / get_banner_view
 */
public class InfoDetailBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() { return result; }

        public static class ResultBean {
            private String title;
            private String content;
            private String updatetime;

            public String getTitle() { return title; }

            public String getContent() { return content; }

            public String getUpdatetime() { return updatetime; }
        }
    }
}
