/*
 * Robolectric tests that open MainActivity's coaching tab as the teacher account and drive the
 * fragment's list, filters and paging, waiting on the adapter's row count because loading is
 * asynchronous. The @Before step leaves a first page of 10 rows. The tests page and refresh,
 * filter by name, dates and status, and render a row's chapter summary. They also check that a
 * status change followed by a scroll to the bottom loads that status's first page without new
 * Volley threads, and open one row's detail screen.
 */
package com.dorlalia.kewaiwang;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlalia.kewaiwang.bean.CoachTableBean;
import com.dorlalia.kewaiwang.coach.CoachTableDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The coaching timetable on MainActivity's 辅导 tab, and one session's detail. */
@RunWith(RobolectricTestRunner.class)
public class CoachFragmentTest {
    private MainActivity main;
    private CoachFragment coach;
    private ListView list;

    @Before
    public void openCoachTab() {
        coach = TestSupport.mainTab(TestSupport.TEACHER, R.id.tab_coach, CoachFragment.class);
        main = (MainActivity) coach.getActivity();
        list = coach.getView().findViewById(R.id.list_view);
        // Every test starts from a loaded first page of 10 rows, which is also the page size that
        // the paging steps below rely on.
        rows(10);
    }

    private void rows(final int n) {
        // Polls until the adapter exists and holds exactly n rows, so a count above n does not
        // pass either.
        TestSupport.waitUntil(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
    }

    private CoachTableBean.DATABean row(int i) {
        // Items are the response beans, so assertions can read their fields instead of the row
        // views.
        return (CoachTableBean.DATABean) list.getAdapter().getItem(i);
    }

    private void pickDate(int viewId, int year, int month, int day) {
        coach.getView().findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2 is March, as the "2025-03-01" check below
        // confirms.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback that writes the TextView before the test reads it.
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void pagesRefreshesAndFilters() throws Exception {
        // load-more at the bottom of a full page appends page 2
        list.setSelection(9);
        // Idling lays out the selection so the last row is visible before the scroll callback
        // checks for the bottom.
        shadowOf(main.getMainLooper()).idle();
        // Called directly because Robolectric does no real scrolling; going idle at the bottom of
        // a full page of 10 loads page 2, which adds one row here.
        coach.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        rows(11);
        // a pull's refresh goes back to page 1 and replaces the rows
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(coach.getView().findViewById(R.id.swipe_refresh))).onRefresh();
        // Dropping back from 11 to 10 rows shows that the refresh replaced the rows instead of
        // appending to them.
        rows(10);

        // name, dates and status together leave one session
        ((EditText) coach.getView().findViewById(R.id.name_tv)).setText("张小明");
        pickDate(R.id.coach_tv, 2025, 2, 1);
        pickDate(R.id.time_tv, 2025, 2, 10);
        assertEquals("2025-03-01", ((TextView) coach.getView().findViewById(R.id.coach_tv)).getText().toString());
        Spinner spinner = coach.getView().findViewById(R.id.spinner_status);
        spinner.setSelection(3);
        shadowOf(main.getMainLooper()).idle();
        coach.getView().findViewById(R.id.bt_query).performClick();
        rows(1);
        assertEquals("1", row(0).getArrange_id());
        // cleared dates and status 全部: all of 张小明's sessions
        coach.getView().findViewById(R.id.clear_image).performClick();
        coach.getView().findViewById(R.id.clear_image_end).performClick();
        spinner.setSelection(0);
        shadowOf(main.getMainLooper()).idle();
        coach.getView().findViewById(R.id.bt_query).performClick();
        rows(5);
    }

    /** A session with two chapters, the higher id listed first: each chapter shows once, with its own points. */
    @Test
    public void rowShowsEachChapterOnce() {
        // The input lists the chapter with id 2 first, yet the expected text puts 函数 (id 1) before
        // 数列 (id 2), each followed by its point and sub-point in parentheses.
        row(0).setKnowledge_point_sum("2;0;2;数列,21;2;0;等差数列,211;21;1;通项公式,1;0;2;函数,11;1;0;函数的概念,111;11;1;定义域");
        // A null convertView makes the adapter build a fresh row, bound to the bean edited just
        // above.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("函数: 函数的概念（定义域） 数列: 等差数列（通项公式） ", ((TextView) row.findViewById(R.id.knowledge_tv)).getText().toString());
    }

    @Test
    public void newStatusScrolledToBottomShowsItsFirstPageOnTheSharedQueue() {
        // An equal count at the end shows the page request went through the existing shared queue
        // rather than a newly created one.
        long threads = TestSupport.volleyThreads();
        // a status chosen, then the list scrolled to its bottom instead of 查询
        ((Spinner) coach.getView().findViewById(R.id.spinner_status)).setSelection(3);
        shadowOf(main.getMainLooper()).idle();
        list.setSelection(9);
        shadowOf(main.getMainLooper()).idle();
        // There is no 查询 click: the scroll alone must load with the new status, and from page 1
        // rather than page 2.
        coach.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Four rows where there were 10, all with status "2", show that the filtered first page
        // replaced the old rows.
        rows(4);
        for (int i = 0; i < 4; i++) {
            assertEquals("2", row(i).getDo_it_status());
        }
        assertEquals(threads, TestSupport.volleyThreads());
    }

    @Test
    public void rowOpensSessionDetail() {
        View row = list.getAdapter().getView(1, null, list);
        // Row 1's list entry shows the original slot of 08 March, while its detail screen shows
        // the requested new slot of 09 March.
        assertEquals("已申请调整", ((TextView) row.findViewById(R.id.state_tv)).getText().toString());
        assertEquals("2025-03-08 14:00-15:00", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
        // The click starts the detail activity; Robolectric captures the intent instead of
        // launching it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building the detail screen from the captured intent gives it the same extras that the
        // list sent.
        CoachTableDetailActivity detail = Robolectric.buildActivity(CoachTableDetailActivity.class, intent).setup().get();
        assertEquals("李华", ((TextView) detail.findViewById(R.id.text_name)).getText().toString());
        assertEquals("已申请调整", ((TextView) detail.findViewById(R.id.text_status)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_new_time).getVisibility());
        assertEquals("2025-03-09 14:00-15:00", ((TextView) detail.findViewById(R.id.text_new_time)).getText().toString());
        assertEquals("所有知识点", ((TextView) detail.findViewById(R.id.text_knowledge)).getText().toString());
    }
}
