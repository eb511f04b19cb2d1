/*
 * Robolectric tests of RegisterActivity. One registers a new number as a teacher and proves it by
 * logging in with the new password. The other creates the screen offline so the course list stays
 * empty, then checks that registering is refused with a message. fillIn does the shared typing and
 * the SMS code exchange. Each test uses its own phone number so the two registrations do not
 * collide.
 */
package com.dorlalia.kewaiwang.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;

import static com.dorlalia.kewaiwang.TestSupport.nextStarted;
import static com.dorlalia.kewaiwang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /** A new number gets an SMS code, registers as a teacher, and then logs in with its password. */
    @Test
    public void registersTeacherWithSmsCodeWhoThenLogsIn() throws Exception {
        final String phone = "13700000001";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Spinner courses = register.findViewById(R.id.spinner2);
        // The course spinner fills asynchronously; registering before it has items would take the
        // no-course path.
        waitUntil("courses", () -> courses.getAdapter().getCount() > 0);
        fillIn(register, phone);
        ((EditText) register.findViewById(R.id.realName_editText)).setText("钱老师");
        register.findViewById(R.id.register_bt).performClick();
        waitUntil("LoginActivity", () -> nextStarted(register) != null);
        assertEquals("注册成功,跳转登录页面", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        // abc123 is the password fillIn typed.
        Intent main = TestSupport.login(phone, "abc123");
        assertEquals("com.dorlalia.kewaiwang.MainActivity", main.getComponent().getClassName());
    }

    /** With no course list (it failed to load), 注册 asks for a course instead of crashing. */
    @Test
    public void registerWithoutCoursesAsksForOne() throws Exception {
        final String phone = "13700000002";
        RegisterActivity register;
        // Only the screen's creation runs offline; the network returns before fillIn, whose code
        // request must succeed.
        ProxySelector direct = TestSupport.offline();
        try {
            register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            waitUntil("course failure", () -> "获取课程失败,服务器好像出了点故障".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(direct);
        }
        fillIn(register, phone);
        register.findViewById(R.id.register_bt).performClick();
        // Asserted right after the click: this refusal is shown at once, with no request to wait
        // for.
        assertEquals("请选择年级和课程信息", ShadowToast.getTextOfLatestToast());
    }

    /** Types the number, has an SMS code sent to it and types that code and the password abc123 twice. */
    private static void fillIn(RegisterActivity register, String phone) throws Exception {
        ((EditText) register.findViewById(R.id.phone_register)).setText(phone);
        // The code request goes to the number already typed in phone_register.
        Button send = register.findViewById(R.id.bt_send_timer);
        send.performClick();
        // The button is disabled once the countdown starts, which marks the code as sent.
        waitUntil("code sent", () -> !send.isEnabled());
        ((EditText) register.findViewById(R.id.code_register)).setText(TestSupport.smsCode(phone));
        ((EditText) register.findViewById(R.id.password_register)).setText("abc123");
        ((EditText) register.findViewById(R.id.re_password_register)).setText("abc123");
    }
}
