/*
 * Groups HTTP helpers with process-wide static settings for school endpoints, login options and
 * test IDs. getData performs a raw GET and returns the body bytes. The getRequestData variants
 * delegate a GET or a form POST to HttpRequester and return its content. The ResultSet variants
 * also parse that content as JSON and return the trimmed resultSet field.
 */
package com.dorlalia.kewaiwang.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 网络请求类
 * 
 * 
 */
public class InternetTool {

	/* ========学校信息======== */
	/**
	 * 学校URL
	 */
	public static String JWSERVERURL = "http://3g.campus.example:8030/3gjw/";
	public static String JWSERVERTYPE;// 教务系统:类型
	public static String KJSERVERURL;// 资产系统
	public static String KJSERVERTYPE;// 资产系统:类型
	public static String RLSERVERURL;// 人力系统
	public static String RLSERVERTYPE;// 人力系统:类型
	public static String OASERVERURL;// OA系统
	public static String OASERVERTYPE;// OA系统:类型
	public static String LOGINLIMIT; // 是否控制单点登录登录
	public static String LOGINLIMITMSG; // 单点登录提示语
	public static String LOGINTYPE = ""; // 登录类型
	public static String XSSERVERURL; // 学生身份证
	public static String XSSERVERTYPE;// 学生身份证:类型
	public static String MHSERVERURL; // 门户
	public static String MHSERVERTYPE; // 门户:类型
	public static String CARDTYPE; // 校园卡类型
	public static String XXDM = "00000"; // 学校代码
	public static String XXMC;
	public static String demo = "0";

	public static final String STU_TEST_LOGINID = "stu001";
	public static final String TEA_TEST_LOGINID = "tea001";
	public static final String TEST_LOGINID = "200913130189"; // 非登陆 测试ID
	public static final String UPDATE_AGENT = "https://www.homework.example/"; // app升级
	public static boolean Global_update = true; // 全局更新控制

	/**
	 * The body is returned only for HTTP 200; any other status, or any caught exception, yields
	 * null. Once a connection exists, it is disconnected in finally.
	 */
	public byte[] getData(String url) {
		byte[] data = null;
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = -1;
		MyLog.i("code", "--------------------" + url);
		HttpURLConnection huc = null;
		try {
			huc = (HttpURLConnection) new URL(url)
					.openConnection();
			huc.setRequestMethod("GET");
			// Only connecting is limited to 6000 ms, and reading uses the default timeout.
			huc.setConnectTimeout(6000);
			MyLog.i("code", "--------------------" + url
					+ huc.getResponseCode());
			if (huc.getResponseCode() == 200) {
				is = huc.getInputStream();
				// Copies the body in 1 KB chunks until read returns -1.
				while ((len = is.read(b)) != -1) {
					baos.write(b, 0, len);
				}
				is.close();

				baos.close();
				data = baos.toByteArray();
				MyLog.i("code", "--------------data------" + data.toString());

			}
		} catch (Exception e) {
			MyLog.i("InterError", e.getMessage());
		} finally {
			if (huc != null) {
				huc.disconnect();
			}
		}
		return data;
	}

	/**
	 * The URL and body are logged only for non-empty content, and the content is returned
	 * unchanged.
	 */
	public static String getRequestData(String url) throws IOException {
		String res = new HttpRequester().sendGet(url).getContent();
		if (res != null && res.length() > 0)
			MyLog.i("", "url+" + url + res);
		return res;
	}

	public static String getRequestData(String url, Map<String, String> maps)
			throws IOException {
		String res = new HttpRequester().sendPost(url, maps).getContent();
		if (res != null && res.length() > 0)
			MyLog.i("", "url+" + url + res);
		return res;
	}

	public static String getRequestDataByResultSet(String url)
			throws IOException {
		HttpRespons hps = new HttpRequester().sendGet(url);
        MyLog.i("####################",url);
        MyLog.i("####################",hps.getContent());
        JSONObject jo = null;
		// A body that is not JSON leaves jo null, which the check below turns into an empty
		// string. Callers therefore cannot tell a parse failure from an empty result.
		try {
			jo = new JSONObject(hps.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo == null) {
			return "";
		}
		try {
			// getString throws when the key is missing, and the catch maps that to an empty
			// string.
			return jo.getString("resultSet") == null ? "" : jo.getString(
					"resultSet").trim();
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * This works like the GET version, but sends a POST with the given parameters and logs
	 * nothing.
	 */
	public static String getRequestDataByResultSet(String url,
			Map<String, String> maps) throws IOException {
		HttpRespons hps = new HttpRequester().sendPost(url, maps);
		JSONObject jo = null;
		try {
			jo = new JSONObject(hps.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo == null) {
			return "";
		}
		try {
			return jo.getString("resultSet") == null ? "" : jo.getString(
					"resultSet").trim();
		} catch (JSONException e) {
			return "";
		}
	}
}
