/*
 * Receives push-service callbacks, but only the registration-status callback does anything. It
 * logs the push id and shows it in a Toast, and the other callbacks are left empty.
 */
package com.dorlalia.kewaiwang.receiver;

import android.content.Context;
import android.widget.Toast;

import com.dorlalia.kewaiwang.utils.MyLog;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeiZuPushReciver extends MzPushMessageReceiver {
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push id comes from the registration status.
        String deviceToken = registerStatus.getPushId();  //deviceToken即为当前设备的regId
        MyLog.i("魅族deviceToken", deviceToken);
        // The id is only logged and shown on screen; nothing here stores it, so later code cannot
        // read it from preferences.
        Toast.makeText(context, deviceToken, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onRegister(Context context, String s) {

    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }
}
