/*
 * Converts dp to pixels and reads the screen size and package name through the application
 * context. None of the methods needs a page's context.
 */
package com.raltenex.dsth.util;

import android.util.DisplayMetrics;

import com.raltenex.dsth.DsApplication;

/**
 * 尺寸与屏幕相关，使用 Application 的 Context
 */
public class UIUtils {

    private static DisplayMetrics metrics() {
        return DsApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2Px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28
        // px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * R 所在的包名，用于 res://包名/资源id 形式的图片地址
     */
    public static String getPackageName() {
        // Gives the application's package name.
        return DsApplication.getContext().getPackageName();
    }
}
