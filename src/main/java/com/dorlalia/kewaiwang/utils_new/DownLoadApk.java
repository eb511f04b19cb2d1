package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;

/**
 * Hands a downloaded APK to the package installer.
 */
public class DownLoadApk {
    private static String last_File = "";

    /** 安装 apkPath 处的安装包，并记为最后一个安装包。 */
    public static void InstallApk(Context context, String apkPath) {
        last_File = apkPath;
        context.startActivity(OpenFileUtils.getApkFileIntent(apkPath, context));
    }

    /** 最后一个安装包的路径，没有时为 ""。 */
    public static String getLast_File() {
        return last_File;
    }
}
