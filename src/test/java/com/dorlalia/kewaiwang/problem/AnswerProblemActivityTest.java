/*
 * Drives the two answer screens through their real UI under Robolectric: recording a voice clip,
 * picking and cropping pictures through started activities whose results are fed back by hand,
 * previewing and posting. The device setup grants the recording and storage permissions, gives
 * every clip a 3 s length and puts a picture in DCIM for the picker to list. The answer and pick
 * helpers are static so other tests in the package can reuse them, and answered checks the result
 * by opening a fresh MainActivity and reading the 已回答 list. The later tests run once per screen
 * class in SCREENS, each on a screen opened with an empty intent, to cover the grid's limits, an
 * empty picker result, a denied storage permission and a failed recorder stop.
 */
package com.dorlalia.kewaiwang.problem;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.bean.SolvedBean;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static com.dorlalia.kewaiwang.problem.QuestionSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering from both answer screens, and editing an answer. */
@RunWith(RobolectricTestRunner.class)
public class AnswerProblemActivityTest {
    /**
     * Runs before each test; storageDeniedIsAskedOnce overrides the storage grants made here.
     */
    @Before
    public void device() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow player knows every clip as 3 s long; a picture lies on the storage for the picker.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        TestSupport.clearFileProviderRoots();
        // The picker lists files from this folder, and pick expects the picture written here to be
        // its second row.
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM");
        pictures.mkdirs();
        Files.write(new File(pictures, "board.png").toPath(), Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/image.png")));
    }

    /** The answered question as the 已回答 list of a fresh MainActivity shows it. */
    static SolvedBean.ListInfoBean answered(Intent main, String id) {
        // A fresh activity loads the 已回答 list from the server again, so it reflects the answer
        // just posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Page 2 is 已回答; page waits until its first page of rows has loaded.
        ThreeFragment three = page(activity, 2, ThreeFragment.class);
        return solved(three).get(solvedIndex(three, id));
    }

    /** Picks the picture with the picker stand-in through the grid's add tile, and crops it. */
    static void pick(Activity screen, GridView grid) {
        // The add tile is the last adapter entry: with k pictures the count is k + 1 and the tile
        // sits at index k, e.g. index 0 on an empty grid.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        ShadowActivity shadow = shadowOf(screen);
        // Tapping the add tile started the picker for a result; its intent is replayed into a real
        // picker activity below.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        // The file list is reached by position in the picker's layout: first child of the content
        // view, then its first child.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Position 1 must be the picture written in the setup, and it is the row tapped next.
        assertEquals("board.png", files.getAdapter().getItem(1));
        files.performItemClick(null, 1, 1);
        // Hands the picker's result back to the answer screen, which responds by starting the crop
        // step checked next.
        shadow.receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is answered with RESULT_OK and no data intent, and the screen still adds the
        // picture, as the counts in answer show.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** Records a clip, picks pictures, previews one, and posts the answer; returns the MainActivity intent. */
    static Intent answer(Activity screen, String text) throws Exception {
        // Posting with an empty answer must only show the prompt below and leave the screen open.
        screen.findViewById(R.id.post_answer).performClick();
        toast("请填写答案");

        View say = screen.findViewById(R.id.say_image);
        // Pressing the record button starts recording; only after this does outputAudio hold the
        // clip's path.
        say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The shadow recorder writes nothing: put down the clip it would have written.
        String clip = ReflectionHelpers.getField(screen, "outputAudio");
        // Gives the clip a few bytes so the file exists and is not empty when the release saves
        // it.
        Files.write(Paths.get(clip), new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x7F, (byte) 0xFC});
        // Released 1500 ms after the press, long enough for the screen to keep the clip.
        say.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));
        toast("录音已保存");
        // The saved clip shows its progress bar.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_progress).getVisibility());

        // Three pictures picked and cropped, and the last one deleted again: two go with the answer.
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // Each pick adds one picture in front of the add tile: after n picks the grid holds n
        // pictures plus the tile, so n + 1 entries.
        for (int n = 1; n <= 3; n++) {
            pick(screen, grid);
            assertEquals(n + 1, grid.getAdapter().getCount());
        }
        // Position 2 is the third picture; deleting it takes the count from 4 to 3.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.gridimage_delete).performClick();
        // Two pictures plus the add tile, so two pictures go with the answer.
        assertEquals(3, grid.getAdapter().getCount());

        // The thumbnail opens in the overlay, and Back closes the overlay before the screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        View overlay = screen.findViewById(R.id.parent);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img2).getVisibility());
        // Back must close only the overlay; the screen must keep running.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(!screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edit_answer)).setText(text);
        // Returns the MainActivity intent started after the upload, for assertAnswered.
        return post(screen);
    }

    /**
     * Checks the posted answer as the 已回答 list of a fresh MainActivity shows it.
     */
    static void assertAnswered(Intent main, String id, String text) {
        SolvedBean.ListInfoBean b = answered(main, id);
        // State 3 follows a first answer; an edited answer shows 4 in editAnswer.
        assertEquals("3", b.getCUR_STATE());
        assertTrue(b.getAnswer().getSol_desc().contains(text));
        // Counts the pictures as pieces minus one: "a<img b<img c" splits into 3 pieces, so 2
        // pictures. split drops trailing empty pieces, so a description ending in "<img" would
        // count one short; the description is the failure message.
        assertEquals(b.getAnswer().getSol_desc(), 2, b.getAnswer().getSol_desc().split("<img").length - 1);
        // The recorded clip travels as an .aac file.
        assertTrue(b.getAnswer().getVoice().endsWith(".aac"));
    }

    @Test
    public void answerGrabbedQuestion() throws Exception {
        MainActivity main = main(CHEN);
        OneFragment one = page(main, 0, OneFragment.class);
        // The last open question is the one grabbed, so the same index is used for its id and its
        // row.
        int last = one.problemList.size() - 1;
        String id = one.problemList.get(last).getQuestion_id();
        row(one, last).findViewById(R.id.bt_problem).performClick();
        toast("成功抢到该题，请答题");
        Intent intent = started(main, AnswerProblemActivity.class);
        Activity screen = Robolectric.buildActivity(AnswerProblemActivity.class, intent).setup().get();
        // answer returns the MainActivity intent, and the answer is then looked up by the grabbed
        // question's id.
        assertAnswered(answer(screen, "先列式，再计算。"), id, "先列式，再计算。");
    }

    @Test
    public void answerPendingQuestion() throws Exception {
        MainActivity main = main(CHEN);
        TwoFragment two = page(main, 1, TwoFragment.class);
        // grab waits until page 1 lists the question and stops the list's countdown, so the row
        // bound next is in a known state.
        String id = grab(main, two);
        row(two, indexOf(two.waitSolveList, id)).findViewById(R.id.bt_done).performClick();
        Intent intent = started(main, AnswerProblemActivity2.class);
        // The 待解答 list opens the answer screen with flag 2; a grab opens it with 1 and an edit
        // with 3.
        assertEquals(2, intent.getIntExtra("flag", 0));
        Activity screen = Robolectric.buildActivity(AnswerProblemActivity2.class, intent).setup().get();
        assertAnswered(answer(screen, "见图。"), id, "见图。");
    }

    @Test
    public void editAnswer() {
        MainActivity main = main(LI);
        ThreeFragment three = page(main, 2, ThreeFragment.class);
        // Q3007 is a question 李老师 has already answered; the change-answer link reopens it for
        // editing.
        row(three, solvedIndex(three, "Q3007")).findViewById(R.id.text_change_answer).performClick();
        Intent intent = started(main, AnswerProblemActivity.class);
        assertEquals(3, intent.getIntExtra("flag", 0));
        Activity screen = Robolectric.buildActivity(AnswerProblemActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_answer)).setText("ρ水=1.0×10³ kg/m³，即 1 g/cm³。");
        SolvedBean.ListInfoBean b = answered(post(screen), "Q3007");
        // Editing keeps the same answer id instead of creating a new answer, and moves the state
        // to 4.
        assertEquals("A3007", b.getAnswer().getAnswer_id());
        assertEquals("4", b.getCUR_STATE());
        assertTrue(b.getAnswer().getSol_desc().contains("即 1 g/cm³"));
    }

    /** Both answer screens, opened without a question: enough for the grid and the recorder. */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(AnswerProblemActivity.class, AnswerProblemActivity2.class);

    /**
     * On an empty grid position 0 is the add tile, so this tap starts the picker, or the
     * permission flow when storage is not granted.
     */
    private static GridView emptyGrid(Activity screen) {
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return grid;
    }

    /** With nine pictures the grid hides the add tile as its tenth entry, and a tap on it opens nothing. */
    @Test
    public void ninthPictureHidesTheAddTile() {
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type, new Intent()).setup().get();
            GridView grid = (GridView) screen.findViewById(R.id.gridview);
            // Nine picks fill the grid; each one starts the picker again through the add tile.
            for (int n = 1; n <= 9; n++) {
                pick(screen, grid);
            }
            // Ten entries: nine pictures and the tile at index 9, which is hidden rather than
            // removed.
            assertEquals(type.getSimpleName(), 10, grid.getAdapter().getCount());
            // Tapping the hidden tile must neither open the preview overlay nor start the picker.
            grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
            assertEquals(type.getSimpleName(), View.GONE, screen.findViewById(R.id.parent).getVisibility());
            assertNull(type.getSimpleName(), shadowOf(screen).getNextStartedActivityForResult());
        }
    }

    /** A picker result without a selection list leaves the grid as it was and crops nothing. */
    @Test
    public void pickerResultWithoutPictures() {
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type, new Intent()).setup().get();
            GridView grid = emptyGrid(screen);
            // The add tile tap started the picker; only its request is needed to reply to it.
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            // RESULT_OK, but the reply intent carries no selection list.
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
            // Only the add tile remains: nothing was added.
            assertEquals(type.getSimpleName(), 1, grid.getAdapter().getCount());
            // Without a picture no crop is started.
            assertNull(type.getSimpleName(), shadowOf(screen).getNextStartedActivityForResult());
        }
    }

    /** Storage denied for good: the add tile asks once, and the denial does not ask again. */
    @Test
    public void storageDeniedIsAskedOnce() {
        // Overrides the storage grants from the setup; recording stays granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type, new Intent()).setup().get();
            emptyGrid(screen);
            // AndPermission's first screen checks for a rationale, its second one asks.
            Robolectric.buildActivity(PermissionActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
            // The second permission screen, started after the rationale check.
            Intent ask = shadowOf(screen).getNextStartedActivity();
            String[] asked = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
            // One denial for each permission asked, in the same order.
            int[] denied = new int[asked.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
            // The asking screen hands the request to the system's permission request action.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
            // Delivers the denials as the reply to request code 1.
            asking.onRequestPermissionsResult(1, asked, denied);
            // After the denial nothing else is started, so the user is not asked a second time.
            assertNull(type.getSimpleName(), shadowOf(screen).getNextStartedActivity());
        }
    }

    /** A tap too short for the recorder: stop() fails, and the clip is deleted rather than kept for the answer. */
    @Test
    public void tooShortTapKeepsNoClip() throws Exception {
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = Robolectric.buildActivity(type, new Intent()).setup().get();
            // A recorder whose stop throws, put in place before the press so the release hits the
            // failure.
            ReflectionHelpers.setField(screen, "mediaRecorder", new MediaRecorder() {
                @Override
                public void stop() {
                    throw new RuntimeException("stop failed.");
                }
            });
            View say = screen.findViewById(R.id.say_image);
            say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // Read after the press, once the clip path has been set.
            String clip = ReflectionHelpers.getField(screen, "outputAudio");
            // An empty file at the clip path, so the check below proves it was deleted.
            Files.write(Paths.get(clip), new byte[0]);
            // Released 100 ms after the press.
            say.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
            // The clip path is cleared, so the answer carries no voice.
            assertEquals(type.getSimpleName(), "", ReflectionHelpers.getField(screen, "outputAudio"));
            assertFalse(type.getSimpleName(), new File(clip).exists());
        }
    }
}
