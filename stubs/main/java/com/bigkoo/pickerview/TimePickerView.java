// Stand-in for Android-PickerView 3.x (not served): a date/time picker dialog. The builder's custom
// layout is inflated on top and handed to the CustomListener; below it one NumberPicker wheel per
// field switched on by setType (year, month, day, hour, minute, second). returnData() passes the
// wheels' date, kept inside the range, to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private Calendar date, startDate, endDate;
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The wheels show plain numbers, so where the unit labels sit makes no difference here. */
        public Builder isCenterLabel(boolean centerLabel) {
            // The argument is ignored here, while the library's picker uses it to choose whether
            // the unit labels are drawn only on the middle row or beside every row.
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final Calendar start, end, current;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        start = b.startDate;
        end = b.endDate;
        current = Calendar.getInstance();
        if (b.date != null) {
            current.setTimeInMillis(b.date.getTimeInMillis());
        }
        clamp(current);
        View custom = LayoutInflater.from(context).inflate(b.layoutRes, root, false);
        root.addView(custom);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        root.addView(row);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= b.type.length || !b.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            int min = i == 0 ? (start != null ? start.get(Calendar.YEAR) : 1900) : i == 2 ? 1 : 0;
            int max = i == 0 ? (end != null ? end.get(Calendar.YEAR) : 2100) : current.getActualMaximum(FIELDS[i]);
            int offset = i == 1 ? 1 : 0;
            wheel.setMinValue(min + offset);
            wheel.setMaxValue(max + offset);
            wheel.setValue(current.get(FIELDS[i]) + offset);
            if (i < 2) {
                wheel.setOnValueChangedListener(dayRange);
            }
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (b.customListener != null) {
            b.customListener.customLayout(custom);
        }
    }

    /** Hands the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        Calendar picked = picked();
        clamp(picked);
        if (listener != null) {
            listener.onTimeSelect(picked.getTime(), root);
        }
    }

    private Calendar picked() {
        Calendar c = (Calendar) current.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != 2) {
                c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = wheels[2] != null ? wheels[2].getValue() : current.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void updateDayRange() {
        if (wheels[2] != null) {
            Calendar c = picked();
            wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    private void clamp(Calendar c) {
        if (start != null && c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        } else if (end != null && c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
    }
}
