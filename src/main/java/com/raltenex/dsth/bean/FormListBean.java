/*
 * Order-list reply. DataBean holds the total profit or loss and the list of orders. FormBean
 * describes one order with its prices, fees, deposit, overnight terms and trigger flags. Prices
 * and profits are doubles and targetProfit and stopLoss are floats, while most fee fields are
 * Strings the caller must parse.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * -----------------------------------
 * 文件描述的是：订单信息
 * -----------------------------------
 */

public class FormListBean {

    /**
     * data : {"totalProfitLoss":279,"list":[{"targetProfit":1000,"earnings":0,"productId":"HSI_MHSI","ticketDiscount":0,"orderNo":"S18032215472346","amount":1,"deposit":120,"productName":"恒生指数","exchangeCode":"HSI","id":"39af3dcb85274301969b73052e85e460","overnightFee":6.7,"stopLoss":0,"buildPositionTime":"03-22 15:47","overnightDeadline":"03-23 04:15","buildPositionPrice":28528,"currentPrice":28799,"currentProfit":279,"overnightType":1},{"targetProfit":1100,"earnings":0,"productId":"HSI_MHSI","ticketDiscount":0,"orderNo":"S18032213323046","amount":1,"deposit":120,"productName":"恒生指数","exchangeCode":"HSI","id":"f9dcd54638154edf91751e96ff8560f5","overnightFee":6.7,"stopLoss":210,"buildPositionTime":"03-22 13:32","overnightDeadline":"03-23 04:15","buildPositionPrice":28428,"currentPrice":28799,"currentProfit":329,"overnightType":1}]}
     * state : 1
     * desc :
     */

    public DataBean data;
    public int state;
    public String desc;


    /**
     * list is typed as OrderDataBean, a different class from the FormBean declared below, so
     * changes to FormBean do not affect it.
     */
    public static class DataBean {
        /**
         * totalProfitLoss : 279
         * list : [{"targetProfit":1000,"earnings":0,"productId":"HSI_MHSI","ticketDiscount":0,"orderNo":"S18032215472346","amount":1,"deposit":120,"productName":"恒生指数","exchangeCode":"HSI","id":"39af3dcb85274301969b73052e85e460","overnightFee":6.7,"stopLoss":0,"buildPositionTime":"03-22 15:47","overnightDeadline":"03-23 04:15","buildPositionPrice":28528,"currentPrice":28799,"currentProfit":279,"overnightType":1},{"targetProfit":1100,"earnings":0,"productId":"HSI_MHSI","ticketDiscount":0,"orderNo":"S18032213323046","amount":1,"deposit":120,"productName":"恒生指数","exchangeCode":"HSI","id":"f9dcd54638154edf91751e96ff8560f5","overnightFee":6.7,"stopLoss":210,"buildPositionTime":"03-22 13:32","overnightDeadline":"03-23 04:15","buildPositionPrice":28428,"currentPrice":28799,"currentProfit":329,"overnightType":1}]
         */

        public double totalProfitLoss;
        public List<OrderDataBean> list;

    }

    public static class FormBean {
        /**
         * targetProfit : 1000.0
         * earnings : 0
         * productId : HSI_MHSI
         * ticketDiscount : 0
         * orderNo : S18032215472346
         * amount : 1
         * deposit : 120
         * productName : 恒生指数
         * exchangeCode : HSI
         * id : 39af3dcb85274301969b73052e85e460
         * overnightFee : 6.7
         * stopLoss : 0
         * buildPositionTime : 03-22 15:47
         * overnightDeadline : 03-23 04:15
         * buildPositionPrice : 28528
         * currentPrice : 28799
         * currentProfit : 279.0
         * overnightType : 1
         */

        public float targetProfit;
        public String id;
        public String orderNo;
        public String productId;
        public String productName;
        public String productSkuId;
        public String exchangeRateId;
        public String exchangeCode;
        /**
         * The fee figures are Strings, so totals such as totalTradeFee plus ticketDiscount need
         * parsing before they can be added.
         */
        public String totalTradeFee;    // 单位交易费NOTE：金币抵扣后的费用唯一
        public String unitTradeFeeOriginal;// 单位原交易费NOTE：原交易费，没扣除抵现金币
        public String unitTradeFee;//单位交易费（NOTE：除了总订单费用，单位交易费按手数一比一）
        public String ticketDiscount; // 卡券抵扣

        /**
         * Entry price as a double. In the first sample order it is 28528 against a currentPrice of
         * 28799.
         */
        public double buildPositionPrice;
        public String buildPositionTime;
        public String overnightDeadline;//过夜时间
        public String overnightFee; //过夜费
        public String overnightFeeAmount;//过夜费总费用
        public double currentPrice;
        public double currentProfit;//浮动盈亏
        public double currentProfitPercent;//浮动盈亏百分数
        /**
         * A float like targetProfit. The two sample orders carry 0 and 210.
         */
        public float stopLoss;
        /**
         * Held as an int, while the fee fields around it are Strings.
         */
        public int unitTradeDeposit;//单位保证金
        /**
         * Lot count; both sample orders are for 1 lot.
         */
        public int amount;
        public String sellPrice; // 卖出止损价格
        public int ticketType; //卡券类型
        public int tradeType; // 交易方向 0买涨 1买跌
        public int overnightType; //过夜方向
        public double marketPrice;
        public String url;

        public boolean profitIs; // 触发止盈
        public boolean stopLossIs; // 触发止损

    }
}
