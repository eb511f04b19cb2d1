/*
 * Robolectric tests of the main screen after a login made through TestSupport: its tab labels,
 * logout back to the login screen, and how the IM WebSocket behaves as activities come and go.
 * Results are checked by counting matching lines in the server's log with serverLogCount,
 * comparing a count taken before an action with one taken after. waitUntil drives the main looper
 * while network threads answer. mainWithSocket is the shared setup of the lifecycle tests, and
 * those tests call ActivityController methods in the order Android uses when one screen covers
 * another.
 */
package com.dorlalia.kewaiwang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.dorlalia.kewaiwang.login.ChangePasswordActivity;
import com.dorlalia.kewaiwang.login.LoginActivity;
import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dorlalia.kewaiwang.TestSupport.PASSWORD;
import static com.dorlalia.kewaiwang.TestSupport.TEACHER;
import static com.dorlalia.kewaiwang.TestSupport.nextStarted;
import static com.dorlalia.kewaiwang.TestSupport.serverLogCount;
import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The IM socket of 13800000001 as the stand-in server logs its opening. */
    public static final String SOCKET = "WS connect \\S*userAccount=13800000001&appKey=kwwteacher&tok=\\S+&dev=phone&env=prod$";

    /** After a login the main screen shows its four tabs and opens the IM WebSocket, which the server accepts. */
    @Test
    public void opensFourTabsAndTheImSocket() throws Exception {
        // The flag is static and outlives a test in the same JVM, so it is reset before
        // MainActivity is built.
        BaseFragmentActivity.first_login = 0; // as in a newly started process
        Intent intent = TestSupport.login(TEACHER, PASSWORD);
        // Taken before the activity exists, so socket lines from earlier tests cannot satisfy the
        // later wait.
        long before = serverLogCount(SOCKET);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StringBuilder tabs = new StringBuilder();
        // The labels are joined in this id order, so a changed label or a changed order fails the
        // comparison.
        for (int id : new int[]{R.id.tab_problem, R.id.tab_coach, R.id.tab_message, R.id.tab_mine}) {
            tabs.append(((TextView) main.findViewById(id)).getText());
        }
        assertEquals("问题辅导消息我的", tabs.toString());
        // The socket opens off the main thread, so the count is polled until it passes the earlier
        // one.
        waitUntil("the server sees the socket", () -> serverLogCount(SOCKET) > before);
    }

    /** 我的 → 退出登录 → 确定: the IM server is told, the session is dropped and the login screen opens. */
    @Test
    public void logoutFromMineReturnsToLogin() {
        Intent intent = TestSupport.login(TEACHER, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // Idling lets the tab switch finish, so the quit row exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_quit_login).performClick();
        // The confirm dialog is the latest one shown; its sure button starts the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Logout goes through the network, so the test waits until MainActivity has queued its
        // next start.
        waitUntil("LoginActivity", () -> nextStarted(main) != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("成功退出登录", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = main.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The check fails if either the session id or the password is still stored.
        assertFalse(prefs.contains("JSESSIONID") || prefs.contains("password"));
        assertTrue(main.isFinishing());
    }

    /** After 修改密码 and back, that screen's looper thread has ended, and in the background the IM socket is closed. */
    @Test
    public void anotherScreenEndsItsThreadAndLeavesTheSocketToClose() throws Exception {
        // The calls up to the destroy replay what Android does when ChangePasswordActivity opens
        // over MainActivity and then closes: main pauses, the new screen starts, main stops, the
        // new screen pauses, main comes back, and the new screen is stopped and destroyed.
        ActivityController<MainActivity> main = mainWithSocket();
        // Counted with only the main screen up, so the wait passes once the thread added by the
        // second screen has ended.
        long threads = handlerThreads();
        main.pause();
        ActivityController<ChangePasswordActivity> change = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        main.stop();
        change.pause();
        main.restart().resume();
        change.stop().destroy();
        waitUntil("its thread ended", () -> handlerThreads() == threads);
        // The shared AppHandler thread must still run after the other screen's thread has ended.
        assertTrue(BaseFragmentActivity.AppHandler.getLooper().getThread().isAlive());
        // Taken while main is in the foreground; sending it to the background must add a close
        // line.
        long closes = serverLogCount("WS close " + TEACHER + " ");
        main.pause().stop();
        waitUntil("the socket closed in the background", () -> serverLogCount("WS close " + TEACHER + " ") > closes);
    }

    /** Logs in and opens the main screen with its IM socket; the login screen ends as Android would end it. */
    private static ActivityController<MainActivity> mainWithSocket() throws Exception {
        BaseFragmentActivity.first_login = 0;
        Intent intent = TestSupport.login(TEACHER, PASSWORD);
        long before = serverLogCount(SOCKET);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The login screen has already finished itself; its remaining lifecycle calls run here
        // before the test goes on.
        TestSupport.loginScreen.pause().stop().destroy();
        // Equality rather than greater-than requires exactly one socket for this login.
        waitUntil("the socket", () -> serverLogCount(SOCKET) == before + 1);
        return main;
    }

    private static long handlerThreads() {
        // Counts live threads whose name is exactly "handlerThread"; each call takes a fresh
        // snapshot.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("handlerThread")).count();
    }

    /** After 修改密码 and back, the background and the foreground, the app keeps one IM socket, so a message is handled once. */
    @Test
    public void messageHandledOnceAfterReconnects() throws Exception {
        ActivityController<MainActivity> main = mainWithSocket();
        // Baseline after the first socket; the round trip below must add exactly one more socket
        // line.
        long before = serverLogCount(SOCKET);
        main.get().findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.ll_change_password).performClick();
        // Built from the intent MainActivity started, so the screen gets the same extras as in the
        // app.
        ActivityController<ChangePasswordActivity> change = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(main.get()));
        main.pause();
        change.setup();
        main.stop();
        change.get().findViewById(R.id.img_return_title).performClick();
        change.pause();
        main.restart().resume();
        change.stop().destroy();
        long closes = serverLogCount("WS close " + TEACHER + " ");
        // Background then foreground must close the old socket and open a new one.
        main.pause().stop();
        main.restart().resume();
        waitUntil("the socket again, and the old one closed", () -> serverLogCount(SOCKET) == before + 1 && serverLogCount("WS close " + TEACHER + " ") > closes);

        // The receiver adds and the waiting condition reads; a copy-on-write list lets both go on
        // without a lock.
        List<String> got = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                got.add(i.getAction());
            }
        };
        // One message should bring one broadcast of each action, two in total.
        IntentFilter filter = new IntentFilter(StrUtil.MessageFragment);
        filter.addAction(StrUtil.MessageDetailActivityKeWaiWang);
        main.get().registerReceiver(receiver, filter);
        // nanoTime makes the text unique, so the final log count matches only this message.
        String txt = "一条消息" + System.nanoTime();
        assertTrue(TestSupport.imSend("13900000003", "100001", txt).contains("success"));
        waitUntil("the message", () -> got.size() >= 2);
        // Waiting and idling again after the two expected broadcasts lets a duplicate delivery
        // from a second socket show up as a third.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        // One push line for this text means the server delivered it to a single socket.
        assertEquals(1, serverLogCount("push to " + TEACHER + ": .*" + txt));
    }
}
