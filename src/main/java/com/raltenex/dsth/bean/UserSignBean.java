/*
 * Models a sign-in response for Gson. state and desc report the outcome, and DataBean holds the
 * created record, with count and integral as ints and the identifiers and creation values kept as
 * strings.
 */
package com.raltenex.dsth.bean;

public class UserSignBean {

    /**
     * errorCode : null
     * state : 1
     * desc : 操作成功.
     * data : {"id":"008bbd01-f2d8-4142-801d-fe22a2bf646f","userId":"123","count":1,"integral":10,"createDate":"2017-01-22","createTime":"1485076231766"}
     */

    public String errorCode;
    public int state;
    public String desc;
    public DataBean data;

    public static class DataBean {
        /**
         * id : 008bbd01-f2d8-4142-801d-fe22a2bf646f
         * userId : 123
         * count : 1
         * integral : 10
         * createDate : 2017-01-22
         * createTime : 1485076231766
         */

        public String id;
        public String userId;
        /**
         * Both count and integral default to 0 when their keys are absent, which looks the same as
         * a zero that was sent.
         */
        public int count;
        public int integral;
        public String createDate;
        public String createTime;
    }
}
