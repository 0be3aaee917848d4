/*
 * Wraps state, description and error code around a list of records carrying ids, creation time and
 * date, integral and count.
 */
package com.raltenex.dsth.bean;

import java.util.List;

public class SignRecordBean {
    public String desc;
    public int state;
    public String errorCode;
    public List<DataBean> data;
    public static class DataBean {
        public String id;
        public String createTime;
        public String createDate;
        public String userId;
        public int integral;
        public int count;
    }
}
