// Stand-in for Android-PickerView 3.x (not served): a one-wheel options picker dialog with a cancel
// and a submit button; submit passes the chosen index to the OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Stub of the options picker: a bottom dialog with cancel and OK text buttons above one
 * NumberPicker, not the library's wheel view; OK passes the wheel index as options1 and always 0
 * for options2 and options3.
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int cancelColor = 0xFF888888, submitColor = 0xFF057DFF, option1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final NumberPicker wheel;
    private final int selectOption;

    private OptionsPickerView(final Builder b) {
        super(b.context);
        selectOption = b.option1;
        LinearLayout bar = new LinearLayout(context);
        root.addView(bar);
        TextView cancel = button(bar, android.R.string.cancel, b.cancelColor);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        TextView submit = button(bar, android.R.string.ok, b.submitColor);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (b.listener != null) {
                    b.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                }
                dismiss();
            }
        });
    }

    private TextView button(LinearLayout bar, int text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        bar.addView(tv);
        return tv;
    }

    /** The choices of the wheel, shown by their toString(). */
    public void setPicker(List<?> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // Old labels are cleared first so that they never pair with the new min and max range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length > 0 ? labels : null);
        // The preset option is clamped into range: option 5 with three items selects index 2, and
        // with no items index 0.
        wheel.setValue(Math.max(0, Math.min(selectOption, labels.length - 1)));
    }
}
