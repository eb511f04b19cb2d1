package com.dorlalia.kewaiwang.problem;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ProxySelector;
import java.time.Duration;

import static com.dorlalia.kewaiwang.problem.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The questions waiting for my answer, with the grab countdown, giving up and refusing. */
@RunWith(RobolectricTestRunner.class)
public class TwoFragmentTest {
    @Test
    public void countdownFollowsItsRowAndStaysOut() throws Exception {
        MainActivity main = main(CHEN);
        TwoFragment two = page(main, 1, TwoFragment.class);
        String id = grab(main, two);
        shadowOf(Looper.getMainLooper()).idle();
        int i = indexOf(two.waitSolveList, id);
        row(two, i);
        // bound again, as a reopened screen binds it: the countdown goes on in the new row
        TextView countdown = (TextView) row(two, i).findViewById(R.id.count_down);
        String shown = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(shown, countdown.getText().toString());
        // once the time is out, a row bound again stays out and 完成 says so
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("00:00", countdown.getText().toString());
        View again = row(two, i);
        assertEquals("00:00", text(again, R.id.count_down));
        again.findViewById(R.id.bt_done).performClick();
        assertEquals("已超过解答时间", ShadowToast.getTextOfLatestToast());
        TestSupport.post("/teacher/qa/answeringList/cancle.action", "questionId", id);
    }

    @Test
    public void giveUpGrabbedAndRefuseAssigned() {
        MainActivity main = main(LI);
        TwoFragment two = page(main, 1, TwoFragment.class);
        View assigned = row(two, indexOf(two.waitSolveList, "Q2003"));
        assertEquals("指定", text(assigned, R.id.tv_designated));
        assertEquals("拒绝", text(assigned, R.id.bt_cancel));
        assertEquals(View.GONE, assigned.findViewById(R.id.count_down).getVisibility());

        String id = grab(main, two);
        View grabbed = row(two, indexOf(two.waitSolveList, id));
        assertEquals("抢答", text(grabbed, R.id.tv_designated));
        TextView countdown = (TextView) grabbed.findViewById(R.id.count_down);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        TestSupport.waitUntil("countdown ticks", () -> countdown.getText().toString().matches("04:5\\d"));

        // 放弃 asks first; 确定 gives the question up.
        grabbed.findViewById(R.id.bt_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("given up", () -> indexOf(two.waitSolveList, id) < 0);
        // 拒绝 refuses at once.
        row(two, indexOf(two.waitSolveList, "Q2003")).findViewById(R.id.bt_cancel).performClick();
        TestSupport.waitUntil("refused", () -> indexOf(two.waitSolveList, "Q2003") < 0);

        refresh(two);
        assertTrue(indexOf(two.waitSolveList, id) < 0 && indexOf(two.waitSolveList, "Q2003") < 0);
        OneFragment one = page(main, 0, OneFragment.class);
        refresh(one);
        assertTrue(open(one.problemList, id) && open(one.problemList, "Q2003"));
    }

    /** Makes the list one row high: its first row then ends at the list's bottom, and the list counts as scrolled to its end. */
    static void oneRowHigh(Fragment f) {
        ListView lv = list(f);
        TestSupport.waitUntil("rows", () -> lv.getChildCount() > 0);
        View swipe = f.getView().findViewById(R.id.swipe_refresh);
        swipe.getLayoutParams().height = lv.getChildAt(0).getHeight();
        swipe.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the step with the https requests sent to a closed port, as when the network is down; waits for the error toast. */
    static void offline(Runnable step) {
        ProxySelector direct = TestSupport.offline();
        try {
            step.run();
            toast(StrUtil.one);
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /** Pages of one row: a failed next page is asked for again by the next scroll, and its row joins the first; all on the app's one request queue. */
    @Test
    public void nextPageAfterAFailureAddsItsRows() {
        TwoFragment two = page(main(WANG), 1, TwoFragment.class);
        ReflectionHelpers.setField(two, "pageSize", 1);
        refresh(two);
        long threads = TestSupport.volleyThreads();
        assertEquals(1, two.waitSolveList.size());
        oneRowHigh(two);
        offline(() -> two.onScrollStateChanged(list(two), AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        two.onScrollStateChanged(list(two), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitUntil("second page", () -> two.waitSolveList.size() == 2);
        assertTrue(!two.waitSolveList.get(0).getQuestion_id().equals(two.waitSolveList.get(1).getQuestion_id()));
        assertEquals(threads, TestSupport.volleyThreads());
    }

    /** The list's broadcast receiver goes with its view. */
    @Test
    public void destroyedViewLeavesNoReceiver() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, TestSupport.login(WANG, TestSupport.PASSWORD)).setup();
        page(main.get(), 1, TwoFragment.class);
        assertEquals(1, twoReceivers());
        main.pause().stop().destroy();
        assertEquals(0, twoReceivers());
    }

    private static long twoReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver() instanceof TwoFragment.TwoFragmentBroadcastReciver).count();
    }
}
