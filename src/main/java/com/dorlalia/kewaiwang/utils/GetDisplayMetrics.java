/*
 * Reads the screen size in pixels from the context's display metrics, logs both values, and
 * returns them as a two-element array holding width then height.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/***
 * 获取屏幕的分辨率
 */
public class GetDisplayMetrics {
	/***
	 * 返回分辨率 第一位为宽 第二位为高
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();

		MyLog.i("width-display :", displayMetrics.widthPixels + "");
		MyLog.i("heigth-display :", displayMetrics.heightPixels + "");

		return new int[] { displayMetrics.widthPixels,
				displayMetrics.heightPixels };
	}
}
