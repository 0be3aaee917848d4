/*
 * Popup that shows the dialog_buy_up layout at full width and content height, with a dimmed
 * background and the DialogBottomAnimation style.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.raltenex.dsth.R;
import com.zyyoona7.lib.BaseCustomPopup;

public class BuyUpPopup extends BaseCustomPopup {
    private Activity context;
    private String name;
    public BuyUpPopup(Activity context,String name) {
        super(context);
        this.context = context;
        this.name = name;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.dialog_buy_up);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDimEnable(true);
        setAnimationStyle(R.style.DialogBottomAnimation);
        // Lets the popup take focus and respond to touches outside its content.
        setFocusAndOutsideEnable(true);
    }

    @Override
    protected void initViews(View view) {

    }
}
