/*
 * Each public method maps a file path to an ACTION_VIEW intent for one fixed MIME type through
 * getFileIntent; the type is chosen by the method called, never read from the file. Whether some
 * app can handle the intent is left to startActivity.
 */
package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * ACTION_VIEW intents that open a local file with an app for its MIME type. From API 24 the file
 * goes out as a content uri of the FileProvider "<package>.fileprovider", with read permission.
 */
public class OpenFileUtils {

    static Intent getFileIntent(String filePath, Context context, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows the intent to be started from a non-Activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must match a provider declared in the manifest, and the file must lie
            // under one of its configured roots, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Without this grant the receiving app could not read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // setDataAndType is needed because setData alone clears the type and setType alone clears
        // the data.
        return intent.setDataAndType(uri, type);
    }

    public static Intent getAudioFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "audio/*");
    }

    public static Intent getVideoFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "video/*");
    }

    public static Intent getImageFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "image/*");
    }

    /**
     * Used by DownLoadApk.InstallApk; the package installer receives the same read grant as any
     * other viewer.
     */
    public static Intent getApkFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "application/vnd.android.package-archive");
    }

    public static Intent getPptFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "application/vnd.ms-powerpoint");
    }

    public static Intent getExcelFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "application/vnd.ms-excel");
    }

    /**
     * The xlsx type differs from the legacy xls type above, so the caller picks the method by file
     * extension.
     */
    public static Intent getExcelFileIntent_xlsx(String filePath, Context context) {
        return getFileIntent(filePath, context, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }

    public static Intent getWordFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "application/msword");
    }

    public static Intent getPdfFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "application/pdf");
    }

    public static Intent getChmFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "application/x-chm");
    }

    public static Intent getTextFileIntent(String filePath, Context context) {
        return getFileIntent(filePath, context, "text/plain");
    }
}
