/*
 * The large middle tab, which has a bigger icon and a pale round background.
 */
package com.raltenex.dsth.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * 底部导航中间的圆形大按钮：图标更大，衬一个圆底
 */
public class SpecialTabRound extends SpecialTab {

    public SpecialTabRound(Context context) {
        super(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFF5F5F5);
        // The background is a round shape behind the icon.
        icon.setBackground(round);
    }

    @Override
    protected int iconSize() {
        // SpecialTab's constructor reads this, so the icon is laid out at 34 dp instead of 24 dp.
        return (int) (34 * getResources().getDisplayMetrics().density);
    }
}
