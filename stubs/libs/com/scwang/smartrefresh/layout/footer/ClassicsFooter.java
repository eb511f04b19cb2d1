// Stand-in for the unavailable SmartRefreshLayout library (1.0.x API): the text footer shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setText("正在加载...");
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
    }

    /** Only SpinnerStyle.Translate exists here, and the footer always shows that way. */
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }
}
