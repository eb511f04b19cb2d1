/*
 * Scales bitmaps in two ways. zoomDrawable resizes an in-memory bitmap to fit a box while keeping
 * its aspect ratio. getBitmap decodes a file with a power-of-two sample size, so the result stays
 * at least the requested size.
 */
package com.dorlalia.kewaiwang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩放工具
 */
public class BitmapUtil {

    /**
     * 按原图宽高比缩放，使图片刚好放进 width × height 的区域
     */
    public static Bitmap zoomDrawable(Bitmap src, int width, int height) {
        if (src == null) {
            return null;
        }
        // The smaller ratio makes both sides fit, e.g. 400×200 into 100×100 gives scale 0.25 and a
        // 100×50 result.
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /**
     * 按目标宽高采样解码图片文件，避免加载原图
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles only while the next halving still meets both targets. For 4000×3000
        // and a 1000×1000 target, sample 2 passes (2000, 1500) but 4 fails (750 < 1000), so the
        // file decodes at 2000×1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
