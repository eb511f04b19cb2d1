/*
 * Fetches remote content over HttpURLConnection. loadMP3 streams a response into a new file in the
 * app's external cache directory and returns its path, or null when an exception is caught. The
 * file is named by the current time in milliseconds with an .aac extension. loadFile reads a text
 * response line by line.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/***
 * 远程文件的下载
 * 
 *
 */
public class LoadFileUtil {
	/***
	 * 加载文本文件
	 * 
	 * @param url
	 *            url地址
	 */
	public static void loadFile(String url) {
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(url)
					.openConnection();

			InputStream is = huc.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 加载MP3音频文件
	 * 
	 * @param url
	 *            音频地址
	 * @param applicationContext
	 * @return 本地文件路径，失败时为null
	 */
	public static String loadMP3(String url, Context applicationContext) {
		String path = applicationContext.getExternalCacheDir().toString() + "/"
				+ System.currentTimeMillis() + ".aac";
		InputStream is = null;
		OutputStream os = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			File file = new File(path);
			is = connection.getInputStream();
			// A file that already has this path is returned as is without downloading, although
			// the connection is already open.
			if (file.exists()) {
				MyLog.i("LoadFile", "exits");
				return path;
			}
			file.createNewFile();
			os = new FileOutputStream(file);

			// Copies in 4 KB chunks until the end of the stream, then flushes before returning the
			// path.
			byte[] read = new byte[1024 * 4];
			int len;
			while ((len = is.read(read)) != -1) {
				os.write(read, 0, len);
			}
			os.flush();
			return path;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The output stream is closed whether the copy succeeded or failed, and the success
			// message is logged in both cases.
			try {
				if (os != null) {
					os.close();
				}
				MyLog.i("LoadFile", "success");
			} catch (IOException e) {
				System.out.println("fail");
				e.printStackTrace();
			}
		}
		return null;
	}
}
