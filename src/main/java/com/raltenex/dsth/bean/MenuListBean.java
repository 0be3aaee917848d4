/*
 * Maps the plain menu-list response, whose result holds an update flag and the menu indexes as one
 * string.
 */
package com.raltenex.dsth.bean;

/**
 * 渠道菜单 menu_list: data.result.menu 为以逗号分隔的菜单序号
 */
public class MenuListBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() { return result; }

        public static class ResultBean {
            private String isupdate;
            private String menu;

            public String getIsupdate() { return isupdate; }

            /**
             * Returned unsplit; a value such as "1,3,5" must be split on commas to give three
             * indexes.
             */
            public String getMenu() { return menu; }
        }
    }
}
