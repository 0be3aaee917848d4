/*
 * Carries one order's figures for the share picture: code, profit, deposit per unit, amount, trade
 * type, close time, a url and the order id. It extends no base type and has a setter for each
 * field, so callers fill it piece by piece.
 */
package com.raltenex.dsth.bean;

/**
 * 晒单图的数据 (盈利订单)
 */
public class ShareBean {
    private String exchangeCode;
    /**
     * Doubles, so a value like 0.1 + 0.2 carries binary rounding; format to fixed places before
     * showing.
     */
    private double profit;
    private double unitTradeDeposit;
    private int amount;
    private int tradeType;
    private long liquidateTime;
    private String url;
    private String orderId;

    public String getExchangeCode() { return exchangeCode; }

    public void setExchangeCode(String exchangeCode) { this.exchangeCode = exchangeCode; }

    public double getProfit() { return profit; }

    public void setProfit(double profit) { this.profit = profit; }

    public double getUnitTradeDeposit() { return unitTradeDeposit; }

    public void setUnitTradeDeposit(double unitTradeDeposit) { this.unitTradeDeposit = unitTradeDeposit; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public int getTradeType() { return tradeType; }

    public void setTradeType(int tradeType) { this.tradeType = tradeType; }

    public long getLiquidateTime() { return liquidateTime; }

    public void setLiquidateTime(long liquidateTime) { this.liquidateTime = liquidateTime; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getOrderId() { return orderId; }

    public void setOrderId(String orderId) { this.orderId = orderId; }
}
