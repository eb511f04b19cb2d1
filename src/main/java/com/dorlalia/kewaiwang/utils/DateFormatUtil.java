package com.dorlalia.kewaiwang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Function(日期格式工具类):
 */
public class DateFormatUtil {
    /**
     * Function(将时间转化为long类型):
     *
     * @param date 时间
     * @return long
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Function(将long类型转化为时间):
     *
     * @param time 时间（long)
     * @return Date
     */
    public static Date longToDate(long time) {
        return new Date(time);
    }

    /**
     * stringToDate(描述:字符串转日期):
     *
     * @return          日期
     */
    public static Date stringToDate(String dateStr, String format) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.parse(dateStr);
    }

    /**
     * Function(将日期转化为字符串):
     *
     * @param date   时间
     * @param format 格式（yyyy-MM-dd HH:mm:SS）
     * @return String
     */
    public static String dateToString(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * Function(将long类型转化为字符串):
     *
     * @param time   时间（long）
     * @param format 格式
     * @return String
     */
    public static String longToString(long time, String format) {
        Date date  = longToDate(time);
        return dateToString(date, format);
    }

    /**
     * stringToLong(描述:字符串转long):
     *
     * @return          long
     */
    public static long stringToLong(String dateStr, String format) throws ParseException {
        Date date = stringToDate(dateStr, format);
        return dateToLong(date);
    }






}
