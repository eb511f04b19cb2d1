package com.dorlalia.kewaiwang.refresh_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for PullToRefreshLayout: it may be pulled down at its top and up at its bottom.
 */
public class PullableListView extends ListView implements Pullable {
    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {
        // Empty, or the first item wholly shown at the top.
        return getCount() == 0 || getChildCount() > 0 && getFirstVisiblePosition() == 0
                && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        // Empty, or the last item wholly shown at the bottom.
        int last = getChildCount() - 1;
        return getCount() == 0 || last >= 0 && getLastVisiblePosition() == getCount() - 1
                && getChildAt(last).getBottom() <= getHeight() - getPaddingBottom();
    }
}
