package com.raltenex.dsth.bean;

import java.util.List;

/**
 * K 线 (price/kliner), the body wrapped as {"klinedata": ...}
 */
public class KLineData {
    private KlinedataBean klinedata;

    public KlinedataBean getKlinedata() { return klinedata; }

    public static class KlinedataBean {
        private List<String> time;
        /** each [open, close, low, high] */
        private List<List<Double>> data;

        public List<String> getTime() { return time; }

        public List<List<Double>> getData() { return data; }
    }
}
