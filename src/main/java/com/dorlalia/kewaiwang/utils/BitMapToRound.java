/*
 * Crops a bitmap to its centered square of side min(width, height) and masks it into a circle on a
 * new ARGB_8888 bitmap, leaving the corners transparent.
 */
package com.dorlalia.kewaiwang.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 把图片转换成圆形（取中间的正方形，圆外透明）
 */
public class BitMapToRound {

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), d = Math.min(w, h);
        Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as a mask; with SRC_IN, the bitmap drawn next keeps its pixels
        // only where the circle is opaque.
        canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Example: for 200×100, d is 100 and the source rect is (50, 0, 150, 100).
        Rect src = new Rect((w - d) / 2, (h - d) / 2, (w + d) / 2, (h + d) / 2);
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, d, d), paint);
        return output;
    }
}
