/*
 * Streams files as one multipart/form-data POST and reports through an optional listener.
 * uploadFile writes one part per file between random UUID boundaries and calls onProgress after
 * each buffer against the combined file length. It then reads the status, headers and body; read
 * drains a stream into a UTF-8 string and also serves HttpRequester. Any exception is caught and
 * logged, and onFinish still runs, with code -1, a null body and empty headers unless they were
 * set before the failure.
 */
package com.dorlalia.kewaiwang.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 用multipart/form-data同步上传多个文件（文件名为 upfile[0]、upfile[1]…），请在子线程调用
 */
public class UploadUtils {

    private static final int TIME_OUT = 30 * 1000; //超时时间

    public interface FileUploadListener {
        void onProgress(long currentLength, double progress);

        void onFinish(int responseCode, String responseMessage, Map<String, List<String>> headers);
    }

    /**
     * @param xToken     认证token，作为请求头x-auth-token发送，可为null
     * @param files      要上传的文件
     * @param requestUrl 已带好参数的地址
     * @param listener   进度(已写字节数, 百分比)与结果回调，在当前线程回调；失败时内容为null
     */
    public static void uploadFile(String xToken, File[] files, String requestUrl, FileUploadListener listener) {
        // A random boundary is very unlikely to occur inside the file bytes, where it would cut a
        // part short.
        String boundary = UUID.randomUUID().toString();
        int code = -1;
        String body = null;
        Map<String, List<String>> headers = Collections.emptyMap();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (xToken != null) {
                conn.setRequestProperty("x-auth-token", xToken);
            }
            // Lengths are summed up front so the percentage covers all files. With files of 300
            // and 700 bytes, progress reads 30% after the first.
            long total = 0, current = 0;
            for (File file : files) {
                total += file.length();
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            byte[] buffer = new byte[8192];
            for (int i = 0; i < files.length; i++) {
                String type = URLConnection.guessContentTypeFromName(files[i].getName());
                // Each part header is a boundary line, a disposition with an index-based field
                // name and the file's own name, a content type guessed from the extension
                // (octet-stream if unknown) and a blank line.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upfile[" + i
                        + "]\"; filename=\"" + files[i].getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(files[i]);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    if (listener != null) {
                        // With only empty files, total is 0; reporting 100 avoids a 0/0 division
                        // that would give NaN.
                        listener.onProgress(current, total == 0 ? 100 : current * 100.0 / total);
                    }
                }
                in.close();
                // The CRLF ends the file's bytes before the next boundary line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter carries a trailing "--", which ends the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            code = conn.getResponseCode();
            headers = conn.getHeaderFields();
            // Statuses of 400 and above read the error stream, so body holds the server's error
            // text rather than throwing.
            body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            conn.disconnect();
        } catch (Exception e) {
            MyLog.i("UploadUtils", "上传失败 " + e.getMessage());
        }
        MyLog.i("UploadUtils", code + " " + body);
        if (listener != null) {
            // onFinish runs on the calling thread after the request completes or fails.
            listener.onFinish(code, body, headers);
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        // A null stream, for example a missing error stream, yields null instead of throwing.
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
