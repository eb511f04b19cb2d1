// Stand-in for the unavailable Xiaomi MiPush SDK (push service not rebuilt): registration goes nowhere; the reg id is the one the last successful "register" broadcast gave, else "".
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    static String regId = "";

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId + ": no push service here");
    }

    public static String getRegId(Context context) {
        return regId;
    }
}
