/*
 * Turns a Unix timestamp in seconds, given as a string, into a relative Chinese label. The label
 * goes from "just now" through minutes and hours to "yesterday" and a month-day date.
 */
package com.raltenex.dsth.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间
 */

public class FormatCurrentTime {

    private static final int seconds_of_30minutes = 30 * 60;
    private static final int seconds_of_1minute = 60;
    private static final int seconds_of_1hour = 60 * 60;
    private static final int seconds_of_1day = 24 * 60 * 60;
    private static final int seconds_of_15days = seconds_of_1day * 15;
    private static final int seconds_of_30days = seconds_of_1day * 30;
    private static final int seconds_of_6months = seconds_of_30days * 6;
    private static final int seconds_of_1year = seconds_of_30days * 12;
    private static final int seconds_of_2day = seconds_of_1day * 2;

    public static String getTimeRange(String mTime) {
        String result;
        if (TextUtils.isEmpty(mTime)) {
            result = "0";
        } else {
            // Appending "000" turns the seconds into milliseconds. A non-numeric string throws
            // NumberFormatException.
            long longNews = Long.parseLong(mTime + "000");
            long between = (System.currentTimeMillis() - longNews) / 1000;
            Log.i("test", "当前毫秒 : " + System.currentTimeMillis() + " === 新闻时间 :" + longNews);
            int elapsedTime = (int) (between);
            Log.i("test", "间隔秒数 : " + elapsedTime);

            // A timestamp in the future gives a negative elapsed time and also lands here.
            if (elapsedTime < seconds_of_1minute) {
                result = "刚刚";
            } else if (elapsedTime >= seconds_of_1minute && elapsedTime < seconds_of_30minutes) {
                // Whole minutes, truncated: 90 seconds gives "1分钟前".
                result = elapsedTime / 60 + "分钟前";
            } else if (elapsedTime >= seconds_of_30minutes && elapsedTime < seconds_of_1hour) {
                result = "半小时前";
            } else if (elapsedTime >= seconds_of_1hour && elapsedTime < seconds_of_1day) {
                // Whole hours, truncated: 7300 seconds gives "2小时前".
                result = elapsedTime / 3600 + "小时前";
            } else if (elapsedTime >= seconds_of_1day && elapsedTime < seconds_of_2day) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                String hm = simpleDateFormat.format(new Date(longNews));
                result = "昨天 " + hm;
            } else if (elapsedTime >= seconds_of_2day) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
                String time = simpleDateFormat.format(new Date(longNews));
                result = time + "";
            } else {
                result = "";
            }

        }
        return result;
    }
}
