/*
 * Robolectric test of the older chat screen opened with flag "2", before any history has arrived.
 * The test writes three small files into the app cache and hands their paths back as the PHOTOS
 * result of the picker the screen started. Once the main looper is idle, the chat's list must hold
 * one entry for each photo.
 */
package com.dorlalia.kewaiwang.tzxx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorlalia.kewaiwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The legacy chat, as 我的 → 辅导学生 opens it for a student; its message server does not answer here. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    /** 图片 with three photos picked, before any history has come: all three are shown. */
    @Test
    public void pickedPhotosAreShownWithoutHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("flag", "2")).setup().get();
        // In this screen the click starts an activity for result, which the next line captures so
        // its result can be sent back.
        chat.findViewById(R.id.send_messge).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File f = new File(app.getCacheDir(), "photo" + i + ".png");
            // The files hold short text, not image data; only the number of entries shown is
            // checked.
            Files.write(f.toPath(), ("photo" + i).getBytes());
            photos.add(f.getPath());
        }
        // Answers the captured request with the intent it was started with, so the chat's result
        // handler matches the request.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("PHOTOS", photos));
        shadowOf(Looper.getMainLooper()).idle();
        // Three picked photos and no history give an adapter count of exactly 3.
        assertEquals(3, chat.pullableListView.getAdapter().getCount());
    }
}
