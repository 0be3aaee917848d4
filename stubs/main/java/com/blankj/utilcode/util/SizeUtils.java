/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): dp to pixels. */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class SizeUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
