package com.dorlalia.kewaiwang.problem;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.ProblemFragment;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.adapter.DesignatedAdapter;
import com.dorlalia.kewaiwang.bean.ProblemBean;
import com.dorlalia.kewaiwang.bean.SolvedBean;
import com.dorlalia.kewaiwang.bean.WaitSolveBean;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the question tests: the 问题 tab of MainActivity and its three lists. */
final class QuestionSteps {
    /** Teachers: 王老师's seeded rows are only read, 李老师 and 陈老师 grab, answer and appeal. */
    static final String WANG = TestSupport.TEACHER, LI = "13800000002", CHEN = "13800000003";

    private QuestionSteps() {
    }

    /** Logs in and opens MainActivity as the login screen starts it. */
    static MainActivity main(String user) {
        Intent intent = TestSupport.login(user, TestSupport.PASSWORD);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Shows page i of the 问题 tab (0 待抢答, 1 待解答, 2 已回答) and returns its fragment once its first page has loaded. */
    static <T extends Fragment> T page(MainActivity main, int i, Class<T> type) {
        main.question(i);
        Fragment[] found = new Fragment[1];
        TestSupport.waitUntil("page " + i, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof ProblemFragment)) continue;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && c.getView() != null && c.getView().findViewById(R.id.loading).getVisibility() == View.GONE) found[0] = c;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static ListView list(Fragment f) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) f.getView().findViewById(R.id.swipe_refresh);
        for (int i = 0; ; i++) {
            if (layout.getChildAt(i) instanceof ListView) return (ListView) layout.getChildAt(i);
        }
    }

    /** The row view the list's adapter binds for a position. */
    static View row(Fragment f, int position) {
        ListView lv = list(f);
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Pulls the list down: the refresh layout calls its listener, and the reply ends the spinner. */
    static void refresh(Fragment f) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) f.getView().findViewById(R.id.swipe_refresh);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        TestSupport.waitUntil("refreshed list", () -> !layout.isRefreshing());
    }

    /** Waits for a toast with this text (shown since the test began). */
    static void toast(String text) {
        TestSupport.waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The activity started next by the given one, with its class checked. */
    static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static int indexOf(List<WaitSolveBean.ListInfoBean> l, String id) {
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).getQuestion_id().equals(id)) return i;
        }
        return -1;
    }

    static boolean open(List<ProblemBean.ListInfoBean> l, String id) {
        for (ProblemBean.ListInfoBean b : l) {
            if (b.getQuestion_id().equals(id)) return true;
        }
        return false;
    }

    /** Grabs the last open question on page 0 and returns its id once page 1 lists it; its next bound row starts the countdown. */
    static String grab(MainActivity main, TwoFragment two) {
        OneFragment one = page(main, 0, OneFragment.class);
        int last = one.problemList.size() - 1;
        String id = one.problemList.get(last).getQuestion_id();
        row(one, last).findViewById(R.id.bt_problem).performClick();
        TestSupport.waitUntil("grabbed question listed", () -> indexOf(two.waitSolveList, id) >= 0);
        // The countdown is one timer for the whole list: the first grabbed row bound after it stops gets it.
        ((DesignatedAdapter) list(two).getAdapter()).TimerCancel();
        return id;
    }

    /** The rows of the 已回答 list. */
    static List<SolvedBean.ListInfoBean> solved(ThreeFragment three) {
        return ReflectionHelpers.getField(three, "solvedList");
    }

    static int solvedIndex(ThreeFragment three, String id) {
        List<SolvedBean.ListInfoBean> list = solved(three);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getQUESTION_ID().equals(id)) return i;
        }
        throw new AssertionError(id + " not answered");
    }

    /** Posts the answer on an answer screen and returns the MainActivity intent it starts after the upload. */
    static Intent post(Activity screen) {
        screen.findViewById(R.id.post_answer).performClick();
        toast("上传成功");
        TestSupport.waitUntil("MainActivity", () -> TestSupport.nextStarted(screen) != null);
        return started(screen, MainActivity.class);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
