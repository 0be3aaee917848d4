/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): the app's package and whether its process is in the foreground. */
package com.blankj.utilcode.util;

import android.app.ActivityManager;

public final class AppUtils {

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }

    public static boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
