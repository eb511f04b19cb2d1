/*
 * Robolectric test that the agreement link on the register and forgotten-password screens starts
 * ServiceAgreementActivity, and that the screen built from that intent shows the agreement's title
 * and text.
 */
package com.dorlalia.kewaiwang.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dorlalia.kewaiwang.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceAgreementActivityTest {
    /** The agreement link of the register and forgotten-password screens opens the agreement. */
    @Test
    public void agreementOpensFromRegisterAndForgetPassword() {
        // Both screens use the same view id, service_text, for the link, so one loop covers both.
        for (Class<? extends Activity> from : new Class[]{RegisterActivity.class, ForgetPasswordActivity.class}) {
            Activity screen = Robolectric.buildActivity(from).setup().get();
            screen.findViewById(R.id.service_text).performClick();
            Intent next = nextStarted(screen);
            assertEquals(ServiceAgreementActivity.class.getName(), next.getComponent().getClassName());
            // Built from the started intent, so any extras it carries reach the agreement screen.
            Activity agreement = Robolectric.buildActivity(ServiceAgreementActivity.class, next).setup().get();
            assertEquals("服务协议", ((TextView) agreement.findViewById(R.id.text_title)).getText().toString());
            assertTrue(((TextView) agreement.findViewById(R.id.text_agreement)).getText().toString().startsWith("欢迎使用"));
        }
    }
}
