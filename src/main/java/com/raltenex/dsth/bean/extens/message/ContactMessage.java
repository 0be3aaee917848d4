/*
 * Carries one red packet id as a custom IM message; write puts it into the JSON body and read
 * restores it.
 */
package com.raltenex.dsth.bean.extens.message;

import io.rong.imlib.MessageTag;
import io.rong.message.ExtraMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包消息: 只带红包 id, 抢红包时拿它去服务器
 */
@MessageTag(value = "DS:RedPkgMsg", flag = MessageTag.ISCOUNTED)
public class ContactMessage extends ExtraMessage {
    private String redbagId;

    /**
     * The empty constructor lets the receiving side create the object before read fills it.
     */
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

    @Override
    protected void write(JSONObject json) throws JSONException {
        json.put("redbagId", redbagId);
    }

    @Override
    protected void read(JSONObject json) {
        // optString does not throw on a missing key, unlike getString.
        redbagId = json.optString("redbagId");
    }
}
