// Stand-in for SegmentControl (not served): a row of text segments of which one is selected. The
// segments come from android:text split at '|' and from TextViews placed inside it; a tap selects a
// segment and reports its index. android:textColor is the colour of the selected segment's
// background and of the other segments' text.
package com.sevenheaven.segmentcontrol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Every child added, whether built from the split text or placed inside in layout, gets a
 * selected-state background, a text colour if it is a TextView, and a click handler bound to its
 * index at the moment it was added. Only the child added first starts selected. Without
 * android:textColor the fixed default colour is used for the frame and segments.
 */
public class SegmentControl extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    private final int color;
    private OnSegmentControlClickListener listener;

    public SegmentControl(Context context) {
        this(context, null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor, android.R.attr.text});
        color = a.getColor(0, 0xFF3F7FE8);
        CharSequence texts = a.getText(1);
        a.recycle();
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) context.getResources().getDisplayMetrics().density, color);
        setBackground(frame);
        if (!TextUtils.isEmpty(texts)) {
            for (String text : texts.toString().split("\\|")) {
                TextView tv = new TextView(context);
                tv.setText(text);
                tv.setGravity(Gravity.CENTER);
                addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        final int index = getChildCount() - 1;
        if (child instanceof TextView) {
            ((TextView) child).setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{0xFFFFFFFF, color}));
        }
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
        bg.addState(new int[0], new ColorDrawable(0));
        child.setBackground(bg);
        child.setSelected(index == 0);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onSegmentControlClick(index);
                }
            }
        });
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
