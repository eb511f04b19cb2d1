/*
 * Singleton helpers around Glide's caches. getCacheSize recursively sums the bytes under Glide's
 * photo cache directory and formats them with a unit. The two clear methods delegate to Glide and
 * return false only when an exception is caught here.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Glide缓存工具：计算磁盘缓存大小、清除磁盘缓存和内存缓存
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * Glide磁盘缓存大小，如 "1.23MB"
     */
    public String getCacheSize(Context context) {
        // Bytes become KB first, then at most two further divisions by 1024, e.g. 1,572,864 bytes
        // → 1536 KB → "1.50MB".
        double size = folderSize(Glide.getPhotoCacheDir(context)) / 1024.0;
        String unit = "KB";
        if (size >= 1024) {
            size /= 1024;
            unit = "MB";
        }
        if (size >= 1024) {
            size /= 1024;
            unit = "GB";
        }
        // Locale.US keeps the decimal point a '.' whatever the device language.
        return String.format(Locale.US, "%.2f%s", size, unit);
    }

    private long folderSize(File file) {
        // A missing directory counts as 0 bytes, so getCacheSize shows "0.00KB".
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error, and that folder is then counted as empty.
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    /**
     * 清除磁盘缓存，在主线程调用时另开线程执行
     */
    public boolean clearImageDiskCache(final Context context) {
        try {
            final Glide glide = Glide.get(context);
            // Glide refuses to clear the disk cache on the main thread, so that case moves to a
            // new thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        glide.clearDiskCache();
                    }
                }).start();
            } else {
                glide.clearDiskCache();
            }
            // On the main-thread path, true only means the thread was started; clearing may still
            // be running, and failures inside that thread are not caught here.
            return true;
        } catch (Exception e) {
            MyLog.i("GlideCacheUtil", e.getMessage());
            return false;
        }
    }

    /**
     * 清除内存缓存，只能在主线程执行
     */
    public boolean clearImageMemoryCache(Context context) {
        try {
            Glide.get(context).clearMemory();
            return true;
        } catch (Exception e) {
            MyLog.i("GlideCacheUtil", e.getMessage());
            return false;
        }
    }
}
