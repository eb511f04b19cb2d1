package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;

/**
 * Sizes used by the chat bubbles.
 */
public class CommonsUtils {
    /** 语音条宽度(px)：0 秒 60dp，随时长增长，60 秒及以上 200dp。 */
    public static int getVoiceLineWight(Context context, int seconds) {
        int min = dip2px(context, 60);
        int max = dip2px(context, 200);
        return min + (max - min) * Math.min(Math.max(seconds, 0), 60) / 60;
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
