/*
 * Holds process-wide helpers: a click throttle and two ActivityManager queries. The queries check
 * whether a package has a running process and whether the top task shows another package's
 * activity. The throttle keeps the last accepted click time in one static field, so a click
 * accepted on one screen also blocks clicks on every other screen for the delay.
 */
package com.raltenex.dsth.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 系统与进程相关
 */
public class SystemUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first call passes.
     */
    private static long lastClickTime;

    /**
     * 防止连续点击：距上次有效点击超过 1 秒才返回 true
     */
    public static boolean isNotFastClick() {
        return isNotFastClick(MIN_CLICK_DELAY_TIME);
    }

    public static boolean isNotFastClick(int delay) {
        long now = System.currentTimeMillis();
        // Refused clicks leave the time unchanged. With accepted clicks timed from 0, a click at
        // 400 ms is refused and one at 1100 ms passes, and 1100 becomes the new base.
        if (now - lastClickTime >= delay) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * 应用是否还在运行（有进程）
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Uses an exact name match, so a process whose name adds a suffix to the package
                // is not counted.
                if (info.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 应用是否已退到后台：最上层的任务不是本应用
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            // A null top activity, or a null or empty task list, is reported as not in the
            // background.
            return top != null && !top.getPackageName().equals(context.getPackageName());
        }
        return false;
    }
}
