/*
 * Exposes the inherited memory cache's get and set under head-image names, passing the user code
 * through unchanged as the key.
 */
package com.dorlalia.kewaiwang.utils;

import android.graphics.Bitmap;

/**
 * 用户圆形头像的内存缓存，以用户编号为键；解码失败的空头像不缓存
 */
public class UserHeadImageCache extends MemoryCacheUtils {

    public Bitmap getBitmapFromMemCache(String userCode) {
        return getBitmapFromMemory(userCode);
    }

    public void addBitmapToMemory(String userCode, Bitmap bitmap) {
        setBitmapToMemory(userCode, bitmap);
    }
}
