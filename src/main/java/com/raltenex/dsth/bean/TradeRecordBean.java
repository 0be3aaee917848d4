/*
 * Models a paged trade-history response for Gson. Status fields sit at the top level. Under data
 * are the user's integral, the paging counters in PageBean, the summed figures in TotalBean and
 * one TradeBean per trade in list. Every nested class implements Serializable, so a whole parsed
 * record, list included, can go through Java serialization. Fields are public and filled by name,
 * so a renamed field stops receiving its JSON key without any error.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 交易记录
 */

public class TradeRecordBean implements Serializable{
    public String errorCode;
    public int state;
    public String desc;
    public DataBean data;

    public static class DataBean implements Serializable{
        public int integral;
        public PageBean page;
        public TotalBean total;
        /**
         * Gson fills this with an ArrayList of TradeBean, which is itself Serializable. The list
         * is null, not empty, when the key is missing.
         */
        public List<TradeBean> list;
    }

    public static class PageBean implements Serializable {
        public int nextpage;
        public int prevpage;
        public boolean lastpage;
        public int pageno;
        public int pagesize;
        public int pagecount;
        public int recordcount;
    }

    public static class TotalBean implements Serializable {
        public float totalprofitLoss;
        public int amount;
        public int count;
    }

    public static class TradeBean implements Serializable {
        public String id;
        public String userId;
        public String userName;
        public String memberId;
        public String memberName;
        public String orgId;
        public String orgName;
        public String memberNo;
        public String orderNo;
        public String productSkuId;
        public double buildPositionPrice;
        public String buildPositionTime;
        /**
         * Int fields such as amount need whole JSON numbers: a value like 2.5 makes Gson throw.
         * String fields such as ticketCount accept either a number or text.
         */
        public int amount;
        public String ticketCount;
        public int liquidateType;
        public int ticketType;
        public String ticketDiscount;
        public String totalTradeFee;
        public String productId;
        public String productNo;
        public String productName;
        public String liquidateIncome;
        public double profitOrLoss;
        public String tradeDeposit;
        public int tradeType;
        public int totalTradeDeposit;
        public String overnightFee;
        public int overnightType;
        public String country;
        public String profitLossPercent;
        public String actualProfitLoss;
        public String integral;
        public String exchangeId;
        public int totalOverNightFeeAmount;
        public String brokerId;
        public double liquidateMarketPrice;
        public double marketPrice;
        public String sellPrice;
        public String url;
        public double liquidatePositionPrice;
        public long liquidatePositionTime;
        public String mobile;
        public String brokerName;
        public double unitTradeDeposit;
        public String ticketAmount;
        public String canShare;
    }
}
