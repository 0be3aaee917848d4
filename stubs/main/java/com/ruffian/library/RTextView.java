// Stand-in for RTextView (not served): a TextView whose background is a shape drawn from its normal
// background colour and border, as the app sets them.
package com.ruffian.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();
    private int borderWidth, borderColor;

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            shape.setColor(0);
            setBackground(shape);
        }
    }

    public RTextView setBackgroundColorNormal(int color) {
        shape.setColor(color);
        setBackground(shape);
        return this;
    }

    public RTextView setBorderWidthNormal(int width) {
        borderWidth = width;
        shape.setStroke(borderWidth, borderColor);
        setBackground(shape);
        return this;
    }

    public RTextView setBorderColorNormal(int color) {
        borderColor = color;
        shape.setStroke(borderWidth, borderColor);
        setBackground(shape);
        return this;
    }
}
