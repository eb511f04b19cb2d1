// Stand-in for the unavailable Huawei HMS push SDK (push service not rebuilt): hands a token broadcast to the app's onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A REGISTRATION broadcast carries the token in the string extra "device_token". */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.huawei.android.push.intent.REGISTRATION".equals(intent.getAction())) {
            String token = intent.getStringExtra("device_token");
            onToken(context, token == null ? "" : token);
        }
    }

    public void onToken(Context context, String token) {
    }
}
