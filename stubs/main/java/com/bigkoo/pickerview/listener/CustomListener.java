// Stand-in for Android-PickerView 3.x (not served): receives the inflated custom layout of a picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
