package com.dorlalia.kewaiwang.utils_new;

/**
 * Result of OkhttpFactory.http_get: the body (or the failure text), the caller's tag, and
 * status 1 for a reply or 0 for a failure. Called on the main thread.
 */
public interface MyCallBack {
    void response(String result, String tag, int status);
}
