/*
 * Turns a past Date into a relative label by comparing its age against minute, hour, day and
 * 30-day limits.
 */
package com.dorlalia.kewaiwang.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把时间转换成 刚刚 / x分钟前 / x小时前 / x天前，30天以上显示日期
 */
public class TimeUtil {

    public static String getTimeFormatText(Date date) {
        // Integer division truncates, so 119 minutes gives "1小时前". A future date gives a negative
        // diff and shows "刚刚".
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        // The date uses the device's default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
