/*
 * Coupon list reply. DataBean carries a list of TicketsBean entries and a PageBean for paging,
 * with desc, state and two error texts at the top level. TicketsBean.toString prints every field
 * of a ticket.
 */
package com.raltenex.dsth.bean;

import java.util.List;

public class CouponsBean {

    public String desc;
    public DataBean data;
    public int state;
    public String error;
    public String error_description;

    public static class DataBean {
        public List<TicketsBean> tickets;
        public PageBean page;
    }

    public static class TicketsBean {
        public String validity;     // Valid
        public String id;
        public String orgId;
        public String ownerId;
        public int type;
        /**
         * Integer rather than int, so a missing sum can stay null, and toString then prints
         * sum=null.
         */
        public Integer sum;

        public String endDate;
        public String addDate;
        public String useDate;

        /**
         * State of the ticket itself, separate from the reply's top-level state.
         */
        public int state;

        public String activityId;
        public String usedInOrderId;
        public String sharerId;
        public String memberId;
        public String activityName;
        public String discount;
        public String comment;


        @Override
        public String toString() {
            // Covers all seventeen fields, though not in declaration order.
            return "TicketsBean{" +
                    "validity='" + validity + '\'' +
                    ", id='" + id + '\'' +
                    ", type=" + type +
                    ", sum=" + sum +
                    ", endDate='" + endDate + '\'' +
                    ", addDate='" + addDate + '\'' +
                    ", state=" + state +
                    ", useDate='" + useDate + '\'' +
                    ", activityId='" + activityId + '\'' +
                    ", ownerId='" + ownerId + '\'' +
                    ", sharerId='" + sharerId + '\'' +
                    ", usedInOrderId='" + usedInOrderId + '\'' +
                    ", orgId='" + orgId + '\'' +
                    ", memberId='" + memberId + '\'' +
                    ", activityName='" + activityName + '\'' +
                    ", discount='" + discount + '\'' +
                    ", comment='" + comment + '\'' +
                    '}';
        }
    }

    /**
     * Every paging value except lastpage is a String, so pageno or pagesize must be parsed before
     * any arithmetic.
     */
    public static class PageBean {
        public String pageno;
        public String pagesize;
        public String pagecount;
        public String recordcount;
        public String nextpage;
        public String prevpage;
        public boolean lastpage;    // 是否最后一页
    }
}

/*
    例：{"desc":"Login-Error","data":{"error":"invalid_grant","error_description":"The user name or password is incorrect."},"state":2}
*/
