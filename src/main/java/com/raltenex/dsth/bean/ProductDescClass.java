/*
 * Builds a fixed product catalog from an inline JSON string instead of a reply. init parses that
 * text with Gson into a ProductDescBean whose data holds one DataBean per currency pair, and each
 * DataBean holds three ProductBean tiers. Each call creates a new Gson and a new object tree, so
 * one caller's changes to the result never reach another caller. The nested classes only give Gson
 * the shape to fill, so their field names must match the JSON keys exactly.
 */
package com.raltenex.dsth.bean;

import com.google.gson.Gson;

import java.util.List;

public class ProductDescClass {

    /**
     * Six pairs appear in a fixed order: EUR, GBP, JPY, CAD, AUD, NZD. Gson reads quoted numbers
     * into numeric fields, so "0.35" becomes the double 0.35 and "20" the int 20.
     */
    public ProductDescBean init() {
        String str = "{\"data\":[{\"id\":\"1\",\"name\":\"欧元兑美元\",\"abbreviate\":\"EUR\",\"displayName\":\"欧元\","
                + "\"products\":[{\"profitOrLoss\":\"0.35\",\"securityDeposit\":\"20\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"8.00\",\"securityDeposit\":\"300\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"26.50\",\"securityDeposit\":\"1000\",\"desc\":\"持仓有效期 : 一周有效\",\"format\":\"0.00\"}]},"
                + "{\"id\":\"17\",\"name\":\"英镑兑美元\",\"abbreviate\":\"GBP\",\"displayName\":\"英镑\","
                + "\"products\":[{\"profitOrLoss\":\"0.35\",\"securityDeposit\":\"20\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"8.00\",\"securityDeposit\":\"300\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"26.50\",\"securityDeposit\":\"1000\",\"desc\":\"持仓有效期 : 一周有效\",\"format\":\"0.00\"}]},"
                + "{\"id\":\"3\",\"name\":\"美元兑日元\",\"abbreviate\":\"JPY\",\"displayName\":\"日元\","
                + "\"products\":[{\"profitOrLoss\":\"0.035\",\"securityDeposit\":\"20\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.000\"},"
                + "{\"profitOrLoss\":\"0.8\",\"securityDeposit\":\"300\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.0\"},"
                + "{\"profitOrLoss\":\"26.50\",\"securityDeposit\":\"1000\",\"desc\":\"持仓有效期 : 一周有效\",\"format\":\"0.000\"}]},"
                + "{\"id\":\"22\",\"name\":\"美元兑加元\",\"abbreviate\":\"CAD\",\"displayName\":\"加元\","
                + "\"products\":[{\"profitOrLoss\":\"0.35\",\"securityDeposit\":\"20\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"5.00\",\"securityDeposit\":\"300\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"26.50\",\"securityDeposit\":\"1000\",\"desc\":\"持仓有效期 : 一周有效\",\"format\":\"0.00\"}]},"
                + "{\"id\":\"20\",\"name\":\"澳元兑美元\",\"abbreviate\":\"AUD\",\"displayName\":\"澳元\","
                + "\"products\":[{\"profitOrLoss\":\"0.45\",\"securityDeposit\":\"20\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"8.00\",\"securityDeposit\":\"300\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"26.50\",\"securityDeposit\":\"1000\",\"desc\":\"持仓有效期 : 一周有效\",\"format\":\"0.00\"}]},"
                + "{\"id\":\"21\",\"name\":\"纽元兑美元\",\"abbreviate\":\"NZD\",\"displayName\":\"纽元\","
                + "\"products\":[{\"profitOrLoss\":\"0.45\",\"securityDeposit\":\"20\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"8.00\",\"securityDeposit\":\"300\",\"desc\":\"持仓有效期 : 当天有效\",\"format\":\"0.00\"},"
                + "{\"profitOrLoss\":\"26.50\",\"securityDeposit\":\"1000\",\"desc\":\"持仓有效期 : 一周有效\",\"format\":\"0.00\"}]}]}";

        // If the string were edited into invalid JSON, fromJson would throw JsonSyntaxException
        // out of init.
        Gson gson = new Gson();
        ProductDescBean materialBean = gson.fromJson(str, ProductDescBean.class);
        return materialBean;
    }


    /**
     * The JSON has no top-level name key, so name stays null after init and only data is filled.
     */
    public static class ProductDescBean {

        public String name;

        public List<DataBean> data;

    }

    public static class DataBean {
        public String id;
        public String name;
        public String abbreviate;
        public String displayName;
        /**
         * products keeps the JSON order, so for every pair index 0 is the deposit 20 tier, index 1
         * the 300 tier and index 2 the 1000 tier.
         */
        public List<ProductBean> products;
    }

    public static class ProductBean {
        /**
         * Values differ by pair: JPY uses 0.035 and 0.8 where the others use 0.35 or 0.45 and 5.00
         * or 8.00. format holds a decimal pattern such as "0.000" that can differ between tiers of
         * one pair.
         */
        public double profitOrLoss;
        public int securityDeposit;
        public String desc;
        public String format;
    }

}
