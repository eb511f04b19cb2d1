/*
 * Implements the Json conversions on one Gson instance created in the constructor. It covers
 * serialization, object parsing from text or bytes, and list parsing.
 */
package com.dorlalia.kewaiwang.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/***
 * 解析json
 * 
 * 
 */
public class GsonImpl extends Json {

	private Gson gson;

	public GsonImpl() {
		super();
		gson = new Gson();
	}

	@Override
	public String toJson(Object src) {
		return gson.toJson(src);
	}

	@Override
	public <T> T toObject(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	@Override
	public <T> T toObject(byte[] data, Class<T> classOfT) {
		// The bytes are decoded with the platform default charset.
		return gson.fromJson(new String(data), classOfT);
	}

	@Override
	public <T> List<T> toList(String json, Class<T> classOfT) {
		// A parameterized ArrayList type makes Gson build elements of classOfT instead of generic
		// maps.
		Type type = TypeToken.getParameterized(ArrayList.class, classOfT).getType();
		return gson.fromJson(json, type);
	}
}
