/*
 * Builds GET requests with query parameters, or POSTs with a JSON body, adds optional headers and
 * enqueues them on the shared client. Both paths end in send, whose OkHttp callback runs on a
 * network thread. It forwards to the CallBackUtil's onError or onSuccess, which parse off the main
 * thread and deliver the result on it.
 */
package com.dorlalia.kewaiwang.utils_new;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous OkHttp requests whose result goes to a CallBackUtil.
 */
public class OkhttpUtil {
    /**
     * Sent as the body's content type; the charset tells the server that the JSON text is UTF-8
     * encoded.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** GET，params 作为查询参数。 */
    public static void okHttpGet(String url, Map<String, String> params, CallBackUtil callBack) {
        okHttpGet(url, params, null, callBack);
    }

    /** GET，params 作为查询参数，headers 作为请求头。 */
    public static void okHttpGet(String url, Map<String, String> params, Map<String, String> headers, CallBackUtil callBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed or non-http(s) url before
        // any request is made, so no callback fires then.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                // The builder URL-encodes each pair; a null value adds the name alone, without
                // "=".
                builder.addQueryParameter(String.valueOf(e.getKey()), Objects.toString(e.getValue(), null));
            }
        }
        send(new Request.Builder().url(builder.build()), headers, callBack);
    }

    /** POST，请求体为 json。 */
    public static void okHttpPostJson(String url, String json, CallBackUtil callBack) {
        okHttpPostJson(url, json, null, callBack);
    }

    /** POST，请求体为 json，headers 作为请求头。 */
    public static void okHttpPostJson(String url, String json, Map<String, String> headers, CallBackUtil callBack) {
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), headers, callBack);
    }

    private static void send(Request.Builder request, Map<String, String> headers, final CallBackUtil callBack) {
        if (headers != null) {
            for (Map.Entry<?, ?> e : headers.entrySet()) {
                // header() replaces any earlier value of the same name rather than adding a second
                // one.
                request.header(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        // enqueue returns at once; the client's dispatcher runs the call and invokes exactly one
        // of the two methods below.
        OkHttpClientInstance.getInstance().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.onSuccess(call, response);
            }
        });
    }
}
