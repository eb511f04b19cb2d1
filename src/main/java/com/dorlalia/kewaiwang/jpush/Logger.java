/*
 * Wraps android.util.Log so every log level passes through one compile-time switch.
 */
package com.dorlalia.kewaiwang.jpush;

import android.util.Log;

public class Logger {
    /**
     * When false, all five methods skip the call to Log and nothing is printed.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String tag,String info) {

        if ( LOG_ENABLE ) {

            Log.i(tag, info) ;
        }
    }

    public static void v(String tag,String verbose) {

        if ( LOG_ENABLE ) {

            Log.v(tag, verbose) ;
        }
    }

    public static void d(String tag,String debug) {

        if ( LOG_ENABLE ) {

            Log.d(tag, debug) ;
        }
    }

    public static void w(String tag,String warn) {

        if ( LOG_ENABLE ) {

            Log.w(tag, warn) ;
        }
    }


    public static void e(String tag,String error) {

        if ( LOG_ENABLE ) {

            Log.e(tag, error) ;
        }
    }

}
