package com.raltenex.dsth;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the app-wide context and the values that screens hand each other.
 */
public class DsApplication extends Application {

    private static Context context;

    /** Id of the news or banner item that InfoDetailActivity shows. */
    public static String news_id;
    /** "1" news, "2" banner. */
    public static String infoType;
    public static String timeString;
    public static String titleString;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
