/*
 * Process-wide bitmap cache keyed by URL. getInstance creates one instance lazily under a lock.
 * Its LruCache evicts the least recently used bitmaps once their total byte size passes one eighth
 * of the VM's maximum heap.
 */
package com.dorlalia.kewaiwang.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（LruCache，占最大内存的1/8），以图片地址为键
 */
public class MemoryCacheUtils {

    private static MemoryCacheUtils instance;
    private final LruCache<String, Bitmap> cache;

    MemoryCacheUtils() {
        // maxMemory and getByteCount are both in bytes, so the units match, e.g. a 256 MB heap
        // gives a 32 MB budget.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized MemoryCacheUtils getInstance() {
        if (instance == null) {
            instance = new MemoryCacheUtils();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemory(String url) {
        // LruCache rejects null keys, so a null url is answered with null here instead.
        return url == null ? null : cache.get(url);
    }

    /**
     * 空图片不缓存
     */
    public void setBitmapToMemory(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
