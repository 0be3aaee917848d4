package com.raltenex.dsth.bean.extens.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息的公共部分: extra 是发送者的等级和身份 (MessageExtra 的 json), 和消息自己的字段编成一个 json
 */
abstract class ExtraMessageContent extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    abstract void write(JSONObject json) throws JSONException;

    abstract void read(JSONObject json);

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("extra", extra);
            write(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void decode(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            extra = json.optString("extra", null);
            read(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
