package io.rong.imkit.widget;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.TextView;

/** Stand-in for RongCloud IMKit (not served): a text message's text, with web links made clickable. */
public class AutoLinkTextView extends TextView {
    public AutoLinkTextView(Context context) {
        super(context);
        setAutoLinkMask(Linkify.WEB_URLS);
    }
}
