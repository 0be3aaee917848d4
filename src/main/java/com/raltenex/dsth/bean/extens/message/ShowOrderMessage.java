/*
 * Carries a shared order as a custom IM message with four text fields: product name, capital,
 * income and direction. They are written to and read from the JSON body under the same keys. Build
 * it with obtain; the empty constructor serves the receiving side before read runs.
 */
package com.raltenex.dsth.bean.extens.message;

import io.rong.imlib.MessageTag;
import io.rong.message.ExtraMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单消息: 品种名, 本金, 收益和方向 ("1" 买涨)
 */
@MessageTag(value = "DS:ShowOrderMsg", flag = MessageTag.ISCOUNTED)
public class ShowOrderMessage extends ExtraMessage {
    private String productName;
    private String capital;
    private String income;
    private String direction;

    public ShowOrderMessage() {
    }

    public static ShowOrderMessage obtain(String productName, String capital, String income, String direction) {
        ShowOrderMessage message = new ShowOrderMessage();
        message.productName = productName;
        message.capital = capital;
        message.income = income;
        message.direction = direction;
        return message;
    }

    public String getProductName() {
        return productName;
    }

    public String getCapital() {
        return capital;
    }

    public String getIncome() {
        return income;
    }

    public String getDirection() {
        return direction;
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        // In org.json, putting a null value removes the key, so a null field is left out of the
        // body instead of failing.
        json.put("productName", productName);
        json.put("capital", capital);
        json.put("income", income);
        json.put("direction", direction);
    }

    @Override
    protected void read(JSONObject json) {
        // optString does not throw on a missing key, so a message lacking a field still reads.
        productName = json.optString("productName");
        capital = json.optString("capital");
        income = json.optString("income");
        direction = json.optString("direction");
    }
}
