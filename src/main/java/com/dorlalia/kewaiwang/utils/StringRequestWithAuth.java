/*
 * Volley StringRequest that sends the session id stored in user_info as header x-auth-token.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 带认证的StringRequest：请求头x-auth-token取自user_info中保存的JSESSIONID
 */
public class StringRequestWithAuth extends StringRequest {

    private final String token;

    public StringRequestWithAuth(Context context, int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // The token is read once, when the request is built. A missing value sends an empty
        // header, and a login after construction is not seen.
        token = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("JSESSIONID", "");
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map holding only this header is returned on each call.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-auth-token", token); // 增加认证token
        return headers;
    }
}
