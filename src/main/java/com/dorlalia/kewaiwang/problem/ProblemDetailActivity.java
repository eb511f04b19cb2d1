/*
 * Shows one solved question, taken from the serializable intent extra "solvedDetail": the asker's
 * avatar, name, grade and course, ask time, the question and answer text with their images, an
 * optional voice answer, and evaluation or appeal details fetched from the server by CUR_STATE.
 * onCreate sets up the fade animations, reads JSESSIONID, binds the views and then calls initData,
 * which fills them; that order matters because initData uses both the views and JSESSIONID. Images
 * found in the HTML descriptions load into thumbnails and into full-screen PhotoViews on an
 * overlay that a thumbnail tap opens and back closes. Voice playback moves from setDataSource to
 * prepareAsync to onPrepared, then to a 100 ms polling runnable that play, pause and completion
 * start and stop. onDestroy releases the player and removes the pending callbacks.
 */
package com.dorlalia.kewaiwang.problem;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.AppealBean;
import com.dorlalia.kewaiwang.bean.EvaluateBean;
import com.dorlalia.kewaiwang.bean.SolvedBean;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.BitMapToRound;
import com.dorlalia.kewaiwang.utils.BitmapUtil;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.DealHtmlStringUtil;
import com.dorlalia.kewaiwang.utils.GetDisplayMetrics;
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MemoryCacheUtils;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.TimeFormatUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the title, expand and play views, and its own
 * prepared and completion listener for mPlayer.
 */
public class ProblemDetailActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Made visible only in onPrepared, so the player row appears once the audio is ready.
     */
    private LinearLayout voiceLl;
    private SeekBar seekBar;
    private TextView total_tv;
    private TextView current_tv;
    private ImageView play_image;
    /**
     * Created in initData before loadFile uses it, then released and set to null in onDestroy; the
     * progress runnable checks for null before touching it.
     */
    private MediaPlayer mPlayer;
    /**
     * Relative path of the answer's audio; an empty value means no audio is loaded and the player
     * row is never shown.
     */
    private String voice;
    private TextView titleBarTv;
    private ImageView titleReturnImg;
    private ImageView questionerHeadImg;
    private TextView questionerName;
    private TextView courseTv;
    private TextView askTimeTv;
    private TextView questionTv;
    private ImageView questionImg;
    private TextView answerTv;
    private ImageView answerImg;
    /**
     * evalshow1 and evalshow2 are the expand bars for the question and the answer; initData hides
     * each one when its text is short and it has no image.
     */
    private  LinearLayout evalshow1;
    private  LinearLayout evalshow2;

    /**
     * Main-thread handler that runs the progress runnable.
     */
    private Handler handler = new Handler();
    /**
     * True means the question block is expanded, so the first tap on All_show collapses it.
     */
    private Boolean flag = true;
    /** The answer's own expand state, apart from the question's flag. */
    private Boolean answerFlag = true;
    private TextView evaluateDetailTv;
    private TextView appealTv;
    private LinearLayout evaluateDetailLl;
    private LinearLayout appealLl;
    private View evaluateVi;
    private LinearLayout evaluateLl;
    private ImageView img_star1;
    private ImageView img_star2;
    private ImageView img_star3;
    private ImageView img_star4;
    private ImageView img_star5;
    private TextView kingoCoinTv;
    private LinearLayout reasonLl;
    private TextView reasonTv;
    private TextView statusTv;
    private TextView appraiseTV;
    private TextView allshowTv;
    private TextView allanswershow;


    /**
     * Each run reads the position and duration, refreshes both time labels and the seek bar, and
     * then posts itself again. playAudio (on pause), onCompletion and onDestroy stop the loop with
     * removeCallbacks.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                MyLog.i("bbbb", "++++");
                current_tv.setText(TimeFormatUtil.timeFormat(mPlayer.getCurrentPosition()));
                total_tv.setText(TimeFormatUtil.timeFormat(mPlayer.getDuration()));
                seekBar.setProgress(mPlayer.getCurrentPosition());
                // Only user drags move the player; the setProgress calls made by this runnable
                // report fromUser false, so they never feed back into seekTo.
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
                // A 100 ms delay gives about ten refreshes per second while the player exists.
                handler.postDelayed(runnable, 100);
            }
        }
    };
    /**
     * Indexes 0 and 1 of GetDisplayMetrics are used as width and height for sizing images. For
     * example, a 1080x1920 screen gives GIFs a 1080x640 target.
     */
    int screenWidth;
    int screenHeigh;
    /**
     * Filled in initView from the intent; initData reads it with no null check, so the extra must
     * be present.
     */
    SolvedBean.ListInfoBean solvedDetail;
    /**
     * 300 ms fades for the dim background mBg, in when an image opens and out on back.
     */
    AlphaAnimation in = new AlphaAnimation(0f, 1f);
    AlphaAnimation out = new AlphaAnimation(1f, 0f);
    /**
     * photoView shows the question image and photoView1 the answer image, both inside the parent
     * overlay.
     */
    PhotoView photoView;
    PhotoView photoView1;
    View parent;
    View mBg;
    /**
     * Both default to true; loadImage sets each one when it handles the matching thumbnail id.
     */
    private boolean questionHasImage = true;
    private boolean answerHasImage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detial);
        int[] displayMetrics = GetDisplayMetrics.getDisplayMetrics(this);
        screenWidth = displayMetrics[0];
        screenHeigh = displayMetrics[1];
        out.setDuration(300);
        in.setDuration(300);
        // The fade-out alone does not keep the view hidden once the animation ends, so the end
        // callback sets mBg to INVISIBLE.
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
        // The session id and the views must be ready before initData, which may start the
        // evaluation request and fill every view.
        getSharedPre();
        initView();
        initData();

    }
    private void getSharedPre() {
        preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // A missing key gives an empty session id, which is still sent as a request parameter.
        JSESSIONID=preferences.getString("JSESSIONID","");
    }

    SharedPreferences preferences;
    String JSESSIONID;
    private void initView() {
        reasonLl = findViewById(R.id.line_reason);
        reasonTv = findViewById(R.id.text_reason);
        seekBar = findViewById(R.id.seekbar);
        total_tv = findViewById(R.id.total_tv);
        current_tv = findViewById(R.id.current_tv);
        play_image = findViewById(R.id.play_image);
        voiceLl = findViewById(R.id.linear_voice);
        titleBarTv = findViewById(R.id.text_title);
        titleReturnImg = findViewById(R.id.img_return_title);
        questionerHeadImg = findViewById(R.id.img_head_questioner);
        questionerName = findViewById(R.id.text_questioner);
        courseTv = findViewById(R.id.text_course);
        askTimeTv = findViewById(R.id.question_time);
        questionTv = findViewById(R.id.text_question);
        questionImg = findViewById(R.id.image_question);
        answerTv = findViewById(R.id.text_answer);
        answerImg = findViewById(R.id.image_answer);
        evaluateLl = findViewById(R.id.line_evaluate);
        img_star1 = findViewById(R.id.img_star1);
        img_star2 = findViewById(R.id.img_star2);
        img_star3 = findViewById(R.id.img_star3);
        img_star4 = findViewById(R.id.img_star4);
        img_star5 = findViewById(R.id.img_star5);
        kingoCoinTv = findViewById(R.id.text_kingo_coin);
        evaluateDetailLl = findViewById(R.id.line_evaluate_detail);
        evaluateDetailTv = findViewById(R.id.text_evaluate_detail);
        evaluateVi = findViewById(R.id.view_evaluate);
        appealLl = findViewById(R.id.line_appeal);
        appealTv = findViewById(R.id.text_appeal);
        statusTv = findViewById(R.id.text_status);
        appraiseTV = findViewById(R.id.text_app);
        solvedDetail = (SolvedBean.ListInfoBean) getIntent().getSerializableExtra("solvedDetail");
        photoView = (PhotoView) findViewById(R.id.img);
        photoView1 = findViewById(R.id.img1);
        parent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        allshowTv = findViewById(R.id.All_show);
        allanswershow = findViewById(R.id.All_showanswer);
        evalshow1=findViewById(R.id.eval_show1) ;
        evalshow2=findViewById(R.id.eval_show2) ;
    }

    private void initData() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Tapping the full-screen image hides the overlay at once, with no fade, unlike back.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setVisibility(View.GONE);
            }
        });
        photoView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                parent.setVisibility(View.GONE);
            }
        });

        // Opening the answer image hides the question's full-screen view if it is showing, so only
        // one image is on the overlay, and fades the background in.
        answerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoView.getVisibility() == View.VISIBLE){
                    photoView.setVisibility(View.INVISIBLE);
                }
                photoView1.setVisibility(View.VISIBLE);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
            }
        });
        // The same as the answer thumbnail, but the roles of photoView and photoView1 are swapped.
        questionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoView1.getVisibility() == View.VISIBLE){
                    photoView1.setVisibility(View.INVISIBLE);
                }
                photoView.setVisibility(View.VISIBLE);
                mBg.startAnimation(in);
                mBg.setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
            }
        });
        play_image.setOnClickListener(this);
        mPlayer.setOnCompletionListener(this);
        titleBarTv.setText("问题详情");
        titleReturnImg.setOnClickListener(this);
        allshowTv.setOnClickListener(this);
        allanswershow.setOnClickListener(this);
        //头像
        String photo = solvedDetail.getStudent().getPhoto();
        try {
            // The avatar is base64 text trimmed by DealBase64.sub, decoded and made round. Any
            // failure is caught and only printed, which leaves the avatar view unchanged.
            Bitmap bitmap1 = DealBase64.stringToBitmap(DealBase64.sub(photo));
            Bitmap bitmap = BitMapToRound.toRoundBitmap(bitmap1);
            questionerHeadImg.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        questionerName.setText(solvedDetail.getXM());
        // Grade and course names come from the subject and section codes, and are shown as grade
        // followed by course.
        String course = GetGradeAndCourse.getCourse(this, solvedDetail.getBOOK_SUBJECT());
        String grade = GetGradeAndCourse.getGrade(this, solvedDetail.getSTUDY_SECTION());
        courseTv.setText(grade + course);
        askTimeTv.setText(solvedDetail.getCREATE_DATE());
        // The description is stripped of markup, rendered to plain text and trimmed. Images are
        // not part of this text; loadImage adds them.
        questionTv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedDetail.getQUESTION_DESC()))).toString().trim());

        // The same description feeds both the thumbnail and the full-screen view. Only the
        // thumbnail ids update questionHasImage and answerHasImage.
        loadImage(solvedDetail.getQUESTION_DESC(),questionImg);
        loadImage(solvedDetail.getQUESTION_DESC(),photoView);

        // If the rendered answer is empty, for example an answer with only an image or voice, the
        // text view is hidden. Its empty text then counts as length 0 in the evalshow2 check.
        if (!TextUtils.isEmpty(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedDetail.getAnswer().getSol_desc()))))){
            answerTv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedDetail.getAnswer().getSol_desc()))).toString().trim());
        }else {
            answerTv.setVisibility(View.GONE);
        }
        MyLog.i("解答","++"+Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedDetail.getAnswer().getSol_desc()))));
        MyLog.i("解答","++"+DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedDetail.getAnswer().getSol_desc())));
        MyLog.i("解答","++"+solvedDetail.getAnswer().getSol_desc());
        MyLog.i("解答","++"+answerTv.getText().toString());

        // loadImage runs synchronously up to setting visibility, so the thumbnails already have
        // their final visibility when the length checks below run.
        loadImage(solvedDetail.getAnswer().getSol_desc(),answerImg);
        loadImage(solvedDetail.getAnswer().getSol_desc(),photoView1);
        //评价状态
        String curState = solvedDetail.getCUR_STATE();
        MyLog.i("======",curState);
        if (curState.equals("3")){//已回答
            evaluateLl.setVisibility(View.GONE);
            evaluateDetailLl.setVisibility(View.GONE);
            evaluateVi.setVisibility(View.GONE);
            statusTv.setText("已回答");

        }else if (curState.equals("4")){//已评价
            getEvaluateDetail(this, solvedDetail.getQUESTION_ID(), curState);
            statusTv.setText("已评价");
        }else if (curState.equals("5")){//已申诉，但未审核
            statusTv.setText("已申诉，待审核");
            getEvaluateDetail(this, solvedDetail.getQUESTION_ID(), curState);
        }else if (curState.equals("6")){//申诉已处理
            statusTv.setText("已完成");
            getEvaluateDetail(this, solvedDetail.getQUESTION_ID(), curState);

        }
        // The audio is only loaded when the answer has a voice path; playback waits for the user
        // to tap play.
        voice = solvedDetail.getAnswer().getVoice();
        if (!TextUtils.isEmpty(voice)) {
            loadFile(voice);
        }
        // A question of 63 characters or fewer with no image gets no expand bar. For example, a
        // 40-character text-only question hides evalshow1, while a 64-character one keeps it.
        if(questionTv.getText().toString().length()<=63&& questionImg.getVisibility()==View.GONE){
            evalshow1.setVisibility(View.GONE);
        }
        if(answerTv.getText().toString().length()<=63&& answerImg.getVisibility()==View.GONE){
            evalshow2.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        // The two expand toggles keep separate flags, so collapsing the question does not affect
        // the answer.
        switch (v.getId()){
            case  R.id.All_show:
                // Collapsing hides the image and limits the text to 3 lines ending in an ellipsis,
                // and the label changes to the expand wording.
                if (flag) {
                    flag = false;
                    questionImg.setVisibility(View.GONE);
                    questionTv.setEllipsize(TextUtils.TruncateAt.END);
                    questionTv.setMaxLines(3);
                    allshowTv.setText("展开");
                } else {
                    // Expanding removes the ellipsis and allows up to 100 lines, effectively the
                    // full text.
                    flag = true;
                    // questionHasImage keeps an empty image view hidden when the description had
                    // no img tag.
                    if(questionHasImage == true){
                        questionImg.setVisibility(View.VISIBLE);
                    }else{
                        questionImg.setVisibility(View.GONE);
                    }
                    questionTv.setEllipsize(null);
                    questionTv.setMaxLines(100);
                    allshowTv.setText("收缩");
                }
                break;
            case  R.id.All_showanswer:
                // Mirrors the question toggle, but uses answerFlag, answerImg and answerHasImage.
                if (answerFlag) {
                    answerFlag = false;
                    answerImg.setVisibility(View.GONE);
                    answerTv.setEllipsize(TextUtils.TruncateAt.END);
                    answerTv.setMaxLines(3);
                    allanswershow.setText("展开");
                } else {
                    answerFlag = true;
                    if(answerHasImage== true){
                        answerImg.setVisibility(View.VISIBLE);
                    }else{
                        answerImg.setVisibility(View.GONE);
                    }
                    answerTv.setEllipsize(null);
                    answerTv.setMaxLines(100);
                    allanswershow.setText("收缩");
                }
                break;
            case R.id.img_return_title:
                this.finish();
                break;
            case R.id.play_image:
                MyLog.i("click", "play");
                playAudio();

                break;
        }

    }

    /**
     * Toggles playback. The icon shows the next action: pause while playing, play while paused.
     * The progress loop runs only while playing.
     */
    private void playAudio() {
        MyLog.i("playAudio",""+mPlayer.isPlaying());
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            play_image.setImageResource(R.mipmap.play);
            handler.removeCallbacks(runnable);
        } else {
            mPlayer.start();
            play_image.setImageResource(R.mipmap.pause);
            handler.post(runnable);
        }

    }

    private void loadFile(String voicePath) {

        // The voice path is relative and is appended to the fixed server base.
        String fileUrl = "https://www.tutoring.example/" + voicePath;
        try {
            // reset returns the player to its idle state so that setDataSource is accepted. An
            // IOException is only printed.
            mPlayer.reset();
            mPlayer.setDataSource(fileUrl);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // prepareAsync is started from a new thread; onPrepared is the callback that follows a
        // successful prepare.
        new Thread(mRunnable).start();
        mHandler.removeCallbacks(mRunnable, 10000);
    }

    private Handler mHandler = new Handler();

    /**
     * Only calls prepareAsync. Readiness is reported through onPrepared, not through this
     * runnable.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            MyLog.i("bbbb", "cccc");
            mPlayer.prepareAsync();

        }
    };

    /**
     * Sends a form POST with source, JSESSIONID, questionId and state. Volley delivers both
     * callbacks on the main thread, so they can update views directly.
     */
    private void getEvaluateDetail(Context context, final String questionId, String curState) {
        MyLog.i("questionId", questionId);
        RequestQueue queue = VolleyUtil.getInstance(context).getRequestQueue();
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(this, Request.Method.POST, "https://www.tutoring.example/teacher/qa/answeredList/getdesc.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.i("接口回调成功", response);
                // The raw response and the state go to getData, which uses the state to pick the
                // bean type.
                getData(response,curState);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("接口回调失败", "太不好了");
                // On failure a long toast appears and the evaluation views keep their layout
                // defaults.
                Toast.makeText(context, "服务器出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("source", "mobile");
                map.put("JSESSIONID",JSESSIONID);
                map.put("questionId", questionId);
                map.put("state", curState);
                return map;

            }
        };
        // Uses a 5000 ms timeout and one retry. A backoff of 1.0 keeps the retry at 5000 ms too,
        // so a failing request takes about 10 seconds before the error callback runs.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        // Tagging with the context lets requests be cancelled by tag through the queue.
        stringRequest.setTag(context);
        queue.add(stringRequest);
    }

    /**
     * 解析数据
     *
     * @param response
     */
    private void getData(String response,String curState) {
        // Any parse error or missing field is caught and printed, so the screen keeps whatever was
        // already set.
        try {
            // State "4" is parsed as EvaluateBean. States "5" and "6" use AppealBean, which also
            // carries the appeal text and its outcome.
            if (curState.equals("4")){
                EvaluateBean evaluateBean = GsonImpl.get().toObject(response,EvaluateBean.class);
                kingoCoinTv.setText(evaluateBean.getDATA().getKinggo_coin());
                evaluateDetailTv.setText(evaluateBean.getDATA().getEvalue_content());
                MyLog.i("星星","--"+evaluateBean.getDATA().getStars());
                // AppealActivity.showAppraise fills appraiseTV from the star value.
                AppealActivity.showAppraise(evaluateBean.getDATA().getStars(),appraiseTV);

            }else if (curState.equals("5")){
                //已申诉
                AppealBean appealBean = GsonImpl.get().toObject(response,AppealBean.class);
                // For a pending appeal, the evaluation fields are filled as in state "4", and the
                // appeal text is always shown, even when empty.
                kingoCoinTv.setText(appealBean.getDATA().getKinggo_coin());
                evaluateDetailTv.setText(appealBean.getDATA().getEvalue_content());
                MyLog.i("星星","--"+appealBean.getDATA().getStars());
                AppealActivity.showAppraise(appealBean.getDATA().getStars(),appraiseTV);

                MyLog.i("申诉内容","---"+appealBean.getDATA().getFacts_desc());
                appealTv.setText(appealBean.getDATA().getFacts_desc());
                appealLl.setVisibility(View.VISIBLE);

            }else if (curState.equals("6")){
                //申诉已处理
                AppealBean appealBean = GsonImpl.get().toObject(response,AppealBean.class);
                // For a handled appeal, the evaluation fields are filled the same way before the
                // outcome is checked.
                kingoCoinTv.setText(appealBean.getDATA().getKinggo_coin());
                evaluateDetailTv.setText(appealBean.getDATA().getEvalue_content());
                MyLog.i("星星","--"+appealBean.getDATA().getStars());
                AppealActivity.showAppraise(appealBean.getDATA().getStars(),appraiseTV);

                MyLog.i("申诉内容","---"+appealBean.getDATA().getFacts_desc());
                // FACTS_DESC is preferred, with facts_desc as the fallback. If both are empty, the
                // appeal row keeps its layout visibility.
                if (!TextUtils.isEmpty(appealBean.getDATA().getFACTS_DESC())){
                    appealTv.setText(appealBean.getDATA().getFACTS_DESC());
                    appealLl.setVisibility(View.VISIBLE);
                }else if (!TextUtils.isEmpty(appealBean.getDATA().getFacts_desc())){
                    appealTv.setText(appealBean.getDATA().getFacts_desc());
                    appealLl.setVisibility(View.VISIBLE);
                }
                MyLog.i("aaaaa","--"+appealBean.getDATA().getDeal_result());
                // The "1".equals form is false for a null status. "1" means passed and "2" means
                // rejected, and each shows the deal result only when it is non-empty. Any other
                // status shows the finished label and hides the appeal row.
                if ("1".equals(appealBean.getDATA().getAppeal_status())){
                    statusTv.setText("申诉通过");
                    if (!TextUtils.isEmpty(appealBean.getDATA().getDeal_result())){
                        reasonTv.setText(appealBean.getDATA().getDeal_result());
                        reasonLl.setVisibility(View.VISIBLE);
                    }

                }else if ("2".equals(appealBean.getDATA().getAppeal_status())){
                    // A rejected appeal shows its reason before the status label is set.
                    if (!TextUtils.isEmpty(appealBean.getDATA().getDeal_result())){
                        reasonTv.setText(appealBean.getDATA().getDeal_result());
                        reasonLl.setVisibility(View.VISIBLE);
                    }
                    statusTv.setText("申诉未通过");
                }else{
                    // Any other appeal status overrides the finished label set earlier and hides
                    // the appeal text row.
                    statusTv.setText("已完成");
                    appealLl.setVisibility(View.GONE);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the last img src in the HTML is used. The view is made visible right away, so the
     * placeholder shows while loading. The visibility and the questionHasImage/answerHasImage
     * flags are what the collapse logic relies on.
     */
    private void loadImage(String questionDesc, final ImageView imageView) {
        // Only the last src in the list is used; for example, a description with two img tags
        // shows only the second.
        List<String> imgSrc = DealHtmlStringUtil.getImgSrc(questionDesc);
        if (imgSrc.size()!=0){
            final String imageUrl ;
            // Absolute http or https sources are used as they are. Others, such as "upload/a.png",
            // get the server base prepended.
            if (imgSrc.get(imgSrc.size() - 1).startsWith("http")) {
                imageUrl = imgSrc.get(imgSrc.size() - 1);
            } else {
                imageUrl = "https://www.tutoring.example/" + imgSrc.get(imgSrc.size() - 1);
            }
            MyLog.i("解答","++"+imageUrl);
            // A GIF is loaded as an animation straight into the view, scaled to fit full width by
            // a third of the screen height.
            if (imageUrl.endsWith(".gif")) {

                // The SOURCE disk cache keeps the original download.
                Glide.with(this)
                        .load(imageUrl)
                        .asGif()
                        .placeholder(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .override(screenWidth, screenHeigh / 3)
                        .error(R.mipmap.image)
                        .into(imageView);

            } else {
                // A still image arrives as a Bitmap in the target and is then scaled to the full
                // screen size before display.
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        Bitmap scaleBitmap = BitmapUtil.zoomDrawable(bitmap, screenWidth, screenHeigh);
                        imageView.setImageBitmap(scaleBitmap);
                    }
                };
                Glide.with(this)
                        .load(imageUrl)
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image)
                        .into(target);
            }

            // The view is shown before the load finishes. The flags change only for the thumbnail
            // ids, so calls with photoView or photoView1 leave them alone.
            imageView.setVisibility(View.VISIBLE);
            if (imageView.getId() == R.id.image_question){
                questionHasImage = true;
            }else if (imageView.getId() ==R.id.image_answer){
                answerHasImage = true;
            }
        }else {
            // With no img tag the view is removed from layout, and the matching flag stops a later
            // expand from showing it.
            imageView.setVisibility(View.GONE);
            if (imageView.getId() == R.id.image_question){
                questionHasImage = false;
            }else if (imageView.getId() ==R.id.image_answer){
                answerHasImage = false;
            }
        }

    }

    private void loaderImage(String questionDesc, final ImageView imageView, final ImageView photoView) {
        // Loads through Volley with a process memory cache, fills a thumbnail and an optional
        // full-screen view with the same bitmap, and scales everything to full width by a third of
        // the screen height.
        RequestQueue queue = VolleyUtil.getInstance(this).getRequestQueue();
        List<String> imgSrc = DealHtmlStringUtil.getImgSrc(questionDesc);
        if (imgSrc.size()!=0){
            final String imageUrl ;
            if (imgSrc.get(imgSrc.size() - 1).startsWith("http")) {
                imageUrl = imgSrc.get(imgSrc.size() - 1);
            } else {
                imageUrl = "https://www.tutoring.example/" + imgSrc.get(imgSrc.size() - 1);
            }
            // The cache is keyed by the full image URL.
            final MemoryCacheUtils memoryCacheUtils = MemoryCacheUtils.getInstance();
            // On a cache hit no request is made; the cached bitmap is scaled and set at once.
            Bitmap bitmapFromMemory = memoryCacheUtils.getBitmapFromMemory(imageUrl);
            if (bitmapFromMemory != null){
                MyLog.i("从缓存读取","有缓存");
                Bitmap bitmap = BitmapUtil.zoomDrawable(bitmapFromMemory, screenWidth, screenHeigh / 3);
                imageView.setImageBitmap(bitmap);
                photoView.setImageBitmap(bitmap);
            }else {
                // Passing 0 for the maximum width and height means Volley decodes at full size;
                // scaling happens afterwards.
                queue.add(new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // The unscaled bitmap is what gets cached, so each hit scales it again.
                        memoryCacheUtils.setBitmapToMemory(imageUrl,bitmap);
                        Bitmap scaleBitmap = BitmapUtil.zoomDrawable(bitmap, screenWidth, screenHeigh / 3);
                        imageView.setImageBitmap(scaleBitmap);
                        if (photoView!=null){
                            photoView.setImageBitmap(scaleBitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, the bundled default image is scaled and shown in place of
                        // the picture.
                        Bitmap defaultImageBitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.image);
                        Bitmap bitmap = BitmapUtil.zoomDrawable(defaultImageBitmap, screenWidth, screenHeigh / 3);
                        imageView.setImageBitmap(bitmap);
                        if (photoView != null) {
                            photoView.setImageBitmap(bitmap);
                        }
                    }
                }));
            }


            // As in loadImage, the thumbnail is made visible before the bitmap arrives.
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }



    }

    /**
     * Runs when playback reaches the end: it pins the bar and label to the full duration, resets
     * the icon to play and stops the polling loop.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        seekBar.setProgress(mp.getDuration());
        current_tv.setText(TimeFormatUtil.timeFormat(seekBar.getProgress()));
        play_image.setImageResource(R.mipmap.play);
        handler.removeCallbacks(runnable);
    }
    @Override
    public void onBackPressed() {

        // While the overlay is shown, back fades the background out, hides the overlay and does
        // not leave the screen. Only a second back finishes the activity.
        if (parent.getVisibility() == View.VISIBLE){
            mBg.startAnimation(out);
            if (photoView.getVisibility() == View.VISIBLE){
                parent.setVisibility(View.GONE);
            }else {
                parent.setVisibility(View.GONE);
            }

            return;
        } super.onBackPressed();
    }

    /**
     * Shows the player row and sets the bar's range to the duration in milliseconds; for example,
     * a 90000 ms clip gives max 90000. Playback itself still waits for the play tap.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Removes any pending post of the prepare runnable now that preparing is done.
        mHandler.removeCallbacks(mRunnable);
        voiceLl.setVisibility(View.VISIBLE);
        current_tv.setText(TimeFormatUtil.timeFormat(mp.getCurrentPosition()));
        total_tv.setText(TimeFormatUtil.timeFormat(mp.getDuration()));
        seekBar.setMax(mp.getDuration());
        seekBar.setProgress(mp.getCurrentPosition());
        handler.post(runnable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player and setting it to null also makes a progress run that is already
        // queued stop without rescheduling.
        if (mPlayer!=null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (mHandler != null){
            mHandler.removeCallbacks(mRunnable);
        }

    }
}
