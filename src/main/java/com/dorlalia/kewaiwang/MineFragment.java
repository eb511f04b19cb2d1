/*
 * Builds the "mine" tab for a teacher account. Views are bound once in onCreateView; each loadData
 * (also run by the reload button) re-reads the user_info SharedPreferences, makes this fragment
 * the one click listener, and queues two Volley POSTs whose callbacks fill the profile header and
 * the answer counts. Changing the avatar chains camera or gallery, then the crop activity, then a
 * base64 upload, then a fresh profile fetch. Logout posts from a Timer thread and hands the JSON
 * reply to logoutHandler, which clears the stored session and opens LoginActivity. Fields such as
 * JSESSIONID, grade, stage, userName, loginId and photo carry data between these steps.
 */
package com.dorlalia.kewaiwang;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.dorlalia.kewaiwang.bean.AnswerNumberBean;
import com.dorlalia.kewaiwang.bean.UserBean;
import com.dorlalia.kewaiwang.login.ChangePasswordActivity;
import com.dorlalia.kewaiwang.login.LoginActivity;
import com.dorlalia.kewaiwang.mine.CoachStudentActivity;
import com.dorlalia.kewaiwang.mine.WithdrawalRecordActivity;
import com.dorlalia.kewaiwang.myview.RoundImageView;
import com.dorlalia.kewaiwang.tzxx_new.CacheActivity;
import com.dorlalia.kewaiwang.tzxx_new.MyFileProvider;
import com.dorlalia.kewaiwang.utils.BaseFragment;
import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.GlideCacheUtil;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.ShowStarUtil;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.ServiceUtils;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的界面的fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These three views are swapped by the getUserMsgHttp callbacks. On success only childLayout
     * is visible; on error only reloadLayout is visible, and its button calls loadData again.
     */
    private View loadingView;
    private LinearLayout clearCacheLayout;
    private View childLayout;
    private View reloadLayout;
    /**
     * All five are handed together to ShowStarUtil.showStars with the vip value from the profile
     * reply.
     */
    private ImageView img_star1, img_star2, img_star3, img_star4, img_star5;
    private Button reloadButton;
    private RoundImageView imageHead;//头像
    private TextView cacheSizeTv;//缓存大小
    private TextView textTitle;//用户名
    private TextView gradeAndCourseTv;//年级、学期和科目
    private TextView waitSolveNumberTv;//待解答的数量
    private TextView answeredNumberTv;//已解答的数量
    private TextView qualityValueTv;//辅导质量
    private TextView allKingoCoinTv;//小额支持的总金王币数量
    /**
     * CoachStudent is set to GONE on every loadData, but it still gets a click listener.
     */
    private LinearLayout CoachStudent, withdrawalLayout;//辅导学生、提现记录
    private ProgressDialog clearDialog;
    /**
     * Used only to delay the cache-clearing runnable by 1000 ms after the progress dialog appears.
     */
    private Handler handler = new Handler();
    SharedPreferences preferences;
    /**
     * One reference serves both bottom sheets, the logout one and the avatar one. btn_cancel,
     * onPause and the logout success path dismiss whichever sheet was created last.
     */
    private Dialog dialog;
    /**
     * Coin count from the last profile reply. It is written to preferences only when it is not
     * negative.
     */
    private int kingo_coin;
    private LinearLayout QuitLogin;
    private LinearLayout ChangePassword;

    private LinearLayout WaitSolve;
    private LinearLayout AnsweredNum;


    /**
     * Only inflates and binds views. Listeners and network loading wait for loadData. The context
     * field set here is used later by logoutHandler and the camera permission request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        context = getActivity();
        initView(view);
        return view;
    }

    /**
     * Only does findViewById lookups. Each id must exist in fragment_mine; otherwise the field
     * stays null and the first setOnClickListener or setText in initData throws.
     */
    private void initView(View view) {
        loadingView = view.findViewById(R.id.loading);
        cacheSizeTv = view.findViewById(R.id.tv_cache_size);
        clearCacheLayout = view.findViewById(R.id.ll_clear_cache);
        childLayout = view.findViewById(R.id.child_layout);
        reloadLayout = view.findViewById(R.id.reload_layout);
        reloadButton = view.findViewById(R.id.button_reload);
        textTitle = view.findViewById(R.id.text_title);
        imageHead = view.findViewById(R.id.img_head);
        img_star1 = view.findViewById(R.id.img_star1);
        img_star2 = view.findViewById(R.id.img_star2);
        img_star3 = view.findViewById(R.id.img_star3);
        img_star4 = view.findViewById(R.id.img_star4);
        img_star5 = view.findViewById(R.id.img_star5);

        gradeAndCourseTv = view.findViewById(R.id.grade_course);
        waitSolveNumberTv = view.findViewById(R.id.wait_solve_number);
        answeredNumberTv = view.findViewById(R.id.answered_number);
        qualityValueTv = view.findViewById(R.id.quality_value);
        CoachStudent = view.findViewById(R.id.ll_coach_student);
        withdrawalLayout = view.findViewById(R.id.layout_withdrawal);
        allKingoCoinTv = view.findViewById(R.id.all_kingo_coin);
        QuitLogin = view.findViewById(R.id.ll_quit_login);
        ChangePassword = view.findViewById(R.id.ll_change_password);

        WaitSolve = view.findViewById(R.id.wait_solve);
        AnsweredNum = view.findViewById(R.id.answered_num);
    }

    /**
     * Missing keys come back as "". loginId starts from the "userAccount" key and is later
     * overwritten with the server's loginId in getData. name, uid, userAccount and token feed the
     * logout form in getGengXin, and JSESSIONID feeds every Volley request.
     */
    private void getSharedPre() {
        preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
        uid = preferences.getString("uid", "");
        userAccount = preferences.getString("userAccount", "");
        loginId = preferences.getString("userAccount", "");
        name = preferences.getString("USENAME", "");
        token = preferences.getString("token", "");
        // Logs "***" when a token is present and "" when it is missing, so the value itself never
        // reaches the log.
        MyLog.i("===1111111", TAG + "token==" + (TextUtils.isEmpty(token) ? "" : "***"));
        MyLog.i("测试====", TextUtils.isEmpty(JSESSIONID) ? "" : "***");
        Tlz = preferences.getString("Tlz", "");
    }

    /**
     * Runs on every loadData, including the reload button, so listeners are set again and the
     * requests go to the shared queue again.
     */
    private void initData() {

        reloadButton.setOnClickListener(this);
        MyLog.i("测试", "我的懒加载");
        textTitle.setText("我的");

        getSharedPre();

        clearCacheLayout.setOnClickListener(this);
        imageHead.setOnClickListener(this);
        CoachStudent.setVisibility(View.GONE);
        CoachStudent.setOnClickListener(this);
        withdrawalLayout.setOnClickListener(this);
        QuitLogin.setOnClickListener(this);
        ChangePassword.setOnClickListener(this);
        WaitSolve.setOnClickListener(this);
        AnsweredNum.setOnClickListener(this);

        // The profile request is queued from this thread. The answer-count request is built and
        // queued from a new thread, which also calls getActivity() there.
        getUserMsgHttp(getActivity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAnswerNumber(getActivity());
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        // Buttons from the fragment layout and from both dialog sheets all route here, told apart
        // by view id. btn_sure comes from the logout sheet built in showMyDialog and starts the
        // logout request.
        switch (view.getId()) {
            case R.id.ll_clear_cache:   //清除缓存
                clearCache();
                break;
            case R.id.img_head:  //更换图像
                showImageDialog();
                break;
            case R.id.btn_sure:  //确定更换当前用户
                getGengXin();
                break;
            case R.id.button_reload://用户信息重新加载
                loadData();
                break;
            // Casts the host to MainActivity, so this fragment must be hosted by it. question(1)
            // is used for pending answers and question(2) for answered ones.
            case R.id.wait_solve://待解答
                ((MainActivity) getActivity()).question(1);
                break;
            case R.id.answered_num://已解答
                ((MainActivity) getActivity()).question(2);
                break;
            case R.id.ll_coach_student://辅导学生
                startActivity(new Intent(getActivity(), CoachStudentActivity.class));
                break;
            case R.id.layout_withdrawal://提现记录
                startActivity(new Intent(getActivity(), WithdrawalRecordActivity.class));
                break;
            // Nothing happens unless external storage is mounted. The photo is written to
            // DCIM/image.jpg, the same path that onActivityResult reads back.
            case R.id.btn_camera://拍照，更换图像
                String state = Environment.getExternalStorageState();
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File outImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMAGE_FILE_NAME);
                    // On Android 7.0 and later, a missing CAMERA permission is requested with
                    // request code 1, a toast is shown, and the method returns without launching
                    // the camera, so the user must tap again after granting. With permission, the
                    // output target is a content Uri from MyFileProvider with the
                    // "com.dorlalia.kewaiwang.tzxx" authority.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        int hasCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                        if (hasCameraPermission != (PackageManager.PERMISSION_GRANTED)) {//没有权限
                            //申请CAMERA权限
                            ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.CAMERA}, 1);
                            ToastUtil.showToast(context, "请到手机权限管理重新打开相机权限");
                            return;
                        }
                        Uri imageUri = MyFileProvider.getUriForFile(context, "com.dorlalia.kewaiwang.tzxx", outImage);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
                    } else {
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(outImage));
                        startActivityForResult(getImageByCamera,CAMERA_REQUEST_CODE);
                    }
                }
                break;
            case R.id.btn_album://打开图库 ，更换图像
                // Picks one image from the media store. The chosen Uri comes back in
                // onActivityResult under IMAGE_REQUEST_CODE.
                Intent getImage = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getImage.setType("image/*");
                startActivityForResult(getImage, IMAGE_REQUEST_CODE);
                break;
            case R.id.ll_change_password://修改密码
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.ll_quit_login://退出登录
                showMyDialog();
                break;
            // btn_cancel belongs to the logout sheet; it closes the sheet without logging out.
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        clearDialog = ProgressDialog.show(getContext(), null, "正在清理缓存");
        handler.postDelayed(runnable, 1000);
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(getContext());
        MyLog.i("缓存大小", "++" + cacheSize);
        cacheSizeTv.setText(cacheSize);
    }

    /**
     * Clears the disk cache first and tries the memory cache only if that succeeded. A failure at
     * either step shows the same failure toast. The progress dialog is dismissed in every branch.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (GlideCacheUtil.getInstance().clearImageDiskCache(getContext())) {
                if (GlideCacheUtil.getInstance().clearImageMemoryCache(getContext())) {
                    Toast.makeText(getContext(), "缓存清理成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "缓存清理失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "缓存清理失败", Toast.LENGTH_SHORT).show();
            }

            clearDialog.dismiss();
        }
    };

    //退出登录的
    private void showMyDialog() {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_return_login, null);
        //初始化控件
        Button btn_sure = inflate.findViewById(R.id.btn_sure);
        Button btn_cancel = inflate.findViewById(R.id.btn_cancel);
        //初始化控件
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // With BOTTOM gravity, lp.y = 18 offsets the sheet 18 pixels up from the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);

        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //获得窗体的属性
        lp.y = 18;//设置Dialog距离底部的距离
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }

    /**
     * Same bottom-sheet setup as showMyDialog, but the buttons start the camera or the gallery
     * through onClick.
     */
    private void showImageDialog() {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_image, null);
        //初始化控件
        Button btn_camera = inflate.findViewById(R.id.btn_camera);
        Button btn_album = inflate.findViewById(R.id.btn_album);
        btn_camera.setOnClickListener(this);
        btn_album.setOnClickListener(this);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获得窗体的属性
        lp.y = 18;//设置Dialog距离底部的距离
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }

    /**
     * 接口-辅导质量、待解答和已解答的个数
     */
    private void getAnswerNumber(Context context) {

        String requestUrl = "https://www.service.example/teacher/qa/answeredList/count.action";

        RequestQueue mQueue = VolleyUtil.getInstance(context).getRequestQueue();

        StringRequestWithAuth stringRequest = new StringRequestWithAuth(getActivity(), Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        MyLog.i("接口回调成功", s);
                        try {

                            AnswerNumberBean answerNumberBean = GsonImpl.get().toObject(s, AnswerNumberBean.class);

                            qualityValueTv.setText(answerNumberBean.getDATA().getTlz() + "");
                            waitSolveNumberTv.setText(answerNumberBean.getDATA().getAnswering() + "");//待解答
                            answeredNumberTv.setText(answerNumberBean.getDATA().getAnswered() + "");//已解答
                            MyLog.i(answerNumberBean.getDATA().getAnswering() + "", answerNumberBean.getDATA().getAnswered() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.i("接口回调失败", requestUrl);
                Toast.makeText(context, "服务器出了点问题", Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("JSESSIONID", MineFragment.this.JSESSIONID);
                params.put("source", "mobile");
                return params;
            }
        };

        // 5000 ms timeout with Volley's default retry count and backoff multiplier. Tagging with
        // the context lets the queue cancel all of this screen's requests by that tag.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,            //默认超时时间，应设置一个稍微大点儿的
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //设置Tag标签
        stringRequest.setTag(context);
        mQueue.add(stringRequest);
    }

    /**
     * 接口-获得个人信息
     */
    private void getUserMsgHttp(Context context) {
        MyLog.i("====", "getUserMsgHttp");
        RequestQueue mQueue = VolleyUtil.getInstance(context).getRequestQueue();
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(getActivity(), Request.Method.POST,
                "https://www.service.example/system/getUserInfo.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loadingView.setVisibility(View.GONE);
                        reloadLayout.setVisibility(View.GONE);
                        childLayout.setVisibility(View.VISIBLE);
                        MyLog.i("MineFragment", "https://www.service.example/system/getUserInfo.action" + s);
                        getData(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingView.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
                childLayout.setVisibility(View.GONE);
                MyLog.i("接口回调失败", "https://www.service.example/system/getUserInfo.action");
                ToastUtil.showToast(context, StrUtil.one);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("JSESSIONID", MineFragment.this.JSESSIONID);
                params.put("source", "mobile");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,            //默认超时时间，应设置一个稍微大点儿的
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //设置Tag标签
        stringRequest.setTag(context);
        mQueue.add(stringRequest);
    }

    /**
     * Fills the shared fields grade, stage, userName, loginId and photo, which submitHttp later
     * sends back. A null photo shows the bundled default head. Otherwise the string goes through
     * DealBase64.sub and then is decoded into a Bitmap. If any exception is thrown, such as a null
     * DATA, the rest of the method is skipped, and views set before that point keep their new
     * values.
     */
    private void getData(String s) {
        try {
            UserBean userBean = GsonImpl.get().toObject(s, UserBean.class);
            grade = userBean.getDATA().getGrade();
            stage = userBean.getDATA().getStage();
            userName = userBean.getDATA().getTeaname();
            loginId = userBean.getDATA().getLoginId();
            textTitle.setText(userName);
            photo = userBean.getDATA().getPhoto();
            if (photo == null) {
                imageHead.setImageResource(R.mipmap.image_head);
            } else {
                Bitmap bitmap = DealBase64.stringToBitmap(DealBase64.sub(photo));
                imageHead.setImageBitmap(bitmap);
            }
            ShowStarUtil.showStars(userBean.getDATA().getVip(), img_star1, img_star2, img_star3, img_star4, img_star5);
            String course = GetGradeAndCourse.getCourse(getActivity(), userBean.getDATA().getCourse());
            // The label is the grade_term text followed by the course name that GetGradeAndCourse
            // resolves from the course value.
            gradeAndCourseTv.setText(userBean.getDATA().getGrade_term() + course);
            kingo_coin = userBean.getDATA().getKingo_coin();
            MyLog.i(TAG, userBean.getDATA().getKingo_coin() + "枚");
            if (kingo_coin >= 0) {
                saveSharedPer(kingo_coin);
            }
            allKingoCoinTv.setText(userBean.getDATA().getKingo_coin() + "枚");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the same user_info file that getSharedPre reads. commit() writes synchronously
     * on the calling thread. photo comes from the field set in getData, not from a parameter.
     */
    private void saveSharedPer(int kingo_coin) {
        SharedPreferences sd = getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sd.edit();
        edit.putString("photo", photo);
        edit.putInt("kingo_coin", kingo_coin);
        edit.commit();
    }

    /**
     * 接口-上传图像的接口
     */
    private void submitHttp(Context context) {
        RequestQueue mQueue = VolleyUtil.getInstance(context).getRequestQueue();
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(getActivity(), Request.Method.POST,
                "https://www.service.example/teacher/system/savetea.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        MyLog.i("头像接口回调成功", s);
                        getUserMsgHttp(context);//重新调用个人信息接口，重新得到图像字段
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.i("接口回调失败", "太不好了");
                ToastUtil.showToast(context, StrUtil.one);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sjhm", loginId);
                params.put("xm", userName);
                params.put("jsnj", grade);
                params.put("jskc", stage);
                params.put("type", "0");
                params.put("school_id", "");
                params.put("honor", "");
                params.put("introduction", "");
                params.put("photo", base);//上传图像的base64编码
                params.put("JSESSIONID", MineFragment.this.JSESSIONID);
                params.put("source", "mobile");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,            //默认超时时间，应设置一个稍微大点儿的
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //设置Tag标签
        stringRequest.setTag(context);
        mQueue.add(stringRequest);
    }

    /**
     * A data URI: "data:image/jpeg;base64," followed by the encoded cropped bitmap. It is assigned
     * right before submitHttp is called.
     */
    String base;

    /**
     * Cancelled results are ignored. The gallery and camera results both lead to startPhotoZoom,
     * and the crop result leads to the upload. super is called in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery result must carry data with a Uri; a null Intent here would
                    // throw.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera does not return the image in data, so the file at the fixed DCIM
                    // path is read back instead.
                    if (resultCode == Activity.RESULT_OK) {
                        Log.d("======1", "enter");
                        File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + IMAGE_FILE_NAME);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On Android 7.0 and later the crop input is a content Uri from
                            // FileProvider, with the package name plus ".fileprovider" as
                            // authority. break skips the file-Uri call below.
                            Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".fileprovider", tempFile);
                            startPhotoZoom(imageUri);
                            break;
                        }
                        startPhotoZoom(Uri.fromFile(tempFile));
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        // The crop activity returns the bitmap under the "data" extra because
                        // startPhotoZoom sets return-data to true.
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap photo = extras.getParcelable("data");
                            base = "data:image/jpeg;base64," + DealBase64.bitmapToBase64(photo);
                            submitHttp(getContext());
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the crop activity for a 115:156 box scaled to 115×156 pixels. With return-data true,
     * the result arrives as a bitmap extra under RESULT_REQUEST_CODE. On Android 7.0 and later,
     * read and write grants let the crop app open the content Uri.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        //7.0以上授予URI读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        //设置裁剪
        intent.putExtra("crop", "true");
        //设置裁剪框的宽高比例
        intent.putExtra("aspectX", 115);
        intent.putExtra("aspectY", 156);
        //设置输出的宽高
        intent.putExtra("outputX", 115);
        intent.putExtra("outputY", 156);
        //设置是否返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Dismisses whichever sheet was last shown, so it does not stay attached when the fragment
     * pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Re-runs all of initData, then refreshes the cache label. An empty size string is shown as
     * "0.00KB".
     */
    @Override
    protected void loadData() {
        initData();
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(getContext());
        MyLog.i("缓存大小", "++" + cacheSize);
        if (TextUtils.isEmpty(cacheSize)) {
            cacheSize = "0.00KB";
        }
        cacheSizeTv.setText(cacheSize);
    }

    /**
     * A new Timer is created on each logout attempt. It is cancelled only in the success branch of
     * logoutHandler.
     */
    Timer timer;
    Context context;
    String stage;
    String grade;
    String JSESSIONID;
    String photo;
    String Tlz;
    /**
     * The file name and the three request codes link the camera capture, gallery pick and crop
     * steps to their branches in onActivityResult. The codes must stay distinct.
     */
    private static final String IMAGE_FILE_NAME = "image.jpg";
    private static final int IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_REQUEST_CODE = 101;
    private static final int RESULT_REQUEST_CODE = 102;
    String userName;
    String loginId;
    /**
     * 以下是用户资料
     */

    String name = "";
    String pho = "";
    String orgInfo = "";
    String userType = "";
    String uid = "";
    String os = "android";
    String deviceId = "";
    String deviceType = "";
    String deviceToken = "";
    String userAccount = "";

    String token = "";
    List<String> beGroup = new ArrayList<>();
    List<String> friendList = new ArrayList<>();
    List<String> tags = new ArrayList<>();

    String TAG = "MineFragment";


    /**
     * Logout: the Timer runs the task once, right away, on its own background thread, because
     * ServiceUtils.post is called synchronously here. The result goes to logoutHandler for the main
     * thread.
     */
    private void getGengXin() {
        // The endpoint is built from InterfaceTools.msg. The request is authorised with "bearer "
        // plus the stored token. If an IOException occurs, no Message is sent, so logoutHandler
        // does nothing and the sheet stays open.
        String url = InterfaceTools.msg + "auth/updateUser";
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                String responseData = null;
                try {
                    FormBody requestBody = new FormBody.Builder()
                            .add("uid", uid)
                            .add("userAccount", userAccount)
                            .add("name", name)
                            .add("pho", pho)
                            .add("appKey", InterfaceTools.appKey)
                            .add("orgInfo", orgInfo)
                            .add("userType", userType)
                            .add("os", os)
                            .add("deviceId", deviceId)
                            .add("deviceToken", deviceToken)
                            .add("deviceType", deviceType)
                            .add("tags", "")
                            .build();
                    responseData = ServiceUtils.post(url, requestBody, "bearer " + token);
                    // what = 1 is the only code logoutHandler acts on. obj carries the raw
                    // response text.
                    Message message = new Message();
                    message.obj = responseData;
                    message.what = 1;
                    logoutHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        };
        timer.schedule(timerTask, 0);

    }

    /**
     * Created with no explicit Looper, so it uses the looper of the thread that constructs the
     * fragment. A "success" value in "flg" removes only JSESSIONID and password; other user_info
     * keys such as token, uid and photo remain. Any other flg value shows a toast and keeps the
     * session. A missing key or non-JSON reply throws JSONException, which is only printed.
     */
    @SuppressLint("HandlerLeak")
    Handler logoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String message = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String errorCode = jsonObject.getString("flg"); //获取错误码
                    if (errorCode.equals("success")) {
                        SharedPreferences sd = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sd.edit();
                        edit.remove("JSESSIONID");
                        edit.remove("password");
                        edit.commit();
                        // The socket is disconnected and the three static flags are reset to 0
                        // only when a socket exists.
                        if (BaseFragmentActivity.webSocket != null) {
                            BaseFragmentActivity.webSocket.disconnect();
                            BaseFragmentActivity.activity_flag = 0;
                            BaseFragmentActivity.first_login = 0;
                            BaseFragmentActivity.internet_flag = 0;
                        }
                        timer.cancel();
                        // Finishes the activities tracked by CacheActivity before LoginActivity
                        // opens. Then the host activity finishes itself.
                        if (CacheActivity.activityList.size() > 0) {
                            CacheActivity.finishActivity();
                        }
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "成功退出登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "用户信息登录更新失败，假退出", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
}
