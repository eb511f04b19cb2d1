package com.dorlalia.kewaiwang.utils_new;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of OkhttpUtil. The response is parsed on the network thread; onResponse and onFailure
 * run on the main thread. An HTTP status other than 2xx counts as a failure.
 */
public abstract class CallBackUtil<T> {
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    abstract T onParseResponse(Response response) throws IOException;

    void onError(final Call call, final Exception e) {
        mainHandler.post(() -> onFailure(call, e));
    }

    void onSuccess(Call call, Response response) {
        try {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            final T result = onParseResponse(response);
            mainHandler.post(() -> onResponse(result));
        } catch (Exception e) {
            onError(call, e);
        } finally {
            response.close();
        }
    }

    /** 返回字符串 */
    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        String onParseResponse(Response response) throws IOException {
            return response.body().string();
        }
    }
}
