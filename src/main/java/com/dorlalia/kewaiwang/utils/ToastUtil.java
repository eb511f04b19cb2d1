/*
 * Forwards to ToastUtils.showToast, swapping the arguments to the order (message, context).
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;

import com.dorlalia.kewaiwang.utils_new.ToastUtils;

/**
 * 短时间提示，交给utils_new.ToastUtils显示
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(msg, context);
    }
}
