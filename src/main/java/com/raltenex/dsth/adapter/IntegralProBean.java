/*
 * Holds the points-mall product list reply. data.result lists items with id, title, thumbnail,
 * price in points, a limit type and stock, next to two explanation texts, one for vouchers and one
 * for goods. It sits in the adapter package but extends DsBaseBean, so it also carries error_flag
 * and result_msg.
 */
package com.raltenex.dsth.adapter;

import com.raltenex.dsth.bean.DsBaseBean;

import java.util.List;

/**
 * 积分商城商品/抵用券 product_list
 */
public class IntegralProBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;
        /** 抵用券说明 */
        private String con_text;
        /** 商品说明 */
        private String shop_text;

        public List<ResultBean> getResult() { return result; }

        public String getCon_text() { return con_text; }

        public String getShop_text() { return shop_text; }

        public static class ResultBean {
            private String id;
            private String title;
            private String thumb;
            /** 兑换所需大圣币 */
            private double nowprice;
            /** 1000 为每周限量, 其他为每日限量 */
            private int oldprice;
            /** 剩余数量 */
            private int productnumber;

            public String getId() { return id; }

            public String getTitle() { return title; }

            public String getThumb() { return thumb; }

            public double getNowprice() { return nowprice; }

            public int getOldprice() { return oldprice; }

            public int getProductnumber() { return productnumber; }
        }
    }
}
