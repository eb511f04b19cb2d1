package com.dorlalia.kewaiwang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.dorlalia.kewaiwang.login.LoginActivity;
import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        BaseFragmentActivity.first_login = 0; // as in a newly started process
        Intent intent = TestSupport.login(TEACHER, PASSWORD);
        long before = serverLogCount(SOCKET);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StringBuilder tabs = new StringBuilder();
        for (int id : new int[]{R.id.tab_problem, R.id.tab_coach, R.id.tab_message, R.id.tab_mine}) {
            tabs.append(((TextView) main.findViewById(id)).getText());
        }
        assertEquals("问题辅导消息我的", tabs.toString());
        waitUntil("the server sees the socket", () -> serverLogCount(SOCKET) > before);
    }

    /** 我的 → 退出登录 → 确定: the IM server is told, the session is dropped and the login screen opens. */
    @Test
    public void logoutFromMineReturnsToLogin() {
        Intent intent = TestSupport.login(TEACHER, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_quit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitUntil("LoginActivity", () -> nextStarted(main) != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("成功退出登录", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = main.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        assertFalse(prefs.contains("JSESSIONID") || prefs.contains("password"));
        assertTrue(main.isFinishing());
    }
}
