/*
 * Rescales the activity's display metrics so that the 375-unit design width always spans the full
 * screen width in pixels, and keeps the user's font scale ratio.
 */
package com.raltenex.dsth.util;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕适配工具类
 */
public class Density {

    /**
     * 设计图纸的尺寸
     */
    private final static float WIDTH = 375f;

    private static float appDensity;
    private static float appScaleDensity;

    public static void setDensity(Application application, Activity activity) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        // The original density values are captured only once, from the application, so later calls
        // still derive the font ratio from the system values.
        if (appDensity == 0) {
            appDensity = dm.density;
            appScaleDensity = dm.scaledDensity;
        }
        // With widthPixels 1080 this gives 2.88 per unit, and densityDpi becomes (int) 460.8 =
        // 460.
        float targetDensity = ((float) (dm.widthPixels)) / WIDTH;
        float targetScaleDensity = targetDensity * (appScaleDensity / appDensity);
        int targetDensityDpi = (int) (160 * targetDensity);
        DisplayMetrics newDM = activity.getResources().getDisplayMetrics();
        newDM.density = targetDensity;
        newDM.scaledDensity = targetScaleDensity;
        newDM.densityDpi = targetDensityDpi;
    }

}
