/*
 * Maps the channel menu and upgrade response into one result object. That object carries the
 * upgrade flag, the package download address and the list of menu entries, each entry a name plus
 * a target string.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 渠道菜单和升级信息 menu_list_android; data 存于 Hawk "android_menu"
 */
public class MenuDataBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() { return result; }

        public static class ResultBean {
            /** "0" 不升级, "1" 可选升级, "2" 强制升级 */
            private String is_update;
            /** apk 下载地址 */
            private String url;
            private List<MenuArrBean> menu_arr;

            /**
             * The flag is a string, so compare it with equals against "0", "1" or "2"; a null flag
             * matches none of them.
             */
            public String getIs_update() { return is_update; }

            public String getUrl() { return url; }

            public List<MenuArrBean> getMenu_arr() { return menu_arr; }

            public static class MenuArrBean {
                /** "action" 为原生页 */
                private String url;
                private String name;

                public String getUrl() { return url; }

                public String getName() { return name; }
            }
        }
    }
}
