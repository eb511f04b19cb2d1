/*
 * Sends the two JPush broadcasts that the manifest's receiver handles, a registration id and a
 * custom message, then checks that both appear in the log under the "JPush" tag.
 */
package com.dorlalia.kewaiwang.jpush;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /** The JPush receiver of the manifest logs the registration id and a custom message that JPush sends. */
    @Test
    public void registrationAndMessageAreLogged() {
        Application app = RuntimeEnvironment.getApplication();
        // Package and category are both the app's own, so the receiver declared in the manifest is
        // the one chosen.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.REGISTRATION_ID", "jp-reg-1"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", "hello"));
        // Broadcasts are delivered on the main looper, so idling runs the receiver before the log
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        String log = ShadowLog.getLogsForTag("JPush").toString();
        // The whole log is the failure message, so a missing line shows what was logged instead.
        assertTrue(log, log.contains("接收Registration Id : jp-reg-1") && log.contains("自定义消息: hello"));
    }
}
