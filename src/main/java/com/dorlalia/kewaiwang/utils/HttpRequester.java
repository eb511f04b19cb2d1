/*
 * Both public methods funnel into send, which opens an HttpURLConnection with 10-second connect
 * and read timeouts. It writes a UTF-8 form body only for POST and wraps the whole response text
 * in HttpRespons. Status codes of 400 and above are not thrown; the error stream's text is
 * returned instead, so the content may be a server error body.
 */
package com.dorlalia.kewaiwang.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的GET和表单POST请求（HttpURLConnection），请在子线程调用
 */
public class HttpRequester {

    private static final int TIME_OUT = 10 * 1000; //超时时间

    public HttpRespons sendGet(String url) throws IOException {
        return send(url, "GET", null);
    }

    public HttpRespons sendPost(String url, Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Pairs are joined in map iteration order, e.g. {"a": "x y", "b": null} becomes
            // "a=x+y&b=".
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        // A null or empty map still sends a POST with an empty body, since form is "" rather than
        // null.
        return send(url, "POST", sb.toString());
    }

    private HttpRespons send(String url, String method, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod(method);
            // GET passes a null form, so it sends no body and no Content-Type.
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // getErrorStream can be null, and read then returns null as the content.
            return new HttpRespons(UploadUtils.read(code < 400 ? conn.getInputStream() : conn.getErrorStream()));
        } finally {
            // The body has been read fully before this, so disconnecting in finally loses nothing
            // and also runs on failure.
            conn.disconnect();
        }
    }
}
