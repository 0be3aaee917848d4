package io.rong.message;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for RongCloud IMLib (not served): a text message. */
@MessageTag("RC:TxtMsg")
public class TextMessage extends ExtraMessage {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        json.put("content", content);
    }

    @Override
    protected void read(JSONObject json) {
        content = json.optString("content");
    }
}
