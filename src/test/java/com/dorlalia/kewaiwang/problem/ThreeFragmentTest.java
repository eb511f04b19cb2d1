/*
 * Robolectric tests of the answered-questions page, the page at index 2 of the main screen. They
 * check how each row shows its evaluation state, that a recycled row falls back to the default
 * head picture, that appeals are allowed only for a recent bad evaluation, and that paging
 * recovers after a failed request. Each test opens the main screen for one account, WANG or LI,
 * whose answered list holds the question ids it looks up. The QuestionSteps helpers find and bind
 * rows, read their text and check toasts.
 */
package com.dorlalia.kewaiwang.problem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.bean.SolvedBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static com.dorlalia.kewaiwang.problem.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The answered questions with their evaluation, and appealing a bad one within 24 hours. */
@RunWith(RobolectricTestRunner.class)
public class ThreeFragmentTest {
    /** The row of a question in the 已回答 list. */
    static View solvedRow(ThreeFragment three, String id) {
        // Finds the question's position in the page's answered data, then gets the bound row view
        // for that position.
        return row(three, solvedIndex(three, id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does: an empty photo gives no bitmap
    public void rowOfStudentWithoutPhotoShowsDefaultHead() {
        // Index 2 picks the third page of the main screen's pager.
        ThreeFragment three = page(main(WANG), 2, ThreeFragment.class);
        // Q3001's student has a photo, Q3002's has none: the row recycled for Q3002 drops the photo
        View row = solvedRow(three, "Q3001");
        // Passing the Q3001 row as the convertView rebinds that same view object to Q3002, as
        // ListView recycling does. The head ImageView read next must therefore show Q3002's data
        // and not the photo left from Q3001.
        list(three).getAdapter().getView(solvedIndex(three, "Q3002"), row, list(three));
        ImageView head = (ImageView) row.findViewById(R.id.img_head_questioner);
        // The head is compared by identity, so it must hold the very bitmap the image_head
        // resource gives, not merely an equal picture.
        Bitmap byDefault = ((BitmapDrawable) head.getResources().getDrawable(R.mipmap.image_head, null)).getBitmap();
        assertSame(byDefault, ((BitmapDrawable) head.getDrawable()).getBitmap());
    }

    @Test
    public void answeredListShowsEvaluationStates() {
        MainActivity main = main(WANG);
        ThreeFragment three = page(main, 2, ThreeFragment.class);
        View notEvaluated = solvedRow(three, "Q3001");
        // A question not yet evaluated shows the no-evaluation block with its coin amount instead
        // of the evaluation block.
        assertEquals(View.VISIBLE, notEvaluated.findViewById(R.id.rl_no_pingjia).getVisibility());
        assertEquals(View.GONE, notEvaluated.findViewById(R.id.ll_evaluate).getVisibility());
        assertEquals("20", text(notEvaluated, R.id.text_no_kingo_coin));
        // Evaluated (4), appealed (5) and done (6); only a 1-2 star evaluation in state 4 may be appealed.
        String[][] rows = {{"Q3002", "不满意"}, {"Q3003", "满意"}, {"Q3004", "不满意"}, {"Q3005", "不满意"}};
        for (String[] r : rows) {
            View v = solvedRow(three, r[0]);
            // Each evaluated row shows the evaluation block and its satisfaction word; the id is
            // passed as the assertion message to name the failing row.
            assertEquals(r[0], View.VISIBLE, v.findViewById(R.id.ll_evaluate).getVisibility());
            assertEquals(r[0], r[1], text(v, R.id.text_an));
            // Of these four rows only Q3002 is a bad evaluation still in state 4, so only its
            // appeal button is visible. Q3004 and Q3005 are also 不满意 but are past state 4.
            assertEquals(r[0], r[0].equals("Q3002") ? View.VISIBLE : View.GONE, v.findViewById(R.id.bt_appeal).getVisibility());
        }
        // Evaluated an hour ago: the appeal opens.
        solvedRow(three, "Q3002").findViewById(R.id.bt_appeal).performClick();
        // Picks the AppealActivity intent that the main screen started; the question travels in it
        // as a serialized bean under solvedDetail.
        Intent appeal = started(main, AppealActivity.class);
        assertEquals("Q3002", ((SolvedBean.ListInfoBean) appeal.getSerializableExtra("solvedDetail")).getQUESTION_ID());
    }

    @Test
    public void appealBadEvaluation() {
        // The LI account holds one bad evaluation older than 24 hours (Q3007) and one still open
        // to appeal (Q3006).
        MainActivity main = main(LI);
        ThreeFragment three = page(main, 2, ThreeFragment.class);
        // Evaluated more than 24 hours ago: too late.
        assertEquals("不满意", text(solvedRow(three, "Q3007"), R.id.text_an));
        solvedRow(three, "Q3007").findViewById(R.id.bt_appeal).performClick();
        toast("您已超过申诉时间");
        // Only a toast follows: no screen was started.
        assertNull(TestSupport.nextStarted(main));

        solvedRow(three, "Q3006").findViewById(R.id.bt_appeal).performClick();
        // Builds the appeal screen from the exact intent the row's button started.
        Activity screen = Robolectric.buildActivity(AppealActivity.class, started(main, AppealActivity.class)).setup().get();
        // The evaluation detail loads asynchronously, so the test polls for it before reading the
        // other fields.
        TestSupport.waitUntil("evaluation", () -> text(screen, R.id.text_evaluate_detail).equals("没讲公式。"));
        assertEquals("不满意", text(screen, R.id.text_an));
        assertEquals("15", text(screen, R.id.text_kingo_coin));
        // Submitting with an empty appeal text is refused with a toast and the screen stays open.
        screen.findViewById(R.id.bt_appeal_submit).performClick();
        toast("请输入申诉内容");
        ((EditText) screen.findViewById(R.id.edit_appeal)).setText("评价时间内已补充公式 p=F/S。");
        screen.findViewById(R.id.bt_appeal_submit).performClick();
        toast("提交成功");
        // A successful submit finishes the appeal screen.
        TestSupport.waitUntil("appeal screen closed", screen::isFinishing);

        // Reloads the list from the server. Q3006 must now be in state 5, appealed, and can no
        // longer be appealed.
        refresh(three);
        View appealed = solvedRow(three, "Q3006");
        assertEquals(View.GONE, appealed.findViewById(R.id.bt_appeal).getVisibility());
        assertEquals("5", solved(three).get(solvedIndex(three, "Q3006")).getCUR_STATE());
    }

    /** Pages of one row: a failed next page is asked for again by the next scroll; all on the app's one request queue. */
    @Test
    public void nextPageAfterAFailure() {
        ThreeFragment three = page(main(WANG), 2, ThreeFragment.class);
        // A page size of 1 makes every page a single row, so the second row can only come from a
        // second page request.
        ReflectionHelpers.setField(three, "pageSize", 1);
        refresh(three);
        // Counts Volley threads after the first page. The equal count at the end shows the next
        // pages reused the same request queue.
        long threads = TestSupport.volleyThreads();
        assertEquals(1, solved(three).size());
        // With the list one row high, it counts as scrolled to its end, so an idle scroll state
        // asks for the next page.
        TwoFragmentTest.oneRowHigh(three);
        // The first scroll runs offline and its request fails with the error toast; the second
        // scroll, online, must ask for the same page again.
        TwoFragmentTest.offline(() -> three.onScrollStateChanged(list(three), AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        three.onScrollStateChanged(list(three), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitUntil("second page", () -> solved(three).size() == 2);
        assertEquals(threads, TestSupport.volleyThreads());
    }
}
