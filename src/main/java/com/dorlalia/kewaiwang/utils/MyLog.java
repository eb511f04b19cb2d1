/*
 * Writes Log.i output only while the mutable DEBUG flag is true.
 */
package com.dorlalia.kewaiwang.utils;

import android.util.Log;

/**
 * 日志工具，DEBUG为false时不输出
 */
public class MyLog {

    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null" before it reaches Log.i.
            Log.i(tag, String.valueOf(msg));
        }
    }
}
