/*
 * Models a paged product list reply: state and description around a DataBean holding paging data
 * and a list of products. Each product carries its SKUs, a default image and an image list. Each
 * SKU in turn carries its own default image and images, built from the same ImagesBean shape. Most
 * numbers, flags and times are held as strings.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;
import java.util.List;

public class ProductsBaseBean implements Serializable{

    public int state;
    public String desc;
    public DataBean data;
    public static class DataBean implements Serializable{
        public PageBean page;
        public List<ProductsBean> products;
    }

    /**
     * Paging values are kept as given: page number and size, record and page counts, neighbour
     * page numbers and a last-page flag. Nothing here checks that they agree.
     */
    public static class PageBean {

        public int pageno;
        public int pagesize;
        public int recordcount;
        public int pagecount;
        public int prevpage;
        public int nextpage;
        public boolean lastpage;
    }

    public static class ProductsBean implements Serializable {

        public String id;
        public String name;
        public String categoryId;
        public String exchangeRateId;
        public String creatorId;
        public String creatorName;
        public String createTime;
        public String updateTime;
        public String operatorId;
        public String operatorName;
        public String code;
        public String state;
        public String descriptionImage;
        public String supplierId;
        public String isFreeShipping;
        public String upshelfTime;
        public String keywords;
        /**
         * inPromotion is the only boolean among product fields; state and isFreeShipping stay
         * strings here.
         */
        public boolean inPromotion;
        public List<SkuBean> skus;
        public ImagesBean defaultImage;
        public List<ImagesBean> images;
        public String allSellCount;
        public String allPresellCount;
    }

    public static class SkuBean {

        public String id;
        public String productId;
        public String productName;
        public String name;
        public String categoryId;
        public String exchangeRateId;
        public String creatorId;
        public String creatorName;
        public String createTime;
        public String updateTime;
        public String operatorId;
        public String operatorName;
        /**
         * In a SKU, isStockLimited and isFreeShipping are booleans and securityDeposit is an int,
         * while isAvailable, prices and counts stay strings. isFreeShipping is a String in
         * ProductsBean but a boolean here.
         */
        public boolean isStockLimited;
        public boolean isFreeShipping;
        public String maxQuantityForTrade;
        public String tradeFeeDeductionMode;
        public int securityDeposit;
        public String tradeDirectionLimit;
        public String presellCount;
        public String postageTemplateId;
        public String originalPrice;
        public String keywords;
        public String sellPrice;
        public String sellCount;
        public String favouriteCount;
        public String isAvailable;
        public String sellMode;
        public String state;
        public String stockDecreaseDeductionMode;
        public String tariff;
        public String tariffDeductionMode;
        public String securityDepositDeductionMode;
        public String overnightType;
        public ImagesBean defaultImage;
        public List<ImagesBean> images;
        /**
         * tradeFee is the only double in a SKU, while sellPrice and originalPrice are text.
         */
        public double tradeFee;
    }

    public static class ImagesBean {

        public String id;
        public String productId;
        public String url;
        public String ordered;
        public boolean isDefault;
        public String createTime;
        public boolean isAvailable;
    }
}
