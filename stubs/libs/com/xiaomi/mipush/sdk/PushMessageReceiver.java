// Stand-in for the unavailable Xiaomi MiPush SDK (push service not rebuilt): hands the push service's broadcasts to the app's callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An intent with extra "command" (and long "resultCode", "regId") is a command result; otherwise MESSAGE_ARRIVED
 * is a notification that arrived, and RECEIVE_MESSAGE a clicked notification (boolean extra "clicked") or a
 * pass-through message. Messages carry the extras "title" and "description".
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            MiPushCommandMessage message = new MiPushCommandMessage(command, intent.getLongExtra("resultCode", -1L));
            if ("register".equals(command)) {
                if (message.getResultCode() == 0L && intent.getStringExtra("regId") != null) {
                    MiPushClient.regId = intent.getStringExtra("regId");
                }
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("title"), intent.getStringExtra("description"));
        if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (intent.getBooleanExtra("clicked", false)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
