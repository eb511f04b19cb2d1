// Stand-in for the unavailable Huawei HMS Agent (push service not rebuilt): nothing to set up, and a token request fails at once.
package com.huawei.android.hms.agent;

import android.app.Application;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HMSAgent {
    /** The result code of a request that found no HMS service. */
    public static final int NO_SERVICE = -1;

    public static boolean init(Application application) {
        return true;
    }

    public static void destroy() {
    }

    public static class Push {
        /** A token would come later through PushReceiver.onToken; with no service here none comes. */
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(NO_SERVICE);
        }
    }
}
