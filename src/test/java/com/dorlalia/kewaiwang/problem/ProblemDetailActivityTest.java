/*
 * Opens an answered question's detail screen from the 已回答 list and checks what the screen shows
 * for each state, using 王老师's seeded questions. The detail helper taps a row by question id and
 * builds the activity it starts. One test follows the voice player from prepare through play,
 * pause and resume, with the shadow player reporting every clip as 3 s long, then opens the answer
 * picture in the overlay. The others check which sections show for answered, evaluated and
 * appealed questions, and that opening several detail screens does not add request threads.
 */
package com.dorlalia.kewaiwang.problem;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static com.dorlalia.kewaiwang.problem.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An answered question's detail with its evaluation, the appeal result and the answer's voice. */
@RunWith(RobolectricTestRunner.class)
public class ProblemDetailActivityTest {
    /** Taps the question's row in the 已回答 list and opens the detail screen it starts. */
    static Activity detail(MainActivity main, ThreeFragment three, String id) {
        // solvedIndex fails the test if the question is not in the 已回答 list.
        int i = solvedIndex(three, id);
        // Clicks the list item with its bound row view, as a tap would, so the list's click
        // listener starts the detail screen.
        list(three).performItemClick(row(three, i), i, i);
        return Robolectric.buildActivity(ProblemDetailActivity.class, started(main, ProblemDetailActivity.class)).setup().get();
    }

    @Test
    public void detailShowsEvaluationAppealResultAndPlaysVoice() {
        // Every clip is 3000 ms long, which the total time shows as 00:03.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity main = main(WANG);
        ThreeFragment three = page(main, 2, ThreeFragment.class);
        // Q3005 is a seeded question whose appeal was decided.
        Activity detail = detail(main, three, "Q3005");
        assertEquals("问题详情", text(detail, R.id.text_title));
        // The status comes from the server after the screen opens, hence the wait.
        TestSupport.waitUntil("appeal result", () -> text(detail, R.id.text_status).equals("申诉通过"));
        assertEquals("经复核，解答正确，申诉通过。", text(detail, R.id.text_reason));
        assertEquals("解答完整，请复核。", text(detail, R.id.text_appeal));
        assertEquals("不满意。", text(detail, R.id.text_evaluate_detail));
        assertEquals("不满意", text(detail, R.id.text_app));
        assertEquals("20", text(detail, R.id.text_kingo_coin));

        // The answer's voice: the bar shows once the player is prepared, and plays and pauses.
        TestSupport.waitUntil("voice prepared", () -> detail.findViewById(R.id.linear_voice).getVisibility() == View.VISIBLE);
        // 3000 ms shown as minutes and seconds.
        assertEquals("00:03", text(detail, R.id.total_tv));
        // First tap starts playback.
        detail.findViewById(R.id.play_image).performClick();
        TestSupport.waitUntil("playing", () -> text(detail, R.id.current_tv).equals("00:01"));
        // Second tap pauses at 00:01.
        detail.findViewById(R.id.play_image).performClick();
        // Runs the main looper two seconds ahead; a player still running would have reached 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still 00:01, so the pause held.
        assertEquals("00:01", text(detail, R.id.current_tv));
        // Third tap resumes from the paused position.
        detail.findViewById(R.id.play_image).performClick();
        // Playback reaches the clip's full 3 s.
        TestSupport.waitUntil("played to the end", () -> text(detail, R.id.current_tv).equals("00:03"));

        // The answer's picture opens in the overlay; Back closes the overlay first.
        detail.findViewById(R.id.image_answer).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.parent).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img1).getVisibility());
        // Back closes the overlay first and leaves the screen running.
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.parent).getVisibility());
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void detailByState() {
        MainActivity main = main(WANG);
        ThreeFragment three = page(main, 2, ThreeFragment.class);
        // Q3001 is only answered, so there is no evaluation to show.
        Activity answered = detail(main, three, "Q3001");
        assertEquals("已回答", text(answered, R.id.text_status));
        assertEquals(View.GONE, answered.findViewById(R.id.line_evaluate).getVisibility());
        // Q3002 is evaluated but not appealed, so the appeal section stays hidden.
        Activity evaluated = detail(main, three, "Q3002");
        assertEquals("已评价", text(evaluated, R.id.text_status));
        TestSupport.waitUntil("evaluation", () -> text(evaluated, R.id.text_evaluate_detail).equals("步骤太简略，没看懂。"));
        assertEquals(View.GONE, evaluated.findViewById(R.id.line_appeal).getVisibility());
        // Q3004 has an appeal that is still waiting for review.
        Activity appealed = detail(main, three, "Q3004");
        assertEquals("已申诉，待审核", text(appealed, R.id.text_status));
        TestSupport.waitUntil("appeal", () -> text(appealed, R.id.text_appeal).equals("答案正确，学生看错了题目。"));
        assertEquals(View.VISIBLE, appealed.findViewById(R.id.line_appeal).getVisibility());
    }

    /** Each detail screen asks on the app's one request queue: no new dispatcher threads. */
    @Test
    public void detailsShareOneRequestQueue() {
        MainActivity main = main(WANG);
        ThreeFragment three = page(main, 2, ThreeFragment.class);
        // The thread count is taken after the first detail has loaded, once the request queue
        // exists.
        long threads = 0;
        for (int i = 0; i < 3; i++) {
            Activity evaluated = detail(main, three, "Q3002");
            // Each round waits for the reply, so every request has run before the count is
            // compared.
            TestSupport.waitUntil("evaluation", () -> text(evaluated, R.id.text_evaluate_detail).equals("步骤太简略，没看懂。"));
            if (i == 0) threads = TestSupport.volleyThreads();
        }
        // Two more detail screens add no request threads.
        assertEquals(threads, TestSupport.volleyThreads());
    }
}
