/*
 * Exercises the 待抢答 page of the 问题 tab against the test server through QuestionSteps. The tests
 * cover refresh and the empty second page, grabbing a question and the reloaded 待解答 list, a grab
 * that another teacher won first, fragments kept across tab switches, and repeated reloads sharing
 * one request queue. Two logged-in activities in one test see the same server data, which is what
 * makes the failed grab possible.
 */
package com.dorlalia.kewaiwang.problem;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorlalia.kewaiwang.problem.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The open questions of the 问题 tab, and grabbing one. */
@RunWith(RobolectricTestRunner.class)
public class OneFragmentTest {
    @Test
    public void grabOpensAnswerScreenAndReloadsPending() {
        MainActivity main = main(CHEN);
        TwoFragment two = page(main, 1, TwoFragment.class);
        OneFragment one = page(main, 0, OneFragment.class);
        // The number of open questions before any change; the last index, open - 1, is used for
        // scrolling and grabbing.
        int open = one.problemList.size();
        // At least two open questions are needed so the list still has rows after one is grabbed.
        assertTrue(open > 1);
        // A refresh replaces the rows rather than appending them, so the count stays the same.
        refresh(one);
        assertEquals(open, one.problemList.size());
        // Scrolled to the bottom, the list asks for page 2, which is empty.
        ListView lv = list(one);
        // Scrolls until the last row is visible and its bottom meets the list's bottom edge, i.e.
        // the list is scrolled to its end.
        TestSupport.waitUntil("list end", () -> {
            lv.scrollListBy(300);
            return lv.getLastVisiblePosition() == open - 1 && lv.getChildAt(lv.getChildCount() - 1).getBottom() == lv.getHeight();
        });
        // Reporting the idle state at the end triggers the request for the next page.
        one.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        toast("没有数据了");
        assertEquals(open, one.problemList.size());

        String id = one.problemList.get(open - 1).getQuestion_id();
        // Before the grab the question is not yet pending.
        assertTrue(indexOf(two.waitSolveList, id) < 0);
        row(one, open - 1).findViewById(R.id.bt_problem).performClick();
        toast("成功抢到该题，请答题");
        Intent answer = started(main, AnswerProblemActivity.class);
        // The answer screen gets the grabbed question's id, and flag 1 for a grab.
        assertEquals(id, answer.getStringExtra("questionId"));
        assertEquals(1, answer.getIntExtra("flag", 0));
        // The grabbed question leaves the open list at once.
        assertEquals(open - 1, one.problemList.size());
        // The 待解答 page reloads and lists the grabbed question.
        TestSupport.waitUntil("pending list reloaded", () -> indexOf(two.waitSolveList, id) >= 0);
    }

    @Test
    public void failedGrabSwitchesToPending() {
        MainActivity chen = main(CHEN);
        OneFragment one = page(chen, 0, OneFragment.class);
        int open = one.problemList.size();
        String id = one.problemList.get(open - 1).getQuestion_id();
        // 李老师 grabs that question first.
        MainActivity li = main(LI);
        OneFragment liOne = page(li, 0, OneFragment.class);
        // Both teachers see the same open list, so the same index names the same question.
        assertEquals(id, liOne.problemList.get(open - 1).getQuestion_id());
        row(liOne, open - 1).findViewById(R.id.bt_problem).performClick();
        toast("成功抢到该题，请答题");

        // 陈老师's row still shows the question, so his grab reaches the server and fails there.
        row(one, open - 1).findViewById(R.id.bt_problem).performClick();
        toast("该题已被其他老师抢答");
        // The failed grab switches the pager to page 1, 待解答.
        assertEquals(1, ((ViewPager) chen.findViewById(R.id.viewpager)).getCurrentItem());
        // The question also leaves 陈老师's open list.
        assertEquals(open - 1, one.problemList.size());
    }

    /** A page two tabs away keeps its rows when the user comes back to it. */
    @Test
    public void pagesKeepTheirRowsAfterARound() {
        MainActivity main = main(WANG);
        OneFragment one = page(main, 0, OneFragment.class);
        page(main, 1, TwoFragment.class);
        ThreeFragment three = page(main, 2, ThreeFragment.class);
        // Coming back to page 0 yields the same fragment instance, not a new one.
        assertSame(one, page(main, 0, OneFragment.class));
        // Its rows come back after the round, not just the fragment.
        TestSupport.waitUntil("抢答 rows", () -> list(one).getChildCount() > 0);
        assertSame(three, page(main, 2, ThreeFragment.class));
        TestSupport.waitUntil("已解答 rows", () -> list(three).getChildCount() > 0);
    }

    /** Each reload of the list goes to the app's one request queue: no new dispatcher threads. */
    @Test
    public void reloadsShareOneRequestQueue() {
        OneFragment one = page(main(WANG), 0, OneFragment.class);
        // The first refresh makes sure the queue and its threads exist before counting.
        refresh(one);
        long threads = TestSupport.volleyThreads();
        refresh(one);
        refresh(one);
        // Two more refreshes must not add threads.
        assertEquals(threads, TestSupport.volleyThreads());
    }
}
