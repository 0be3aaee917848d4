/*
 * A page indicator that draws one row of dots. The indicator's page callbacks store the current
 * page and the swipe offset, and each call redraws. onDraw turns these two values into a 0–1
 * selection amount for each dot, which sets both the dot's radius and a colour blended between the
 * normal and selected colours. A tap is mapped to the nearest dot centre and clamped to the row.
 */
package com.raltenex.dsth.views;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 圆点指示器：当前页的圆点放大并换成选中色，翻页时大小和颜色随滑动渐变；点圆点回调它的序号
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private int circleCount;
    /**
     * Colours are ARGB ints with an opaque alpha byte.
     */
    private int normalCircleColor = 0xFFCCCCCC;
    private int selectedCircleColor = 0xFF888888;
    private final float minRadius;
    private final float maxRadius;
    private final float spacing;
    private int position;
    private float offset;
    private OnCircleClickListener circleClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator colors = new ArgbEvaluator();

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        minRadius = 3 * density;
        maxRadius = 5 * density;
        spacing = 8 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    /**
     * Distance between dot centres. At density 2 this is 2×10 + 16 = 36 px.
     */
    private float step() {
        return 2 * maxRadius + spacing;
    }

    private float firstX() {
        // Centres the row. For 5 dots with a step of 36 in a 200 px view, the first centre is at
        // (200 − 144) / 2 = 28.
        return (getWidth() - (circleCount - 1) * step()) / 2f;
    }

    /** 第 i 个圆点的选中程度：0 未选中，1 选中 */
    private float selection(int i) {
        // While swiping from page 2 toward page 3 at offset 0.3, dot 2 is 0.7 selected and dot 3
        // is 0.3 selected; every other dot is 0.
        if (i == position) {
            return 1 - offset;
        }
        return i == position + 1 ? offset : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = firstX();
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float f = selection(i);
            // ArgbEvaluator blends each channel separately, and f is the share of the selected
            // colour.
            paint.setColor((Integer) colors.evaluate(f, normalCircleColor, selectedCircleColor));
            // The radius grows from 3 dp at f = 0 to 5 dp at f = 1.
            canvas.drawCircle(x + i * step(), y, minRadius + (maxRadius - minRadius) * f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener or no dots, taps get default View handling.
        if (circleClickListener == null || circleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The nearest centre wins. With the first centre at 28 and a step of 36, a tap at x =
            // 80 gives round(1.44) = 1.
            int index = Math.round((event.getX() - firstX()) / step());
            // Taps past either end go to the first or last dot.
            circleClickListener.onClick(Math.max(0, Math.min(circleCount - 1, index)));
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // Clears any leftover swipe offset so that the new page's dot draws fully selected.
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
