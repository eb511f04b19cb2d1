package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Screen sizes, local file lists, times and video thumbnails for the chat screens.
 */
public class DensityUtil {

    /** 屏幕宽高(px) */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 秒级时间戳转 "yyyy-MM-dd HH:mm" */
    public static String timet2(int seconds) {
        return DateFormatUtil.longToString(seconds * 1000L, "yyyy-MM-dd HH:mm");
    }

    /**
     * The files in dirPath ending with "." + extension, each as {"name": file name without the
     * extension, "path": full path}; null when the directory does not exist.
     */
    public static JSONArray getAllFiles(String dirPath, String extension) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) return null;
        JSONArray array = new JSONArray();
        String end = "." + extension;
        try {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(end)) {
                    array.put(new JSONObject().put("name", name.substring(0, name.length() - end.length()))
                            .put("path", file.getPath()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /** Thumbnail of a video sent from this device: a saved dirPath + name + ".jpg", else getBitmap(name). */
    public static Bitmap getBitmap(String dirPath, String name, Context context) {
        Bitmap bitmap = getBitmap(dirPath + name + ".jpg", context);
        return bitmap != null ? bitmap : getBitmap(name, context);
    }

    /** The picture at path, or the first frame if it is a video; null when there is none. */
    public static Bitmap getBitmap(String path, Context context) {
        if (path == null || !new File(path).isFile()) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap != null ? bitmap : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }
}
