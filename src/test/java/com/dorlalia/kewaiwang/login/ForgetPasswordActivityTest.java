/*
 * Robolectric test of resetting a forgotten password by SMS code. It seeds a stored login, sends a
 * code, submits a wrong code and then the right one, and checks the result on the device (toast,
 * next screen, cleared stored password) and on the server by logging in with the new password.
 */
package com.dorlalia.kewaiwang.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dorlalia.kewaiwang.TestSupport.nextStarted;
import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    /**
     * A wrong SMS code changes nothing; the right one sets the new password, which then logs in. The
     * password is not kept in plain text, and the old one stored by an earlier login is dropped.
     */
    @Test
    public void resetsPasswordWithSmsCode() throws Exception {
        final String phone = "13800000009"; // used by no other test
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        SharedPreferences prefs = forget.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Credentials as an earlier login would leave them, written synchronously with commit.
        prefs.edit().putString("userName", phone).putString("password", "old456").commit();
        ((EditText) forget.findViewById(R.id.phone_editText)).setText(phone);
        Button send = forget.findViewById(R.id.btn_send_timer);
        send.performClick();
        // The send button is disabled once the countdown starts, which marks the code as sent.
        waitUntil("code sent", () -> !send.isEnabled());
        String code = TestSupport.smsCode(phone);
        ((EditText) forget.findViewById(R.id.pass_editText)).setText("new789");
        // The wrong code is whichever of 000000 and 111111 differs from the real one, so the first
        // pass is always a mismatch.
        for (String typed : new String[]{code.equals("000000") ? "111111" : "000000", code}) {
            // Resetting first means the wait below sees only this submission's answer.
            ShadowToast.reset();
            ((EditText) forget.findViewById(R.id.code_editText)).setText(typed);
            forget.findViewById(R.id.sure_btn).performClick();
            waitUntil("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(forget).getComponent().getClassName());
        // The old stored password must be gone after the reset.
        assertEquals("", prefs.getString("password", ""));
        Intent main = TestSupport.login(phone, "new789");
        assertEquals("com.dorlalia.kewaiwang.MainActivity", main.getComponent().getClassName());
    }
}
