package com.dorlalia.kewaiwang.utils_new;

import java.text.ParseException;

/**
 * Turns the tutoring server's date-time texts into epoch milliseconds.
 */
public class TimeUtils {
    /** "yyyy-MM-dd HH:mm:ss" 转毫秒，用于答题倒计时。 */
    public static long dateToStamp(String date) throws ParseException {
        return DateFormatUtil.stringToLong(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM-dd HH:mm" 转毫秒（后面的秒被忽略），用于申诉期限。 */
    public static long dateToStamp3(String date) throws ParseException {
        return DateFormatUtil.stringToLong(date, "yyyy-MM-dd HH:mm");
    }
}
