// Stand-in for the unavailable Huawei HMS SDK's update class s, the owner that t.java hands messages 101-103 to; there is no update service here, so they are dropped.
package com.huawei.hms.update.e;

import android.os.Bundle;

class s {
    static void access$3900(s owner, Bundle data) {
    }

    static void access$4500(s owner, Bundle data) {
    }

    static void access$4600(s owner, Bundle data) {
    }
}
