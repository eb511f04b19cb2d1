package com.dorlalia.kewaiwang.utils_new;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking requests to the IM server; call them off the main thread.
 */
public class ServiceUtils {
    /**
     * POSTs body with the header "Authorization: authorization" and returns the response text.
     * A network error or an HTTP status other than 2xx throws IOException.
     */
    public static String post(String url, RequestBody body, String authorization) throws IOException {
        Request request = new Request.Builder().url(url).header("Authorization", authorization).post(body).build();
        try (Response response = OkHttpClientInstance.getInstance().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            return response.body().string();
        }
    }
}
