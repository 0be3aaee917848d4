/*
 * Maps a week of sign-in records; the signed days are the results with non-zero integrals, so [5,
 * 0, 5] counts two.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 一周签到 sign_in_day: 每天一项, integrals 为 0 表示未签到
 */
public class WeekBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private int integrals;

            public int getIntegrals() { return integrals; }
        }
    }
}
