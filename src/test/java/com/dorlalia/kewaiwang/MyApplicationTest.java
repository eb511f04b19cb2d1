/*
 * Checks two things MyApplication does: it sets the static deviceType from the phone's
 * manufacturer when onCreate runs, and it sends "enter_app" broadcasts whose "flag" extra tells
 * foreground from background as activities start and stop.
 */
package com.dorlalia.kewaiwang;

import android.content.Intent;

import com.dorlalia.kewaiwang.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /** The Application picks "Other" here, and tells foreground and background apart by "enter_app" broadcasts. */
    @Test
    public void startChoosesPushChannelAndReportsForegroundAndBackground() {
        // With the test environment's default manufacturer, deviceType is "Other".
        assertEquals("Other", MyApplication.deviceType);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Starting then stopping the only activity must give the foreground flag and then the
        // background flag, in that order and nothing more.
        login.pause().stop();
        List<String> flags = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("enter_app".equals(i.getAction())) {
                flags.add(i.getStringExtra("flag"));
            }
        }
        assertEquals("[foreground, background]", flags.toString());
    }

    /** The push channel follows the phone's maker. */
    @Test
    public void deviceTypeFollowsTheMaker() {
        // Each pair holds a manufacturer and the expected deviceType; the spelling differs, so
        // "Xiaomi" gives "XiaoMi".
        String[][] makers = {{"Meizu", "MeiZu"}, {"Xiaomi", "XiaoMi"}, {"HUAWEI", "HuaWei"}, {"OPPO", "OPPO"}, {"vivo", "VIVO"}};
        for (String[] m : makers) {
            ShadowBuild.setManufacturer(m[0]);
            // deviceType is set in onCreate, so it is called again by hand after each change of
            // manufacturer.
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(m[1], MyApplication.deviceType);
        }
    }
}
