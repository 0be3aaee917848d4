package com.raltenex.dsth.bean;

import java.io.Serializable;

/**
 * Prices and fees mix String, int, float and double, so string values such as sellPrice must be
 * parsed before arithmetic.
 */
public class OrderDataBean implements Serializable{

    public String id;
    public String productSkuId;
    public String exchangeRateId;
    public String productName;
    public String productId;
    public int tradeType;//交易方向
    public int amount;//交易数量
    public int overnightType;//留仓过期到期方式
    public int unitTradeDeposit;//交易保证金单价
    public String unitTradeFee;//交易费单价
    public String unitTradeFeeOriginal;//原交易费单价
    public String ticketDiscount;//卷包优惠费用
    public double totalTradeFee;//交易总费用
    public double overnightFee;//隔夜费率
    public String overnightFeeAmount;//隔夜总费用
    public String overnightDeadline;//隔夜过期时间
    public String orderNo;//订单编号
    public String url;
    public String sellPrice;//卖出单价
    /**
     * float keeps about seven significant digits, so 1.23456789 reads back near 1.2345679; compare
     * these with a tolerance.
     */
    public float stopLoss;//追损价
    public float targetProfit;//获利价
    public String buildPositionTime;//  建仓时间
    public double buildPositionPrice; // 建仓价格或者卖出价格
    public double marketPrice;// 	当前价格
    public double currentPrice;// 	当前价位
    public double currentProfit;//	当前盈亏
    public double currentProfitPercent;// 当前盈亏比例
    public String exchangeCode;// 联动码种
    public int ticketType;// 参加活动的卷类型
    public boolean profitIs;// 是否获利
    public boolean stopLossIs;//是否止损
}
