/*
 * Lets the user answer one question and upload the answer: it shows the question's text and the
 * last image in its HTML description, records a voice clip while a button is held, collects
 * pictures through a single-image picker followed by a crop step, and sends the text, clip and
 * pictures in one upload on a background thread. The picked paths live in mSelectPathtemp,
 * index-aligned with the thumbnails in childList, while list is the grid adapter's data (those
 * thumbnails plus an optional trailing add tile). A single MediaPlayer plays back the clip whose
 * path is outputAudio, and a self-reposting Runnable on the main-thread Handler keeps the seek bar
 * and time labels in step with it. onCreate must run initView before initData, and initData reads
 * the intent before it fills the question views.
 */
package com.dorlalia.kewaiwang.problem;

import android.Manifest;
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

public class AnswerProblemActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, GridViewAdapter.GridViewDeleteItem {
    private static final int RESULT_REQUEST_CODE = 110;
    private static final String TAG = "AnswerProblemActivity";
    /**
     * Request code for the picker result in onActivityResult; the crop step returns under the
     * literal 666 instead.
     */
    private static final int OPEN_PHOTO = 1;
    /**
     * SINGLE is used for the microphone request and MULTI for storage; the same codes pick the
     * branch in permissionListener and onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
    private static final int REQUEST_CODE_PERMISSION_MULTI = 200;
    String JSESSIONID;
    String xToken;
    private TextView title_tv, show_all_tv, content_tv, problemTitleTv, total_tv;
    private PhotoView questionImg;
    PhotoView photoView, photoView2;
    private TextView current_tv;
    private SeekBar seekBar;
    private ImageView imgTitleBack, delete_image, play_image, say_image;
    /**
     * mSelectPath is replaced by each picker result, so it holds only the latest pick.
     * mSelectPathtemp grows by one path per pick and shrinks in delete, so grid position i names
     * the same picture in it and in childList.
     */
    private ArrayList<String> mSelectPath, mSelectPathtemp;
    private MediaRecorder mediaRecorder;
    /**
     * True while the question is expanded (multi-line text, image shown); show_all flips it.
     */
    private Boolean flag = true;
    private MyGridView gridView;
    /**
     * list is what the adapter draws: childList's thumbnails, then the add tile while fewer than
     * 10 pictures exist. childList holds the thumbnails alone.
     */
    private List<Bitmap> list = new ArrayList<>();
    private List<Bitmap> childList = new ArrayList<>();
    private GridViewAdapter adapter;
    private LinearLayout timeLayout, progressLayout;
    private Button postBt;
    private EditText answerEdit;

    SolvedBean.ListInfoBean solvedBean;
    ProblemBean.ListInfoBean problemDetail;
    WaitSolveBean.ListInfoBean waitSolveDetail;
    /**
     * Sent as the answerId query parameter; stays empty unless the screen was opened with flag 3.
     */
    String answer_id = "";
    String questionId;
    String url;
    String questionAnswer;
    private MediaPlayer mPlayer;

    /**
     * 1, 2 or 3 selects which bean getProblemDetail reads from the intent; 0 when the extra is
     * missing, in which case no question content is filled in.
     */
    int tempFlag;
    private RequestQueue queue;

    private Handler handler = new Handler();
    /**
     * Playback tick: while mPlayer exists it copies the position and duration into the labels and
     * seek bar, then reposts itself. playAudio (pause), onCompletion, deleteAudio and onDestroy
     * remove it; if it runs after mPlayer became null it simply stops reposting.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (mPlayer != null) {
                current_tv.setText(TimeFormatUtil.timeFormat(mPlayer.getCurrentPosition()));
                total_tv.setText(TimeFormatUtil.timeFormat(mPlayer.getDuration()));
                seekBar.setProgress(mPlayer.getCurrentPosition());
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags by the user seek the player. The tick loop's own setProgress
                        // calls arrive with fromUser false and must not seek.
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
                // A 10 ms delay gives about 100 updates per second while the loop is scheduled.
                handler.postDelayed(runnable, 10);
            }

        }
    };
    /**
     * parent is the full-screen preview holding photoView (question image) and photoView2 (a
     * picked picture); mBg is its backdrop, faded with in and out.
     */
    View parent;
    View mBg;
    /**
     * Path of the current recording, or empty after deleteAudio; the submit step adds it only when
     * non-empty.
     */
    private String outputAudio;
    long start;
    /**
     * Only loaderImage sets this; the show_all expand branch reads it to decide whether the
     * question image comes back.
     */
    private boolean withoutImage = false;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_problem);
        // initView has to come first because initData attaches listeners to, and writes into, the
        // views it looks up.
        initView();
        initData();
        // in and out are field initializers, so they exist before onCreate runs even though they
        // are declared at the end of the class. After out finishes, the backdrop is made
        // invisible.
        out.setDuration(300);
        in.setDuration(300);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mBg.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * AndPermission reports both request codes here. On success the permission is checked again,
     * and a settings dialog is offered when it still is not held; a storage grant opens the
     * picker.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SINGLE: {
                    boolean hasPermission = AndPermission.hasPermission(AnswerProblemActivity.this, Permission.MICROPHONE);
                    if (!hasPermission) {
                        AndPermission.defaultSettingDialog(AnswerProblemActivity.this, requestCode).show();
                    }
                    break;
                }
                case REQUEST_CODE_PERMISSION_MULTI: {
                    boolean hasPermission = AndPermission.hasPermission(AnswerProblemActivity.this, Permission.STORAGE);
                    if (hasPermission) {
                        pickImage();
                    } else {
                        AndPermission.defaultSettingDialog(AnswerProblemActivity.this, requestCode).show();
                    }
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_SINGLE: {
                    break;
                }
                case REQUEST_CODE_PERMISSION_MULTI: {
                    // The picker opens only if reading the storage was granted; asking again
                    // would repeat the denied request without end.
                    if (ActivityCompat.checkSelfPermission(AnswerProblemActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickImage();
                    }
                    break;
                }
            }
            // For either code, a permission the user has marked as never-ask-again can only be
            // granted from system settings, so the settings dialog is shown.
            if (AndPermission.hasAlwaysDeniedPermission(AnswerProblemActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(AnswerProblemActivity.this, REQUEST_CODE_PERMISSION_SINGLE).show();
            }

        }
    };

    /**
     * Starts a library permission request; when the library reports that an explanation is due,
     * its rationale dialog is shown before the system prompt.
     */
    private void initPermission(int requestCode, String... permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                AndPermission.rationaleDialog(AnswerProblemActivity.this, rationale).show();
            }
        })
                .callback(permissionListener).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        // Path for results delivered straight to the activity. An empty grantResults (a cancelled
        // request) counts as a denial for the microphone; for storage the permission is re-read
        // rather than taken from grantResults.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_SINGLE: {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AndPermission.defaultSettingDialog(this, REQUEST_CODE_PERMISSION_SINGLE).show();
                }
                break;
            }
            case REQUEST_CODE_PERMISSION_MULTI: {
                boolean hasPermission = AndPermission.hasPermission(AnswerProblemActivity.this, Permission.STORAGE);
                if (hasPermission) {
                    pickImage();
                } else {
                    AndPermission.defaultSettingDialog(this, REQUEST_CODE_PERMISSION_SINGLE).show();
                }
                break;
            }
        }

    }

    int screenWidth;
    int screenHeigh;

    private void initData() {
        // The microphone is requested on every launch; onTouch checks it again on each press and
        // release.
        initPermission(REQUEST_CODE_PERMISSION_SINGLE, Permission.MICROPHONE);
        // Element 0 is the width and element 1 the height; pictures are scaled to width by a third
        // of the height, or to the full screen in loadImage's bitmap path.
        int[] screenArr = GetDisplayMetrics.getDisplayMetrics(AnswerProblemActivity.this);
        screenWidth = screenArr[0];
        screenHeigh = screenArr[1];
        getSharedPre();
        // Must precede the tempFlag branches below, which depend on the bean it reads.
        getProblemDetail();

        //九宫格图片预览隐藏
        photoView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Tapping either preview closes the whole preview container.
        photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setVisibility(View.GONE);
            }
        });
        //题目图片预览隐藏
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setVisibility(View.GONE);

            }
        });

        //题目图片预览显示
        questionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the question preview hides the picked-picture view so only one image
                // shows, then fades the backdrop in.
                photoView.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.GONE);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
            }
        });





        mSelectPath = new ArrayList<>();
        mSelectPathtemp = new ArrayList<>();

        say_image.setOnTouchListener(this);
        imgTitleBack.setOnClickListener(this);
        delete_image.setOnClickListener(this);
        play_image.setOnClickListener(this);
        postBt.setOnClickListener(this);


        // The grid starts with the add tile alone, so position 0 is list.size() - 1 and a tap
        // opens the picker.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.addimage);
        list.add(bitmap);
        adapter =new GridViewAdapter(this, list);
        adapter.setGridViewDeleteItem(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);

        title_tv.setText("回答问题");
        show_all_tv.setOnClickListener(this);

        // One player serves the whole screen: stopVoice resets it and loads each new clip into it,
        // and onDestroy releases it.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        //判断题目类型
        if (tempFlag == 1) {
            if (problemDetail != null) {
                questionImg.setVisibility(View.VISIBLE);

                problemTitleTv.setText("   " + problemDetail.getTitle());
                content_tv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(problemDetail.getQUESTION_DESC()))).toString());
                loadImage((problemDetail.getQUESTION_DESC()), questionImg);
                loadImage((problemDetail.getQUESTION_DESC()), photoView);

            }

        }
        if (tempFlag == 2) {
            if (waitSolveDetail != null) {
                questionImg.setVisibility(View.VISIBLE);
                problemTitleTv.setText("   " + waitSolveDetail.getTitle());
                content_tv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(waitSolveDetail.getQUESTION_DESC()))).toString());
                loadImage((waitSolveDetail.getQUESTION_DESC()), questionImg);
                loadImage((waitSolveDetail.getQUESTION_DESC()), photoView);

            }

        }
        if (tempFlag == 3) {
            if (solvedBean != null) {
                questionImg.setVisibility(View.VISIBLE);
                problemTitleTv.setText("   " + solvedBean.getTITLE());
                content_tv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedBean.getQUESTION_DESC()))).toString());
                loadImage((solvedBean.getQUESTION_DESC()), questionImg);
                loadImage((solvedBean.getQUESTION_DESC()), photoView);

            }
        }
        // With 14 characters or fewer and no image, there is nothing to collapse: a 12-character
        // description without an img tag hides the toggle.
        if (content_tv.getText().toString().length() <= 14 && questionImg.getVisibility() == View.GONE) {
            show_all_tv.setVisibility(View.GONE);

        }
        // The title is filled in above but always kept hidden.
        problemTitleTv.setVisibility(View.GONE);

    }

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
     * Reads the stored session id and token from the private user_info preferences, with an empty
     * string when a key is absent. JSESSIONID goes into the query string and xToken into
     * UploadUtils.
     */
    private void getSharedPre() {
        preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
        xToken = preferences.getString("x-auth-token", "");

    }

    private void getProblemDetail() {
        Intent intent = getIntent();
        questionId = intent.getStringExtra("questionId");
        tempFlag = intent.getIntExtra("flag", 0);
        MyLog.i("flag", tempFlag + "");
        if (tempFlag == 1) {
            problemDetail = (ProblemBean.ListInfoBean) intent.getSerializableExtra("problemDetail");
        } else if (tempFlag == 2) {
            waitSolveDetail = (WaitSolveBean.ListInfoBean) intent.getSerializableExtra("waitSolveBean");
        } else if (tempFlag == 3) {
            solvedBean = (SolvedBean.ListInfoBean) intent.getSerializableExtra("solvedBean");
            // For flag 3 the intent has to carry a solvedBean whose answer is set, since both are
            // dereferenced directly.
            answer_id = solvedBean.getAnswer().getAnswer_id();
            MyLog.i("ass", "-" + answer_id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_title:
                finish();
                break;
            case R.id.delete_image:
                deleteAudio();
                break;
            case R.id.play_image:
                MyLog.i(TAG, "onClick: ");
                playAudio();
                break;
            case R.id.show_all:
                // Collapsing hides the image and shows one ellipsized line; expanding restores
                // full text and shows the image again unless withoutImage is set.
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
            case R.id.post_answer:
                url = "https://www.qa-portal.example/teacher/qa/respond/mobileAnswerQuestion.action";

                // The path list is built first, but nothing is sent while the answer text is
                // empty; only the toast appears.
                questionAnswer = answerEdit.getText().toString();
                ArrayList<String> pathList = new ArrayList<>();
                // The audio file goes first in the upload, followed by every picture still in the
                // grid (mSelectPathtemp; mSelectPath holds only the latest pick).
                if (!TextUtils.isEmpty(outputAudio)) {
                    pathList.add(outputAudio);
                }
                if (mSelectPathtemp.size() > 0) {
                    pathList.addAll(mSelectPathtemp);
                }
                if (TextUtils.isEmpty(questionAnswer)) {
                    Toast.makeText(this, "请填写答案", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitAnswerHttpWithImage(pathList);
                break;
            case R.id.btn_sure:
                finish();
                break;


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a preview is open, Back fades the backdrop and closes the preview instead of
        // leaving. Otherwise it finishes the screen. Returning true consumes the key either way.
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
     * Shows a blocking progress dialog and URL-encodes the answer text as UTF-8 ("a b" becomes
     * "a+b"; if encoding throws, an empty answer is sent). The remaining parameters are appended
     * as they are. Paths become File objects in list order, so the clip, when present, is first.
     */
    private void submitAnswerHttpWithImage(ArrayList<String> paths) {

        final ProgressDialog dialog = ProgressDialog.show(AnswerProblemActivity.this, null, "正在提交，请稍后");

        String tanswer = "";
        try {
            tanswer = URLEncoder.encode(questionAnswer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String REQUEST_URL = url + "?source=mobile&questionId=" + questionId + "&tanswer=" + tanswer +
                "&JSESSIONID=" + JSESSIONID + "&answerId=" + answer_id;
        MyLog.i("REQUEST_URL====", url);
        MyLog.i(TAG, questionId);
        final File[] files = new File[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            files[i] = new File(paths.get(i));

        }

        // The upload does network I/O and so runs on its own thread. Its onFinish callback arrives
        // off the UI thread, which is why the toasts go through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                MyLog.i("enter", "========");
                UploadUtils.uploadFile(xToken, files, REQUEST_URL, new UploadUtils.FileUploadListener() {
                    @Override
                    public void onProgress(long currentLength, double progress) {

                    }

                    @Override
                    public void onFinish(int responseCode, String responseMessage, Map<String, List<String>> headers) {
                        MyLog.i("success", responseMessage);
                        dialog.dismiss();
                        // A null response only closes the dialog. SUCCESS equal to "1" means
                        // success; any other value shows the failure toast. A missing key throws
                        // JSONException, which is only printed.
                        if (responseMessage != null) {
                            try {
                                JSONObject json = new JSONObject(responseMessage);
                                String success = json.getString("SUCCESS");
                                if ("1".equals(success)) {
                                    AnswerProblemActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AnswerProblemActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                            // Opens MainActivity on success; this screen is not
                                            // finished here.
                                            jumpToFragment();
                                        }
                                    });
                                } else {
                                    AnswerProblemActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AnswerProblemActivity.this, "上传失败", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });
            }
        }).start();
    }

    private void jumpToFragment() {
        Intent intent = new Intent(AnswerProblemActivity.this, MainActivity.class);
        startActivity(intent);
    }


    //删除音频文件
    private void deleteAudio() {
        // Removes the clip file, clears the path so a later submit skips it, hides the playback
        // controls and stops the tick loop. The player itself is not reset here.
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










    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPEN_PHOTO:
                if (data != null) {
                    // The picker returns its paths under select_result; in single mode at most one
                    // comes back, and its path is added to the accumulated list.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        mSelectPathtemp.add(mSelectPath.get(0));
                    }
                    if (mSelectPath != null) {
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            displayImage(mSelectPath.get(i));
                        }

                        // An empty result resets the adapter data to the add tile alone.
                        if (mSelectPath.size() == 0) {
                            list.clear();
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.addimage);
                            list.add(bitmap);
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    MyLog.i(TAG, "onActivityResult: ");
                }

                if (resultCode == RESULT_OK && mSelectPath != null && mSelectPath.size() > 0) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(mSelectPath.get(mSelectPath.size() - 1)));
                    } else {
                        uri = Uri.fromFile(new File(mSelectPath.get(mSelectPath.size() - 1)));
                    }
                    // 剪切图片返回
                    startPhotoZoom(uri);
                }
                break;
            // The crop writes over the picked file (output is the same URI), so every thumbnail is
            // rebuilt from the saved paths. This happens whatever the result code is.
            case 666:
                childList.clear();
                for (int i = 0; i < mSelectPathtemp.size(); i++) {
                    displayImage(mSelectPathtemp.get(i));
                }
                break;

        }
    }

    //显示图片
    private void displayImage(String path) {
        // Decodes a thumbnail of about 80 dp square (240 px at density 3.0) and appends it, then
        // rebuilds list as all thumbnails plus the add tile. With 3 pictures list has 4 entries;
        // with 10 there is no add tile. A null path only shows a toast.
        if (path != null) {
            Bitmap addItem = BitmapUtil.getBitmap(path,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, Resources.getSystem().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, Resources.getSystem().getDisplayMetrics()));
            childList.add(addItem);
            list.clear();
            list.addAll(childList);
            if (childList.size() < 10) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.addimage);
                list.add(bitmap);
            }
            adapter.notifyDataSetChanged();


        } else {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * With fewer than 9 pictures, the last tile is the "add" tile. For example, 3 pictures give a
     * list of 4, and position 3 opens the picker. From 9 pictures on, a picture only opens a
     * preview, and the hidden add tile does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (childList.size() < 9) {
            if (position == list.size() - 1) {
                pickImage();
            } else {
                showBigImage(view, position);
            }
        } else if (position < childList.size()) {
            //预览图片
            showBigImage(view, position);
        }
        MyLog.i(TAG, "  childList.size==" + childList.size());
    }

    @Override
    public void delete(int position) {

        // The same index is removed from all three lists to keep them aligned; position has to be
        // a picture, not the add tile. With pictures p0, p1, p2, delete(1) leaves list as p0, p2,
        // add.
        childList.remove(position);
        list.remove(position);
        mSelectPathtemp.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void showBigImage(View view, int position) {
        photoView.setVisibility(View.GONE);
        photoView2.setVisibility(View.VISIBLE);
        // Decodes the full file at the tapped grid position, which indexes mSelectPathtemp the
        // same way as childList, and scales it to screen width by a third of the height.
        Bitmap bitmap = BitmapUtil.zoomDrawable(BitmapFactory.decodeFile(mSelectPathtemp.get(position)), screenWidth, screenHeigh / 3);
        photoView2.setImageBitmap(bitmap);
        mBg.startAnimation(in);
        mBg.setVisibility(View.VISIBLE);
        parent.setVisibility(View.VISIBLE);
    }

    private void pickImage() {
        // Without read-storage permission (API 16 and up), storage is requested instead, and the
        // permission callbacks call back into this method once it is granted. The picker offers
        // the camera; single() makes it return one image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            initPermission(REQUEST_CODE_PERMISSION_MULTI, Permission.STORAGE);
        } else {
            MultiImageSelector multiImageSelector = MultiImageSelector.create(this);
            multiImageSelector.showCamera(true);
            multiImageSelector.count(9);
            multiImageSelector.single();
            multiImageSelector.start(this, OPEN_PHOTO);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press starts and release stops a recording; each checks the microphone permission at
        // that moment. Returning true consumes the gesture so the release event reaches this
        // listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean hasPermission = AndPermission.hasPermission(AnswerProblemActivity.this, Permission.MICROPHONE);
                if (hasPermission) {
                    //开始录音
                    startVoice();


                    final Toast toast = Toast.makeText(getApplicationContext(), "开始录音", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Toast.makeText(AnswerProblemActivity.this, "缺少录音权限，无法录制语音", Toast.LENGTH_SHORT).show();
                }

                break;
            case MotionEvent.ACTION_UP:
                boolean hasPermission2 = AndPermission.hasPermission(AnswerProblemActivity.this, Permission.MICROPHONE);
                if (hasPermission2) {
                    //停止录音
                    stopVoice();
                }
                break;
        }
        return true;
    }

    //开始录音
    private void startVoice() {
        MyLog.i("startVoice: ", "手指按下开始录音");
        say_image.setImageResource(R.mipmap.unsay);
        UUID uuid = UUID.randomUUID();
        MyLog.i("uuid", "---" + uuid.toString());
        // The clip is written to the external cache directory as the current time in milliseconds
        // plus .aac; the UUID above is only logged.
        outputAudio = getExternalCacheDir().toString() + "/" + System.currentTimeMillis() + ".aac";
        MyLog.i(TAG, "startVoice: " + outputAudio);
        // The recorder is kept between clips only when stopVoice did not release it; reset clears
        // any earlier setup. MediaRecorder needs the source before the output format, and the
        // format before the file and encoder are set.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        mediaRecorder.reset();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setOutputFile(outputAudio);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mediaRecorder.prepare();
            start = System.currentTimeMillis();
            mediaRecorder.start();
        } catch (IOException e) {
            MyLog.i("startVoice: ", "录音失败");
        }
    }

    //停止录音
    private void stopVoice() {
        // stop() throws a RuntimeException when no audio was captured, for example on a very short
        // tap. The catch releases the recorder and deletes the clip. It is released after every
        // clip, and startVoice creates a new one.
        try {
            MyLog.i("stopVoice: ", "手指抬起停止录音");
            say_image.setImageResource(R.mipmap.unsay);
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            try {
                mPlayer.reset();
                mPlayer.setDataSource(outputAudio);
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clips under 1000 ms are discarded: a 600 ms clip shows the toast and is deleted, a
            // 2500 ms clip gets the playback controls.
            if (mPlayer.getDuration() < 1000) {
                Toast.makeText(this, "录音时间过短，请重新录制", Toast.LENGTH_SHORT).show();
                deleteAudio();
            } else {
                Toast.makeText(AnswerProblemActivity.this, "录音已保存", Toast.LENGTH_SHORT).show();
                showSeekBar();
            }

        } catch (RuntimeException e) {
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // The clip is broken: it is deleted so that no answer sends it.
            if (outputAudio != null) {
                deleteAudio();
            }
        }
    }

    /**
     * Sets the seek bar's max to the duration in milliseconds, so progress values can be passed
     * straight to seekTo. It then starts the tick loop.
     */
    private void showSeekBar() {
        MyLog.i("AnswerProblemActivity", "showSeekBar: " + mPlayer.getDuration() + "----" + mPlayer.getCurrentPosition());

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
     * Toggles playback: pausing stops the tick loop, and starting schedules it before the player
     * begins.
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

    /**
     * Pins the bar and label to the end and stops the loop. The player stays prepared, so the next
     * start plays again from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        seekBar.setProgress(mp.getDuration());
        current_tv.setText(TimeFormatUtil.timeFormat(seekBar.getProgress()));
        play_image.setImageResource(R.mipmap.play);
        handler.removeCallbacks(runnable);
    }

    /**
     * Shows the last img source in the HTML, with a relative source prefixed by the site root
     * written below; no image hides the view. GIFs load through Glide at screen width by a third
     * of the height; other images are scaled to the full screen size in a SimpleTarget before
     * being shown.
     */
    private void loadImage(String strHtml, final ImageView imageView) {
        List<String> imgs = DealHtmlStringUtil.getImgSrc(strHtml);
        if (imgs.size() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            String url;
            if (imgs.get(imgs.size() - 1).startsWith("http")) {
                url = imgs.get(imgs.size() - 1);
            } else {
                url = "https://www.qa-portal.example/" + imgs.get(imgs.size() - 1);
            }
            if (url.endsWith(".gif")) {
                Glide.with(this).load(url).asGif().
                        placeholder(R.drawable.loading).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                        .override(screenWidth,screenHeigh/3).
                        error(R.mipmap.image).into(imageView);
            } else {
                SimpleTarget target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        Bitmap bitmap =BitmapUtil.zoomDrawable(resource,screenWidth,screenHeigh);
                        imageView.setImageBitmap(bitmap);
                    }
                };
                Glide.with(this).load(url).asBitmap().
                        placeholder(R.drawable.loading).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image).into(target);
            }

        }
    }
    /**
     * A Volley variant of loadImage that first checks the in-memory bitmap cache, fills both
     * views, and records in withoutImage whether the description had an image. On a cache hit both
     * views are set at once; otherwise the downloaded bitmap is cached under its URL before
     * display.
     */
    private void loaderImage(String strHtml, final ImageView imageView,final ImageView imageView1) {
        List<String> imgs = DealHtmlStringUtil.getImgSrc(strHtml);
        if (imgs.size() == 0) {
            imageView.setVisibility(View.GONE);
            withoutImage = true;
        } else {
            String url;
            if (imgs.get(imgs.size() - 1).startsWith("http")) {
                url = imgs.get(imgs.size() - 1);
            } else {
                url = "https://www.qa-portal.example/" + imgs.get(imgs.size() - 1);
            }
            //创建请求队列
            queue = VolleyUtil.getInstance(this).getRequestQueue();
            //获取内存单例
            final MemoryCacheUtils instance =MemoryCacheUtils.getInstance();
            //查询缓存
            Bitmap bitmapFromMemory =instance.getBitmapFromMemory(url);
            if(bitmapFromMemory!=null){
                MyLog.i("从缓存读取","有缓存");
                Bitmap bitmap =BitmapUtil.zoomDrawable(bitmapFromMemory,screenWidth,screenHeigh/3);
                imageView.setImageBitmap(bitmap);
                imageView1.setImageBitmap(bitmap);
            }else {
                final String imageurl =url;
                ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        instance.setBitmapToMemory(imageurl,response);

                        Bitmap bitmap =BitmapUtil.zoomDrawable(response,screenWidth,screenHeigh/3);
                        imageView.setImageBitmap(bitmap);
                        if (imageView1!=null) {
                            imageView1.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Bitmap bitmap2 =BitmapUtil.zoomDrawable(BitmapFactory.decodeResource(AnswerProblemActivity.this.getResources(),R.mipmap.image),screenWidth,screenHeigh/3);
                        imageView.setImageBitmap(bitmap2);
                        if (imageView1!=null) {
                            imageView1.setImageBitmap(bitmap2);
                        }
                    }
                });
                //请求加入到请求队列
                queue.add(imageRequest);
            }

            // Set as soon as a URL is found, before the request completes or fails.
            withoutImage = false;

        }
    }


    @Override
    protected void onDestroy() {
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
     * Opens the system crop action on the picked image with output set to the same URI, so the
     * crop replaces the picture. On Android N and later the URI grant flags let the crop app read
     * and write it. The result comes back as request 666.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //授予临时读写uri权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//开启裁剪
        intent.putExtra("output", uri);
        startActivityForResult(intent, 666);
    }

    /**
     * Backdrop fades: in goes from transparent to opaque and out the reverse. Both last 300 ms,
     * set in onCreate.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
}
