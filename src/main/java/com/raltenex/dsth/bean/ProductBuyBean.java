/*
 * Describes a purchase reply: state and description around a DataBean with the counts already
 * bought and still buyable, a voucher flag held as an int, and a list of TicketsBean tickets.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;
import java.util.List;

public class ProductBuyBean implements Serializable{

        public int state;
        public String desc;
        public DataBean data;

        public static class DataBean implements Serializable {

            public int alreadyBuy;
            public int canUseVoucherTicket;
            public int maxCanBuy;
            public List<TicketsBean> tickets;

        }

        public static class TicketsBean {

            public String id;
            /**
             * In a ticket, only type and state are ints; sum, discount, the dates and every other
             * field are held as text.
             */
            public int type;
            public String endDate;
            public String memberId;
            public String ownerId;
            public String orgId;
            public String addDate;
            public String sum;
            public int state;
            public String validit;
            public String discount;
            public String usedInOrderId;
            public String useDate;
            public String comment;
            public String activityId;
            public String sharedId;
        }
}
