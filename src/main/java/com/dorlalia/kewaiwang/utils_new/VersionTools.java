package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version of the installed app, compared with the server's latest version.
 */
public class VersionTools {
    /** 当前版本号 versionCode，取不到时为 0。 */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
