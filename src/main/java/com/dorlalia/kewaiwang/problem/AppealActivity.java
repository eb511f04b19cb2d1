/*
 * Shows one answered question passed in through the launching Intent and lets the user send an
 * appeal against its evaluation. onCreate first reads the saved session id, then binds the views,
 * then fills them. The student's Base64 photo becomes a round avatar, the question and answer HTML
 * are shown as text, and the last image in each is loaded with Glide. initData also starts a POST
 * that fetches the evaluation, and getData writes its coin, comment and rating into the views.
 * Tapping submit checks the typed text and posts it with the question and answer ids; a SUCCESS
 * value of "1" closes the screen.
 */
package com.dorlalia.kewaiwang.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.EvaluateBean;
import com.dorlalia.kewaiwang.bean.SolvedBean;
import com.dorlalia.kewaiwang.utils.BaseAppCompatActivity;
import com.dorlalia.kewaiwang.utils.BitMapToRound;
import com.dorlalia.kewaiwang.utils.BitmapUtil;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.DealHtmlStringUtil;
import com.dorlalia.kewaiwang.utils.GetDisplayMetrics;
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MemoryCacheUtils;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StatusBarCompat;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申诉：提交申诉，获取评价内容
 */
public class AppealActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView titleBarTv; // 标题
    private ImageView titleReturnImg; // 标题栏返回按钮
    private ImageView questionerHeadImg; // 头像
    private TextView questionerName; // 学生姓名
    private TextView courseTv; // 学生年级学科
    private TextView askTimeTv; // 提问时间
    private TextView problemTitleTv;// 问题标题
    private TextView questionTv; // 问题
    private ImageView questionImg; // 问题附图
    private TextView answerTv; // 解答
    private ImageView answerImg; // 解答附图
    private TextView kingoCoinTv; // 金果币
    private TextView evaluateDetailTv; // 点评内容
    private EditText appealEd; // 申诉内容
    private Button appealSubmitBtn; // 提交申诉
    /**
     * Filled in initView from the "solvedDetail" Intent extra; initData reads its student, answer
     * and question fields directly, so the launching Intent must carry it.
     */
    SolvedBean.ListInfoBean solvedDetail;
    private TextView appraiseTV;//评价显示
    private ImageView img_star1, img_star2, img_star3, img_star4, img_star5;

    /**
     * questionId and answerId are set at the end of initData and appeal on each submit click;
     * submitAppeal's getParams reads all three when Volley builds the request body.
     */
    String questionId;
    String answerId;
    String appeal;
    SharedPreferences preferences;
    /**
     * Session id from the "user_info" preferences, or "" when none is stored; both requests send
     * it as a form field, and the evaluation request also sends it as the x-auth-token header.
     */
    String JSESSIONID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        StatusBarCompat.compat(this, getResources().getColor(R.color.mainGreen));
        // Order matters: the session id must be loaded before any request is queued, and initView
        // must run before initData because it both finds the views and reads solvedDetail, which
        // initData uses.
        getSharedPre();
        initView();
        initData();
    }

    private void getSharedPre() {
        preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
    }

    private void initData() {
        titleBarTv.setText("申 诉");
        titleReturnImg.setOnClickListener(this);
        //头像，姓名，年级，提问时间，问题，问题标题，问题附图，解答，解答附图，金果币，点评内容
        String photo = solvedDetail.getStudent().getPhoto();
        // If any step of turning the photo string into a round bitmap throws, the exception is
        // printed and the avatar keeps its layout image while the rest of the screen still fills.
        try {
            photo = DealBase64.sub(photo);
            Bitmap bitmap = DealBase64.stringToBitmap(photo);//将字符串装成Bitmap
            bitmap = BitMapToRound.toRoundBitmap(bitmap);
            questionerHeadImg.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        questionerName.setText(solvedDetail.getXM());
        String course = solvedDetail.getBOOK_SUBJECT();
        course = GetGradeAndCourse.getCourse(this, course);
        String grade = solvedDetail.getSTUDY_SECTION();
        grade = GetGradeAndCourse.getGrade(this, grade);
        // Grade text comes first and course second, joined with no separator.
        courseTv.setText(grade + course);
        askTimeTv.setText(solvedDetail.getCREATE_DATE());
        problemTitleTv.setText(solvedDetail.getTITLE());
        // The description is cleaned by DealHtmlStringUtil before Html.fromHtml renders it. The
        // raw description, not the cleaned one, goes to loadImage so its img sources can still be
        // read.
        questionTv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedDetail.getQUESTION_DESC()))));
        loadImage(solvedDetail.getQUESTION_DESC(), questionImg);
        answerTv.setText(Html.fromHtml(DealHtmlStringUtil.getHtmlStr(DealHtmlStringUtil.clearHtml(solvedDetail.getAnswer().getSol_desc()))));
        loadImage(solvedDetail.getAnswer().getSol_desc(), answerImg);
        String state = solvedDetail.getCUR_STATE();
        // The request is asynchronous, so the coin, comment and rating views keep their layout
        // text until getData runs.
        getEvaluateDetail(this, solvedDetail.getQUESTION_ID(), state);
        // The ids assigned below are read only when a submit request is built, and a click can
        // only arrive after onCreate returns, so they are set by then.
        appealSubmitBtn.setOnClickListener(this);
        questionId = solvedDetail.getQUESTION_ID();
        answerId = solvedDetail.getAnswer().getAnswer_id();
    }

    private void initView() {
        titleBarTv = findViewById(R.id.text_title);
        titleReturnImg = findViewById(R.id.img_return_title);
        questionerHeadImg = findViewById(R.id.img_head_questioner);
        questionerName = findViewById(R.id.text_questioner);
        courseTv = findViewById(R.id.text_course);
        askTimeTv = findViewById(R.id.question_time);
        problemTitleTv = findViewById(R.id.text_problem_title);
        questionTv = findViewById(R.id.text_question);
        questionImg = findViewById(R.id.image_question);
        answerTv = findViewById(R.id.text_answer);
        answerImg = findViewById(R.id.image_answer);
        kingoCoinTv = findViewById(R.id.text_kingo_coin);
        evaluateDetailTv = findViewById(R.id.text_evaluate_detail);
        appealEd = findViewById(R.id.edit_appeal);
        appealSubmitBtn = findViewById(R.id.bt_appeal_submit);
        appraiseTV = findViewById(R.id.text_an);
        // Reading the extra here is why initView must come before initData.
        solvedDetail = (SolvedBean.ListInfoBean) getIntent().getSerializableExtra("solvedDetail");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_return_title:
                finish();
                break;
            case R.id.bt_appeal_submit:
                appeal = appealEd.getText().toString();
                // TextUtils.isEmpty blocks only an empty string; text made only of spaces is sent
                // as is.
                if (TextUtils.isEmpty(appeal)) {
                    Toast.makeText(this, "请输入申诉内容", Toast.LENGTH_SHORT).show();
                } else {
                    submitAppeal();
                }
                break;
            default:
                break;
        }
    }

    private void submitAppeal() {
        // The dialog is dismissed in both listeners; on the success path, dismiss comes after the
        // try block, so a response that fails to parse still closes it.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在提交，请稍后");
        RequestQueue requestQueue = VolleyUtil.getInstance(this).getRequestQueue();
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(this, Request.Method.POST, "https://www.tutoring.example/teacher/qa/answeredList/doappeal.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.i("接口回调成功", "https://www.tutoring.example/teacher/qa/answeredList/doappeal.action" + response);
                try {
                    MyLog.i("====" + questionId, answerId + "====" + appeal);
                    JSONObject object = new JSONObject(response);
                    // getString throws if the response has no SUCCESS key; the catch below only
                    // prints it, so the user then sees no toast.
                    String status = object.getString("SUCCESS");
                    MyLog.i("申诉", status + "---");
                    // Any value other than "1" shows the failure toast and keeps the screen open,
                    // so the user can edit the text and submit again.
                    if (status.equals("1")) {
                        Toast.makeText(AppealActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AppealActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.i("接口回调失败", "https://www.tutoring.example/teacher/qa/answeredList/doappeal.action");
                Toast.makeText(AppealActivity.this, "服务器出了点问题", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }) {
            // Volley calls getParams when it encodes the body, so the fields hold the values the
            // fields have at send time, not at construction.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source", "mobile");
                params.put("JSESSIONID", JSESSIONID);
                params.put("questionId", questionId);
                params.put("answerId", answerId);
                params.put("aplcontent", appeal);
                return params;
            }
        };
        // 50000 ms first timeout with one retry; Volley's DefaultRetryPolicy grows the timeout by
        // timeout × multiplier, so with 1.0 the retry waits 50000 + 50000 = 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Tagging with the activity lets requestQueue.cancelAll(this) drop this request.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the evaluation of one question; state is the question's CUR_STATE from initData,
     * sent unchanged. The response goes to getData, while a network or server error only shows a
     * toast.
     */
    private void getEvaluateDetail(final Context context, final String questionId, final String state) {
        RequestQueue requestQueue = VolleyUtil.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.tutoring.example/teacher/qa/answeredList/getdesc.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.i("接口回调成功", "https://www.tutoring.example/teacher/qa/answeredList/getdesc.action" + response);
                getData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.i("接口回调失败", "https://www.tutoring.example/teacher/qa/answeredList/getdesc.action");
                Toast.makeText(context, "服务器出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> tempHeaders = new HashMap<>();
                tempHeaders.put("x-auth-token", JSESSIONID); // 关键代码，增加认证token
                return tempHeaders;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source", "mobile");
                params.put("JSESSIONID", JSESSIONID);
                params.put("questionId", questionId);
                params.put("state", state);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        stringRequest.setTag(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the evaluation JSON with Gson. Any exception, such as one from a missing DATA object,
     * is caught and printed, leaving all three views as they were.
     */
    private void getData(String response) {
        try {
            EvaluateBean evaluateBean = GsonImpl.get().toObject(response, EvaluateBean.class);
            kingoCoinTv.setText(evaluateBean.getDATA().getKinggo_coin());
            evaluateDetailTv.setText(evaluateBean.getDATA().getEvalue_content());
            // showAppraise changes the label only for the star values it knows; see its own
            // comment.
            showAppraise(evaluateBean.getDATA().getStars(), appraiseTV);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "-1", "1", "3" and "5" have labels; any other value leaves the current text untouched.
     * A null stars value makes the switch throw, and when called from getData that exception is
     * caught there.
     */
    public static void showAppraise(String stars, TextView appraiseTV) {
        switch (stars) {
            case "-1":
                appraiseTV.setText("未评价");
                break;
            case "1":
                appraiseTV.setText("不满意");
                break;
            case "3":
                appraiseTV.setText("一般");
                break;
            case "5":
                appraiseTV.setText("满意");
                break;
            default:
                return;
        }
    }

    private void loaderImage(String content, final ImageView imageView) {
        RequestQueue mQueue = VolleyUtil.getInstance(this).getRequestQueue();
        List<String> imgs = DealHtmlStringUtil.getImgSrc(content);
        // 仅在答题和问题描述中存在图片时获取图片
        if (imgs.size() != 0) {
            final String imageurl;
            if (imgs.get(imgs.size() - 1).startsWith("http")) {
                imageurl = imgs.get(imgs.size() - 1);
            } else {
                imageurl = "https://www.tutoring.example/" + imgs.get(imgs.size() - 1);
            }
            //从缓存中读取图片
            final MemoryCacheUtils util = MemoryCacheUtils.getInstance();
            Bitmap bmp = util.getBitmapFromMemory(imageurl);
            if (bmp != null) {//有图片
                MyLog.i("从缓存读取", "有缓存");
                imageView.setImageBitmap(bmp);
            } else {
                ImageRequest ir = new ImageRequest(imageurl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        util.setBitmapToMemory(imageurl, response);
                        imageView.setImageBitmap(response);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image);
                        imageView.setImageBitmap(bitmap);
                    }
                });
                mQueue.add(ir);
            }
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the last image referenced in an HTML fragment. The screen size read first is used for
     * sizing in both the GIF branch and the bitmap branch.
     */
    private void loadImage(String content, final ImageView imageView) {
        int[] metrics = GetDisplayMetrics.getDisplayMetrics(this);
        final int screenWidth = metrics[0];
        final int screenHeigh = metrics[1];
        List<String> imgs = DealHtmlStringUtil.getImgSrc(content);
        // 仅在答题和问题描述中存在图片时获取图片
        if (imgs.size() != 0) {
            final String imageurl;
            // Only the last source is used, even when the HTML holds several. A source starting
            // with "http" (either scheme) is used unchanged; any other, e.g. "upload/q1.png", gets
            // the site root prefixed.
            if (imgs.get(imgs.size() - 1).startsWith("http")) {
                imageurl = imgs.get(imgs.size() - 1);
            } else {
                imageurl = "https://www.tutoring.example/" + imgs.get(imgs.size() - 1);
            }
            MyLog.i("解答", "++" + imageurl);
            // The check is on the URL suffix only, so a name ending ".GIF" or a GIF URL followed
            // by a query string takes the bitmap branch.
            if (imageurl.endsWith(".gif")) {
                // Animated GIFs go straight into the view, fitted within the full screen width and
                // a third of the screen height, e.g. 1080 × 640 on a 1080 × 1920 screen.
                Glide.with(this)
                        .load(imageurl)
                        .asGif()
                        .placeholder(R.drawable.loading)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .override(screenWidth, screenHeigh / 3)
                        .error(R.mipmap.image)
                        .into(imageView);
            } else {
                // The decoded bitmap is passed through BitmapUtil.zoomDrawable with the full
                // screen width and height before display. Only onResourceReady is overridden, so
                // the view changes only once a bitmap arrives.
                SimpleTarget target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        imageView.setImageBitmap(BitmapUtil.zoomDrawable(resource, screenWidth, screenHeigh));
                    }
                };
                Glide.with(this)
                        .load(imageurl)
                        .asBitmap()
                        .placeholder(R.mipmap.image)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.image)
                        .into(target);
            }
            // The view is made visible at once, before the load finishes.
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
