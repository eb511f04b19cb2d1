/*
 * Shows a short toast with the given message in the given context.
 */
package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(String msg,Context context){

        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
