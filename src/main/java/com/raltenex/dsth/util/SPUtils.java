/*
 * Reads and writes booleans and strings in one private SharedPreferences file, which every method
 * reaches through the application context. Values a caller has never written come back as
 * defaults.
 */
package com.raltenex.dsth.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，所有值放在同一个文件里
 */
public class SPUtils {

    /**
     * Renaming this file makes every value saved earlier read back as its default.
     */
    private static final String FILE_NAME = "ds_config";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but a get right after it in the same process
        // already sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 未保存过时为 false
     */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    /**
     * 未保存过时返回 ""，不返回 null：调用处直接 equals / split
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }
}
