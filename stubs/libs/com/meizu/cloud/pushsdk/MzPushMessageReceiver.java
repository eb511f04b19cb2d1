// Stand-in for the unavailable Meizu push SDK (push service not rebuilt): hands the push service's broadcasts to the app's callbacks.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * REGISTER.FEEDBACK (or c2dm REGISTRATION) with extra "pushId" is a registration, UNREGISTER.FEEDBACK with the
 * boolean extra "success" an unregistration, and MESSAGE with extra "status" ("push", "tags" or "alias") a status.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.equals("com.meizu.flyme.push.intent.REGISTER.FEEDBACK") || action.equals("com.meizu.c2dm.intent.REGISTRATION")) {
            String id = intent.getStringExtra("pushId");
            PushManager.pushId = id == null ? "" : id;
            onRegister(context, PushManager.pushId);
            onRegisterStatus(context, new RegisterStatus(PushManager.pushId));
        } else if (action.equals("com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK")) {
            boolean success = intent.getBooleanExtra("success", false);
            if (success) PushManager.pushId = "";
            onUnRegister(context, success);
            onUnRegisterStatus(context, new UnRegisterStatus());
        } else if (action.equals("com.meizu.flyme.push.intent.MESSAGE")) {
            String status = intent.getStringExtra("status");
            if ("push".equals(status)) onPushStatus(context, new PushSwitchStatus());
            else if ("tags".equals(status)) onSubTagsStatus(context, new SubTagsStatus());
            else if ("alias".equals(status)) onSubAliasStatus(context, new SubAliasStatus());
        }
    }

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);
}
