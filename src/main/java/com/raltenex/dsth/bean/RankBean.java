/*
 * Maps today's profit ranking; each result carries a nickname, a money value and an integral value
 * as strings, and a numeric level.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 今日晒单榜 profit_list_day
 */
public class RankBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String nickname;
            /**
             * Text, not numbers, so ordering by these needs parsing; compared as strings, "9"
             * sorts after "10".
             */
            private String money;
            private String integral;
            private int level;

            public String getNickname() { return nickname; }

            public String getMoney() { return money; }

            public String getIntegral() { return integral; }

            public int getLevel() { return level; }
        }
    }
}
