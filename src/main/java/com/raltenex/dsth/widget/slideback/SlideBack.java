/*
 * Adds a transparent strip along the left edge of the window's decor view that takes every touch
 * landing on it. A lift far enough to the right of the down point runs the callback. register adds
 * the strip at most once per window, and unregister finds it by its tag and removes it.
 */
package com.raltenex.dsth.widget.slideback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltenex.dsth.widget.slideback.callback.SlideBackCallBack;

/**
 * 滑动返回：在窗口左边缘放一条透明的触摸区，从这里向右滑过一段距离即回调 onSlideBack
 */
public class SlideBack {

    /**
     * Both register and unregister find the strip by this tag.
     */
    private static final String TAG = "slide_back_edge";
    /** 左边缘触摸区宽度 */
    private static final int EDGE_DP = 18;
    /** 触发返回的滑动距离 */
    private static final int SLIDE_DP = 80;

    /**
     * @param haveScroll 页面内有横向滑动的控件；只从左边缘开始的滑动才会返回，这种页面同样适用
     */
    public static void register(Activity activity, boolean haveScroll, final SlideBackCallBack callBack) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // If a strip is already there, register has been called before and nothing more is added.
        if (decor.findViewWithTag(TAG) != null) {
            return;
        }
        final float density = activity.getResources().getDisplayMetrics().density;
        View edge = new View(activity);
        edge.setTag(TAG);
        edge.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        // Returning true on down is what lets the strip receive the rest of the
                        // gesture.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Only rightward horizontal distance counts: at density 3 the finger must
                        // lift at least 240 px right of where it went down.
                        if (event.getRawX() - downX >= SLIDE_DP * density && callBack != null) {
                            callBack.onSlideBack();
                        }
                        return true;
                    default:
                        // Every event is consumed, so touches inside the strip never reach the
                        // page below it.
                        return true;
                }
            }
        });
        // Added last, so it lies above the content; it is 18 dp wide, or 54 px at density 3.
        decor.addView(edge, new FrameLayout.LayoutParams((int) (EDGE_DP * density), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void unregister(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View edge = decor.findViewWithTag(TAG);
        if (edge != null) {
            decor.removeView(edge);
        }
    }
}
