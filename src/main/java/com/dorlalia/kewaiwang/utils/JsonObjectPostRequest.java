/*
 * A Volley request that POSTs a form parameter map and parses the reply as a JSON object. While
 * parsing, it copies the x-auth-token response header into the returned JSON under the same key,
 * and when the header is present it stores it in the user_info shared preferences. Outgoing
 * headers come from a map that setSendCookie fills, so the cookie must be set before the request
 * is queued.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 封装了请求返回值的相关处理方法
 * 
 *
 */

public class JsonObjectPostRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> mListener;
	private Map<String, String> sendHeader = new HashMap<String, String>(1);
	private Map<String, String> mMap;
	private String mHeader;
	public String cookieFromResponse;
	private Context context;

	// 请求成功响应时把结果交给监听器
	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley passes in the value that parseNetworkResponse returned as a success.
		mListener.onResponse(response);
	}

	public JsonObjectPostRequest(Context context, String url,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map map) {
		super(Request.Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
		this.context = context;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes this map into the POST body. It is the map object passed to the
		// constructor.
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		try {
			// The body is decoded with the charset named in the Content-Type header, or Volley's
			// default charset when none is given.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// 获取cookie
			cookieFromResponse = response.headers.get("x-auth-token");
			Log.i("parseNetworkResponse: ", "//" + (cookieFromResponse != null));

			// 获取headers
			mHeader = response.headers.toString();

			Log.w("LOG", "get headers in parseNetworkResponse " + response.headers.keySet());
			JSONObject jsonObject = new JSONObject(jsonString);
			// In org.json, putting a null value removes the key, so the field is absent rather
			// than null when the header is missing.
			jsonObject.put("x-auth-token", cookieFromResponse);
			// 存储token,响应不带token时保留已存的
			if (cookieFromResponse != null) {
				// commit writes synchronously, on the thread where Volley parses responses.
				saveCookie(cookieFromResponse);
			}
			Log.w("LOG", "jsonObject " + jsonString);
			return Response.success(jsonObject,
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			// A body that is not JSON reaches the error listener as a ParseError.
			return Response.error(new ParseError(je));
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return sendHeader;
	}

	public void setSendCookie(String cookie) {
		sendHeader.put("Cookie", cookie);
	}

	/**
	 * 将cookie存入缓存
	 * 
	 * @param cookie
	 */
	private void saveCookie(String cookie) {
		SharedPreferences prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();// 获取编辑器
		editor.putString("x-auth-token", cookie);
		editor.commit();// 提交修改
	}

}
