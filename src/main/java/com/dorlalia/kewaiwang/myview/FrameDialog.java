package com.dorlalia.kewaiwang.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Plain waiting dialog: a spinner without a title.
 */
public class FrameDialog extends Dialog {
    public FrameDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
