/*
 * Regex checks for phone numbers and email addresses; a null input returns false.
 */
package com.dorlalia.kewaiwang.utils;

import java.util.regex.Pattern;

/**
 * 手机号码、邮箱格式校验
 */
public class TelNumberMatch {

    /**
     * The pattern is 1, then a digit from 3 to 9, then nine digits: 13812345678 matches, but
     * 12345678901 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 是否为11位大陆手机号码
     */
    public static boolean isRealPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
