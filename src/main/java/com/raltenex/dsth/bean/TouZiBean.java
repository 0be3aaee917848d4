/*
 * Maps the profit broadcast list; each result holds four strings: xiname, xitype, ximoney and
 * xiproduct.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 盈利播报 get_profity_list
 */
public class TouZiBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String xiname;
            private String xitype;
            /**
             * Even the amount is text, so it must be parsed before any arithmetic; a null or
             * non-numeric value would make that parse fail.
             */
            private String ximoney;
            private String xiproduct;

            public String getXiname() { return xiname; }

            public String getXitype() { return xitype; }

            public String getXimoney() { return ximoney; }

            public String getXiproduct() { return xiproduct; }
        }
    }
}
