/*
 * Moves the header, the content and the footer together by one offset, placed in onLayout: the
 * header sits just above the content and the footer just below it. dispatchTouchEvent turns
 * vertical drags into offset changes once the content reports that it cannot scroll further.
 * release then either starts a refresh or load or springs back, and springTo animates the offset.
 * While state is not IDLE, new pulls are ignored, so the caller must answer each onRefresh or
 * onLoadMore with refreshFinish or loadmoreFinish.
 */
package com.dorlalia.kewaiwang.refresh_listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;

/**
 * Pull down to refresh, pull up to load more. The content is the child that implements Pullable;
 * the child before it is the header and the child after it the footer (e.g. a RelativeLayout
 * loadmore_view). A missing header or footer is built here as a line of text.
 */
public class PullToRefreshLayout extends FrameLayout {
    /** Results passed to refreshFinish and loadmoreFinish. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    /**
     * While REFRESHING or LOADING, move events go to the content untouched.
     */
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private OnRefreshListener listener;
    private View header, content, footer;
    private TextView headerText, footerText;
    private int state = IDLE;
    /** How far the content is moved: above 0 pulled down, below 0 pulled up. */
    private float offset;
    /**
     * downY is used for the slop test, and lastY for the delta between one move and the next.
     */
    private float downY, lastY;
    /**
     * True once the current gesture has been taken over for pulling.
     */
    private boolean dragging;
    private ValueAnimator animator;
    private final int slop;

    public interface OnRefreshListener {
        /** Pulled down past the header. */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** Pulled up past the footer. */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int result) {
        // Any result other than SUCCEED is shown as a failure.
        finish(headerText, result == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int result) {
        finish(footerText, result == SUCCEED ? "加载成功" : "加载失败");
    }

    /** Ends the refresh or load, shows the result for a moment and moves the content back. */
    private void finish(TextView tv, String result) {
        state = IDLE;
        setText(tv, result);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not when a new pull or refresh has begun meanwhile.
                if (!dragging && state == IDLE) {
                    // The content springs back only 500 ms later, so the result text stays
                    // readable.
                    springTo(0);
                }
            }
        }, 500);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int n = getChildCount(), i = 0;
        if (n == 0) {
            return;
        }
        // Stops at the first Pullable child, and never goes past the last index.
        while (i < n - 1 && !(getChildAt(i) instanceof Pullable)) {
            i++;
        }
        if (!(getChildAt(i) instanceof Pullable)) {
            // With no Pullable child, the first child becomes the content, and canPull then allows
            // pulls in both directions.
            i = 0;
        }
        content = getChildAt(i);
        // The footer is settled before the header, because bar(0) inserts at the front and would
        // shift the content to i + 1.
        footer = i + 1 < n ? getChildAt(i + 1) : bar(-1);
        header = i > 0 ? getChildAt(i - 1) : bar(0);
        // findText searches depth first for the first TextView; a header without one gets null,
        // and setText then skips it.
        headerText = findText(header);
        footerText = findText(footer);
        setText(headerText, "下拉刷新");
        setText(footerText, "上拉加载更多");
    }

    private TextView bar(int index) {
        TextView tv = new TextView(getContext());
        // The padding is 16 dp, for example 48 px on a screen of density 3.
        int p = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, p, 0, p);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.topTabGray));
        addView(tv, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            TextView tv = findText(((ViewGroup) v).getChildAt(k));
            if (tv != null) {
                return tv;
            }
        }
        return null;
    }

    private static void setText(TextView tv, String s) {
        if (tv != null) {
            tv.setText(s);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout first measures and places every child, then the three views are moved to
        // stack around the offset.
        super.onLayout(changed, left, top, right, bottom);
        if (content == null) {
            return;
        }
        // With offset 60 and a header 100 px tall, the header spans -40 to 60 and the content
        // starts at 60; a footer of height 0 vanishes.
        int w = right - left, y = (int) offset, h = content.getMeasuredHeight();
        header.layout(0, y - header.getMeasuredHeight(), w, y);
        content.layout(0, y, w, y + h);
        footer.layout(0, y + h, w, y + h + footer.getMeasuredHeight());
    }

    private boolean canPull(boolean down) {
        if (!(content instanceof Pullable)) {
            // Content that is not Pullable never stops a pull.
            return true;
        }
        return down ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while a refresh or load runs, and until the finger has gone
                // the touch slop from where it went down.
                if (state != IDLE || !dragging && Math.abs(ev.getY() - downY) < slop) {
                    break;
                }
                // Half the finger's way, so the pull feels heavy.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // A pull already under way follows the finger both ways but stops at 0, so pushing
                // back past rest cannot turn into a load-more in the same step.
                if (offset > 0 || offset == 0 && dy > 0 && canPull(true)) {
                    offset = Math.max(0, offset + dy);
                } else if (offset < 0 || offset == 0 && dy < 0 && canPull(false)) {
                    offset = Math.min(0, offset + dy);
                } else if (!dragging) {
                    // When no pull is possible, the move is left to the content as a normal
                    // scroll.
                    break;
                }
                if (!dragging) {
                    // From here on the gesture is the pull's: the content gets a cancel.
                    dragging = true;
                    // The content gets a cancel so it drops its pressed state and its own scroll;
                    // later moves never reach it, because of the return true.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (animator != null) {
                    // The finger takes over from a running spring, so the two do not write the
                    // offset at the same time.
                    animator.cancel();
                }
                // The label shows whether letting go now would refresh, which happens once the
                // header is fully revealed.
                setText(headerText, offset >= header.getHeight() ? "释放立即刷新" : "下拉刷新");
                setText(footerText, -offset >= footer.getHeight() ? "释放立即加载" : "上拉加载更多");
                // requestLayout leads to onLayout, which places the three views at the new offset.
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The finger is off: past the header refreshes, past the footer loads more, else back. */
    private void release() {
        // Without a listener, every release springs back.
        if (listener != null && offset > 0 && offset >= header.getHeight()) {
            state = REFRESHING;
            setText(headerText, "正在刷新...");
            // The content is held so that exactly the header shows while the refresh runs.
            springTo(header.getHeight());
            // The listener is called after state and target are set, so a refreshFinish called
            // straight from onRefresh still ends in IDLE and springs to 0.
            listener.onRefresh(this);
        } else if (listener != null && offset < 0 && -offset >= footer.getHeight()) {
            state = LOADING;
            setText(footerText, "正在加载...");
            springTo(-footer.getHeight());
            listener.onLoadMore(this);
        } else {
            springTo(0);
        }
    }

    private void springTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // The offset animates over 200 ms from wherever it is now, which can be partway through an
        // earlier spring.
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                // Each frame writes offset and relays out; cancelling the old animator first keeps
                // two animations from fighting over it.
                offset = (Float) a.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }
}
