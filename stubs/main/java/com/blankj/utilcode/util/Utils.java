/*
 * Stand-in for utilcode (com.blankj:utilcode, not served for the support library: the one served build,
 * 1.30.7, is AndroidX-built and lacks CacheUtils and TimeUtils.getWeekIndex(Date)): keeps the Application
 * and the list of live activities for the other utils.
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Utils {

    private static Application sApp;
    static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void init(Application app) {
        if (sApp == app) return;
        sApp = app;
        ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { ACTIVITIES.add(a); }
            @Override public void onActivityDestroyed(Activity a) { ACTIVITIES.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    static Application getApp() {
        if (sApp == null) {
            try {
                init((Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("call Utils.init(Application) first", e);
            }
        }
        return sApp;
    }
}
