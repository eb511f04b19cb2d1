/*
 * Runs one chat screen, either a single chat or a group chat, chosen by the launch intent and
 * switchable later by broadcast. setChat stores the partner id, title and chat type in shared
 * fields, clears the list and loads the newest page of history, and pulling down adds older pages
 * in front. Text goes straight to auth/sendMsg. Pictures, voice, video and files are first shown
 * as local rows with crt 1 and then uploaded, some in two steps in which a stored-file id (ati) is
 * obtained before the message is sent. Pushed messages arrive through a registered receiver and
 * are appended only when they belong to the open chat, and download results come back through the
 * Handler.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.GroupBean;
import com.dorlalia.kewaiwang.bean_new.HistoryBean;
import com.dorlalia.kewaiwang.refresh_listview.PullToRefreshLayout;
import com.dorlalia.kewaiwang.refresh_listview.PullableListView;
import com.dorlalia.kewaiwang.utils.BaseAppCompatActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StatusBarCompat;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.CallBackUtil;
import com.dorlalia.kewaiwang.utils_new.DensityUtil;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.MyUpLoadPicture;
import com.dorlalia.kewaiwang.utils_new.OkhttpUtil;
import com.dorlalia.kewaiwang.utils_new.OpenCameraAndImage;
import com.dorlalia.kewaiwang.utils_new.StrUtil;
import com.dorlalia.kewaiwang.utils_new.ToBigImageOrViedeoOrFileUtil;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面（单聊 flag "6"：userId、name；群聊 flag "3"：group）。历史消息来自 auth/getHistoryMsg，
 * 文字经 auth/sendMsg 发送，图片、语音、视频、文件经 MyUpLoadPicture 上传；对方的消息由长链接
 * （NVWebSocketClient）以 MessageDetailActivityKeWaiWang 广播送来。
 */
public class MessageDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, FaceFragment.OnEmojiClickListener {
    /**
     * Request codes passed to the gallery, the camera and the content picker, matched again in
     * onActivityResult.
     */
    static final int PICTURE = 1, CAMERA = 2, VIDEO = 3, FILE = 4;
    String TAG = "MessageDetailActivity";
    Context context;
    /**
     * The signed-in user's id, token and display name, read from the user_info preferences in
     * onCreate; each is an empty string if absent.
     */
    String uid, token, myName;
    /** 聊天对象：单聊为对方 uid，群聊为群 gid */
    String tid, ton, mtp;
    TextView title;
    EditText write_msg_et;
    Button send_voice;
    View more_ll, emoji_ll;
    PullToRefreshLayout ptrl;
    PullableListView listView;
    /**
     * Messages of the open chat in display order, oldest first; local rows not yet confirmed by
     * the server have crt 1.
     */
    ArrayList<HistoryBean.DATABean> list = new ArrayList<>();
    ChatMessageAdapter adapter;
    MyUpLoadPicture upLoad;
    /**
     * Non-null only while a voice recording runs; voice() uses this to decide whether a tap starts
     * or stops recording.
     */
    MediaRecorder recorder;
    /**
     * File that the current or last recording is written to.
     */
    String voicePath;
    MessageDetailReceiver receiver;

    /** 下载结果：DownLoadVoice 为 2，DownLoadFileUtil 为 3，失败为 0 */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter's dialog, if one is showing, is dismissed before any result is handled.
            if (adapter.dialog != null) adapter.dialog.dismiss();
            if (msg.what == 2) {
                // arg1 is the adapter position, so subtracting the first visible position gives
                // the row's child index; e.g. position 25 with row 20 at the top is child 5.
                adapter.updateView(listView.getChildAt(msg.arg1 - listView.getFirstVisiblePosition()), msg.arg1, msg.arg2, (String) msg.obj);
            } else if (msg.what == 3) {
                // obj carries the local path of the downloaded file, which is opened directly.
                ToBigImageOrViedeoOrFileUtil.toOpenFileLoacal(context, (String) msg.obj);
            } else {
                ToastUtil.showToast(context, "下载失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_kewaiwang);
        StatusBarCompat.compat(this, getResources().getColor(R.color.mainGreen));
        // Registered so that a logout can finish this screen together with the others.
        CacheActivity.addActivity(this);
        context = this;
        SharedPreferences pfs = getSharedPreferences("user_info", MODE_PRIVATE);
        uid = pfs.getString("uid", "");
        token = pfs.getString("token", "");
        myName = pfs.getString("USENAME", "");
        upLoad = new MyUpLoadPicture();
        init();
        // Flag "3" opens a group chat (mtp "4") from the parcelled group; any other flag opens a
        // single chat (mtp "3") from userId and name.
        if ("3".equals(getIntent().getStringExtra("flag"))) {
            GroupBean.DATABean group = getIntent().getParcelableExtra("group");
            setChat(group.getGid(), group.getName(), "4");
        } else {
            setChat(getIntent().getStringExtra("userId"), getIntent().getStringExtra("name"), "3");
        }
        // The receiver is registered only after setChat, so tid and mtp are already set when a
        // broadcast is handled.
        receiver = new MessageDetailReceiver();
        registerReceiver(receiver, new IntentFilter(StrUtil.MessageDetailActivityKeWaiWang));
    }

    private void init() {
        title = findViewById(R.id.text_title_kewaiwang);
        write_msg_et = findViewById(R.id.write_msg_et);
        send_voice = findViewById(R.id.send_voice);
        more_ll = findViewById(R.id.more_ll);
        emoji_ll = findViewById(R.id.Container);
        ptrl = findViewById(R.id.pullToRefreshlayout);
        listView = findViewById(R.id.chat_listview);
        // The adapter gets the handler, so its download results arrive in handleMessage above.
        adapter = new ChatMessageAdapter(this, list, uid, handler);
        listView.setAdapter(adapter);
        int[] ids = {R.id.img_return_title_kewaiwang, R.id.expression, R.id.write_msg_et, R.id.more_bt,
                R.id.send_messge, R.id.send_picture, R.id.send_camera, R.id.send_voice, R.id.send_video, R.id.send_file};
        for (int id : ids) findViewById(id).setOnClickListener(this);
        // The emoji panel is a FaceFragment placed in the Container view; its clicks arrive in
        // onEmojiClick and onEmojiDelete.
        getSupportFragmentManager().beginTransaction().add(R.id.Container, FaceFragment.Instance()).commit();
        // 下拉加载更早的消息
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The crt of the oldest server message is the cursor for the next older page, and
                // local rows with crt 1 are skipped; e.g. rows with crt 1, 5000, 6000 give endTime
                // 5000, while a list of only local rows gives 0, which reloads the newest page.
                long endTime = 0;
                for (HistoryBean.DATABean bean : list) {
                    if (bean.getCrt() != 1) {
                        endTime = bean.getCrt();
                        break;
                    }
                }
                getHistory(endTime);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up loads nothing; the footer is only closed as succeeded.
                ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });
    }

    /** 换到与 tid 的会话（mtp "3" 单聊，"4" 群聊）并加载最近的消息 */
    private void setChat(String tid, String ton, String mtp) {
        this.tid = tid;
        this.ton = ton;
        this.mtp = mtp;
        title.setText(ton);
        // The list is cleared before the request, so a switched chat never shows the previous
        // partner's messages.
        list.clear();
        adapter.notifyDataSetChanged();
        getHistory(0);
    }

    /** 历史消息（旧的在前）：endTime 为 0 时取最近 20 条，否则取它之前的 20 条加在前面 */
    private void getHistory(final long endTime) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tid", tid);
        params.put("endTime", endTime + "");
        params.put("offset", "20");
        params.put("authorization", "bearer " + token);
        // The chat id is captured so that a reply arriving after setChat has switched to another
        // chat is dropped.
        final String chat = tid;
        OkhttpUtil.okHttpGet(InterfaceTools.msg + "auth/getHistoryMsg", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                ToastUtil.showToast(context, StrUtil.one);
            }

            @Override
            public void onResponse(String response) {
                ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                HistoryBean bean = GsonImpl.get().toObject(response, HistoryBean.class);
                if (!chat.equals(tid) || bean.getDATA() == null) return;
                ArrayList<HistoryBean.DATABean> all = new ArrayList<>(bean.getDATA());
                // For an older page the current rows follow the new ones, keeping the oldest
                // first.
                if (endTime > 0) all.addAll(list);
                adapter.setList(all, uid);
                adapter.notifyDataSetChanged();
                // After an older page the selection moves to the first previously shown row (e.g.
                // 20 new rows put it at 20), so the view keeps its place; the first load jumps to
                // the last index of list.
                listView.setSelection(endTime > 0 ? bean.getDATA().size() : list.size() - 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_title_kewaiwang:
                finish();
                break;
            case R.id.expression:
                // The emoji and more panels exclude each other: opening either one hides the
                // other.
                emoji_ll.setVisibility(emoji_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                more_ll.setVisibility(View.GONE);
                break;
            case R.id.write_msg_et:
                // Tapping the input hides the emoji panel; the more panel is left as it is.
                emoji_ll.setVisibility(View.GONE);
                break;
            case R.id.more_bt:
                more_ll.setVisibility(more_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                emoji_ll.setVisibility(View.GONE);
                break;
            case R.id.send_messge:
                // Only non-blank text is sent, but it is sent untrimmed.
                if (!write_msg_et.getText().toString().trim().equals("")) sendText(write_msg_et.getText().toString());
                break;
            case R.id.send_picture:
                GalleryActivity.openActivity(this, PICTURE, new GalleryConfig.Build().singlePhoto(true).build());
                break;
            case R.id.send_camera:
                OpenCameraAndImage.openCamera(this, CAMERA);
                break;
            case R.id.send_voice:
                voice();
                break;
            case R.id.send_video:
            case R.id.send_file:
                // Video and file share one picker; only the MIME filter and the request code
                // differ.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
                pick.setType(v.getId() == R.id.send_video ? "video/*" : "*/*");
                startActivityForResult(pick, v.getId() == R.id.send_video ? VIDEO : FILE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing; any successful one closes the more panel.
        if (resultCode == RESULT_OK) {
            more_ll.setVisibility(View.GONE);
            if (requestCode == PICTURE) {
                // The gallery was opened for a single photo, so only the first path is used.
                List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
                if (photos != null && !photos.isEmpty()) sendPicture(photos.get(0));
            } else if (requestCode == CAMERA) {
                // The camera's result intent is not read; the path comes from where
                // OpenCameraAndImage saved the photo.
                sendPicture(OpenCameraAndImage.getPicture_path());
            } else if ((requestCode == VIDEO || requestCode == FILE) && data != null && data.getData() != null) {
                // Content URIs are first turned into a local file path, since the upload calls
                // take paths.
                String path = toPath(data.getData());
                if (path == null) {
                    ToastUtil.showToast(this, "文件读取失败");
                } else if (requestCode == VIDEO) {
                    sendVideo(path);
                } else {
                    sendFile(path);
                }
            }
        }
    }

    /** 选中内容的本地路径：content 的内容先复制到下载目录 */
    private String toPath(Uri uri) {
        // A file URI already names a local file, so no copy is made.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // The last path segment is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) name = cursor.getString(0);
            cursor.close();
        }
        // The copy goes into the download folder under the display name, so an existing file of
        // the same name there is replaced.
        File out = new File(ToBigImageOrViedeoOrFileUtil.savePath, name);
        out.getParentFile().mkdirs();
        // try-with-resources closes both streams; any read or write failure returns null, which
        // the caller reports.
        try (InputStream in = getContentResolver().openInputStream(uri); BufferedSink sink = Okio.buffer(Okio.sink(out))) {
            sink.writeAll(Okio.source(in));
            return out.getPath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 一条消息的各字段（上传表单与 auth/sendMsg 共用） */
    private Map<String, String> message(String typ, String txt, String mid, String atn, String ate, String ati) {
        Map<String, String> m = new LinkedHashMap<>();
        // Keys and values alternate, so the loop below reads them in pairs; sid is always empty
        // and dev always "phone".
        String[] kv = {"mid", mid, "fid", uid, "tid", tid, "fro", myName, "ton", ton, "typ", typ, "dev", "phone", "ati", ati,
                "mtp", mtp, "txt", txt, "app", InterfaceTools.appKey, "atn", atn, "ate", ate, "sid", ""};
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** 发送文字；成功后显示服务器存下的消息 */
    private void sendText(final String txt) {
        // Type "0" is text; with show true, the server's saved copy is added on success rather
        // than a local row.
        sendMsg(message("0", txt, "", "", "", ""), true);
    }

    /**
     * auth/sendMsg：服务器保存后推给接收者。show 为 true 时把存下的消息加进列表（媒体消息已经
     * 作为本地消息显示了）。
     */
    private void sendMsg(Map<String, String> msg, final boolean show) {
        // Copied so that adding uid and authorization does not change the caller's map.
        Map<String, String> params = new HashMap<>(msg);
        params.put("uid", uid);
        params.put("authorization", "bearer " + token);
        OkhttpUtil.okHttpGet(InterfaceTools.msg + "auth/sendMsg", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.showToast(context, StrUtil.one);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any flg other than "success" counts as a failure; a missing flg throws and
                    // is only printed.
                    if (!json.getString("flg").equals("success")) {
                        ToastUtil.showToast(context, "发送失败");
                    } else if (show) {
                        // The input is cleared only on success, so text that failed to send stays
                        // in the box.
                        write_msg_et.setText("");
                        // des is a JSON string holding the saved message, which is parsed into a
                        // row.
                        addMessage(GsonImpl.get().toObject(json.getString("des"), HistoryBean.DATABean.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addMessage(HistoryBean.DATABean bean) {
        // Appends at the end and scrolls there, both for the user's own sent messages and for
        // pushed ones.
        list.add(bean);
        adapter.notifyDataSetChanged();
        listView.setSelection(list.size() - 1);
    }

    /** 先显示本地消息（crt 为 1，mid 为本地路径），返回它的各字段 */
    private Map<String, String> local(String typ, String txt, String path) {
        // The file name is split at its last dot into a name and a lower-cased extension; e.g.
        // Clip.MP4 gives atn Clip and ate mp4, and a name without a dot gives an empty extension.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        Map<String, String> m = message(typ, txt, path, dot < 0 ? name : name.substring(0, dot),
                dot < 0 ? "" : name.substring(dot + 1).toLowerCase(), "");
        // 本地视频按 dev 播放
        addMessage(new HistoryBean.DATABean(path, uid, tid, myName, ton, mtp, typ, txt, 1, m.get("app"), m.get("atn"),
                m.get("ate"), "", null, typ.equals("3") ? path : "phone", ""));
        // The field map is returned, not the row, so the caller can upload it and add ati later;
        // its mid is the local path.
        return m;
    }

    /** 图片连同消息一起上传（uploadAttFile） */
    private void sendPicture(String path) {
        // Type "1": the image and the message fields travel in one request, and the plain Sent
        // only reports errors.
        Map<String, String> m = local("1", "[图片]", path);
        upLoad.upLoadPicture_small_picture(new File(path), InterfaceTools.msg_file + "file/uploadAttFile", token,
                new JSONObject(m).toString(), new Sent());
    }

    /** 语音、文件先存到 uploadStoreFile，再带着得到的 ati 发消息 */
    private void sendStored(String typ, String txt, String path) {
        final Map<String, String> m = local(typ, txt, path);
        // The file is stored first, and only the returned ati lets the message be sent; show is
        // false because the local row is already there.
        Sent next = new Sent() {
            @Override
            void next(JSONObject des) throws JSONException {
                m.put("ati", des.getString("ati"));
                sendMsg(m, false);
            }
        };
        String url = InterfaceTools.msg_file + "file/uploadStoreFile";
        // Type "2" is voice and uses the voice uploader; every other type goes through the file
        // uploader.
        if (typ.equals("2")) {
            upLoad.upLoadPicture_Big_voice(path, url, token, uid, InterfaceTools.appKey, next);
        } else {
            upLoad.upLoadPicture_Big_File(path, url, token, uid, InterfaceTools.appKey, next);
        }
    }

    private void sendFile(String path) {
        sendStored("4", "[文件]", path);
    }

    /** 视频存到 uploadStoreFile，再把封面连同带 ati 的消息上传（uploadAttFile） */
    private void sendVideo(final String path) {
        // Three steps: store the video, save a cover picture named after its ati, then upload the
        // cover together with the message fields.
        final Map<String, String> m = local("3", "[视频]", path);
        upLoad.upLoadBigVideoFile(path, InterfaceTools.msg_file + "file/uploadStoreFile", token, uid, InterfaceTools.appKey, new Sent() {
            @Override
            void next(JSONObject des) throws JSONException {
                m.put("ati", des.getString("ati"));
                Bitmap cover = DensityUtil.getBitmap(path, context);
                // When no frame can be taken from the video, a blank 160 by 120 picture is used as
                // the cover.
                if (cover == null) cover = Bitmap.createBitmap(160, 120, Bitmap.Config.RGB_565);
                File file = new File(ToBigImageOrViedeoOrFileUtil.savePath, m.get("ati") + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (IOException e) {
                    // This is Sent's onError, so a failed write is reported and the cover upload
                    // is skipped.
                    onError(e.toString());
                    return;
                }
                upLoad.upLoadVideo_small_Picture(file, InterfaceTools.msg_file + "file/uploadAttFile", token,
                        new JSONObject(m).toString(), new Sent());
            }
        });
    }

    /** 点一下开始录音，再点一下停止并发送 */
    private void voice() {
        // A running recorder means that this tap stops it.
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded,
                // e.g. after a very short tap; the recorder is released regardless.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            send_voice.setText("语音");
            // Only a non-empty recording is sent.
            if (new File(voicePath).length() > 0) sendStored("2", "[语音]", voicePath);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the tap only asks for it; recording starts on a later tap
            // once it is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            ToastUtil.showToast(this, "请开通相关权限，否则无法正常使用本应用！");
            return;
        }
        new File(ToBigImageOrViedeoOrFileUtil.savePath).mkdirs();
        // Each recording gets a new file name from the current time in milliseconds.
        voicePath = ToBigImageOrViedeoOrFileUtil.savePath + System.currentTimeMillis() + ".aac";
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voicePath);
            recorder.prepare();
            recorder.start();
            send_voice.setText("停止");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the recorder is released and cleared, so the next tap starts a new
            // recording instead of trying to stop one.
            recorder.release();
            recorder = null;
            ToastUtil.showToast(this, "录音失败");
        }
    }

    /** 上传结果：成功时把 des 交给 next，失败时提示 */
    class Sent implements MyUpLoadPicture.NetCallBack {
        /**
         * Does nothing by default; subclasses continue a multi-step upload here.
         */
        void next(JSONObject des) throws JSONException {
        }

        @Override
        public void onSuccess(String result) {
            try {
                // The reply's des field is itself a JSON string, so it is parsed twice; a parse
                // error, including one thrown inside next, is reported through onError.
                next(new JSONObject(new JSONObject(result).getString("des")));
            } catch (JSONException e) {
                onError(result);
            }
        }

        @Override
        public void onError(String code, String msg) {
            onError(msg);
        }

        @Override
        public void onError(String msg) {
            MyLog.i(TAG, "上传失败:" + msg);
            ToastUtil.showToast(context, "发送失败");
        }

        @Override
        public void onNetFailure() {
            ToastUtil.showToast(context, StrUtil.one);
        }
    }

    /** 长链接推来的消息（flag "websocket"），或资料页"发消息"（flag "5"）换到与该用户的单聊 */
    class MessageDetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("flag");
            if ("websocket".equals(flag)) {
                HistoryBean.DATABean bean = GsonImpl.get().toObject(intent.getStringExtra("msg"), HistoryBean.DATABean.class);
                // A group message matches when this is a group chat and the message is addressed
                // to this group.
                boolean group = mtp.equals("4") && "4".equals(bean.getMtp()) && tid.equals(bean.getTid());
                // A single-chat message matches only when it comes from the open partner and is
                // addressed to this user; any other message is dropped.
                boolean single = mtp.equals("3") && "3".equals(bean.getMtp()) && tid.equals(bean.getFid()) && uid.equals(bean.getTid());
                if (group || single) addMessage(bean);
            } else if ("5".equals(flag)) {
                // Flag "5" switches this screen to a single chat with the given user.
                setChat(intent.getStringExtra("userId"), intent.getStringExtra("name"), "3");
            }
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        // The selection end is -1 when the field has no cursor, in which case the emoji is
        // appended.
        int index = write_msg_et.getSelectionEnd();
        Editable editable = write_msg_et.getEditableText();
        if (index < 0) {
            editable.append(emoji.getContent());
        } else {
            editable.insert(index, emoji.getContent());
        }
        displayTextView();
    }

    /** 删除光标前的一个表情（"[...]"）或一个字 */
    @Override
    public void onEmojiDelete() {
        // Without a cursor, the end of the text is used.
        int end = write_msg_et.getSelectionEnd() < 0 ? write_msg_et.length() : write_msg_et.getSelectionEnd();
        if (end == 0) return;
        String text = write_msg_et.getText().toString().substring(0, end);
        // A trailing "]" with a "[" before it removes the whole code; e.g. hi[smile] with the
        // cursor at 9 deletes 2 to 9 and leaves hi. Otherwise one character is removed.
        int start = text.endsWith("]") && text.lastIndexOf("[") >= 0 ? text.lastIndexOf("[") : end - 1;
        write_msg_et.getText().delete(start, end);
        displayTextView();
    }

    private void displayTextView() {
        int index = write_msg_et.getSelectionEnd();
        try {
            EmojiUtil.handlerEmojiText(write_msg_et, write_msg_et.getText().toString(), this);
            // The saved cursor is put back, clamped to 0..length; e.g. 12 on a 10-character text
            // becomes 10.
            write_msg_et.setSelection(Math.max(0, Math.min(index, write_msg_et.length())));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // A recording still running when the screen closes is released.
        if (recorder != null) recorder.release();
    }
}
