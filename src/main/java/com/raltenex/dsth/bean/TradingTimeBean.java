package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

/**
 * 判断当前交易品种是否是交易时间
 */

public class TradingTimeBean extends BaseResponse{

    /**
     * state : 1
     * desc : 成功
     * data : {"AUD":false,"CU":false,"XAG1":false,"JPY":false,"EUR":false,"GBP":false,"OIL":false,"NZD":false}
     */
    public String state;
    public String desc;
    public DataBean data;

    /**
     * The flags are Strings. Gson turns a JSON false into the text "false", so compare text. A
     * missing key gives null.
     */
    public static class DataBean {
        /**
         * AUD : false
         * CU : false
         * XAG1 : false
         * JPY : false
         * EUR : false
         * GBP : false
         * OIL : false
         * NZD : false
         */

        public String AUD;
        public String CU;
        public String XAG1;
        public String JPY;
        public String EUR;
        public String GBP;
        public String OIL;
        public String NZD;
    }
}
