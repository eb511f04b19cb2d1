/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package com.dorlalia.kewaiwang.utils;

import java.util.Locale;

/**
 * 把毫秒格式化为 "分:秒"（mm:ss），用于音频播放时间
 */
public class TimeFormatUtil {

    public static String timeFormat(int millis) {
        int seconds = millis / 1000;
        // Example: 125500 ms is 125 s, giving "02:05". Minutes are not capped, so 3600000 gives
        // "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
