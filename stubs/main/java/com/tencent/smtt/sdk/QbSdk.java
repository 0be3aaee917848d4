/*
 * Stand-in for the Tencent X5 SDK's QbSdk (com.tencent.smtt, not served): the X5 WebView stand-in is the
 * system android.webkit.WebView, so there is no X5 core to load; initialisation reports the system core.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    private static boolean coreInited;

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core false: the system WebView core is used */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        preInit(context, callback);
    }

    public static boolean isTbsCoreInited() {
        return coreInited;
    }

    public static void preInit(Context context, final PreInitCallback callback) {
        coreInited = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            });
        }
    }
}
