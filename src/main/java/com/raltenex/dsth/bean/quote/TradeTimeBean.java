/*
 * Holds a trading-time response: a state, a description and a nested DataBean with one boolean per
 * instrument code, all reached through plain getters and setters. QuoteBean reads the AUD, JPY,
 * EUR, GBP, NZD and CAD flags from it to set its own trading-time flag.
 */
package com.raltenex.dsth.bean.quote;

public class TradeTimeBean {

    private String state;
    private String desc;
    /**
     * QuoteBean calls getData() with no null check, so this must be set before any QuoteBean is
     * built from this object.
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

    /**
     * Each flag starts as false until it is set, so an instrument that was never set gives
     * QuoteBean an isTradingTime of false.
     */
    public static class DataBean {

        private boolean AUD;
        private boolean JPY;
        /**
         * CU, OIL and XAG1 have no matching case in QuoteBean's contract switch, so no quote reads
         * these three flags there.
         */
        private boolean CU;
        private boolean EUR;
        private boolean OIL;
        private boolean GBP;
        private boolean NZD;
        private boolean XAG1;
        private boolean CAD;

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

        public boolean isCAD() {
            return CAD;
        }

        public void setCAD(boolean CAD) {
            this.CAD = CAD;
        }
    }
}
