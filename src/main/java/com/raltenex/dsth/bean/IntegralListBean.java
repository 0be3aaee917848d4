/*
 * Maps the points history: each data.result entry has a description, a time in seconds, a pay type
 * and the amount as a string.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 大圣币明细
 */
public class IntegralListBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String content;
            /** seconds */
            private long inputtime;
            /** 0 获得, 其他 消费 */
            private int paytype;
            private String integral;

            public String getContent() { return content; }

            public long getInputtime() { return inputtime; }

            public int getPaytype() { return paytype; }

            public String getIntegral() { return integral; }
        }
    }
}
