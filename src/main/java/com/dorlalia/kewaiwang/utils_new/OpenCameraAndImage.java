/*
 * Launches the system camera with a capture intent so the photo is written to a timestamp-named
 * JPEG in a folder on external storage. The chosen path is stored in the static picture_path,
 * where the code handling the activity result can read it through getPicture_path.
 */
package com.dorlalia.kewaiwang.utils_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class OpenCameraAndImage {
    public static String picture_path = "";


    public static void setPicture_path(String picture_path1) {
        picture_path = picture_path1;
    }

    public static String getPicture_path() {
        return picture_path;
    }

    /**
     * context must be an Activity, because it is cast to one to start the camera; code is the
     * request code returned with the result.
     */
    public static void openCamera(Context context, int  code){
        //调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //图片名称 时间命名
        // Named by the current time in milliseconds, e.g. 1500000000000.jpg, so two shots in the
        // same millisecond share a name.
        String photoName = System.currentTimeMillis()+"";
        // Folder under the external storage root, created with any missing parents before the file
        // path is built.
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                +"/kewaiwang/";
        File file1 = new File(fileName);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        fileName = fileName + photoName+".jpg";
        // Above API 19 the camera gets a FileProvider content URI; at 19 and below it gets a plain
        // file URI.
        if (Build.VERSION.SDK_INT > 19) {
            File out = new File(fileName);
            try {
                // The authority is the app's versionName plus ".fileprovider", so version "1.0"
                // gives "1.0.fileprovider". On any exception no EXTRA_OUTPUT is set, but the
                // camera is still launched.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + ".fileprovider", out);
                // Gives the camera app read access to the content URI.
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
        }
        // Set before launching, so the path is already known when the result arrives.
        picture_path = fileName;
        ((Activity)context).startActivityForResult(intentCamera,code);

    }


    public static void openImage(Context context, String path){

    }

}
