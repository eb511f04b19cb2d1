/*
 * Robolectric test of the coin history's paging. After a login it opens the history from the
 * withdrawal records and fetches the full history straight from the server as the expected data.
 * It then drives the refresh layout with synthetic pulls. pull and rows both read the list field,
 * which the test sets first. Comparing the Volley thread count before and after shows each page
 * went through the shared queue.
 */
package com.dorlalia.kewaiwang.mine;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The coin history, opened from the withdrawal records' 财富明细. */
@RunWith(RobolectricTestRunner.class)
public class WealthDetailActivityTest {
    /**
     * Set by the test before pull or rows reads it.
     */
    private ListView list;

    /** A pull on the refresh layout: down (dy > 0) at the top refreshes, up at the bottom loads more. */
    private void pull(View layout, int position, float dy) {
        // Scrolls so the pull starts at the top or bottom row, which decides between refresh and
        // load-more; idling the looper applies the selection before the touches.
        list.setSelection(position);
        shadowOf(list.getContext().getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down, move and up at x 100; with dy -200 the finger goes from y 200 to 0, an upward
        // pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    private void rows(int n) {
        // Waits for the exact count, so too many rows also end in a timeout.
        TestSupport.waitUntil(n + " rows", () -> list.getAdapter().getCount() == n);
    }

    @Test
    public void autoRefreshesAndLoadsMore() throws Exception {
        TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        WithdrawalRecordActivity records = Robolectric.buildActivity(WithdrawalRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawalRecordActivity.class)).setup().get();
        records.findViewById(R.id.btn_wealth_detail).performClick();
        WealthDetailActivity history = Robolectric.buildActivity(WealthDetailActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        View layout = history.findViewById(R.id.refreshLayout);
        list = history.findViewById(R.id.lv_record);
        // One page of up to 1000 rows serves as the full expected history.
        JSONArray all = TestSupport.post("/teacher/system/getQgbDetails.action", "currentPage", "1", "pageSize", "1000").getJSONArray("DATA");
        // The first page shows 10 rows.
        rows(10);
        long threads = TestSupport.volleyThreads();
        JSONObject first = all.getJSONObject(0);
        // trans_type 1 is expected to show as "-", anything else as "+".
        assertEquals(first.getInt("trans_type") == 1 ? "-" : "+", WithdrawalRecordActivityTest.cell(list, 0, R.id.tx_type));
        assertEquals(first.getString("qgb"), WithdrawalRecordActivityTest.cell(list, 0, R.id.tx_coin));
        assertEquals(first.getString("dateStr"), WithdrawalRecordActivityTest.cell(list, 0, R.id.tx_time));

        // load-more appends the next pages until an empty one ends it
        ShadowToast.reset();
        // Pulls until load-more answers with a toast instead of new rows.
        while (ShadowToast.getTextOfLatestToast() == null) {
            int before = list.getAdapter().getCount();
            // The pull starts from the last row shown.
            pull(layout, before - 1, -200);
            TestSupport.waitUntil("next page", () -> list.getAdapter().getCount() > before || ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(all.length(), list.getAdapter().getCount());
        // refresh goes back to page 1, and load-more works again
        pull(layout, 0, 200);
        rows(10);
        pull(layout, 9, -200);
        // Refresh, then one load-more: 20 rows, or fewer if the whole history is shorter.
        rows(Math.min(20, all.length()));
        // each page went through the one shared request queue: no new dispatcher threads
        assertEquals(threads, TestSupport.volleyThreads());
    }
}
