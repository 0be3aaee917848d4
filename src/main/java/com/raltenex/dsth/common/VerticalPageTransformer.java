/*
 * Turns the ViewPager's sideways swipe into a vertical one by moving each page.
 */
package com.raltenex.dsth.common;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 竖直翻页：抵消 ViewPager 的横向位移，改为上下移动，用于公告滚动条
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages one full page away or more are hidden.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
            return;
        }
        page.setAlpha(1);
        // At position 0.5 the page moves left by half its width, undoing the slide, then down by
        // half its height.
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
