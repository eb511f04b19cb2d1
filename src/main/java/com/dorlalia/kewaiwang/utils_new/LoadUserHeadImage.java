/*
 * Reads, writes and fetches per-user head images as PNG files under head/ in the shared download
 * directory, and looks up downloaded chat files by key and extension. getUserHeadImage asks the IM
 * center for another user's info, using the signed-in uid and token from the user_info
 * preferences. It decodes the returned Base64 photo and stores it through saveImg, so later
 * readImg calls find it on disk, then sets it on the ImageView. The view's tag holds the uid last
 * requested for it, which protects recycled views from late replies.
 */
package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorlalia.kewaiwang.utils.DealBase64;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Local store of head images (head/<uid>.png) and of downloaded chat files, both under
 * ToBigImageOrViedeoOrFileUtil.savePath.
 */
public class LoadUserHeadImage {

    /**
     * savePath is concatenated with "head/" directly, so it must already end with a path
     * separator.
     */
    static File headFile(String uid) {
        return new File(ToBigImageOrViedeoOrFileUtil.savePath + "head/", uid + ".png");
    }

    /** 本地头像，没有时为 null。 */
    public static Bitmap readImg(String uid) {
        File file = headFile(uid);
        // decodeFile can still return null for a file that exists but is not a readable image.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** 保存头像 */
    public static void saveImg(String uid, Bitmap bitmap) {
        File file = headFile(uid);
        // Creates head/ on the first save; PNG ignores the quality of 100, and an I/O error is
        // only logged.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 已下载文件 key.extension 的路径，没有时为 ""。 */
    public static String readPath(String key, String extension) {
        File file = new File(ToBigImageOrViedeoOrFileUtil.savePath, key + "." + extension);
        // Absence is signalled by an empty string rather than null, so test the result with
        // isEmpty.
        return file.isFile() ? file.getPath() : "";
    }

    /**
     * Fetches the user's head image (Base64 "pho" of auth/getOtherUserInfoById), saves it and shows
     * it in target, unless target has been given to another user meanwhile.
     */
    public static void getUserHeadImage(Context context, final ImageView target, final String uid) {
        SharedPreferences pfs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("uid", pfs.getString("uid", ""));
        params.put("otherUserId", uid);
        // The tag is set before the request, so a later call for another uid on the same view
        // overwrites it before this reply arrives.
        target.setTag(uid);
        OkhttpUtil.okHttpGet(InterfaceTools.msg + "auth/getOtherUserInfoById", params,
                Collections.singletonMap("authorization", "bearer " + pfs.getString("token", "")),
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply without DATA or userInfo throws JSONException, which the
                            // catch below only logs.
                            String pho = new JSONObject(response).getJSONObject("DATA").getJSONObject("userInfo").optString("pho");
                            Bitmap bitmap = DealBase64.stringToBitmap(DealBase64.sub(pho));
                            if (bitmap != null) {
                                // The image is saved even when the view has moved on to another
                                // user, so it is on disk for the next readImg.
                                saveImg(uid, bitmap);
                                // This runs on the main thread because CallBackUtil posts
                                // onResponse there, so touching the view directly is allowed.
                                if (uid.equals(target.getTag())) target.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
