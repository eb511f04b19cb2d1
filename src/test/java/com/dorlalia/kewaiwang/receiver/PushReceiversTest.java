package com.dorlalia.kewaiwang.receiver;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorlalia.kewaiwang.TestSupport;
import com.dorlalia.kewaiwang.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each push receiver of the manifest gets the broadcast its push service sends. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Xiaomi: the register result gives the reg id that the login screen sends as its push token; an
     * arriving message is logged and, on an "Other" phone, shown as a notification.
     */
    @Test
    public void xiaomiRegisterResultAndMessage() {
        deliver(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", "register").putExtra("resultCode", 0L)
                .putExtra("regId", "mi-reg-1"));
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("mi-reg-1", LoginActivity.deviceToken);
        deliver(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("title", "新问题").putExtra("description", "有学生提问"));
        assertTrue(ShadowLog.getLogsForTag("deviceToken").toString().contains("标题==新问题"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("有学生提问", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    /** Huawei: a token is kept (an empty one is not), and a login on a Huawei phone uses it. */
    @Test
    public void huaweiTokenIsKeptAndUsedAtLogin() {
        deliver(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-token-1"));
        deliver(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", ""));
        assertEquals("hw-token-1", app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("deviceToken", ""));
        ShadowBuild.setManufacturer("HUAWEI");
        app.onCreate();
        LoginActivity.deviceToken = "";
        TestSupport.login(TestSupport.TEACHER, TestSupport.PASSWORD);
        assertEquals("hw-token-1", LoginActivity.deviceToken);
    }

    /** Meizu: the registration result shows the push id. */
    @Test
    public void meizuRegistrationShowsPushId() {
        deliver(new Intent("com.meizu.flyme.push.intent.REGISTER.FEEDBACK").addCategory(app.getPackageName()).putExtra("pushId", "mz-push-1"));
        assertEquals("mz-push-1", ShadowToast.getTextOfLatestToast());
    }
}
