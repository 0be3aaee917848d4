/*
 * Maps the news list: each data.result entry has an id, title, content, update time, an image list
 * and a list style.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯列表 get_news_list
 */
public class InfoBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        /**
         * Serializable, so an entry can be put in an Intent or a Bundle as an extra.
         */
        public static class ResultBean implements Serializable {
            private String id;
            private String title;
            private String content;
            private String updatetime;
            /** 图片路径, 多张以 | 分隔 */
            private String imglist;
            /** 列表样式 */
            private int listorder;

            public String getId() { return id; }

            public String getTitle() { return title; }

            public String getContent() { return content; }

            public String getUpdatetime() { return updatetime; }

            public String getImglist() { return imglist; }

            public int getListorder() { return listorder; }
        }
    }
}
