/*
 * Wraps one OrderDataBean with a numeric state and description text.
 */
package com.raltenex.dsth.bean;

/**
 * 当前订单详细信息
 * */
public class OrderDetailsBean {
    public int state;
    public String desc;
    public OrderDataBean data;
}
