/*
 * Robolectric tests of the change-password screen. openFromMine reaches it the way a user does: it
 * clicks the password row on the 我的 tab, then builds the activity from the intent that click
 * started and keeps it in screen. The type helper and all assertions read from that field. One
 * test checks that the two tab headers and the ViewPager stay in step in both directions. Another
 * sets a withdrawal password with an SMS code and checks what reached the server. The last
 * destroys the screen while a code request is failing offline.
 */
package com.dorlalia.kewaiwang.login;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dorlalia.kewaiwang.MineFragment;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The change-password screen from 我的, and its withdrawal-password tab. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * The activity under test; each test sets it, through openFromMine or directly, before type or
     * any findViewById call uses it.
     */
    private ChangePasswordActivity screen;

    /**
     * Sets up the activity from the exact intent MineFragment started, so any extras added by that
     * click reach the screen; the argument picks the account TestSupport.mainTab opens the tab
     * with.
     */
    private void openFromMine(String teacher) {
        MineFragment mine = TestSupport.mainTab(teacher, R.id.tab_mine, MineFragment.class);
        mine.getView().findViewById(R.id.ll_change_password).performClick();
        screen = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(mine.getActivity()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void opensOnLoginPasswordTab() {
        openFromMine(TestSupport.TEACHER);
        ViewPager pages = screen.findViewById(R.id.viewpager);
        assertEquals("修改密码", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertEquals(0, pages.getCurrentItem());
        // Tab 0 is the login-password page, and the header's selected state mirrors the current
        // page.
        assertTrue(screen.findViewById(R.id.login_password).isSelected());
        screen.findViewById(R.id.money_password).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(screen.findViewById(R.id.money_password).isSelected());
        assertFalse(screen.findViewById(R.id.login_password).isSelected());
        // Moving the pager directly, as a swipe would, must move the selection back too, so the
        // headers follow the pager and not only their own clicks.
        pages.setCurrentItem(0);
        assertTrue(screen.findViewById(R.id.login_password).isSelected());
        assertFalse(screen.findViewById(R.id.money_password).isSelected());
    }

    /**
     * setText replaces the whole field, so a second call overwrites rather than appends; the
     * corrected confirmation further down relies on this.
     */
    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void setsWithdrawalPasswordWithSmsCode() throws Exception {
        // The number serves both as the login that opens the screen and as the phone the code is
        // sent to.
        String phone = "13800000002";
        openFromMine(phone);
        screen.findViewById(R.id.money_password).performClick();
        type(R.id.phone_ed, phone);
        // clickForSmsCode presses the send button for this number and returns the code, which goes
        // straight into the captcha field.
        type(R.id.captcha_ed, TestSupport.clickForSmsCode(screen.findViewById(R.id.captcha_bt), phone));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(R.id.new_password, "654321");
        // The confirmation differs only in its last digit; the screen must refuse it with a toast
        // before any save succeeds.
        type(R.id.sure_password, "654320");
        screen.findViewById(R.id.change_bt).performClick();
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(R.id.sure_password, "654321");
        screen.findViewById(R.id.change_bt).performClick();
        // The save answers asynchronously, so the test polls for the success toast instead of
        // asserting right after the click.
        TestSupport.waitUntil("password saved", () -> "提现密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Expected wire form of the password: MD5 of its UTF-8 bytes as 32 lowercase hex digits;
        // BigInteger drops leading zero digits and %032x pads them back.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("654321".getBytes(StandardCharsets.UTF_8))));
        List<String> log = Files.readAllLines(Paths.get("target/stub-server.log"), StandardCharsets.UTF_8);
        String sent = null;
        // Keeps the last matching line, so an earlier modifyCashPwd call in the same log cannot
        // satisfy the check.
        for (String line : log) {
            if (line.contains("/system/modifyCashPwd.action")) sent = line;
        }
        // The logged line is the assertion message, so a failure shows exactly what was sent.
        assertTrue(sent, sent.contains("cashPwd=" + md5) && sent.contains("mobileNo=" + phone));
    }

    /** Leaving the screen while a code request is out: its failure (no network) comes later and is dropped. */
    @Test
    public void leavingBeforeAFailedRequestEnds() {
        // Built directly from an intent carrying flag "1", without logging in first.
        ActivityController<ChangePasswordActivity> controller = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("flag", "1")).setup();
        screen = controller.get();
        type(R.id.phone_ed, TestSupport.TEACHER);
        // Set from Volley's delivery path, hence an AtomicBoolean.
        AtomicBoolean ended = new AtomicBoolean();
        // Matches only the SMS request, so other requests finishing in the shared queue cannot end
        // the wait early.
        RequestQueue.RequestFinishedListener<Object> listener = r -> {
            if (r.getUrl().contains("sendSmsCodeLogined")) ended.set(true);
        };
        // The queue the screen itself uses, obtained through the VolleyUtil singleton.
        RequestQueue queue = VolleyUtil.getInstance(screen).getRequestQueue();
        queue.addRequestFinishedListener(listener);
        // Makes requests fail as with no network and returns the previous default ProxySelector;
        // the finally restores it so later tests have the network again.
        ProxySelector direct = TestSupport.offline();
        try {
            screen.findViewById(R.id.captcha_bt).performClick();
            // The screen is gone before its request fails; the test passes if the late error
            // callback then runs without throwing.
            controller.pause().stop().destroy();
            TestSupport.waitUntil("code request ended", ended::get);
        } finally {
            ProxySelector.setDefault(direct);
            // Removing the listener keeps it from outliving this test in the shared queue.
            queue.removeRequestFinishedListener(listener);
        }
    }
}
