/*
 * Drives teacher registration. Picking a grade fetches that grade's course names into the second
 * spinner. Sending an SMS code takes two requests in a row: the existence check runs first, and
 * only a "0" answer leads to the send request. A confirmed send sets sendCodeSuccess and starts a
 * 60-second countdown that keeps the send button disabled. Registration is refused until that flag
 * is set and the local checks pass; the form is then posted, and on success the phone and password
 * are stored in SharedPreferences and the login screen is opened. All requests share one Volley
 * queue and are tagged with this activity.
 */
package com.dorlalia.kewaiwang.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.TelNumberMatch;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Spinner spinner;//年级

    private EditText passwordEt;
    private EditText rePasswordEt;
    private ArrayAdapter<String> sp_adapter;
    /**
     * Grade codes in the same order as the grade names shown in the spinner, so the selected
     * position indexes straight into this array.
     */
    String[] gradesCodes;
    private List<String> list;
    private ArrayAdapter<String> kc_adapter;
    private Spinner kc_spinner;//课程
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button registerBt;
    private EditText realNameEt;
    private RadioGroup rg;
    private TextView titleText;
    private ImageView backView;
    private RequestQueue requestQueue;
    /**
     * Grade code sent with the course and registration requests; "01" holds until the grade
     * spinner reports a selection.
     */
    private String xb = "01";
    /**
     * Value of the kind parameter: "0" or "1" from the radio group, set to "1" at submit time when
     * no button was chosen.
     */
    private String kindString;
    /**
     * Backing list of the course spinner. parseCourse replaces its contents in place, so
     * kc_adapter keeps pointing at the same list.
     */
    private List<String> kc_list = new ArrayList<>();
    private Button sendTimerBt;
    private ProgressDialog dialog;
    private TextView serviceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which uses the views, the request queue and the empty
        // grade list created there.
        setContentView(R.layout.activity_register);
        //初始化布局
        initView();
        //初始化数据
        initData();
    }

    /**
     * 初始化数据,比如选择器,默认信息
     */
    private void initData() {
        serviceText.setOnClickListener(this);
        titleText.setText("注册");
        //可将学科对应全部年级数组自定义一个类
        String[] xbNames = getResources().getStringArray(R.array.xb);
        gradesCodes = getResources().getStringArray(R.array.xb_code);
        MyLog.i("====", xbNames.length + "");
        for (int i = 0; i < xbNames.length; i++) {
            list.add(xbNames[i]);
        }
        sp_adapter = new ArrayAdapter<>(this, R.layout.myspinner, list);//自定转换器,
        spinner.setAdapter(sp_adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new grade sends a fresh course request, and its response replaces the
                // course list.
                xb = gradesCodes[position];
                postGradeByVolley(xb);//获取课程
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selects the last grade. When this changes the current selection, the listener above runs
        // and loads that grade's courses.
        spinner.setSelection(list.size() - 1, true);
        //初始化课程选择器
        kc_adapter = new ArrayAdapter<>(this, R.layout.myspinner, kc_list);
        kc_spinner.setAdapter(kc_adapter);
        // The course list is still empty at this point; it is filled once the course request
        // answers.
        kc_spinner.setSelection(0, true);
        sendTimerBt.setOnClickListener(this);
        registerBt.setOnClickListener(this);
        backView.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
    }

    private void initView() {
        serviceText = findViewById(R.id.service_text);
        requestQueue = VolleyUtil.getInstance(this).getRequestQueue();
        list = new ArrayList<>();
        spinner = findViewById(R.id.spinner);
        kc_spinner = findViewById(R.id.spinner2);
        titleText = findViewById(R.id.text_title);
        backView = findViewById(R.id.img_return_title);
        codeEditText = findViewById(R.id.code_register);
        phoneEditText = findViewById(R.id.phone_register);
        realNameEt = findViewById(R.id.realName_editText);
        passwordEt = findViewById(R.id.password_register);
        rePasswordEt = findViewById(R.id.re_password_register);
        rg = findViewById(R.id.radio_rg);
        registerBt = findViewById(R.id.register_bt);
        sendTimerBt = findViewById(R.id.bt_send_timer);
    }

    /**
     * Refreshed from the phone field on every click. getData and parseRegisterMsg also read it
     * after the network answers.
     */
    private String phoneNumber;

    @Override
    public void onClick(View v) {
        phoneNumber = phoneEditText.getText().toString();


        switch (v.getId()) {
            //返回回调按钮
            case R.id.img_return_title:
                finish();
                break;
            //重新发送验证码
            case R.id.bt_send_timer:
                //检测手机号码是否匹配
                if (!TextUtils.isEmpty(phoneNumber) && TelNumberMatch.isRealPhoneNumber(phoneNumber)) {
                    //检测该号码是否存在
                    getJSONByVolley(phoneNumber);
                } else {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            //点击注册
            case R.id.register_bt:
                // Checks run in order: phone, sent code, SMS code, both passwords, grade and
                // course, then password match. The first failure shows its toast and returns.
                if (TextUtils.isEmpty(phoneNumber) || !TelNumberMatch.isRealPhoneNumber(phoneNumber)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }//先判断手机号码不为空且是真实号码

                // Only parseData sets this flag to true, after the server confirms the send; a
                // later failed send sets it back to false.
                if (!sendCodeSuccess) {
                    Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                }//验证码要发送成功才能继续注册操作

                String code = codeEditText.getText().toString();
                String password = passwordEt.getText().toString();
                String rePassword = rePasswordEt.getText().toString();

                String realName = realNameEt.getText().toString();
                //课程列表未加载或为空时没有选中项
                String kc = kc_spinner.getSelectedItem() == null ? "" : kc_spinner.getSelectedItem().toString();
                // Course names are mapped to codes through GetGradeAndCourse. With no course
                // selected the code stays empty, and the grade-and-course check below stops the
                // submit.
                String courseCode = TextUtils.isEmpty(kc) ? "" : GetGradeAndCourse.getCourseCode(this, kc);
                Log.d("====code", courseCode);//获取课程的code

                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                    return;
                }//先检测验证码

                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(rePassword)) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                    return;
                }//再检测密码是否为空

                if (TextUtils.isEmpty(kc) || TextUtils.isEmpty(xb)) {
                    Toast.makeText(this, "请选择年级和课程信息", Toast.LENGTH_SHORT).show();
                    return;
                }//再检测是否有选择信息

                if (!password.equals(rePassword)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }//再判断两次输入的密码是否一致

                if (TextUtils.isEmpty(kindString)) {
                    kindString = "1";
                }

                //post的方式
                String[] postData = new String[]{phoneNumber, password, rePassword, realName, kindString, xb, courseCode, code, "TEA"};
                // postData keeps a fixed order, because getParams in postRegisterDataByVolly reads
                // every field by index, from the phone at 0 to the user type at 8. The dialog is
                // dismissed in both the success and the error callback.
                dialog = ProgressDialog.show(this, null, "正在为您提交注册信息");
                postRegisterDataByVolly(postData);
                break;
            //跳转到服务协议界面
            case R.id.service_text:
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * post注册信息
     */
    private void postRegisterDataByVolly(final String[] postData) {
        final String postDataUrl = "https://www.tutoring.example/visitor/registTeacher.action";
        MyLog.i("接口limitUrl====", postDataUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, postDataUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                parseRegisterMsg(response);
                MyLog.i("接口回调成功postData", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(RegisterActivity.this, "服务器好像出了点故障", Toast.LENGTH_SHORT).show();
                MyLog.i("接口回调失败", "postData");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("source", "mobile");
                params.put("mobileNo", postData[0]);
                params.put("password", postData[1]);
                params.put("confirm", postData[2]);
                if (!TextUtils.isEmpty(postData[3])){//姓名非必要选项
                    params.put("realname", postData[3]);
                }
                params.put("kind", postData[4]);
                params.put("xb", postData[5]);
                params.put("course", postData[6]);
                params.put("smsCode", postData[7]);
                params.put("userType", postData[8]);
                return params;
            }
        };
        // 5-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits 5
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * 解析注册信息
     */
    private void parseRegisterMsg(String msg) {
        try {
            JSONObject result = new JSONObject(msg);
            String success = result.getString("SUCCESS");
            // The server reports success as the string "1"; any other value shows the server's MSG
            // text.
            if ("1".equals(success)) {//注册成功
                Toast.makeText(this, "注册成功,跳转登录页面", Toast.LENGTH_SHORT).show();
                // Stores the number from the last click and the trimmed password under "userName"
                // and "password" in "user_info".
                saveUserInfo(phoneNumber, passwordEt.getText().toString().trim());
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                Toast.makeText(this, "注册失败," + result.getString("MSG"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Reached when the body is not JSON or lacks SUCCESS or MSG.
            e.printStackTrace();
            Toast.makeText(this, "注册失败,服务器返回数据有误", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveUserInfo(String accountNum, String psw) {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userName", accountNum);
        editor.putString("password", psw);
        // commit writes synchronously and returns only after the values are stored.
        editor.commit();
    }

    /**
     * 注册信息post课程参数
     */
    private void postGradeByVolley(final String gradeCode) {
        final String getCourseUrl = "https://www.tutoring.example/visitor/getCourseByCondition.action";
        MyLog.i("接口limitUrl====", getCourseUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getCourseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseCourse(response);
                MyLog.i("获取课程成功", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, "获取课程失败,服务器好像出了点故障", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("source", "mobile");
                params.put("xb", gradeCode);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * 解析注册页面课程信息
     */
    private void parseCourse(String gradeMsg) {
        // Names are gathered in a local list first, so a parse error keeps whatever entries were
        // read before it.
        List<String> list = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(gradeMsg);
            JSONArray data = result.getJSONArray("DATA");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                String key = jsonObject.getString("MC");
                MyLog.i("register", key);
                list.add(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The spinner list is replaced even after a parse failure. If nothing was read it ends up
        // empty, getSelectedItem returns null, and registration stops at the course check.
        kc_list.clear();
        kc_list.addAll(list);
        kc_adapter.notifyDataSetChanged();
        kc_spinner.setSelection(0, true);
    }

    /**
     * 判断电话号码是否存在,成功后会发送验证码
     */
    private void getJSONByVolley(final String phoneNumber) {
        final String checkExistUrl = "https://www.tutoring.example/visitor/checkExist.action";
        MyLog.i("接口limitUrl====", checkExistUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, checkExistUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getData(response);
                MyLog.i("接口回调成功getJSONByVolley", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("接口回调失败", "getJSONByVolley");
                Toast.makeText(RegisterActivity.this, "服务器好像出了点故障", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("source", "mobile");
                params.put("mobileNo", phoneNumber);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * 解析号码检测信息
     */
    private void getData(String checkMsg) {
        try {
            JSONObject jsonObject = new JSONObject(checkMsg);
            // "0" means the number is not registered yet; any other value is treated as an
            // existing account and no code is sent.
            String success = jsonObject.getString("SUCCESS");
            String msg = jsonObject.getString("MSG");
            MyLog.i("getData: ", success + msg);
            if ("0".equals(success)) {//号码不存在
                isExist = false;
                //电话号码不为空时发送验证码
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Sends to the phoneNumber field from the last click, not to the parameter
                    // that getJSONByVolley was called with.
                    sendCode(phoneNumber);
                }
            } else {
                isExist = true;
                Toast.makeText(this, "发送失败，用户已存在", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isExist = false;

    private boolean sendCodeSuccess = false;

    /**
     * 发送验证码
     */
    private void sendCode(final String phoneNumber) {
        final String sendSmsCodeUrl = "https://www.tutoring.example/visitor/sendSmsCode.action";
        MyLog.i("接口limitUrl====", sendSmsCodeUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sendSmsCodeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(response);
                MyLog.i("接口回调成功", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed send request is only logged, and sendCodeSuccess keeps its previous
                // value.
                MyLog.i("接口回调失败", "有问题");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("source", "mobile");
                // This request uses mobile_no with an underscore, unlike the mobileNo sent by the
                // other requests.
                params.put("mobile_no", phoneNumber);
                params.put("msg_type", "1");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * @param sendCodemsg 解析短信回调
     */
    private void parseData(String sendCodemsg) {
        try {
            JSONObject jsonObject = new JSONObject(sendCodemsg);
            String success = jsonObject.getString("SUCCESS");
            String msg = jsonObject.getString("MSG");
            MyLog.i("parseData: ", success + msg);
            // Any SUCCESS value other than "0" counts as a sent code.
            if ("0".equals(success)) {
                sendCodeSuccess = false;
                Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
            } else {
                sendCodeSuccess = true;
                Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                sendTimerBt.setEnabled(false);
                // The button stays disabled until onFinish re-enables it, 60 seconds later.
                timer.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证码定时器
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The countdown runs 60 000 ms and ticks every 1000 ms. The text shows whole seconds
            // left, e.g. 42 500 ms shows 42.
            sendTimerBt.setText(millisUntilFinished / 1000 + "秒后重新发送");
            sendTimerBt.setBackgroundColor(getResources().getColor(R.color.mainGray));
        }

        @Override
        public void onFinish() {
            sendTimerBt.setText("发送验证码");
            sendTimerBt.setBackgroundResource(R.drawable.bt_register);
            sendTimerBt.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so onTick and onFinish no longer touch the button after the
        // activity is destroyed.
        timer.cancel();
    }

    /**
     * radio选择的监听器
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // IDs other than the two buttons leave kindString unchanged.
        if (checkedId == R.id.radio_bt1) {
            kindString = "0";
        }
        if (checkedId == R.id.radio_bt2) {
            kindString = "1";
        }
        MyLog.i("register", kindString);
    }


}
