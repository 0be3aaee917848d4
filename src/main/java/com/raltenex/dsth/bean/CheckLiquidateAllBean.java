/*
 * Reply for the close-all confirmation. Its DataBean counts the positions and splits them into
 * those that can be closed and those that cannot.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

/**
 * -----------------------------------
 * 文件描述的是：一键平仓弹框信息
 * -----------------------------------
 */

public class CheckLiquidateAllBean extends BaseResponse {

    /**
     * data : {"total":3,"can":3,"cannt":0}
     * desc :
     * state : 1
     */

    public DataBean data;
    public String desc;
    public int state;

    /**
     * In the sample, a total of 3 splits into can 3 and cannt 0.
     */
    public static class DataBean extends BaseResponse{
        /**
         * total : 3
         * can : 3
         * cannt : 0
         */

        public int total;
        public int can;     //可平仓的数量
        public int cannt;   //不可平仓的数量
    }
}
