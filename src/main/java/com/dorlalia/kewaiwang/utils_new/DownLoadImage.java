package com.dorlalia.kewaiwang.utils_new;

import android.os.Handler;

/**
 * Downloads a full-size chat picture; set uid (the message's ati or mid), ate and url first.
 */
public class DownLoadImage {
    private static String uid = "";
    private static String ate = "";
    private static String url = "";
    private static String last_File = "";

    public static void setUid(String uid) {
        DownLoadImage.uid = uid;
    }

    public static void setAte(String ate) {
        DownLoadImage.ate = ate;
    }

    public static void setUrl(String url) {
        DownLoadImage.url = url;
    }

    /**
     * Blocking, so run it off the main thread. Saves the picture as uid.ate from the setters (the
     * caller passes the same key and extension again), then handler gets what 1, or what 0 on
     * failure.
     */
    public static void down(Handler handler, String key, String extension) {
        try {
            last_File = DownLoadFileUtil.save(url, uid, ate);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DownLoadFileUtil.FAILED);
        }
    }

    /** 最后下载的图片路径 */
    public static String getLast_File() {
        return last_File;
    }
}
