/*
 * Robolectric end-to-end tests of the newer chat screen, run against the message and file servers
 * named in InterfaceTools. They cover one-to-one and group text, pictures, voice, video and files
 * sent through the app's own pickers, and received messages being viewed, played or opened.
 * Messages cross between accounts over real WebSockets. appSocket opens the app's client for the
 * logged-in account, and otherSide opens a plain socket for a second account, adding each pushed
 * frame to a list. Every socket goes into sockets so tearDown can close it. The step helpers press
 * buttons, answer the captured activity requests, then poll with waitUntil until the chat list or
 * the server log shows the effect.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dorlalia.kewaiwang.bean_new.GroupBean;
import com.dorlalia.kewaiwang.bean_new.HistoryBean;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils_new.DownLoadImage;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.LoadUserHeadImage;
import com.dorlalia.kewaiwang.utils_new.ToBigImageOrViedeoOrFileUtil;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat (one to one, group; text and media) and, inside the chat, viewing, playing and opening. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {
    /**
     * Account logins used besides TestSupport.TEACHER: a second teacher and a student.
     */
    static final String LI = "13800000002", STUDENT = "13900000001";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds both the app's NVWebSocketClient and the library's WebSocket, so it is typed Object
     * and tearDown tells the two apart.
     */
    final List<Object> sockets = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // a phone is used by touch (a list then keeps no selection of its own)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Granting storage and recording up front lets the voice and file paths run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // FileProvider caches its path roots, so state kept from an earlier test's storage is
        // dropped first.
        TestSupport.clearFileProviderRoots();
        // The download directory is fixed when its class loads (in the first test), but each test has its own
        // external storage, which FileProvider maps.
        ToBigImageOrViedeoOrFileUtil.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kewaiwang/";
        // Every media source reports a length of 3400 ms. The voice rows later show this as 4”.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3400, 0));
        // as on a device, an empty path cannot be opened
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new FileNotFoundException());
    }

    @After
    public void tearDown() {
        // Disconnects each socket a test opened, of either kind, so no connection outlives its
        // test.
        for (Object s : sockets) {
            if (s instanceof WebSocket) ((WebSocket) s).disconnect();
            else ((NVWebSocketClient) s).disconnect();
        }
    }

    @Test
    public void oneToOneTextIsSentAndReceived() throws Exception {
        TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        // The teacher's app socket must be connected before the other side sends, or the pushed
        // reply would not reach the chat.
        appSocket(TestSupport.TEACHER);
        List<String> li = new CopyOnWriteArrayList<>();
        // The list is filled from the socket's own thread, hence a thread-safe list that the test
        // can poll.
        WebSocket liSocket = otherSide(LI, li);
        // 李老师's profile, 发消息
        Intent profile = new Intent(app, PersonActivity.class).putExtra("uid", "100002").putExtra("from", "2");
        // Opens user 100002's profile with from "2"; its send-message action starts the chat.
        final PersonActivity person = Robolectric.buildActivity(PersonActivity.class, profile).setup().get();
        // The send-message control is usable only once the friend row has loaded.
        waitUntil("friend row", () -> person.findViewById(R.id.friend_ll).getVisibility() == View.VISIBLE);
        person.findViewById(R.id.to_send_message).performClick();
        // open checks the started intent is the chat, builds it, and waits until its history is
        // shown.
        final MessageDetailActivity chat = open(TestSupport.nextStarted(person));
        assertEquals("李老师", ((TextView) chat.findViewById(R.id.text_title_kewaiwang)).getText().toString());
        assertTrue(texts(chat).contains("王老师，明天教研会别忘了。"));

        // typed, with an emoji from the panel (one taken back with its delete key)
        EditText input = (EditText) chat.findViewById(R.id.write_msg_et);
        input.setText("周五下午开会");
        // Puts the cursor at the end, so emoji are inserted after the typed text.
        input.setSelection(input.length());
        chat.findViewById(R.id.expression).performClick();
        GridView emoji = (GridView) ((ViewGroup) chat.findViewById(R.id.Container)).getChildAt(0);
        // Item 1 is added and then removed by the last cell, the delete key. Item 0 then adds the
        // emoji that is sent, written as [微笑].
        emoji.performItemClick(null, 1, 1);
        emoji.performItemClick(null, emoji.getCount() - 1, 0);
        emoji.performItemClick(null, 0, 0);
        chat.findViewById(R.id.send_messge).performClick();
        // Waits until the last entry is the teacher's own text and its crt is above 1. The sent
        // media in the group test keep a crt of 1 instead.
        waitUntil("own message shown", () -> last(chat).getTxt().equals("周五下午开会[微笑]") && last(chat).getCrt() > 1);
        // Sending clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.write_msg_et)).getText().toString());
        waitUntil("pushed to 李老师", () -> li.size() == 1);
        JSONObject got = new JSONObject(li.get(0));
        // The push the other side receives names the teacher (100001) in fid.
        assertEquals("100001", got.getString("fid"));
        assertEquals("周五下午开会[微笑]", got.getString("txt"));

        // mtp "3" marks a one-to-one message and typ "0" plain text; tid is the receiver, the
        // teacher.
        liSocket.sendText(new JSONObject().put("tid", "100001").put("mtp", "3").put("typ", "0").put("txt", "好的，收到").toString());
        waitUntil("李老师's answer", () -> last(chat).getTxt().equals("好的，收到"));
        assertEquals("100002", last(chat).getFid());
        View row = lastRow(chat);
        // A received message is drawn in the row's left half.
        assertEquals(View.VISIBLE, row.findViewById(R.id.left).getVisibility());
        assertEquals("好的，收到", ((TextView) row.findViewById(R.id.text_left)).getText().toString());
    }

    @Test
    public void groupChatSendsMediaAndReceives() throws Exception {
        TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        appSocket(TestSupport.TEACHER);
        List<String> student = new CopyOnWriteArrayList<>();
        WebSocket studentSocket = otherSide(STUDENT, student);
        // 群组 list, tap 高一数学答疑群
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupFragment groups = new GroupFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, groups).commitNow();
        waitUntil("groups", () -> groups.list.size() > 0);
        int pos = 0;
        while (!groups.list.get(pos).getGid().equals("300001")) pos++;
        groups.listView.performItemClick(null, pos, pos);
        final MessageDetailActivity chat = open(TestSupport.nextStarted(host));
        assertEquals("高一数学答疑群", ((TextView) chat.findViewById(R.id.text_title_kewaiwang)).getText().toString());
        assertTrue(texts(chat).contains("大家好！"));

        // One payload per media type; the file's bytes start like a PDF header.
        byte[] picture = png(), voice = "voice".getBytes(), video = "video".getBytes(), pdf = "%PDF-1.4".getBytes();
        sendPicture(chat, picture);
        sendVoice(chat, voice);
        // The video comes as a file Uri. The file comes as a FileProvider content Uri, so the app
        // must read it through the content resolver.
        sendPick(chat, R.id.send_video, Uri.fromFile(file("clip.mp4", video)));
        // a file as a phone's picker hands it over, from a provider
        sendPick(chat, R.id.send_file, FileProvider.getUriForFile(app, "com.dorlalia.kewaiwang.fileprovider", file("notes.pdf", pdf)));
        // The student, a group member, gets one push per sent item.
        waitUntil("four pushes to the member", () -> student.size() == 4);
        byte[][] sent = {picture, voice, video, pdf};
        Set<Integer> types = new HashSet<>();
        for (String m : student) {
            JSONObject msg = new JSONObject(m);
            // In these pushes typ runs 1 to 4 for picture, voice, video and file, so sent[t - 1]
            // is the payload that typ carries. For example, typ 2 compares against the voice
            // bytes.
            int t = msg.getInt("typ");
            types.add(t);
            assertEquals(Arrays.asList("300001", "4"), Arrays.asList(msg.getString("tid"), msg.getString("mtp")));
            // Pictures are fetched by mid from getAttFile and the other kinds by ati from
            // getStoreFile. The server must return the exact bytes sent.
            assertArrayEquals(m, sent[t - 1], download(t == 1 ? "getAttFile?mid=" + msg.getString("mid") : "getStoreFile?ati=" + msg.getString("ati")));
        }
        // All four types arrived, each once.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), types);
        // the sent ones stay shown from their local files
        assertEquals(1, last(chat).getCrt());
        assertEquals("notes", last(chat).getAtn());

        // mtp "4" marks a group message, sent by the student to group 300001.
        studentSocket.sendText(new JSONObject().put("tid", "300001").put("mtp", "4").put("typ", "0").put("txt", "老师好").toString());
        waitUntil("the member's message", () -> last(chat).getTxt().equals("老师好"));
        assertEquals("200001", last(chat).getFid());

        // the member's profile, 发消息: the chat turns to him
        lastRow(chat).findViewById(R.id.left_touxiang).performClick();
        final PersonActivity person = Robolectric.buildActivity(PersonActivity.class, TestSupport.nextStarted(chat)).setup().get();
        waitUntil("friend row", () -> person.findViewById(R.id.friend_ll).getVisibility() == View.VISIBLE);
        person.findViewById(R.id.to_send_message).performClick();
        // Sending a message from that profile turns the open chat into a one-to-one chat. Its
        // history is then replaced by the pair's own.
        waitUntil("one to one history", () -> texts(chat).contains("交集就是两个集合都有的元素。"));
        assertEquals("张小明", ((TextView) chat.findViewById(R.id.text_title_kewaiwang)).getText().toString());
        // After the switch the chat's mtp is "3" (one to one) and its tid is the student's id.
        assertEquals(Arrays.asList("3", "200001"), Arrays.asList(chat.mtp, chat.tid));
    }

    @Test
    public void receivedPictureOpensFullScreen() throws Exception {
        // pair()[0] is the teacher's chat, which receives over the app socket; pair()[1] is the
        // other teacher's chat, used to send.
        MessageDetailActivity[] pair = pair();
        final MessageDetailActivity chat = pair[0];
        byte[] picture = png();
        // Records the current count so arrives waits for an entry past it, not one already in the
        // history.
        int n = chat.list.size();
        sendPicture(pair[1], picture);
        arrives(chat, n, "1");
        lastRow(chat).findViewById(R.id.left_imageview).performClick();
        Intent big = TestSupport.nextStarted(chat);
        assertEquals(BigPictureActivity.class.getName(), big.getComponent().getClassName());
        Robolectric.buildActivity(BigPictureActivity.class, big).setup();
        // The full-screen view saves the download under the message's mid with a .png extension;
        // the test polls until the last saved file is that one.
        waitUntil("picture downloaded", () -> new File(DownLoadImage.getLast_File()).getName().equals(last(chat).getMid() + ".png"));
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(DownLoadImage.getLast_File())));

        // the sender's head picture, full screen (李老师 has none: the default one)
        lastRow(chat).findViewById(R.id.left_touxiang).performClick();
        final PersonActivity person = Robolectric.buildActivity(PersonActivity.class, TestSupport.nextStarted(chat)).setup().get();
        waitUntil("profile", () -> ((TextView) person.findViewById(R.id.person_name)).getText().toString().equals("李老师"));
        person.findViewById(R.id.img_person).performClick();
        BigHeadImageActivity head = Robolectric.buildActivity(BigHeadImageActivity.class, TestSupport.nextStarted(person)).setup().get();
        // With no head picture the full-screen view shows the image_head resource.
        assertEquals(R.mipmap.image_head, shadowOf(((android.widget.ImageView) head.findViewById(R.id.big_image)).getDrawable()).getCreatedFromResId());
        // A tap on the big picture closes the screen.
        head.findViewById(R.id.big_image).performClick();
        assertTrue(head.isFinishing());
    }

    @Test
    public void receivedVoiceAndVideoPlay() throws Exception {
        MessageDetailActivity[] pair = pair();
        final MessageDetailActivity chat = pair[0];
        byte[] voice = "voice".getBytes();
        int n = chat.list.size();
        sendVoice(pair[1], voice);
        arrives(chat, n, "2");
        View row = lastRow(chat);
        row.findViewById(R.id.left_yu_ying_picture).performClick();
        // The adapter shows a dialog while it downloads the voice; its closing marks the download
        // done.
        waitUntil("voice downloaded", () -> !chat.adapter.dialog.isShowing());
        TextView seconds = (TextView) row.findViewById(R.id.left_yu_ying_tv);
        // The provider's 3400 ms length is shown as 4”.
        assertEquals("4”", seconds.getText().toString());
        // The voice is stored at readPath for its ati with the aac extension, holding the bytes
        // sent.
        assertArrayEquals(voice, Files.readAllBytes(Paths.get(LoadUserHeadImage.readPath(last(chat).getAti(), "aac"))));
        // The second tap plays the downloaded voice, so the row's animation runs.
        row.findViewById(R.id.left_yu_ying_picture).performClick();
        assertTrue(((AnimationDrawable) row.findViewById(R.id.iea_ll_singer).getBackground()).isRunning());
        // the chat opened again shows the downloaded voice with its length
        MessageDetailActivity again = open(new Intent(app, MessageDetailActivity.class).putExtra("flag", "6")
                .putExtra("userId", "100002").putExtra("name", "李老师"));
        assertEquals("4”", ((TextView) lastRow(again).findViewById(R.id.left_yu_ying_tv)).getText().toString());

        n = chat.list.size();
        sendPick(pair[1], R.id.send_video, Uri.fromFile(file("clip.mp4", "video".getBytes())));
        arrives(chat, n, "3");
        lastRow(chat).findViewById(R.id.left_video_background).performClick();
        Intent play = TestSupport.nextStarted(chat);
        // A video that was received is played from the server, not from a local file.
        assertEquals("server", play.getStringExtra("from"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // The player streams from getStoreFile, with the sender's uid, the app name and the
        // message's ati.
        assertEquals(InterfaceTools.msg_file + "file/getStoreFile?uid=100002&app=kwwteacher&ati=" + last(chat).getAti(),
                player.player.getCurrentUrl());
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.text_title_kewaiwang)).getText().toString());
    }

    @Test
    public void receivedFileIsDownloadedAndOpened() throws Exception {
        MessageDetailActivity[] pair = pair();
        final MessageDetailActivity chat = pair[0];
        byte[] pdf = "%PDF-1.4".getBytes();
        int n = chat.list.size();
        // A file with a .pdf name arrives as typ 4 and is shown with its full name.
        sendPick(pair[1], R.id.send_file, Uri.fromFile(file("plan.pdf", pdf)));
        arrives(chat, n, "4");
        View row = lastRow(chat);
        assertEquals("plan.pdf", ((TextView) row.findViewById(R.id.left_file_name)).getText().toString());
        row.findViewById(R.id.left_ll_file).performClick();
        waitUntil("file opened", () -> TestSupport.nextStarted(chat) != null);
        Intent view = shadowOf(chat).getNextStartedActivity();
        // Opening hands the downloaded file to a viewer chosen by the PDF MIME type.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        String ati = last(chat).getAti();
        // The opened Uri ends in the ati plus the file's extension, the same name readPath gives.
        assertEquals(ati + ".pdf", view.getData().getLastPathSegment());
        assertArrayEquals(pdf, Files.readAllBytes(Paths.get(LoadUserHeadImage.readPath(ati, "pdf"))));
        // a second tap opens the downloaded copy at once
        row.findViewById(R.id.left_ll_file).performClick();
        assertEquals(view.getData(), shadowOf(chat).getNextStartedActivity().getData());
    }

    /** In a group chat: a file opens from its row, a video file as a video. */
    @Test
    public void groupFileOpensFromItsRow() throws Exception {
        TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        // Flag "3" opens a group chat directly from a group bean built from JSON, without going
        // through the group list.
        final MessageDetailActivity chat = open(new Intent(app, MessageDetailActivity.class).putExtra("flag", "3")
                .putExtra("group", GsonImpl.get().toObject("{\"gid\":\"300001\",\"name\":\"高一数学答疑群\"}", GroupBean.DATABean.class)));
        sendPick(chat, R.id.send_file, Uri.fromFile(file("lesson.mp4", "video".getBytes())));
        View row = lastRow(chat);
        // A message the user sent is drawn in the row's right half.
        assertEquals("lesson.mp4", ((TextView) row.findViewById(R.id.right_file_name)).getText().toString());
        row.findViewById(R.id.right_ll_file).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertNotNull("nothing opened the file", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A file whose name ends in .mp4 opens with a video MIME type, not as a generic file.
        assertEquals("video/*", view.getType());
    }

    /** A photo from the camera is saved where the camera was told, shown and sent. */
    @Test
    public void cameraPhotoIsSent() throws Exception {
        TestSupport.login(LI, TestSupport.PASSWORD);
        final MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, new Intent(app, MessageDetailActivity.class)
                .putExtra("flag", "6").putExtra("userId", "200003").putExtra("name", "赵敏")).setup().get();
        // Counts the upload lines already in the server log, so the later wait looks only for a
        // new one.
        final long uploads = TestSupport.serverLogCount("file/uploadAttFile");
        // The more button shows the panel that holds the camera button.
        chat.findViewById(R.id.more_bt).performClick();
        chat.findViewById(R.id.send_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera app writes the photo to the address it was given
        byte[] photo = png();
        // Writes the photo to the output Uri the app put in the capture intent, as a camera app
        // would.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        // The result intent is empty, so the app must read the photo from the address it chose
        // itself.
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        waitUntil("the photo shown", () -> !chat.list.isEmpty() && last(chat).getTyp().equals("1"));
        // For the photo just taken, the entry's mid holds its local path.
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(last(chat).getMid())));
        waitUntil("the photo uploaded", () -> TestSupport.serverLogCount("file/uploadAttFile") > uploads);
    }

    /** A gif already downloaded is shown animated. */
    @Test
    public void downloadedGifIsAnimated() throws Exception {
        // Places the GIF where a download would leave it: savePath plus ati and its extension.
        File gif = new File(ToBigImageOrViedeoOrFileUtil.savePath, "g0001.gif");
        gif.getParentFile().mkdirs();
        Files.write(gif.toPath(), GIF);
        // from_flag "3", an ati and the gif extension make the screen look for that saved file
        // before going to the url.
        BigPictureActivity big = Robolectric.buildActivity(BigPictureActivity.class, new Intent(app, BigPictureActivity.class)
                .putExtra("from_flag", "3").putExtra("txt", "[图片]").putExtra("ati", "g0001").putExtra("ate", "gif")
                .putExtra("url", InterfaceTools.msg_file + "file/getStoreFile?ati=g0001")).setup().get();
        final android.widget.ImageView image = (android.widget.ImageView) big.findViewById(R.id.imageview_normal);
        // until then the placeholder shape shows
        waitUntil("the picture", () -> image.getDrawable() != null && !(image.getDrawable() instanceof GradientDrawable));
        Drawable shown = image.getDrawable();
        // faded in from the placeholder
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        assertTrue(shown.getClass().getName(), shown instanceof GifDrawable);
    }

    /** A 1x1 GIF. */
    static final byte[] GIF = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    // ---- steps ----

    /** The chat opened with this intent, once its history is shown. */
    static MessageDetailActivity open(Intent intent) {
        // Fails early if the intent was meant for another screen.
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        final MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // A chat whose history is empty would never pass this wait, so open suits only chats that
        // have history.
        waitUntil("history", () -> !chat.list.isEmpty());
        return chat;
    }

    /** 王老师's chat with 李老师 (listening on the app's socket) and 李老师's chat with 王老师, both in this app. */
    MessageDetailActivity[] pair() throws Exception {
        // The other teacher logs in first and opens a chat with the teacher, user 100001.
        TestSupport.login(LI, TestSupport.PASSWORD);
        MessageDetailActivity li = open(new Intent(app, MessageDetailActivity.class).putExtra("flag", "6")
                .putExtra("userId", "100001").putExtra("name", "王老师"));
        // Clears the stored login, so the next login fully replaces the other teacher's data in
        // user_info.
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
        TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        // Only the teacher's account gets an app socket, so pushes reach the teacher's chat.
        appSocket(TestSupport.TEACHER);
        MessageDetailActivity wang = open(new Intent(app, MessageDetailActivity.class).putExtra("flag", "6")
                .putExtra("userId", "100002").putExtra("name", "李老师"));
        return new MessageDetailActivity[]{wang, li};
    }

    /** Waits for a message of this typ after the first n. */
    static void arrives(MessageDetailActivity chat, int n, String typ) {
        // Requires both a new entry past the first n and a matching typ on the last one.
        waitUntil("message of typ " + typ, () -> chat.list.size() > n && last(chat).getTyp().equals(typ));
    }

    static HistoryBean.DATABean last(MessageDetailActivity chat) {
        // The list must not be empty, or the index -1 throws.
        return chat.list.get(chat.list.size() - 1);
    }

    static List<String> texts(MessageDetailActivity chat) {
        List<String> l = new ArrayList<>();
        for (HistoryBean.DATABean b : chat.list) l.add(b.getTxt());
        return l;
    }

    /** The row of the last message, laid out. */
    static View lastRow(MessageDetailActivity chat) {
        // Lets 100 ms pass on the main looper, so rows added by the last message are laid out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ListView list = chat.listView;
        // A child index is the adapter position minus the first visible position, so this finds
        // the row only while the last message is on screen.
        return list.getChildAt(chat.list.size() - 1 - list.getFirstVisiblePosition());
    }

    void sendPicture(MessageDetailActivity chat, byte[] png) throws Exception {
        chat.findViewById(R.id.more_bt).performClick();
        chat.findViewById(R.id.send_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The same start is also in the list of plain started activities; popping it keeps later
        // reads of started activities to newer ones.
        shadowOf(chat).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(file("photo.png", png).getPath()));
        // Answers the picker with one path under PHOTOS, written to the cache as photo.png.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("PHOTOS", photos));
    }

    /** Records (the test writes what the microphone would) and stops. */
    static void sendVoice(MessageDetailActivity chat, byte[] voice) throws Exception {
        chat.findViewById(R.id.send_voice).performClick();
        // After the first click the button reads 停止, showing that recording has begun.
        assertEquals("停止", ((TextView) chat.findViewById(R.id.send_voice)).getText().toString());
        // Writes the payload where the recorder writes, so the second click sends these bytes.
        Files.write(Paths.get(chat.voicePath), voice);
        chat.findViewById(R.id.send_voice).performClick();
    }

    static void sendPick(MessageDetailActivity chat, int button, Uri picked) {
        chat.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).getNextStartedActivity();
        // The video and file pickers ask the system for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    File file(String name, byte[] data) throws Exception {
        // Files go to the app cache; a second call with the same name overwrites the file.
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 4x4 bitmap encoded as PNG gives a small, valid picture.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static byte[] download(String path) throws Exception {
        // The uid parameter is left empty and app is kwwteacher.
        Request request = new Request.Builder().url(InterfaceTools.msg_file + "file/" + path + "&uid=&app=kwwteacher").build();
        // Runs synchronously and returns the whole response body.
        return new OkHttpClient().newCall(request).execute().body().bytes();
    }

    /** The app's long connection, as BaseFragmentActivity opens it for the logged-in account, once the server has it. */
    void appSocket(String account) throws Exception {
        // Quoting makes the query characters literal. The trailing & stops one account from
        // matching a longer account that starts with the same digits.
        final String line = Pattern.quote("WS connect /KwwIMCenter/websocket/connection.do?userAccount=" + account + "&");
        final long before = TestSupport.serverLogCount(line);
        // Uses the token the login stored in user_info, as the app does.
        NVWebSocketClient socket = new NVWebSocketClient(wsUrl(account, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("token", "")), app);
        socket.connect();
        sockets.add(socket);
        waitUntil("app socket", () -> TestSupport.serverLogCount(line) > before);
    }

    /** The address BaseFragmentActivity connects to. */
    static String wsUrl(String account, String tok) {
        // Builds the wss address from the configured host and appKey with the account and token,
        // for the phone device and the prod environment.
        return "wss://" + InterfaceTools.msg_websoket + "/websocket/connection.do?userAccount=" + account + "&appKey="
                + InterfaceTools.appKey + "&tok=" + tok + "&dev=phone&env=prod";
    }

    /** Another IM user's socket, with a token from getJWT; what the server pushes goes to got. */
    WebSocket otherSide(String account, final List<String> got) throws Exception {
        // The other side's token comes from TestSupport.jwt, not from a login stored in the app.
        WebSocket ws = new WebSocketFactory().createSocket(wsUrl(account, TestSupport.jwt(account)));
        ws.addListener(new WebSocketAdapter() {
            @Override
            public void onTextMessage(WebSocket websocket, String text) {
                // Runs on the socket's thread, so the caller passes a thread-safe list.
                got.add(text);
            }
        });
        // connect blocks until open; the connected socket is kept for tearDown.
        sockets.add(ws.connect());
        return ws;
    }
}
