/*
 * Runs one of three static methods on s on the thread of this Handler's Looper. Each gets the
 * owner and the message's Bundle, chosen by message code 101, 102 or 103; any other code is
 * ignored.
 */
package com.huawei.hms.update.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class t extends Handler {
    final s a;

    t(s owner) {
        super();
        a = owner;
    }

    @Override
    public void handleMessage(Message message) {
        // message.obj must be a Bundle or null, or the cast throws before any code is checked.
        Bundle data = (Bundle) message.obj;
        switch (message.what) {
            case 101:
                s.access$3900(a, data);
                break;
            case 102:
                s.access$4500(a, data);
                break;
            case 103:
                s.access$4600(a, data);
                break;
            default:
                break;
        }
    }
}
