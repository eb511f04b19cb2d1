/*
 * Tests of MainActivity's 我的 tab: the profile and question counts it shows, buttons that jump to
 * pages of the problem tab, reloading and the student list, changing the avatar through the album
 * or the camera followed by a crop, and clearing Glide's image cache. openMineTab logs in, taps
 * the tab and waits for the profile; the later helpers read views and preferences through the
 * fields it sets. Expected values come from the server through TestSupport.post at run time, as
 * other tests change them. For the avatar, the pick or capture result leads to a crop request, and
 * crop() answers it with a bitmap and waits for the saved photo.
 */
package com.dorlalia.kewaiwang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.dorlalia.kewaiwang.mine.CoachStudentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's 我的 tab (profile and counts, avatar change, image cache). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Set by openMineTab; text, prefs, crop and sheetButton use these fields, so every test opens
     * the tab first.
     */
    private MainActivity main;
    private View mine;

    /**
     * The profile is loaded over the network, so this returns only once child_layout has become
     * visible.
     */
    private void openMineTab(String teacher) {
        MineFragment fragment = TestSupport.mainTab(teacher, R.id.tab_mine, MineFragment.class);
        main = (MainActivity) fragment.getActivity();
        mine = fragment.getView();
        TestSupport.waitUntil("profile", () -> mine.findViewById(R.id.child_layout).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /**
     * The user_info file, where the app keeps the session and profile values such as kingo_coin
     * and photo.
     */
    private SharedPreferences prefs() {
        return main.getSharedPreferences("user_info", 0);
    }

    @Test
    public void profileCountsAndQuestionPages() throws Exception {
        openMineTab(TestSupport.TEACHER);
        // The screen fills in asynchronously, so the answered count is awaited first and the
        // answering count is compared after it.
        final JSONObject counts = TestSupport.post("/teacher/qa/answeredList/count.action").getJSONObject("DATA");
        TestSupport.waitUntil("counts", () -> text(R.id.answered_number).equals(counts.getInt("Answered") + ""));
        assertEquals(counts.getInt("Answering") + "", text(R.id.wait_solve_number));
        assertEquals("95", text(R.id.quality_value));
        assertEquals("王老师", text(R.id.text_title));
        assertEquals("高中数学", text(R.id.grade_course));
        // The coin count shows with the 枚 suffix and is also stored; the -1 default makes a
        // missing key fail.
        int coins = TestSupport.post("/system/getUserInfo.action").getJSONObject("DATA").getInt("kingo_coin");
        assertEquals(coins + "枚", text(R.id.all_kingo_coin));
        assertEquals(coins, prefs().getInt("kingo_coin", -1));

        // pages is MainActivity's tab pager and problemPages the inner pager of the first
        // fragment: wait_solve must select tab 0 and inner page 1, and answered_num tab 0 and
        // inner page 2.
        ViewPager pages = main.findViewById(R.id.main_viewpager);
        ViewPager problemPages = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.viewpager);
        mine.findViewById(R.id.wait_solve).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(1, problemPages.getCurrentItem());
        // Goes back to the 我的 tab so that the second button is tapped from the same state as the
        // first.
        main.findViewById(R.id.tab_mine).performClick();
        mine.findViewById(R.id.answered_num).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(2, problemPages.getCurrentItem());
    }

    @Test
    public void reloadsOnTheSharedQueueAndStudentRowsWithoutPhoto() {
        openMineTab(TestSupport.TEACHER);
        // A second request queue would add five Volley threads, so an unchanged count means both
        // reloads used the existing queue.
        long threads = TestSupport.volleyThreads();
        mine.findViewById(R.id.button_reload).performClick();
        mine.findViewById(R.id.button_reload).performClick();
        assertEquals(threads, TestSupport.volleyThreads());

        // 张小明 has a photo, 李华 none: the row recycled for 李华 drops the photo
        ListView students = Robolectric.buildActivity(CoachStudentActivity.class).setup().get().findViewById(R.id.lv_student);
        // The adapter is set after a network load, and three students are expected.
        TestSupport.waitUntil("students", () -> students.getAdapter() != null && students.getAdapter().getCount() == 3);
        // Row 0 is built fresh and then passed as the convertView of row 1, as a scrolling
        // ListView would recycle it.
        View row = students.getAdapter().getView(0, null, students);
        students.getAdapter().getView(1, row, students);
        ImageView head = (ImageView) row.findViewById(R.id.student_head);
        Bitmap byDefault = ((BitmapDrawable) head.getResources().getDrawable(R.mipmap.image_head, null)).getBitmap();
        // The second student has no photo, so the recycled head must hold the very bitmap of
        // image_head and not the first student's photo.
        assertSame(byDefault, ((BitmapDrawable) head.getDrawable()).getBitmap());
    }

    /** Feeds the crop's bitmap to MineFragment and waits until the profile brings back the saved photo. */
    private String crop(Intent cropRequest, int color) {
        // Both avatar paths must end in this crop request.
        assertEquals("com.android.camera.action.CROP", cropRequest.getAction());
        final String before = prefs().getString("photo", "");
        // A 115x156 bitmap of one colour, returned under "data" as the crop result; the two calls
        // use different colours so their photos differ.
        Bitmap cropped = Bitmap.createBitmap(115, 156, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(color);
        shadowOf(main).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Upload and save are asynchronous, so the wait is for the stored photo to change from its
        // earlier value.
        TestSupport.waitUntil("the saved photo", () -> !prefs().getString("photo", "").equals(before));
        return prefs().getString("photo", "");
    }

    /**
     * The avatar sheet opens from a tap on the head image; the given button is then tapped in that
     * dialog.
     */
    private void sheetButton(int id) {
        mine.findViewById(R.id.img_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void avatarFromAlbumAndCamera() throws Exception {
        // Needed before the camera step, which builds a FileProvider uri under this test's
        // folders.
        TestSupport.clearFileProviderRoots();
        openMineTab("13800000002");
        sheetButton(R.id.btn_album);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album answers with a content uri, and the crop request must carry the same uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("content://media/external/images/media/7", cropRequest.getDataString());
        String album = crop(cropRequest, Color.RED);
        // The saved photo is a base64 JPEG data uri, and the server's profile must return the same
        // string.
        assertTrue(album.startsWith("data:image/jpeg;base64,"));
        assertEquals(album, TestSupport.post("/system/getUserInfo.action").getJSONObject("DATA").getString("photo"));

        // the camera needs its permission first
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the public folders lie in the external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        sheetButton(R.id.btn_camera);
        // Without the grant, the first camera tap asks for CAMERA and shows the toast checked
        // below.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the entry the first tap queued, so the next read returns the camera intent.
        shadowOf(main).getNextStartedActivityForResult();
        assertEquals("请到手机权限管理重新打开相机权限", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sheetButton(R.id.btn_camera);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera writes to a FileProvider uri under the app's authority, pointing at
        // DCIM/image.jpg.
        Uri photoFile = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dorlalia.kewaiwang.tzxx", photoFile.getAuthority());
        assertTrue(photoFile.getPath().endsWith("/DCIM/image.jpg"));
        // The camera result carries no data; the crop must work from the file the app passed as
        // output.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        cropRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(cropRequest.getDataString().endsWith("/DCIM/image.jpg"));
        String camPhoto = crop(cropRequest, Color.BLUE);
        // The blue crop must replace the red one on the screen and on the server.
        assertNotEquals(album, camPhoto);
        assertEquals(camPhoto, TestSupport.post("/system/getUserInfo.action").getJSONObject("DATA").getString("photo"));
    }

    @Test
    public void clearsImageCache() throws Exception {
        // Glide and its disk cache are one per process: drop those that an earlier test of this JVM left on its folders
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // Glide.tearDown is private and static; calling it drops the process-wide Glide instance.
        tearDown.invoke(null);
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        // Clearing the static disk cache wrapper makes the next Glide build its cache on this
        // test's folder.
        wrapper.set(null, null);
        openMineTab(TestSupport.TEACHER);
        // 2048 bytes in the photo cache folder give the size text a nonzero value.
        final File cached = new File(Glide.getPhotoCacheDir(main), "cached.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        mine.findViewById(R.id.ll_clear_cache).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shows at once, while the size text is still nonzero.
        assertTrue(progress.isShowing());
        assertNotEquals("0.00KB", text(R.id.tv_cache_size));
        // Clearing runs in the background: the success toast and a dismissed dialog are both
        // required.
        TestSupport.waitUntil("cache cleared", () -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing());
        TestSupport.waitUntil("cache file deleted", () -> !cached.exists());
    }
}
