/*
 * Abstract JSON facade. get() creates a GsonImpl on first use and returns that same object
 * afterwards, so callers depend only on these four conversion methods.
 */
package com.dorlalia.kewaiwang.utils;

import java.util.List;

/**
 * json解析的抽象类，get()返回Gson实现
 */
public abstract class Json {

    private static Json json;

    public static Json get() {
        if (json == null) {
            json = new GsonImpl();
        }
        return json;
    }

    public abstract String toJson(Object src);

    public abstract <T> T toObject(String json, Class<T> classOfT);

    public abstract <T> T toObject(byte[] data, Class<T> classOfT);

    public abstract <T> List<T> toList(String json, Class<T> classOfT);
}
