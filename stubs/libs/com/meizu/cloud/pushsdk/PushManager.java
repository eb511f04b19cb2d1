// Stand-in for the unavailable Meizu push SDK (push service not rebuilt): registration goes nowhere; the push id is the one the last registration broadcast gave, else "".
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    static String pushId = "";

    public static void register(Context context, String appId, String appKey) {
    }

    public static String getPushId(Context context) {
        return pushId;
    }
}
