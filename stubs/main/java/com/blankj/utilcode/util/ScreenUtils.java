/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): the display's full size in pixels. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    public static int getScreenWidth() {
        return size().x;
    }

    public static int getScreenHeight() {
        return size().y;
    }

    private static Point size() {
        Point point = new Point();
        ((WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealSize(point);
        return point;
    }
}
