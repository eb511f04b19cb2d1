package com.dorlalia.kewaiwang.utils_new;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads chat attachments into ToBigImageOrViedeoOrFileUtil.savePath as key + "." + extension, where
 * ToBigImageOrViedeoOrFileUtil.toOpenFileServer and LoadUserHeadImage.readPath look for them.
 */
public class DownLoadFileUtil {
    /** Handler message: a download failed (all DownLoad* classes). */
    static final int FAILED = 0;

    /**
     * Downloads url on a new thread. Then handler gets what 3 with the local path in obj, or what 0
     * on failure.
     */
    public static void downFile(final String url, final String key, final String extension, final Handler handler) {
        new Thread(() -> {
            Message message = handler.obtainMessage(FAILED);
            try {
                message.obj = save(url, key, extension);
                message.what = 3;
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendMessage(message);
        }).start();
    }

    /**
     * Blocking download of url to the download directory as key.extension; returns its path. The
     * file appears under that name only when it is complete.
     */
    static String save(String url, String key, String extension) throws IOException {
        File file = new File(ToBigImageOrViedeoOrFileUtil.savePath, key + "." + extension);
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpClientInstance.getInstance().newCall(request).execute();
             BufferedSink sink = Okio.buffer(Okio.sink(part))) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            sink.writeAll(response.body().source());
        }
        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        return file.getPath();
    }
}
