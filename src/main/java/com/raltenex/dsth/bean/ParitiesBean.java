/*
 * Holds a list reply: numeric state, description text and a list of DataBean entries, each
 * describing one rate item by id, names, country, direction, picture, symbol and rate.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;
import java.util.List;

public class ParitiesBean implements Serializable {

    public int state;
    public String desc;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String id;
        public String name;
        public String abbreviate;
        public String displayName;
        public String country;
        /**
         * indexs is the only int in an entry; the other fields are strings.
         */
        public int indexs;
        public String direction;
        public String picUrl;
        public String symbol;
        public String exchangeRate;
    }
}
