/*
 * Converts between Date objects, millisecond timestamps and two fixed text formats, using the
 * English locale and the device's default time zone. Each formatting or parsing call creates its
 * own SimpleDateFormat, so no formatter instance is shared between calls.
 */
package com.stone.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类。格式 "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd"，英文区域，本地时区。
 */
public class DateUtils {

    private static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    public static Date getDateNow() {
        return new Date();
    }

    public static Date getTimeStampToDate(long timeStamp) {
        return new Date(timeStamp);
    }

    /**
     * 两个日期相差的日历天数（date1 - date2），只比较年月日。
     */
    public static int getDateDifferenceDays(Date date1, Date date2) {
        Calendar c1 = getDayStart(date1);
        Calendar c2 = getDayStart(date2);
        // Both dates are truncated to local midnight first. So 00:30 on one day minus 23:50 on the
        // day before gives exactly 24 hours, and the result is 1.
        long diff = c1.getTimeInMillis() - c2.getTimeInMillis();
        // 夏令时的一小时偏差由四舍五入消去
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    /**
     * Resets the time fields in the default time zone, which gives the start of the local calendar
     * day that contains the date.
     */
    private static Calendar getDayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static String getDateToString_YYYY_MM_DD_EN(Date date) {
        return new SimpleDateFormat(FORMAT_YYYY_MM_DD, Locale.ENGLISH).format(date);
    }

    private static String getDateToString_YYYY_MM_DD_HH_MM_SS_EN(Date date) {
        return new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS, Locale.ENGLISH).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为日期；无法解析时返回当前时间。
     */
    public static Date getStringToDate_YYYY_MM_DD_HH_MM_SS_EN(String strDate) {
        try {
            // Text that does not start with the pattern ends in the catch and yields the current
            // time. A null string does the same through the NullPointerException branch.
            return new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS, Locale.ENGLISH).parse(strDate);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static String getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(long timeStamp) {
        return getDateToString_YYYY_MM_DD_HH_MM_SS_EN(new Date(timeStamp));
    }

    /**
     * 毫秒时间戳字符串转为 "yyyy-MM-dd HH:mm:ss"；不是数字时原样返回。
     */
    public static String getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(String timeStamp) {
        try {
            // Whitespace around the number is trimmed first. Input that is not a number comes back
            // unchanged, and null comes back as null.
            return getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(Long.parseLong(timeStamp.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return timeStamp;
        }
    }
}
