package com.dorlalia.kewaiwang.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dorlalia.kewaiwang.R;

/**
 * Progress dialog of the APK download; its TextView R.id.content shows the percentage.
 */
public class CommomDialogLoading extends Dialog {
    public CommomDialogLoading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_commom_loading);
        setCancelable(false);
    }
}
