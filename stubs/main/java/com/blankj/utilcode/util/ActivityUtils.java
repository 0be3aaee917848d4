/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): looks up the activities Utils tracks. */
package com.blankj.utilcode.util;

import android.app.Activity;

public final class ActivityUtils {

    public static boolean isActivityExistsInStack(Class<? extends Activity> clz) {
        Utils.getApp();
        for (Activity activity : Utils.ACTIVITIES) {
            if (activity.getClass() == clz && !activity.isFinishing()) return true;
        }
        return false;
    }
}
