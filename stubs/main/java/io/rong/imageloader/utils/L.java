package io.rong.imageloader.utils;

import android.util.Log;

/** Stand-in for RongCloud's bundled image loader (not served): its logger. */
public final class L {

    public static void i(String message) {
        Log.i("ImageLoader", message);
    }
}
