/*
 * Lets a user answer one question and uploads the answer. The launching Intent gives the
 * question's kind (flag 1, 2 or 3), which selects the Serializable bean to read, and the screen
 * shows that question's text and an image taken from its HTML. Pressing and holding the microphone
 * icon records an AAC clip into the external cache, and MediaPlayer then prepares the clip so a
 * Handler loop can drive the seek bar. Picked images pass through a selector and a crop screen;
 * their paths are kept in mSelectPathtemp and their thumbnails in the grid lists. On submit, the
 * text is URL-encoded into the query, and the clip and pictures are uploaded on a worker thread,
 * with results shown on the UI thread.
 */
package com.dorlalia.kewaiwang.problem;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.GridViewAdapter;
import com.dorlalia.kewaiwang.bean.ProblemBean;
import com.dorlalia.kewaiwang.bean.SolvedBean;
import com.dorlalia.kewaiwang.bean.WaitSolveBean;
import com.dorlalia.kewaiwang.myview.MyGridView;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.BitmapUtil;
import com.dorlalia.kewaiwang.utils.DealHtmlStringUtil;
import com.dorlalia.kewaiwang.utils.GetDisplayMetrics;
import com.dorlalia.kewaiwang.utils.MemoryCacheUtils;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.TimeFormatUtil;
import com.dorlalia.kewaiwang.utils.UploadUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for answering one question. It shows the question (text plus its last embedded image) and
 * collects a text answer, at most one press-and-hold voice clip and up to nine picked images, then
 * uploads them together. list, childList and mSelectPathtemp are kept index-aligned; list also
 * carries a trailing add-image tile, which the grid hides once nine images are picked.
 */
public class AnswerProblemActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, GridViewAdapter.GridViewDeleteItem {
    private static final String TAG = "AnswerProblemActivity";
    /**
     * Request code given to the image selector and matched in onActivityResult; the crop screen
     * uses the literal 666 instead.
     */
    private static final int OPEN_PHOTO = 1;
    /**
     * Question bean read from the Intent when flag is 1; it stays null for the other kinds.
     */
    ProblemBean.ListInfoBean problemDetail;
    /**
     * Created lazily in startVoice, and released then set to null when recording stops, whether
     * stop succeeds or throws.
     */
    private MediaRecorder mediaRecorder;
    private Button postBt;
    private ImageView say_image;
    private ImageView delete_image;
    private ImageView play_image;
    private TextView title_tv;
    private ImageView imgTitleBack;
    private TextView content_tv, show_all_tv;
    private MyGridView gridView;
    private GridViewAdapter adapter;
    /**
     * Single player for the recorded clip: created in initData, reset and prepared again after
     * each recording, and released in onDestroy.
     */
    private MediaPlayer mPlayer;
    private EditText answerEdit;
    private PhotoView questionImg;
    private TextView problemTitleTv;
    /**
     * Holds only the paths returned by the latest selector run and is replaced on each OPEN_PHOTO
     * result, while mSelectPathtemp accumulates.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Path of the current clip: null before any recording and the empty string after deleteAudio;
     * submission checks both cases with TextUtils.isEmpty.
     */
    private String outputAudio;
    private TextView current_tv, total_tv;
    private SeekBar seekBar;
    /**
     * True while the question text is expanded; the show_all button toggles it.
     */
    private Boolean flag = true;
    /**
     * Bitmaps the grid adapter renders: the picked thumbnails, followed by the add-image tile.
     */
    private List<Bitmap> list = new ArrayList<Bitmap>();
    /**
     * Thumbnails only, in pick order; list is rebuilt from this list each time an image is added.
     */
    private List<Bitmap> childList = new ArrayList<Bitmap>();
    private LinearLayout progressLayout, timeLayout;
    String url;
    String questionId;
    String JSESSIONID;
    String xToken;
    SharedPreferences preferences;
    /**
     * Wall-clock time in milliseconds at which the recorder was started.
     */
    long start;
    WaitSolveBean.ListInfoBean waitSolveDetail;
    SolvedBean.ListInfoBean solvedBean;
    String questionAnswer;
    /**
     * Full-screen viewers inside parent: photoView shows the question image and photoView2 a
     * picked image; each opening path makes one visible and hides the other.
     */
    PhotoView photoView2, photoView;
    /**
     * parent is the overlay holding both viewers, and mBg is its background, which fades in and
     * out.
     */
    View parent, mBg;
    int screenWidth, screenHeigh;
    /**
     * Empty unless flag is 3, where it carries the existing answer's id into the submit query.
     */
    String answer_id = "";
    /**
     * Question kind from the Intent: 1, 2 or 3 selects the bean, and 0 (extra absent) leaves the
     * question area unfilled.
     */
    int tempFlag;
    private Handler handler = new Handler();
    /**
     * Playback ticker: each run copies the player's position and duration to the labels and the
     * seek bar, then posts itself again 10 ms later. It keeps running until removeCallbacks stops
     * it or mPlayer is null.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                current_tv.setText(TimeFormatUtil.timeFormat(mPlayer.getCurrentPosition()));
                total_tv.setText(TimeFormatUtil.timeFormat(mPlayer.getDuration()));
                seekBar.setProgress(mPlayer.getCurrentPosition());
                // The listener is set again on every tick. Only drags by the user seek the player,
                // so the setProgress calls made by the ticker do not feed back into seekTo.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            mPlayer.seekTo(seekBar.getProgress());
                            current_tv.setText(TimeFormatUtil.timeFormat(seekBar.getProgress()));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // A 10 ms delay gives up to about a hundred refreshes per second while the ticker
                // is posted.
                handler.postDelayed(runnable, 10);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_problem2);
        // initView must run first, because initData dereferences the bound views.
        initView();
        initData();
        // Both fades last 300 ms. in reveals the overlay background, and out fades it and then
        // makes it invisible, so the background is not left drawn.
        out.setDuration(300);
        in.setDuration(300);
        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBg.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Requests the given permissions through AndPermission under the request code. A rationale, if
     * needed, uses the library's dialog, and the results reach permissionListener, keyed by
     * requestCode.
     */
    private void initPermission(final int requestCode, String[] permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(AnswerProblemActivity2.this, rationale).show();
                    }
                })
                .callback(permissionListener)
                .start();
    }

    /**
     * Handles both request codes: SINGLE is the microphone request made at startup, and MULTI is
     * the storage request made when picking images.
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override

        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

            // Each case checks the permission again before acting. The microphone case sends the
            // user to settings if recording is still not allowed, and the storage case opens the
            // picker only when storage is held.
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SINGLE: {
                    if (!AndPermission.hasPermission(AnswerProblemActivity2.this, Permission.MICROPHONE)) {
                        AndPermission.defaultSettingDialog(AnswerProblemActivity2.this, requestCode).show();
                    }
                    break;
                }

                case REQUEST_CODE_PERMISSION_MULTI: {

                    if (AndPermission.hasPermission(AnswerProblemActivity2.this, Permission.STORAGE)) {
                        pickImage();
                    } else {
                        AndPermission.defaultSettingDialog(AnswerProblemActivity2.this, requestCode).show();
                    }

                    break;
                }

            }

        }

        @Override

        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            switch (requestCode) {

                case REQUEST_CODE_PERMISSION_MULTI: {
                    // A partial storage denial still opens the selector if READ_EXTERNAL_STORAGE
                    // was granted; asking again would repeat the denied request without end.
                    if (ActivityCompat.checkSelfPermission(AnswerProblemActivity2.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickImage();
                    }

                    break;

                }

            }

            // If any denied permission is marked as always denied, the settings dialog is shown
            // under the SINGLE code, whatever code was requested.
            if (AndPermission.hasAlwaysDeniedPermission(AnswerProblemActivity2.this, deniedPermissions)) {

                AndPermission.defaultSettingDialog(AnswerProblemActivity2.this, REQUEST_CODE_PERMISSION_SINGLE).show();

            }

        }

    };

    /**
     * Platform callback for the same two codes. For SINGLE, an empty result array, as an
     * interrupted request gives, counts as a denial; for MULTI, the picker opens only if storage
     * is now held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_SINGLE: {

                if (grantResults.length > 0) {

                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        AndPermission.defaultSettingDialog(this, REQUEST_CODE_PERMISSION_SINGLE).show();
                    }

                } else {
                    AndPermission.defaultSettingDialog(this, REQUEST_CODE_PERMISSION_SINGLE).show();

                }

                break;
            }
            case REQUEST_CODE_PERMISSION_MULTI: {
                if (AndPermission.hasPermission(this, Permission.STORAGE)) {
                    pickImage();
                } else {
                    AndPermission.defaultSettingDialog(this, REQUEST_CODE_PERMISSION_SINGLE).show();
                }

                break;
            }

        }

    }

    /**
     * Startup order matters. The microphone is requested first, and the screen size is stored
     * before loadImage uses it. getProblemDetail must run before the question is shown, because it
     * sets tempFlag and the beans.
     */
    private void initData() {

        initPermission(REQUEST_CODE_PERMISSION_SINGLE, Permission.MICROPHONE);
        // Index 0 is kept as the width and index 1 as the height, and both later bound the scaled
        // question and preview images.
        int[] metrics = GetDisplayMetrics.getDisplayMetrics(this);
        screenWidth = metrics[0];
        screenHeigh = metrics[1];
        getSharedPre();
        getProblemDetail();
        // The picked-image viewer fits its bitmap inside the view, and tapping either viewer
        // closes the whole overlay.
        photoView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                parent.setVisibility(View.GONE);
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                parent.setVisibility(View.GONE);
            }
        });

        // Tapping the question thumbnail opens the overlay on photoView, which loadImage filled
        // with the same question image.
        questionImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.GONE);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
            }
        });
        // Both path lists start empty; mSelectPathtemp must exist before any pick or delete,
        // because onActivityResult and delete index into it.
        mSelectPath = new ArrayList<>();
        mSelectPathtemp = new ArrayList<>();
        say_image.setOnTouchListener(this);
        imgTitleBack.setOnClickListener(this);
        delete_image.setOnClickListener(this);
        play_image.setOnClickListener(this);
        postBt.setOnClickListener(this);
        // The add-image tile is the grid's only entry until something is picked, so tapping
        // position 0 opens the picker.
        list.add(BitmapFactory.decodeResource(getResources(), R.mipmap.addimage));
        adapter = new GridViewAdapter(this, list);
        adapter.setGridViewDeleteItem(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        title_tv.setText("回答问题");
        show_all_tv.setOnClickListener(this);
        // One player serves every recording, and onCompletion restores the play icon and stops the
        // ticker.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        // The three kinds differ only in which bean supplies the title and the HTML description.
        // The description is stripped of HTML for the text view and also scanned for image
        // sources, which loadImage sends to both the thumbnail and the full-screen viewer.
        if (tempFlag == 1 && problemDetail != null) {
            questionImg.setVisibility(View.VISIBLE);
            problemTitleTv.setText("   " + problemDetail.getTitle());
            content_tv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(problemDetail.getQUESTION_DESC()))).toString());
            loadImage(problemDetail.getQUESTION_DESC(), questionImg);
            loadImage(problemDetail.getQUESTION_DESC(), photoView);
        }
        if (tempFlag == 2 && waitSolveDetail != null) {
            questionImg.setVisibility(View.VISIBLE);
            problemTitleTv.setText("   " + waitSolveDetail.getTitle());
            content_tv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(waitSolveDetail.getQUESTION_DESC()))).toString());
            loadImage(waitSolveDetail.getQUESTION_DESC(), questionImg);
            loadImage(waitSolveDetail.getQUESTION_DESC(), photoView);
        }
        if (tempFlag == 3 && solvedBean != null) {
            questionImg.setVisibility(View.VISIBLE);
            problemTitleTv.setText("   " + solvedBean.getTITLE());
            content_tv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedBean.getQUESTION_DESC()))).toString());
            loadImage(solvedBean.getQUESTION_DESC(), questionImg);
            loadImage(solvedBean.getQUESTION_DESC(), photoView);

        }
        // Hides the expand button when there is nothing to fold: text of at most 14 characters and
        // no question image, since loadImage hides the thumbnail synchronously when no img source
        // exists. A 10-character text without an image hides the button; a 15-character one keeps
        // it.
        if (content_tv.getText().toString().length() <= 14 && questionImg.getVisibility() == View.GONE) {

            show_all_tv.setVisibility(View.GONE);
        }
        problemTitleTv.setVisibility(View.GONE);
    }

    /**
     * Binds every view field from activity_answer_problem2; fields used in initData must be bound
     * here before it runs.
     */
    private void initView() {
        photoView2 = findViewById(R.id.img2);
        photoView = findViewById(R.id.img);
        parent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        total_tv = findViewById(R.id.total_tv);
        problemTitleTv = findViewById(R.id.problem_title);
        questionImg = findViewById(R.id.image_question);
        current_tv = findViewById(R.id.current_tv);
        timeLayout = findViewById(R.id.linear_time);
        progressLayout = findViewById(R.id.linear_progress);
        seekBar = findViewById(R.id.seekbar);
        delete_image = findViewById(R.id.delete_image);
        play_image = findViewById(R.id.play_image);
        postBt = findViewById(R.id.post_answer);
        say_image = findViewById(R.id.say_image);
        gridView = findViewById(R.id.gridview);
        title_tv = findViewById(R.id.text_title);
        imgTitleBack = findViewById(R.id.img_return_title);
        content_tv = findViewById(R.id.content_tv);
        show_all_tv = findViewById(R.id.show_all);
        answerEdit = findViewById(R.id.edit_answer);
    }

    /**
     * 获取Sharedpreferences保存的用户信息
     */
    private void getSharedPre() {
        // The session id and auth token come from user_info and default to empty strings.
        // JSESSIONID goes into the submit query, and the token is passed to the uploader.
        preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
        xToken = preferences.getString("x-auth-token", "");
    }

    /**
     * 从Intent获取该问题详情
     */
    private void getProblemDetail() {

        // flag chooses which of three extras holds the question; only the matching bean is read,
        // and the others stay null.
        Intent intent = getIntent();
        questionId = intent.getStringExtra("questionId");//得到问题id
        tempFlag = intent.getIntExtra("flag", 0);
        MyLog.i("flag", tempFlag + "");
        if (tempFlag == 1) {
            problemDetail = (ProblemBean.ListInfoBean) intent.getSerializableExtra("problemDetail");
        } else if (tempFlag == 2) {
            waitSolveDetail = (WaitSolveBean.ListInfoBean) intent.getSerializableExtra("waitSolveBean");
        } else if (tempFlag == 3) {
            solvedBean = (SolvedBean.ListInfoBean) intent.getSerializableExtra("solvedBean");
            // For an answered question, the existing answer id is kept so the submit query carries
            // it.
            answer_id = solvedBean.getAnswer().getAnswer_id();
            MyLog.i("ass", "-" + answer_id);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                finish();
                break;
            case R.id.img_return_title:
                finish();
                break;
            // show_all toggles between two states. Collapsed is a single ellipsized line with the
            // question thumbnail hidden. Expanded is the full text, with the thumbnail restored
            // unless withoutImage is set.
            case R.id.show_all:
                if (flag) {
                    flag = false;
                    questionImg.setVisibility(View.GONE);
                    content_tv.setEllipsize(TextUtils.TruncateAt.END);
                    content_tv.setSingleLine(true);
                    show_all_tv.setText("展开");
                } else {
                    flag = true;
                    if (!withoutImage) {
                        questionImg.setVisibility(View.VISIBLE);
                    }
                    content_tv.setEllipsize(null);
                    content_tv.setSingleLine(false);
                    show_all_tv.setText("收缩");
                }
                break;

            case R.id.delete_image:
                deleteAudio();
                break;
            case R.id.play_image:
                MyLog.i(TAG, "onClick: ");
                playAudio();
                break;
            case R.id.post_answer:
                // The endpoint is stored in url before submitAnswerHttpWithImage appends the query
                // parameters to it.
                url = "https://www.qa-service.example/teacher/qa/respond/mobileAnswerQuestion.action";
                questionAnswer = answerEdit.getText().toString();
                ArrayList<String> files = new ArrayList<>();
                // Attachments are the recorded clip, if any, followed by the pictures in mSelectPathtemp.
                // An empty answer text blocks submission even with attachments.
                if (!TextUtils.isEmpty(outputAudio)) {
                    files.add(outputAudio);
                }
                if (mSelectPathtemp.size() > 0) {
                    files.addAll(mSelectPathtemp);
                }
                if (TextUtils.isEmpty(questionAnswer)) {
                    Toast.makeText(this, "请填写答案", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitAnswerHttpWithImage(files);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the image overlay when it is open, fading mBg out, and otherwise finishes
        // the activity; returning true consumes the key press in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (parent.getVisibility() == View.VISIBLE) {
                mBg.startAnimation(out);
                if (photoView.getVisibility() == View.VISIBLE) {
                    parent.setVisibility(View.GONE);
                } else if (photoView2.getVisibility() == View.VISIBLE) {
                    parent.setVisibility(View.GONE);
                }

            } else {
                finish();
            }

            return true;
        }
        return false;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 提交答案
     */
    private void submitAnswerHttpWithImage(ArrayList<String> fileLists) {
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在提交，请稍后");
        String tanswer = "";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            tanswer = URLEncoder.encode(questionAnswer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String REQUEST_URL = url + "?source=mobile&questionId=" +
                questionId + "&tanswer=" + tanswer + "&JSESSIONID=" + JSESSIONID
                + "&answerId=" + answer_id;
        MyLog.i("REQUEST_URL====", url);
        MyLog.i(TAG, questionId);
        // Each path becomes a File in the same order: the clip first, if any, then the pictures.
        final File[] files = new File[fileLists.size()];
        for (int i = 0; i < fileLists.size(); i++) {
            files[i] = new File(fileLists.get(i));
        }
        // The upload runs off the main thread; toasts and navigation in the callback go through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLog.i("enter", "========");
                UploadUtils.uploadFile(xToken, files, REQUEST_URL, new UploadUtils.FileUploadListener() {
                    @Override
                    public void onFinish(int responseStatus, String responseString, Map<String, List<String>> headers) {
                        MyLog.i("success", responseString);
                        dialog.dismiss();
                        if (responseString != null) {
                            try {
                                // The reply is JSON whose SUCCESS field is the string 1 on
                                // success. Any other value shows the failure toast, and unparsable
                                // JSON is only printed.
                                JSONObject jsonObject = new JSONObject(responseString);
                                String success = jsonObject.getString("SUCCESS");
                                if ("1".equals(success)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AnswerProblemActivity2.this, "上传成功", Toast.LENGTH_SHORT).show();
                                            // On success MainActivity is started, and this
                                            // activity is not finished here.
                                            jumpToFragment();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AnswerProblemActivity2.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onProgress(long currentLength, double progress) {

                    }
                });
            }
        }).start();
    }

    /**
     * Starts MainActivity with a plain Intent that carries no extras or flags.
     */
    private void jumpToFragment() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Removes the clip file if it exists and empties outputAudio, so the next submit sends no
     * audio. It also hides the delete button and player rows and stops the ticker. outputAudio
     * must be non-null on entry, because new File(null) throws.
     */
    private void deleteAudio() {
        File file = new File(outputAudio);
        if (file.exists()) {
            file.delete();
        }
        outputAudio = "";
        delete_image.setVisibility(View.GONE);
        timeLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(runnable);
    }

    /**
     * OPEN_PHOTO comes back from the selector: the first path joins mSelectPathtemp, the
     * thumbnails join the grid, and on RESULT_OK the last path goes to the crop screen. Request
     * 666 is the crop result; because the crop writes to the URI it read, the thumbnails are
     * decoded again from mSelectPathtemp.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPEN_PHOTO:
                if (data != null) {
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mSelectPath != null) {
                        if (mSelectPath.size() > 0) {
                            mSelectPathtemp.add(mSelectPath.get(0));
                        }
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            displayImage(mSelectPath.get(i));
                        }
                        // An empty selection resets the grid to just the add tile.
                        if (mSelectPath.size() == 0) {
                            list.clear();
                            list.add(BitmapFactory.decodeResource(this.getResources(), R.mipmap.addimage));
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    MyLog.i(TAG, "onActivityResult: ");
                }
                if (resultCode == Activity.RESULT_OK && mSelectPath != null && mSelectPath.size() > 0) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider", new File(mSelectPath.get(mSelectPath.size() - 1)));
                    } else {
                        uri = Uri.fromFile(new File(mSelectPath.get(mSelectPath.size() - 1)));
                    }
                    startPhotoZoom(uri);
                }

                break;
            case 666:
                // childList is cleared first because displayImage appends to it; without the
                // clear, each crop would duplicate every thumbnail.
                childList.clear();
                for (int i = 0; i < mSelectPathtemp.size(); i++) {
                    displayImage(mSelectPathtemp.get(i));
                }
                break;
        }

    }

    /**
     * 显示图片的方法
     *
     * @param picPath 图片路径
     */
    private void displayImage(String picPath) {
        if (picPath != null) {
            Bitmap bm = BitmapUtil.getBitmap(picPath, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, Resources.getSystem().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, Resources.getSystem().getDisplayMetrics()));
            childList.add(bm);
            list.clear();
            // The grid list is rebuilt from childList, and the add tile is re-added as its last
            // entry; at nine images (ten entries) the adapter hides it.
            list.addAll(childList);
            if (childList.size() < 10) {
                // With three thumbnails, list becomes those three bitmaps plus the tile, four
                // entries in all.
                list.add(BitmapFactory.decodeResource(this.getResources(), R.mipmap.addimage));
            }

            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Below nine images the last cell is the add tile; at nine the tile is hidden, so every
        // image opens a preview and the tile does nothing.
        if (childList.size() < 9) {
            // With two images, list has three entries: position 2 is the tile, and positions 0 and
            // 1 open previews.
            if (position == list.size() - 1) {
                pickImage();
            } else {
                showBigImage(view, position);
            }
        } else if (position < childList.size()) {
            showBigImage(view, position);
        }
        MyLog.i(TAG, "  childList.size==" + childList.size());
    }

    /**
     * Removes the same index from the thumbnails, the grid list and the upload paths, which keeps
     * the three lists aligned.
     */
    @Override
    public void delete(int position) {
        childList.remove(position);
        list.remove(position);
        mSelectPathtemp.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Decodes the full picture from its stored path rather than the thumbnail. It scales the
     * picture to the screen width and a third of the screen height, then shows it in photoView2
     * over the faded-in background.
     */
    private void showBigImage(View view, int position) {
        photoView.setVisibility(View.GONE);
        photoView2.setVisibility(View.VISIBLE);
        Bitmap picture = BitmapFactory.decodeFile(mSelectPathtemp.get(position));
        Bitmap bitmap = BitmapUtil.zoomDrawable(picture, screenWidth, screenHeigh / 3);
        photoView2.setImageBitmap(bitmap);
        mBg.startAnimation(in);
        mBg.setVisibility(View.VISIBLE);
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the selector only when storage can be read. Otherwise it requests storage under MULTI,
     * whose callbacks call pickImage again once the permission is granted. The check starts at
     * Jelly Bean, the API level that introduced READ_EXTERNAL_STORAGE.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            initPermission(REQUEST_CODE_PERMISSION_MULTI, Permission.STORAGE);
        } else {
            // The selector is set to show a camera entry with a count of 9, and its result returns
            // to onActivityResult under OPEN_PHOTO.
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.count(9);
            selector.single();
            selector.start(this, OPEN_PHOTO);
        }
    }

    /**
     * Press-and-hold recording: finger down starts and finger up stops, each only while the
     * microphone permission is held. Returning true consumes the gesture, which is what lets the
     * later ACTION_UP reach this view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (AndPermission.hasPermission(this, Permission.MICROPHONE)) {
                    startVoice();
                    Toast toast = Toast.makeText(getApplicationContext(), "开始录音", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Toast.makeText(this, "缺少录音权限，无法录制语音", Toast.LENGTH_SHORT).show();
                }

                break;
            case MotionEvent.ACTION_UP:
                if (AndPermission.hasPermission(this, Permission.MICROPHONE)) {
                    stopVoice();
                }
                break;
        }
        return true;
    }

    /**
     * 开始录音
     */
    private void startVoice() {
        MyLog.i("startVoice: ", "手指按下开始录音");
        say_image.setImageResource(R.mipmap.unsay);
        MyLog.i("uuid", "---" + UUID.randomUUID().toString());
        // Each recording gets a new file in the external cache named by the current time in
        // milliseconds, and outputAudio points at it before recording begins.
        outputAudio = getExternalCacheDir().toString() + "/" + System.currentTimeMillis() + ".aac";
        MyLog.i(TAG, "startVoice: " + outputAudio);
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        //重置
        mediaRecorder.reset();
        //配置
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // These calls follow the order MediaRecorder requires: audio source, output format, output
        // file and encoder, then prepare and start.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setOutputFile(outputAudio);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // If prepare fails, the failure is only logged and recording never starts. Calling stop on
        // finger up then throws, and stopVoice catches it.
        try {
            mediaRecorder.prepare();
            start = System.currentTimeMillis();
            mediaRecorder.start();
        } catch (IOException e) {
            MyLog.i("startVoice: ", "录音失败");
        }
    }

    /**
     * Stops and releases the recorder, then loads the file into mPlayer to measure it: a clip
     * under 1000 ms is discarded, and otherwise the player controls appear. Any RuntimeException
     * releases the recorder and removes the clip.
     */
    private void stopVoice() {
        try {
            MyLog.i("stopVoice: ", "手指抬起停止录音");
            say_image.setImageResource(R.mipmap.unsay);
            //重置错误事件
            mediaRecorder.setOnErrorListener(null);
            //停止录音和资源释放
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            //设置播放资源
            try {
                mPlayer.reset();
                mPlayer.setDataSource(outputAudio);
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A 600 ms tap gives a duration under 1000 and is deleted; a 2300 ms hold is kept and
            // its controls are shown.
            if (mPlayer.getDuration() < 1000) {
                Toast.makeText(this, "录音时间过短，请重新录制", Toast.LENGTH_SHORT).show();
                deleteAudio();
            } else {
                Toast.makeText(this, "录音已保存", Toast.LENGTH_SHORT).show();
                showSeekBar();
            }
        } catch (RuntimeException e) {
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // stop() throws on a very short tap: the broken clip is deleted so that no answer
            // sends it.
            if (outputAudio != null) {
                deleteAudio();
            }
        }

    }

    /**
     * Sets the seek bar's range to the clip length in milliseconds, the same unit the ticker
     * writes, and starts the ticker so the labels show the current and total time at once.
     */
    private void showSeekBar() {
        MyLog.i(TAG, "showSeekBar: " + mPlayer.getDuration() + "----" + mPlayer.getCurrentPosition());
        delete_image.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        seekBar.setMax(mPlayer.getDuration());
        seekBar.setProgress(mPlayer.getCurrentPosition());
        total_tv.setText(TimeFormatUtil.timeFormat(mPlayer.getDuration()));
        current_tv.setText(TimeFormatUtil.timeFormat(mPlayer.getCurrentPosition()));
        handler.post(runnable);
    }

    /**
     * Toggles pause and play and stops or starts the ticker with them, so the seek bar moves only
     * during playback.
     */
    private void playAudio() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            play_image.setImageResource(R.mipmap.play);
            handler.removeCallbacks(runnable);
        } else {
            handler.post(runnable);
            mPlayer.start();
            play_image.setImageResource(R.mipmap.pause);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Pins the bar and the current-time label at the full length, restores the play icon and
        // ends the ticker.
        seekBar.setProgress(mediaPlayer.getDuration());
        current_tv.setText(TimeFormatUtil.timeFormat(seekBar.getProgress()));
        play_image.setImageResource(R.mipmap.play);
        handler.removeCallbacks(runnable);
    }

    /**
     * Set by loaderImage: true when the description has no image, which keeps show_all from
     * showing the thumbnail again.
     */
    private boolean withoutImage = false;

    /**
     * 加载图片
     *
     * @param content
     */
    private void loadImage(String content, final ImageView image) {
        List<String> imgSrc = DealHtmlStringUtil.getImgSrc(content);
        if (imgSrc.size() != 0) {
            final String finalUrl;
            // For sources [a.png, upload/b.jpg], upload/b.jpg is chosen and prefixed, because it
            // does not start with http.
            if (imgSrc.get(imgSrc.size() - 1).startsWith("http")) {
                finalUrl = imgSrc.get(imgSrc.size() - 1);
            } else {
                finalUrl = "https://www.qa-service.example/" + imgSrc.get(imgSrc.size() - 1);
            }
            // The GIF branch is chosen by the URL's extension alone.
            if (finalUrl.endsWith(".gif")) {
                Glide.with(this)
                        .load(finalUrl)
                        .asGif()
                        .placeholder(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .override(screenWidth, screenHeigh / 3)
                        .error(R.mipmap.image)
                        .into(image);

            } else {
                SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        image.setImageBitmap(BitmapUtil.zoomDrawable(resource, screenWidth, screenHeigh));

                    }
                };
                Glide.with(this)
                        .load(finalUrl)
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image)
                        .into(simpleTarget);
            }
        } else {
            image.setVisibility(View.GONE);
        }

    }


    private RequestQueue queue;

    /**
     * Resolves the URL as loadImage does but fetches with Volley, fills a second view as well and
     * records withoutImage. It checks the shared memory cache by URL first and sends a request
     * only on a miss, caching the response. On a network error both views get the placeholder
     * image.
     */
    private void loaderImage(String content, final ImageView image, final ImageView image2) {
        List<String> imgSrc = DealHtmlStringUtil.getImgSrc(content);
        if (imgSrc.size() != 0) {
            final String finalUrl;
            if (imgSrc.get(imgSrc.size() - 1).startsWith("http")) {
                finalUrl = imgSrc.get(imgSrc.size() - 1);
            } else {
                finalUrl = "https://www.qa-service.example/" + imgSrc.get(imgSrc.size() - 1);
            }
            queue = VolleyUtil.getInstance(this).getRequestQueue();
            final MemoryCacheUtils memoryCacheUtils = MemoryCacheUtils.getInstance();
            Bitmap bitmap = memoryCacheUtils.getBitmapFromMemory(finalUrl);
            if (bitmap != null) {
                MyLog.i("从缓存读取", "有缓存");
                final Bitmap zoomDrawable = BitmapUtil.zoomDrawable(bitmap, screenWidth, screenHeigh / 3);
                image.setImageBitmap(zoomDrawable);
                image2.setImageBitmap(zoomDrawable);
            } else {
                // A maximum width and height of 0 leave Volley's decoded size unbounded; scaling
                // to the screen happens after the response arrives.
                ImageRequest imageRequest = new ImageRequest(finalUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        memoryCacheUtils.setBitmapToMemory(finalUrl, response);
                        Bitmap zoomDrawable = BitmapUtil.zoomDrawable(response, screenWidth, screenHeigh / 3);
                        image.setImageBitmap(zoomDrawable);
                        if (image2 != null) {
                            image2.setImageBitmap(zoomDrawable);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.image);
                                bitmap1 = BitmapUtil.zoomDrawable(bitmap1, screenWidth, screenHeigh / 3);
                                image.setImageBitmap(bitmap1);
                                if (image2 != null) {
                                    image2.setImageBitmap(bitmap1);
                                }
                            }
                        });
                queue.add(imageRequest);
            }
            withoutImage = false;
        } else {
            image.setVisibility(View.GONE);
            withoutImage = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and removes pending ticker runs, so no run touches views after the
        // activity is gone; a run that still fires stops itself because mPlayer is null.
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }


    /**
     * Request codes shared by initPermission, permissionListener and onRequestPermissionsResult;
     * SINGLE is also used for the settings dialog on several storage paths.
     */
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;

    private static final int REQUEST_CODE_PERMISSION_MULTI = 200;

    /**
     * Fade-in for the overlay background, from alpha 0 to 1; onCreate sets its duration.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);


    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Paths of the pictures to upload, index-aligned with childList; it gains one path per
     * selector result and shrinks through delete.
     */
    private ArrayList<String> mSelectPathtemp;

    private static final int RESULT_REQUEST_CODE = 110;

    /**
     * 裁剪
     *
     * @param uri 要裁剪的图片
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        // On Android 7 and later the crop app needs read and write grants on the content URI to
        // open the image and write it back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0及以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        intent.putExtra("output", uri);
        startActivityForResult(intent, 666);

    }
}
