/*
 * Lets the banner widget scroll text instead of images. createImageView builds a TextView styled
 * according to the single flag, and displayImage sets each banner item as that view's text.
 */
package com.raltenex.dsth.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.youth.banner.loader.ImageLoaderInterface;

public class MarqueeLoader implements ImageLoaderInterface<TextView> {

    private boolean single;

    public MarqueeLoader(boolean single) {
        this.single = single;
    }

    @Override
    public void displayImage(Context context, Object path, TextView imageView) {
        // path must be a CharSequence such as a String; any other type throws ClassCastException.
        imageView.setText((CharSequence) path);
    }

    @Override
    public TextView createImageView(Context context) {
        // -1 is MATCH_PARENT for both width and height, so the text fills the banner page and is
        // centred vertically within it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER_VERTICAL;
        TextView tv = new TextView(context);
        tv.setSingleLine(single);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if (single){
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            tv.setTextColor(ContextCompat.getColor(context, R.color.five));
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            tv.setTextColor(ContextCompat.getColor(context, R.color.light_black));
            // Multi-line mode caps the text at two lines with 1.2x line spacing and cuts any
            // overflow at the end with an ellipsis.
            tv.setMaxLines(2);
            tv.setLineSpacing(0, 1.2F);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
        return tv;
    }
}
