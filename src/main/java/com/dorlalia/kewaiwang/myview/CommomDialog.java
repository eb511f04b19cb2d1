package com.dorlalia.kewaiwang.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;

/**
 * Confirm dialog with a title, a text and cancel/confirm buttons that report to the listener.
 * type is the number of buttons: 1 shows confirm only, otherwise both.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private TextView titleTv;
    private OnCloseListener listener;

    public interface OnCloseListener {
        /** Cancel button; flag is false. */
        void onClick(Dialog dialog, boolean flag);

        /** Confirm button; flag is true. */
        void onSubmit(Dialog dialog, boolean flag);
    }

    public CommomDialog(Context context, String content, OnCloseListener listener, int type) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_commom);
        titleTv = findViewById(R.id.dialog_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        View cancel = findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(this);
        cancel.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
    }

    public CommomDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.dialog_submit) {
            listener.onSubmit(this, true);
        } else {
            listener.onClick(this, false);
        }
    }
}
