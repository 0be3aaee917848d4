package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 聊天群列表
 */
public class DsChatGroupBean extends DsBaseBean {
    private DataBean data;


    public static class DataBean {
        private List<ResultBean> result;


        public static class ResultBean {
            private String url;
            private String name;
            private String detail;
            private int group_count;
            private long lastTime;
            private int unReadNum;

            public String getUrl() { return url; }

            public String getName() { return name; }

            public String getDetail() { return detail; }

            public int getGroup_count() { return group_count; }

            public long getLastTime() { return lastTime; }

            public int getUnReadNum() { return unReadNum; }
        }
    }
}
