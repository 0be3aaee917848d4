/*
 * Maps the menu item list; each result is a name and a url string.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 菜单项 menu_list_type_android
 */
public class MenuTypeBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean {
            private String name;
            private String url;

            public String getName() { return name; }

            /**
             * Unlike most beans here it has setters, so entries can also be built or changed in
             * code after mapping.
             */
            public void setName(String name) { this.name = name; }

            public String getUrl() { return url; }

            public void setUrl(String url) { this.url = url; }
        }
    }
}
