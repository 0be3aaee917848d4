package com.raltenex.dsth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * A plus or minus key: a tap is a plain click, and holding it down calls
 * {@link LongClickRepeatListener#repeatAction(View)} again and again until it is released or
 * disabled. It never stays checked.
 */
public class LongClickButton extends CompoundButton {
    /**
     * Milliseconds between two repeated actions while the key is held.
     */
    private static final long REPEAT_INTERVAL = 100;

    private LongClickRepeatListener mRepeatListener;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            if (isPressed() && isEnabled() && mRepeatListener != null) {
                mRepeatListener.repeatAction(LongClickButton.this);
                postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public interface LongClickRepeatListener {
        void repeatAction(View view);
    }

    public LongClickButton(Context context) {
        this(context, null);
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                post(mRepeat);
                return true;
            }
        });
    }

    public void setLongClickRepeatListener(LongClickRepeatListener listener) {
        mRepeatListener = listener;
    }

    @Override
    public void toggle() {
        // a key, not a switch: clicking does not check it
    }
}
