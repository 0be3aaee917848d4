package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for RongCloud IMLib (not served): the common part of the vendor messages and of the app's
 * own (red packet, show order), an "extra" string, encoded with the message's own fields as one JSON object.
 */
public abstract class ExtraMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    protected void write(JSONObject json) throws JSONException {
    }

    protected void read(JSONObject json) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("extra", extra);
            write(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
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
            throw new IllegalArgumentException(e);
        }
    }
}
