/*
 * A button that draws at 60% opacity while pressed or disabled and at full opacity otherwise.
 */
package com.raltenex.dsth.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 按钮: 按下或不可用时变淡
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // drawableStateChanged runs when the pressed or enabled state changes, so the alpha
        // follows both.
        setAlpha(isPressed() || !isEnabled() ? 0.6f : 1f);
    }
}
