/*
 * Single close-position reply. Its DataBean gives the amount as a double, the type codes as ints,
 * time as a long, and mid, userId, orderId and exchangeCode as Strings.
 */
package com.raltenex.dsth.bean;

/**
 * -----------------------------------
 * 文件描述的是：平仓信息
 * -----------------------------------
 */

public class LiquidateBean {

    public int state;
    public String desc;
    public DataBean data;

    public static class DataBean {
        public double amount;
        public int type;
        public long time;
        public String mid;
        public String userId;
        public String orderId;
        public String exchangeCode;
        public int liquidateType;

    }
}
