/*
 * Converts between Android Bitmaps and Base64 text, with sub removing a data-URI style prefix
 * before decoding.
 */
package com.dorlalia.kewaiwang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DealBase64 {
    /**
     * Keeps everything after the first comma, e.g. "data:image/png;base64,XYZ" gives "XYZ". A
     * string with no comma comes back unchanged, and code must not be null.
     */
    public static String sub(String code) {
        if (code.indexOf(",") != -1) {
            int start = code.indexOf(",") + 1;
            code = code.substring(start);
        }
        return code;
    }

    /**
     * Returns null when the text is not valid Base64 (the decoder's IllegalArgumentException is
     * caught) or when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Encodes as JPEG at quality 100, so any transparency is lost; returns null for a null bitmap
     * or on an IOException. Closing a ByteArrayOutputStream has no effect, so toByteArray still
     * works after close.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // 要返回的字符串
        String reslut = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                reslut = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reslut;
    }
}
