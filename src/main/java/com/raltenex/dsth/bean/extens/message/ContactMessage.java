package com.raltenex.dsth.bean.extens.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包消息: 只带红包 id, 抢红包时拿它去服务器; extra 是发送者的等级和身份 (MessageExtra 的 json)
 */
@MessageTag(value = "DS:RedPkgMsg", flag = MessageTag.ISCOUNTED)
public class ContactMessage extends MessageContent {
    private String redbagId;
    private String extra;

    public ContactMessage() {
    }

    public static ContactMessage obtain(String redbagId) {
        ContactMessage message = new ContactMessage();
        message.redbagId = redbagId;
        return message;
    }

    public String getRedbagId() {
        return redbagId;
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
            json.put("redbagId", redbagId);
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
            redbagId = json.optString("redbagId");
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
