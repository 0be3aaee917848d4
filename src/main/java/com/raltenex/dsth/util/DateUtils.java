/*
 * Date and time helpers. The formatters turn millisecond strings into text with Locale.CHINA in
 * the device's default time zone and return their input unchanged when it does not parse. The rest
 * find the last day of a month, check for weekday working hours and format a Date as day only.
 */
package com.raltenex.dsth.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtils {

    /**
     * 毫秒时间字符串按 pattern 格式化；不是数字时原样返回
     */
    public static String getFormatTime(String millis, String pattern) {
        try {
            // Surrounding spaces are trimmed before parsing, and a null input is returned as null
            // through the catch.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
        } catch (Exception e) {
            return millis;
        }
    }

    /**
     * 毫秒时间字符串转成 yyyy-MM-dd HH:mm
     */
    public static String getStrTime(String millis) {
        return getFormatTime(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * 某月的最后一天
     *
     * @param month 月份，从 0 开始（Calendar 的月份）
     */
    public static Date getSupportEndDayofMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so the result falls at midnight; setting day 1 first keeps a
        // large current day from rolling into the next month.
        calendar.clear();
        calendar.set(year, month, 1);
        // For month 1, February, in a leap year getActualMaximum gives 29, so the result is the
        // 29th.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * 工作时间：周一至周五 9:00-17:00
     */
    public static boolean isWorkTime() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The end hour is exclusive: 16:59 counts and 17:00 does not. Public holidays are not
        // taken into account.
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY && hour >= 9 && hour < 17;
    }

    /**
     * yyyy-MM-dd
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
