/*
 * Market-closed check reply. state and desc arrive as Strings, unlike the int state in the other
 * beans. DataBean carries one boolean per instrument key from the sample. Every field is private
 * and reached through a getter and setter pair with no logic.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

/**
 * -----------------------------------
 * 文件描述的是：汇率休市检查
 * -----------------------------------
 */

public class CheckXiuShiBean extends BaseResponse {


    /**
     * state : 2
     * desc : 操作失败
     * data : {"EUR":true,"OIL":true,"GBP":true,"CU":true,"AUD":true,"JPY":true,"NZD":true,"XAG1":true}
     */

    private String state;
    private String desc;
    private DataBean data;

    /**
     * The state is text here, so comparing it with an int code such as the sample's 2 needs a
     * parse first.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Field names match the upper-case keys exactly, including the digit in XAG1. A primitive flag
     * stays false unless it is set.
     */
    public static class DataBean {
        /**
         * EUR : true
         * OIL : true
         * GBP : true
         * CU : true
         * AUD : true
         * JPY : true
         * NZD : true
         * XAG1 : true
         */

        private boolean AUD;
        private boolean CU;
        private boolean EUR;
        private boolean GBP;
        private boolean JPY;
        private boolean NZD;
        private boolean OIL;
        private boolean XAG1;

        /**
         * Getters use the isX form for booleans. Their order differs from the field order, but
         * each one reads only its own field.
         */
        public boolean isAUD() {
            return AUD;
        }

        public void setAUD(boolean AUD) {
            this.AUD = AUD;
        }

        public boolean isJPY() {
            return JPY;
        }

        public void setJPY(boolean JPY) {
            this.JPY = JPY;
        }

        public boolean isCU() {
            return CU;
        }

        public void setCU(boolean CU) {
            this.CU = CU;
        }

        public boolean isEUR() {
            return EUR;
        }

        public void setEUR(boolean EUR) {
            this.EUR = EUR;
        }

        public boolean isOIL() {
            return OIL;
        }

        public void setOIL(boolean OIL) {
            this.OIL = OIL;
        }

        public boolean isGBP() {
            return GBP;
        }

        public void setGBP(boolean GBP) {
            this.GBP = GBP;
        }

        public boolean isNZD() {
            return NZD;
        }

        public void setNZD(boolean NZD) {
            this.NZD = NZD;
        }

        public boolean isXAG1() {
            return XAG1;
        }

        public void setXAG1(boolean XAG1) {
            this.XAG1 = XAG1;
        }
    }
}
