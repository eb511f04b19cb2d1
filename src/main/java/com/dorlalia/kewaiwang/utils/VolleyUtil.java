/*
 * Lazily creates one Volley RequestQueue for the whole process and hands it out, so every caller
 * enqueues onto the same queue and worker threads.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局共用的Volley请求队列
 */
public class VolleyUtil {

    private static VolleyUtil instance;
    private final RequestQueue queue;

    private VolleyUtil(Context context) {
        // The application context is used so the queue held by the static instance does not keep
        // the first caller's Activity alive.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyUtil getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyUtil(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        queue.add(request);
    }
}
