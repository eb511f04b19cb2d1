// Stand-in for the unavailable SmartRefreshLayout library (1.0.x API): a layout around one scrolling view that refreshes on a pull down at the top and loads more on a pull up at the bottom.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing, loading, loadmoreFinished, pulled;
    private int[] primaryColors;
    private float downY;
    private final float pullDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A pull of 48 dp past the top or the bottom starts a refresh or load-more during the
        // move, and the header never follows the finger; the library moves the header with the
        // drag and starts only when the finger lifts after a far enough pull.
        pullDistance = 48 * getResources().getDisplayMetrics().density;
    }

    /** Starts a refresh once the current message is done, so a listener set just after still gets it. */
    @Override
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        if (refreshing || loading || refreshListener == null) return;
        refreshing = true;
        show(header, true);
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (refreshing || loading || loadmoreFinished || loadmoreListener == null) return;
        loading = true;
        show(footer, true);
        loadmoreListener.onLoadmore(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulled = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled) {
            float dy = e.getY() - downY;
            View content = getContent();
            if (dy > pullDistance && (content == null || !content.canScrollVertically(-1))) {
                pulled = true;
                startRefresh();
            } else if (dy < -pullDistance && (content == null || !content.canScrollVertically(1))) {
                pulled = true;
                startLoadmore();
            }
        }
        return super.dispatchTouchEvent(e);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private void show(View v, boolean on) {
        if (v != null) v.setVisibility(on ? VISIBLE : GONE);
    }

    @Override
    public void setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        applyColors();
        show(header, refreshing);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        show(footer, loading);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The header and footer don't follow the finger here, so there is no drag rate. */
    @Override
    public void setFooterMaxDragRate(float rate) {
    }

    /** The first colour is the header's background, the second its text colour. */
    @Override
    public void setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = getResources().getColor(colorIds[i]);
        }
        applyColors();
    }

    private void applyColors() {
        if (header == null || primaryColors == null) return;
        if (primaryColors.length > 0) header.setBackgroundColor(primaryColors[0]);
        if (primaryColors.length > 1) header.setTextColor(primaryColors[1]);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public void finishRefresh() {
        // The header hides at once here; the library first animates it back.
        refreshing = false;
        show(header, false);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
        show(footer, false);
    }

    /** While finished, a pull up at the bottom loads nothing more. */
    @Override
    public void setLoadmoreFinished(boolean finished) {
        // This only blocks further load-mores; the library's classic footer also shows a
        // no-more-data text.
        loadmoreFinished = finished;
    }
}
