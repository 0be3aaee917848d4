package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for RongCloud IMLib (not served): an image message of a local picture. */
@MessageTag("RC:ImgMsg")
public class ImageMessage extends ExtraMessage {
    private Uri thumUri;
    private Uri localUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        json.put("thumUri", String.valueOf(thumUri));
        json.put("localUri", String.valueOf(localUri));
    }

    @Override
    protected void read(JSONObject json) {
        thumUri = Uri.parse(json.optString("thumUri"));
        localUri = Uri.parse(json.optString("localUri"));
    }
}
