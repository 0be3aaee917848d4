package com.raltenex.dsth.bean.extens.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单消息: 品种名, 本金, 收益和方向 ("1" 买涨); extra 是发送者的等级和身份 (MessageExtra 的 json)
 */
@MessageTag(value = "DS:ShowOrderMsg", flag = MessageTag.ISCOUNTED)
public class ShowOrderMessage extends MessageContent {
    private String productName;
    private String capital;
    private String income;
    private String direction;
    private String extra;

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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("productName", productName);
            json.put("capital", capital);
            json.put("income", income);
            json.put("direction", direction);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void decode(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            productName = json.optString("productName");
            capital = json.optString("capital");
            income = json.optString("income");
            direction = json.optString("direction");
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
