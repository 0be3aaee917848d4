/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): logs the contents under the caller's class name. */
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object... contents) {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        StringBuilder msg = new StringBuilder();
        for (Object content : contents) {
            msg.append(msg.length() == 0 ? "" : " ").append(content);
        }
        Log.println(priority, tag, msg.toString());
    }
}
