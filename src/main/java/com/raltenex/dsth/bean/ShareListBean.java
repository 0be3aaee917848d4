/*
 * Maps the list of orders already shared; each result holds only the order number.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 已晒单的订单 profit_share_list
 */
public class ShareListBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    /**
     * DataBean and each result are Serializable in their own right, so the list can go into a
     * Bundle without the outer bean.
     */
    public static class DataBean implements Serializable {
        private List<ResultBean> result;

        public List<ResultBean> getResult() { return result; }

        public static class ResultBean implements Serializable {
            /** 订单号 */
            private String oid;

            public String getOid() { return oid; }
        }
    }
}
