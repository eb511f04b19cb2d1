/*
 * Runs the forgotten-password flow in three server round trips. A tap on the send-code button
 * first posts the phone number to checkExist. Only a SUCCESS of "1" from that call triggers
 * sendSmsCode, and only a "1" from sendSmsCode starts the 60-second countdown and sets
 * sendCodeSuccess. The confirm button is refused until that flag is set; it then posts the number,
 * code and new password to findpwd. A "1" reply stores the number as the user name, removes any
 * saved password and opens LoginActivity.
 */
package com.dorlalia.kewaiwang.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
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
import com.android.volley.toolbox.StringRequest;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.TelNumberMatch;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTextView;
    private Button sureButton;
    private ImageView backView;
    private Button sendTimerBt;
    private TextView serviceText;
    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText passEditText;
    /**
     * Reassigned at the top of every onClick, before the switch and for every button, so callbacks
     * that read it get whatever was typed at the most recent click.
     */
    private String phoneNumber;
    private String password;

    /**
     * Counts 60000 ms in 1000 ms steps; it is started only from getJSON after a successful code
     * send and cancelled in onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42500 ms left shows as 42.
            sendTimerBt.setText(millisUntilFinished / 1000 + "秒后重新发送");
            sendTimerBt.setBackgroundColor(getResources().getColor(R.color.mainGray));
        }

        /**
         * 计时完毕的方法
         */
        @Override
        public void onFinish() {
            //重新给Button设置文字
            sendTimerBt.setText("发送验证码");
            // Restores the normal background that onTick replaced with gray; getJSON disabled the
            // button before starting the timer, so it is re-enabled just below.
            sendTimerBt.setBackgroundResource(R.drawable.bt_register);
            //设置可点击
            sendTimerBt.setEnabled(true);
        }
    };
    /**
     * Set only in getJSON and never cleared, so after one successful send the confirm step stays
     * open for the life of the activity, even after the countdown ends.
     */
    private boolean sendCodeSuccess = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        initData();
    }

    private void initData() {
        serviceText.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        sendTimerBt.setOnClickListener(this);
        backView.setOnClickListener(this);
        titleTextView.setText("找回密码");
    }

    private void initView() {
        serviceText = findViewById(R.id.service_text);
        titleTextView = findViewById(R.id.text_title);
        backView = findViewById(R.id.img_return_title);
        sendTimerBt = findViewById(R.id.btn_send_timer);
        codeEditText = findViewById(R.id.code_editText);
        passEditText = findViewById(R.id.pass_editText);
        phoneEditText = findViewById(R.id.phone_editText);
        sureButton = findViewById(R.id.sure_btn);
    }

    @Override
    public void onClick(View v) {
        phoneNumber = phoneEditText.getText().toString();
        switch (v.getId()) {
            case R.id.img_return_title:
                this.finish();
                break;
            case R.id.btn_send_timer:
                //调用用户是否存在接口
                if (!TextUtils.isEmpty(phoneNumber) && TelNumberMatch.isRealPhoneNumber(phoneNumber)) {
                    // Does not send the code directly: the existence check runs first, and its
                    // reply decides whether postPhone is called.
                    getJSONByVolley(phoneNumber);
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sure_btn:
                //验证手机号
                if (!TextUtils.isEmpty(phoneNumber) && TelNumberMatch.isRealPhoneNumber(phoneNumber)) {
                    //获取了验证码才能点击确认
                    if (sendCodeSuccess) {
                        // The checks run in the order phone number, code sent, code text,
                        // password, and only the first one that fails is reported by a toast.
                        String code = codeEditText.getText().toString();
                        password = passEditText.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(password)) {
                            Toast.makeText(ForgetPasswordActivity.this, "请先输入密码", Toast.LENGTH_SHORT).show();
                        } else {
                            //确认修改密码
                            postMsgCode(ForgetPasswordActivity.this, phoneNumber, code, password);
                        }
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.service_text:
                Intent intent = new Intent(ForgetPasswordActivity.this, ServiceAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    //调用用户是否存在接口
    private void getJSONByVolley(final String phoneNumber) {
        RequestQueue requestQueue = VolleyUtil.getInstance(this).getRequestQueue();
        String checkExistUrl = "https://www.app-server.example/visitor/checkExist.action";
        MyLog.i("接口limitUrl====", checkExistUrl);
        // Fields are posted as a form from getParams; a reply goes to getExistData, while a
        // network or HTTP error only shows a toast.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, checkExistUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //解析返回的json---是否存在
                        getExistData(s);
                        MyLog.i("接口回调成功getJSONByVolley", s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ForgetPasswordActivity.this, "服务器好像出了点故障", Toast.LENGTH_SHORT).show();
                MyLog.i("接口回调失败", "getJSONByVolley");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source", "mobile");//来源：手机（mobile）
                params.put("mobileNo", phoneNumber);//手机号码
                return params;
            }
        };

        // Gives 5000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,//超时时间
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Tagged with the activity, so cancelAll on the shared queue can match these requests by
        // that object.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    //调用用户是否存在接口的数据解析
    private void getExistData(String s) {
        try {
            // getString throws JSONException when SUCCESS or MSG is absent; the catch only prints
            // the trace, so the user sees no message in that case.
            JSONObject jsonObject = new JSONObject(s);
            String result = jsonObject.getString("SUCCESS");//1为成功，其余情况失败
            String msg = jsonObject.getString("MSG");//提示用户的信息
            MyLog.i("getData: ", result + msg);
            //   成功（1）  失败（0）
            if ("1".equals(result)) {
                //调用验证码接口
                if (!TextUtils.isEmpty(phoneNumber)) {
                    postPhone(ForgetPasswordActivity.this, phoneNumber);
                }
            } else {
                // Any SUCCESS other than "1" is treated as an unknown user; the server's MSG is
                // logged but not shown.
                Toast.makeText(ForgetPasswordActivity.this, "发送失败，用户不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //确认修改的接口
    private void postMsgCode(final Context context, final String phoneNumber,
                             final String msg_Code, final String password) {
        // Follows the same pattern as getJSONByVolley: a form POST with a 5000 ms timeout and
        // default retries, tagged with the given context.
        RequestQueue requestQueue = VolleyUtil.getInstance(context).getRequestQueue();

        final StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://www.app-server.example/visitor/findpwd.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //解析返回的json  1  成功  0失败
                        getData(s);
                        MyLog.i("接口回调成功", s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, "服务器出了点问题", Toast.LENGTH_LONG).show();
                MyLog.i("jiekou", "https://www.app-server.example/visitor/findpwd.action");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //获取手机号和验证码，输入的新密码
                params.put("mobileNo", phoneNumber);
                params.put("smscode", msg_Code);//验证码
                params.put("newpwd", password);//新密码
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, /*超时时间*/
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  //默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringRequest.setTag(context);
        requestQueue.add(stringRequest);
    }

    //获取验证码的接口
    private void postPhone(final Context context, final String phoneNumber) {
        RequestQueue requestQueue = VolleyUtil.getInstance(context).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.app-server.example/visitor/sendSmsCode.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //解析返回的json  1  成功  0失败
                        getJSON(s);
                        MyLog.i("接口回调成功", s);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, "服务器出了点问题", Toast.LENGTH_LONG).show();
                MyLog.i("jiekou", "https://www.app-server.example/visitor/sendSmsCode.action");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // This endpoint names its fields mobile_no and msg_type, whereas the other two
                // calls send the number as mobileNo.
                params.put("mobile_no", phoneNumber);//手机号
                params.put("msg_type", "3");//提交验证码的类型：找回密码
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, /*超时时间*/
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  //默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(context);
        requestQueue.add(stringRequest);
    }

    //获取的验证码的数据解析
    private void getJSON(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String result = jsonObject.getString("SUCCESS");//1为成功，其余情况失败

            // Only a "1" disables the button, starts the countdown and opens the confirm step; any
            // other value leaves the button enabled for another try.
            if ("1".equals(result)) {
                sendTimerBt.setEnabled(false);
                timer.start();
                sendCodeSuccess = true;
            }
            // MSG is read after that branch, so a reply without MSG still starts the timer but
            // shows no toast; when MSG is present it is shown for success and failure alike.
            String msg = jsonObject.getString("MSG");//提示用户的信息
            MyLog.i("验证码", msg);
            Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //确认修改的接口的数据解析
    private void getData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String result = jsonObject.getString("SUCCESS");//1为成功，其余情况失败
            //   成功（1）  失败（0）------跳到登陆界面---保存用户名
            if ("1".equals(result)) {
                // On success the activity finishes after opening LoginActivity, so Back does not
                // return to this screen.
                Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                //保存用户名，新密码不以明文保存
                saveUserInfo(phoneNumber);
                Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(ForgetPasswordActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the private "user_info" preferences: it stores the phone number under "userName"
     * and deletes "password". commit writes synchronously on the calling thread, which here is the
     * main thread where Volley delivers responses.
     */
    private void saveUserInfo(String loginName) {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userName", loginName);
        editor.remove("password");//旧密码已失效
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so that onTick and onFinish do not touch the button after the
        // activity is gone.
        timer.cancel();
    }
}
