/*
 * Restricted-product reply with data as a String, plus desc and state.
 */
package com.raltenex.dsth.bean;

/**
 * -----------------------------------
 * 文件描述的是：限制品种
 * -----------------------------------
 */

public class LimitedBean {

    public String data;
    public String desc;
    public int state;
}
