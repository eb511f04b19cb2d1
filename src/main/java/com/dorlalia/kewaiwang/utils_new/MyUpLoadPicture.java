/*
 * Builds multipart form POST requests that upload local picture, video or voice files to a
 * caller-supplied URL with a bearer token, and reports the server's reply through NetCallBack.
 * Each public method assembles the form parts and posts a Runnable to a Handler on the calling
 * thread; after 200 ms that Runnable enqueues the request on the client from OkHttpClientInstance.
 * OkHttp's callbacks hand over to doFailure or doResponse, which classify the reply and re-post
 * the matching NetCallBack method to mHandler. The String-returning methods give back their URL
 * argument unchanged, so the upload outcome is known only through the callback.
 */
package com.dorlalia.kewaiwang.utils_new;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;
import com.dorlalia.kewaiwang.utils.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类描述：上传图片视频  拍照上传  所有
 *
 */

public class MyUpLoadPicture {
    private Context mContext;
    /**
     * Bound to the Looper of the thread that constructs this object, so every NetCallBack method
     * posted through it runs on that thread; constructing on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler();

    /**
     * Sends one request per file, pairing fileUrls.get(i) with jsonStrings.get(i), so jsonStrings
     * needs at least as many entries as fileUrls or get throws IndexOutOfBoundsException. Each
     * request reports to the same netCallBack on its own: three files give up to three callbacks,
     * in whatever order the replies arrive. An empty fileUrls schedules nothing and calls nothing.
     */
    public String upLoadPicture(List<String> fileUrls, String uploadUrl,
                                String token, List<String> jsonStrings, final NetCallBack netCallBack) {
        try {
            // The same media type is used for every file part, whatever the file's real content.
            MediaType MEDIA_TYPE_FORM = MediaType.parse(" multipart/form-data; charset=utf-8");
            for (int i = 0; i < fileUrls.size(); i++) {
                // Malformed JSON, or a string missing any of the fourteen keys read below, throws
                // JSONException and ends the loop. Requests for earlier files are already
                // scheduled and still go out, later files are skipped, and no callback reports the
                // skip.
                JSONObject jsonObject = new JSONObject(jsonStrings.get(i));
                File file = new File(fileUrls.get(i));
                // Each JSON key is copied into a text part of the same name, so the server
                // receives exactly these fourteen fields plus file and env.
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .addFormDataPart("mid", jsonObject.getString("mid"))
                        .addFormDataPart("fid", jsonObject.getString("fid"))
                        .addFormDataPart("tid", jsonObject.getString("tid"))
                        .addFormDataPart("fro", jsonObject.getString("fro"))
                        .addFormDataPart("ton", jsonObject.getString("ton"))
                        .addFormDataPart("typ", jsonObject.getString("typ"))
                        .addFormDataPart("dev", jsonObject.getString("dev"))
                        .addFormDataPart("ati", jsonObject.getString("ati"))
                        .addFormDataPart("mtp", jsonObject.getString("mtp"))
                        .addFormDataPart("txt", jsonObject.getString("txt"))
                        .addFormDataPart("app", jsonObject.getString("app"))
                        .addFormDataPart("atn", jsonObject.getString("atn"))
                        .addFormDataPart("ate", jsonObject.getString("ate"))
                        .addFormDataPart("sid", jsonObject.getString("sid"))
                        .setType(MultipartBody.FORM);
                // The file is only referenced here, and RequestBody.create reads it when the body
                // is written during the call. A missing or unreadable file therefore shows up as
                // onFailure, not as an exception from this method.
                builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FORM, file));
                // env is read from a static field of BaseFragmentActivity, so each request carries
                // whatever value that field holds when the body is built.
                builder.addFormDataPart("env", BaseFragmentActivity.env);
                MultipartBody multipartBody = builder.build();
                // Declared final so the anonymous Runnable below can capture it.
                final Request request = new Request.Builder()
                        .url(uploadUrl)
                        .addHeader("Authorization", "bearer " + token)
                        .post(multipartBody)
                        .build();
                // A new Handler on the calling thread's Looper for each file. Because the call
                // only starts 200 ms later, this method returns before any network work begins.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // enqueue runs the call asynchronously on OkHttp's threads, so both
                        // callback methods below run off the caller's thread.
                        OkHttpClientInstance.getInstance().newCall(request)
                                .enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // The IOException is not passed on; the caller learns only
                                        // that the request failed.
                                        doFailure(netCallBack);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // doResponse reads the body on this OkHttp thread and only
                                        // then posts the result to mHandler.
                                        doResponse(response, netCallBack);
                                    }
                                });
                    }
                },200);

            }
        } catch (JSONException e1) {
            // Only JSON errors are caught here. Other runtime exceptions, such as a short
            // jsonStrings list, a bad URL or a calling thread without a Looper, propagate to the
            // caller.
            e1.printStackTrace();
        }
        return uploadUrl;
    }

    /**
     * 上传大视频文件
     * @param fileUrl  文件路径
     * @param uploadUrl  地址
     * @param token  令牌
     * @param netCallBack
     */
    public String upLoadBigVideoFile(String fileUrl, String uploadUrl, String token, String uid, String app, final NetCallBack netCallBack) {
        // The form carries only app, uid and the file, with no JSON fields and no env part.
        MediaType MEDIA_TYPE_FORM = MediaType.parse(" multipart/form-data; charset=utf-8");
        File file = new File(fileUrl);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        builder.addFormDataPart("app", app);
        builder.addFormDataPart("uid", uid);

        builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FORM, file));
        MultipartBody multipartBody = builder.build();
        final Request request = new Request.Builder()
                .url(uploadUrl)
                .addHeader("Authorization", "bearer " + token)
                .post(multipartBody)
                .build();
        // With no try/catch, a bad uploadUrl or a Looper-less calling thread throws straight to
        // the caller.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClientInstance.getInstance().newCall(request)
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                doFailure(netCallBack);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                doResponse(response, netCallBack);
                            }
                        });
            }
        },200);

        // Returns the endpoint it was given, not anything from the server.
        return uploadUrl;
    }

    /**
     * 上传 小  图片
     */
    public String upLoadPicture_small_picture(File file, String fileUrl, String token, String jsonStrings, final NetCallBack netCallBack) {
        // The caller passes the File itself; fileUrl is the upload endpoint, not a file path.
        MyLog.i("jsonStr=======", jsonStrings);
        try {
            MediaType MEDIA_TYPE_FORM = MediaType.parse(" multipart/form-data; charset=utf-8");


            JSONObject jsonObject = new JSONObject(jsonStrings);
            // Reading ati for this log already throws JSONException when the key is missing,
            // before any part is built and before anything is scheduled.
            MyLog.i("jsonObject.getString(ati)=======", jsonObject.getString("ati"));
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .addFormDataPart("mid", jsonObject.getString("mid"))
                    .addFormDataPart("fid", jsonObject.getString("fid"))
                    .addFormDataPart("tid", jsonObject.getString("tid"))
                    .addFormDataPart("fro", jsonObject.getString("fro"))
                    .addFormDataPart("ton", jsonObject.getString("ton"))
                    .addFormDataPart("typ", jsonObject.getString("typ"))
                    .addFormDataPart("dev", jsonObject.getString("dev"))
                    .addFormDataPart("ati", jsonObject.getString("ati"))
                    .addFormDataPart("mtp", jsonObject.getString("mtp"))
                    .addFormDataPart("txt", jsonObject.getString("txt"))
                    .addFormDataPart("app", jsonObject.getString("app"))
                    .addFormDataPart("atn", jsonObject.getString("atn"))
                    .addFormDataPart("ate", jsonObject.getString("ate"))
                    .addFormDataPart("sid", jsonObject.getString("sid"))
                    .setType(MultipartBody.FORM);

            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FORM, file));
            builder.addFormDataPart("env", BaseFragmentActivity.env);
            MultipartBody multipartBody = builder.build();
            final Request request = new Request.Builder()
                    .url(fileUrl)
                    .addHeader("Authorization", "bearer " + token)
                    .post(multipartBody)
                    .build();
            // On a JSONException nothing is scheduled and netCallBack is never called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttpClientInstance.getInstance().newCall(request)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    doFailure(netCallBack);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    doResponse(response, netCallBack);
                                }
                            });
                }
            },200);


        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return fileUrl;
    }

    /**
     * 视频上传封面
     * @param file
     * @param url
     * @param token
     * @param jsonStrings
     * @param netCallBack
     * @return
     */
    public String upLoadVideo_small_Picture(File file, String url, String token, String jsonStrings, final NetCallBack netCallBack) {
        // Builds the same fourteen JSON parts plus file and env as upLoadPicture_small_picture for
        // one cover image, sent to url.
        MyLog.i("jsonStr=======", jsonStrings);
        try {
            MediaType MEDIA_TYPE_FORM = MediaType.parse(" multipart/form-data; charset=utf-8");


            // A JSON error here leaves netCallBack uncalled; only the stack trace is printed.
            JSONObject jsonObject = new JSONObject(jsonStrings);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .addFormDataPart("mid", jsonObject.getString("mid"))
                    .addFormDataPart("fid", jsonObject.getString("fid"))
                    .addFormDataPart("tid", jsonObject.getString("tid"))
                    .addFormDataPart("fro", jsonObject.getString("fro"))
                    .addFormDataPart("ton", jsonObject.getString("ton"))
                    .addFormDataPart("typ", jsonObject.getString("typ"))
                    .addFormDataPart("dev", jsonObject.getString("dev"))
                    .addFormDataPart("ati", jsonObject.getString("ati"))
                    .addFormDataPart("mtp", jsonObject.getString("mtp"))
                    .addFormDataPart("txt", jsonObject.getString("txt"))
                    .addFormDataPart("app", jsonObject.getString("app"))
                    .addFormDataPart("atn", jsonObject.getString("atn"))
                    .addFormDataPart("ate", jsonObject.getString("ate"))
                    .addFormDataPart("sid", jsonObject.getString("sid"))
                    .setType(MultipartBody.FORM);

            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FORM, file));
            builder.addFormDataPart("env", BaseFragmentActivity.env);
            MultipartBody multipartBody = builder.build();
            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "bearer " + token)
                    .post(multipartBody)
                    .build();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttpClientInstance.getInstance().newCall(request)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    doFailure(netCallBack);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    doResponse(response, netCallBack);
                                }
                            });
                }
            },200);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return url;
    }

    /**
     * 上传 小 文件
     * @param file
     * @param jsonStrings
     * @param url
     * @param token
     * @param netCallBack
     */
    public String upLoad_small_video_file(File file, String url, String token, String jsonStrings, final NetCallBack netCallBack) {
        // Single-file variant with the same fourteen JSON parts plus file and env. It sends to
        // url, and only JSON errors are caught.
        try {
            MediaType MEDIA_TYPE_FORM = MediaType.parse(" multipart/form-data; charset=utf-8");
            JSONObject jsonObject = new JSONObject(jsonStrings);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .addFormDataPart("mid", jsonObject.getString("mid"))
                    .addFormDataPart("fid", jsonObject.getString("fid"))
                    .addFormDataPart("tid", jsonObject.getString("tid"))
                    .addFormDataPart("fro", jsonObject.getString("fro"))
                    .addFormDataPart("ton", jsonObject.getString("ton"))
                    .addFormDataPart("typ", jsonObject.getString("typ"))
                    .addFormDataPart("dev", jsonObject.getString("dev"))
                    .addFormDataPart("ati", jsonObject.getString("ati"))
                    .addFormDataPart("mtp", jsonObject.getString("mtp"))
                    .addFormDataPart("txt", jsonObject.getString("txt"))
                    .addFormDataPart("app", jsonObject.getString("app"))
                    .addFormDataPart("atn", jsonObject.getString("atn"))
                    .addFormDataPart("ate", jsonObject.getString("ate"))
                    .addFormDataPart("sid", jsonObject.getString("sid"))
                    .setType(MultipartBody.FORM);
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FORM, file));
            builder.addFormDataPart("env", BaseFragmentActivity.env);
            MultipartBody multipartBody = builder.build();
            // The token argument is what follows "bearer " in the Authorization header.
            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "bearer " + token)
                    .post(multipartBody)
                    .build();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttpClientInstance.getInstance().newCall(request)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    doFailure(netCallBack);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    doResponse(response, netCallBack);
                                }
                            });
                }
            },200);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return url;
    }

    /**
     * 上传大 图片
     */
    public String upLoadPicture_Big_Picture(ArrayList<String> fileUrls, String uploadUrl,
                                            String token, List<String> jsonStrings, final String uid, final String app, final NetCallBack netCallBack) {

        MyLog.i("视频上传成功返回数据1","===");



        try {
            MediaType MEDIA_TYPE_FORM = MediaType.parse(" multipart/form-data; charset=utf-8");
            // Unlike upLoadPicture, the JSON at index i is not sent. Each form holds only the file
            // plus the shared app and uid, and an invalid string at index i stops the loop after
            // files 0 to i-1 are already scheduled.
            for (int i = 0; i < fileUrls.size(); i++) {

                // 仅校验JSON格式，不合法时抛出JSONException
                new JSONObject(jsonStrings.get(i));
                File file = new File(fileUrls.get(i));
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                // Each file gets its own request and its own callback on the shared netCallBack.
                builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FORM, file));
                builder.addFormDataPart("app", app);
                builder.addFormDataPart("uid", uid);
                MyLog.i("url========", uploadUrl);
                MyLog.i("uid========", uid);
                MyLog.i("app========", app);
                MultipartBody multipartBody = builder.build();
                final Request request = new Request.Builder()
                        .url(uploadUrl)
                        .addHeader("Authorization", "bearer " + token)
                        .post(multipartBody)
                        .build();
                // As in the other methods, the call starts 200 ms after this post, on the calling
                // thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClientInstance.getInstance().newCall(request)
                                .enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        doFailure(netCallBack);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        doResponse(response, netCallBack);
                                    }
                                });
                    }
                },200);

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return uploadUrl;
    }


    /**
     * Single-file upload of file, app, uid and an ati field, with the bearer token. It
     * returns nothing, so the result is reported only through netCallBack.
     */
    public void upLoadPicture_Big_File(String url_video, String uploadUrl, final String token, final String uid, final String app, final NetCallBack netCallBack) {
        try {
            MediaType MEDIA_TYPE_FORM = MediaType.parse(" multipart/form-data; charset=utf-8");
            File file = new File(url_video);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FORM, file));
            builder.addFormDataPart("app", app);
            builder.addFormDataPart("uid", uid);
            // ati is sent as an empty text part.
            builder.addFormDataPart("ati", "");
            MyLog.i("url========", uploadUrl);
            MyLog.i("uid========", uid);
            MyLog.i("app========", app);
            MultipartBody multipartBody = builder.build();
            final Request request = new Request.Builder()
                    .url(uploadUrl)
                    .addHeader("Authorization", "bearer " + token)
                    .post(multipartBody)
                    .build();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttpClientInstance.getInstance().newCall(request)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    doFailure(netCallBack);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    doResponse(response, netCallBack);
                                }
                            });
                }
            },200);

        } catch (Exception e) {
            // Catches every Exception, so a bad URL or a Looper-less calling thread is only
            // printed and netCallBack is never called.
            e.printStackTrace();
        }
    }

    /**
     * 点击事件上传语音
     * @param voiceUrl  地址
     * @param token  令牌
     * @param netCallBack
     */
    public void upLoadPicture_Big_voice(String voiceUrl, String uploadUrl, final String token, final String uid, final String app, final NetCallBack netCallBack) {
        // Builds the same form as upLoadPicture_Big_File (file, app, uid and an empty ati), with
        // voiceUrl as the local file path.
        try {
            MediaType MEDIA_TYPE_FORM = MediaType.parse(" multipart/form-data; charset=utf-8");
            File file = new File(voiceUrl);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_FORM, file));
            builder.addFormDataPart("app", app);
            builder.addFormDataPart("uid", uid);
            builder.addFormDataPart("ati", "");
            MyLog.i("url========", uploadUrl);
            MyLog.i("uid========", uid);
            MyLog.i("app========", app);
            MultipartBody multipartBody = builder.build();
            final Request request = new Request.Builder()
                    .url(uploadUrl)
                    .addHeader("Authorization", "bearer " + token)
                    .post(multipartBody)
                    .build();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttpClientInstance.getInstance().newCall(request)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    doFailure(netCallBack);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    doResponse(response, netCallBack);
                                }
                            });
                }
            },200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求失败
     */
    private void doFailure(final NetCallBack netCallBack) {
        // Posting moves the callback from OkHttp's thread onto mHandler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                netCallBack.onNetFailure();
            }
        });
    }

    /**
     * 返回数据
     */
    private void doResponse(Response response, final NetCallBack netCallBack) throws IOException {
        // string() reads the whole body into memory, and only this final String is captured by the
        // posted runnables. The HTTP status code is not examined.
        final String result = response.body().string();
        MyLog.i("response======", result);
        // An empty body ends here with no callback at all.
        if (!TextUtils.isEmpty(result)) {
            try {
                // The reply must be a JSON object with a string flg. For example,
                // {"flg":"success"} goes to onSuccess and {"flg":"failed"} to onError, while any
                // other flg value produces no callback.
                String flg = new JSONObject(result).getString("flg");
                if ("success".equals(flg)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            netCallBack.onSuccess(result);
                        }
                    });
                } else if ("failed".equals(flg)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            netCallBack.onError(result);
                        }
                    });
                }
            } catch (JSONException e) {
                // A non-JSON body or a missing flg key lands here and is reported through onError
                // with the raw text.
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onError(result);
                    }
                });
            }
        }
    }


    /**
     * onSuccess and the one-argument onError receive the raw response text, and onNetFailure takes
     * no arguments; all are invoked on mHandler's thread.
     */
    public interface NetCallBack {
        void onError(String code, String msg);

        void onError(String msg);

        void onSuccess(String result);

        void onNetFailure();
    }
}
