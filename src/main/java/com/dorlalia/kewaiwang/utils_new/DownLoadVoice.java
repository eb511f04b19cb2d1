package com.dorlalia.kewaiwang.utils_new;

import android.os.Handler;
import android.os.Message;

/**
 * Downloads a voice message; set url and uid (the message's mid or ati) first.
 */
public class DownLoadVoice {
    private static String url = "";
    private static String uid = "";

    public static void setUrl(String url) {
        DownLoadVoice.url = url;
    }

    public static void setUid(String uid) {
        DownLoadVoice.uid = uid;
    }

    /**
     * Blocking, so run it off the main thread. Then handler gets what 2 with arg1 = index,
     * arg2 = side (1 right, 0 left) and obj = the local path, or what 0 on failure.
     */
    public static void down(Handler handler, String extension, int index, int side) {
        Message message = handler.obtainMessage(DownLoadFileUtil.FAILED, index, side);
        try {
            message.obj = DownLoadFileUtil.save(url, uid, extension);
            message.what = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendMessage(message);
    }
}
