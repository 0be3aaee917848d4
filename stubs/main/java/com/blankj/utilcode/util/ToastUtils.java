/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): real Toasts, shown on the main thread. */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Toast sToast;

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        Runnable show = () -> {
            if (sToast != null) sToast.cancel();
            sToast = Toast.makeText(Utils.getApp(), text == null ? "null" : text, duration);
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
