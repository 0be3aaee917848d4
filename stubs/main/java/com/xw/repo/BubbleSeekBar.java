// Stand-in for BubbleSeekBar (not served): a SeekBar in a FrameLayout over the range min..max (0..100
// until getConfigBuilder()...build() sets another, quietly) in whole steps. Moving it, by hand or with
// setProgress, reports the value to the OnProgressChangedListener.
package com.xw.repo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * No bubble or section marks are drawn here; the library's BubbleSeekBar shows the current value
 * in a bubble above the thumb while it is dragged.
 */
public class BubbleSeekBar extends FrameLayout {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public class ConfigBuilder {
        private float min = BubbleSeekBar.this.min, max = BubbleSeekBar.this.max;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public void build() {
            float value = getProgressFloat();
            OnProgressChangedListener l = listener;
            listener = null;
            BubbleSeekBar.this.min = min;
            BubbleSeekBar.this.max = Math.max(min, max);
            bar.setMax(Math.round(BubbleSeekBar.this.max - min));
            setProgress(value);
            listener = l;
        }
    }

    private final SeekBar bar;
    private float min = 0, max = 100;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new SeekBar(context);
        bar.setMax(Math.round(max - min));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int raw, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, getProgress(), getProgressFloat(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, getProgress(), getProgressFloat());
                    listener.getProgressOnFinally(BubbleSeekBar.this, getProgress(), getProgressFloat(), true);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setSecondTrackColor(int color) {
        bar.setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setProgress(float progress) {
        // Progress snaps to whole steps counted from min here, so with min 0 a value of 42.6
        // becomes 43; the library's bar can keep decimal progress when its config sets float type.
        bar.setProgress(Math.round(Math.max(min, Math.min(max, progress)) - min));
        if (listener != null) {
            listener.getProgressOnFinally(this, getProgress(), getProgressFloat(), false);
        }
    }

    private int getProgress() {
        return Math.round(getProgressFloat());
    }

    private float getProgressFloat() {
        return min + bar.getProgress();
    }
}
