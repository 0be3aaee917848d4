/*
 * Close-all result reply whose DataBean counts the positions that closed successfully and the ones
 * that failed.
 */
package com.raltenex.dsth.bean;

/**
 * -----------------------------------
 * 文件描述的是：一键平仓成功信息
 * -----------------------------------
 */

public class LiquidateAllBean {

    public DataBean data;
    public String desc;
    public int state;

    public static class DataBean {

        public int successcount;
        public int errorcount;
    }
}
