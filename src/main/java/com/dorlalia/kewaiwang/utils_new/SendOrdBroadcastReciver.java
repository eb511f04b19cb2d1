package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the ordered broadcasts that ask a screen to act, e.g. TwoFragment to reload.
 */
public class SendOrdBroadcastReciver {
    /** 发送有序广播 action，附加值 "flag" 为 flag。 */
    public static void sendBroadcastReciver(Context context, String action, String flag) {
        context.sendOrderedBroadcast(new Intent(action).putExtra("flag", flag), null);
    }
}
