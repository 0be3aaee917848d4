/*
 * Run after a long enough rightward swipe from the left edge.
 */
package com.raltenex.dsth.widget.slideback.callback;

/**
 * 滑动返回的回调
 */
public interface SlideBackCallBack {
    void onSlideBack();
}
