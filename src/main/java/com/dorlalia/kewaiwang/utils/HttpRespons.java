/*
 * Immutable holder for a response body's text, which is null when no error stream was available.
 */
package com.dorlalia.kewaiwang.utils;

/**
 * http响应的内容
 */
public class HttpRespons {

    private final String content;

    public HttpRespons(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
