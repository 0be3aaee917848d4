/*
 * Models a response that gives one true or false flag per currency code, which Gson parses into
 * the boolean fields of DataBean. Unlike the other beans, it keeps its fields private behind
 * JavaBean getters and setters. Gson ignores those methods and writes the fields directly, so the
 * field names, not the method names, must match the JSON keys.
 */
package com.raltenex.dsth.bean;

/**
 * 获取交易时间问
 */

public class TradeGetTimeBean {

    /**
     * state : 1
     * desc : 成功
     * data : {"AUD":false,"JPY":false,"EUR":false,"GBP":false,"CAD":false,"NZD":false,"CNY":false}
     */

    private String state;
    private String desc;
    /**
     * Stays null when the body has no data object, so callers of getData() must check it before
     * reading any flag.
     */
    private DataBean data;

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

    public static class DataBean {
        /**
         * AUD : false
         * JPY : false
         * EUR : false
         * GBP : false
         * CAD : false
         * NZD : false
         * CNY : false
         */

        private boolean AUD;
        private boolean JPY;
        private boolean EUR;
        private boolean GBP;
        private boolean CAD;
        private boolean NZD;
        private boolean CNY;

        /**
         * The boolean getters use the is prefix, so the AUD flag is read through isAUD(). A code
         * missing from the JSON reads as false, exactly like an explicit false.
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

        public boolean isEUR() {
            return EUR;
        }

        public void setEUR(boolean EUR) {
            this.EUR = EUR;
        }

        public boolean isGBP() {
            return GBP;
        }

        public void setGBP(boolean GBP) {
            this.GBP = GBP;
        }

        public boolean isCAD() {
            return CAD;
        }

        public void setCAD(boolean CAD) {
            this.CAD = CAD;
        }

        public boolean isNZD() {
            return NZD;
        }

        public void setNZD(boolean NZD) {
            this.NZD = NZD;
        }

        public boolean isCNY() {
            return CNY;
        }

        public void setCNY(boolean CNY) {
            this.CNY = CNY;
        }
    }
}
