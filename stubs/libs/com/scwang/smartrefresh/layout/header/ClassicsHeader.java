// Stand-in for the unavailable SmartRefreshLayout library (1.0.x API): the text header shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setText("正在刷新...");
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
    }

    /** Only SpinnerStyle.Translate exists here, and the header always shows that way. */
    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        return this;
    }
}
