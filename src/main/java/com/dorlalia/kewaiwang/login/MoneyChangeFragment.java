/*
 * Changes the cash password (提现密码) from page 1 of ChangePasswordActivity's pager. The code button
 * checks the phone number and posts to sendSmsCodeLogined. The change button runs CaptchaIsRight
 * and then PasswordIsRight; each one writes a boolean flag and the field values it checked, and
 * modifyCashPwd is sent only when both flags are true. Both requests read those fields from
 * getParams and are tagged with this fragment, which onDestroy uses to cancel them.
 */
package com.dorlalia.kewaiwang.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.PasswordChangeBean;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MD5;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.TelNumberMatch;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class MoneyChangeFragment extends Fragment implements View.OnClickListener {

    private EditText phoneEd;
    private EditText newPassword;
    private EditText surePassword;
    private EditText captchaEd;
    private Button captchaBt;
    private Button changeBt;

    /**
     * Filled by onClick and the two checks; getParams reads these fields when Volley builds the
     * body, so they must still hold the checked values at that point.
     */
    private String newPawNumber;
    private String surePawNumber;
    private String phoneNumber;
    private String captchaNumber;
    /**
     * Holds the MD5.md5 hash of the confirmed password, not the raw text; it stays null until
     * PasswordIsRight succeeds.
     */
    private String passwordNumber;

    /**
     * These boxed Booleans start false and are reset at the start of each check, so a pass from an
     * earlier tap cannot carry over.
     */
    private Boolean pawIsSame = false;
    private Boolean captchaRight = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData sets listeners on the views that
        // initView looks up.
        View view = inflater.inflate(R.layout.fragment_money_change, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        captchaBt.setOnClickListener(this);
        changeBt.setOnClickListener(this);
    }

    private void initView(View view) {
        phoneEd = view.findViewById(R.id.phone_ed);
        newPassword = view.findViewById(R.id.new_password);
        surePassword = view.findViewById(R.id.sure_password);
        captchaEd = view.findViewById(R.id.captcha_ed);

        captchaBt = view.findViewById(R.id.captcha_bt);
        changeBt = view.findViewById(R.id.change_bt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.captcha_bt:
                //验证手机号：如果为空，提示请输入手机号

                phoneNumber=phoneEd.getText().toString();
                // A blank number is caught before the format check so that it gets its own
                // message.
                if(TextUtils.isEmpty(phoneNumber)){
                    Toast.makeText(getActivity(),"请输入接收短信的手机号码",Toast.LENGTH_SHORT).show();
                }else if (TelNumberMatch.isRealPhoneNumber(phoneNumber)) {
                    //请求获取验证码接口
                    Toast.makeText(getActivity(),"验证码已发送",Toast.LENGTH_SHORT).show();
                    // The response body is only logged; the fragment keeps no state from this
                    // request.
                    getCaptchaNumber();
                }else {
                    Toast.makeText(getActivity(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.change_bt:
                //先验证手机号和验证码
                CaptchaIsRight();
                // The password check runs only after the phone and code pass, so each tap shows at
                // most one toast.
                if (captchaRight) {
                    //再验证密码
                    PasswordIsRight();
                    if (pawIsSame) {
                        //密码也输对了，可以进行设置提现密码了
                        changeMoneyPassword();
                    }
                }
                break;
        }
    }

    //验证码和手机号是否填写正确
    private void CaptchaIsRight() {
        // Leaves phoneNumber and captchaNumber filled even when it fails; the empty check comes
        // before the format check, and the code is checked only for presence, not for content.
        captchaRight = false;
        phoneNumber = phoneEd.getText().toString();
        captchaNumber = captchaEd.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getActivity(), "请输入接收短信的手机号码", Toast.LENGTH_SHORT).show();
        } else if (TelNumberMatch.isRealPhoneNumber(phoneNumber)) {
            if (TextUtils.isEmpty(captchaNumber)) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                captchaRight = true;
            }
        } else {
            Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

    //验证两次输入的密码
    private void PasswordIsRight() {
        // Empty new and confirm entries are reported separately. When both are filled but differ,
        // for example "123456" and "123465", no hash is computed and the flag stays false.
        pawIsSame = false;
        newPawNumber = newPassword.getText().toString();
        surePawNumber = surePassword.getText().toString();
        if (TextUtils.isEmpty(newPawNumber)) {
            ToastUtil.showToast(getActivity(), "请输入6—12位的新密码");
        } else if (TextUtils.isEmpty(surePawNumber)) {
            ToastUtil.showToast(getActivity(), "请确认新密码");
        } else {
            if (newPawNumber.equals(surePawNumber)) {
                //进行MD5加密
                passwordNumber=MD5.md5(surePawNumber);
                pawIsSame = true;
            } else {
                ToastUtil.showToast(getActivity(), "两次密码输入不一致，请重新输入");
            }
        }
    }

    //发送接口设置提现密码
    private void changeMoneyPassword() {
        String url = "https://www.app-server.example/system/modifyCashPwd.action";
        RequestQueue requestQueue = VolleyUtil.getInstance(getActivity()).getRequestQueue();
        // Built from StringRequestWithAuth with the host activity, not from the plain
        // StringRequest used in ForgetPasswordActivity.
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(
                getActivity(),
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //提现密码设置接口成功
                        MyLog.i("设置提现密码接口成功",s);
                        try {
                            //解析json
                            PasswordChangeBean passwordChangeBean = GsonImpl.get().toObject(s, PasswordChangeBean.class);
                            String success = passwordChangeBean.getSUCCESS();
                            if (success.equals("1")) {
                                ToastUtil.showToast(getActivity(), "提现密码修改成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //接口失败
                MyLog.i("设置提现密码接口失败","失败");
                Toast.makeText(getActivity(),"网络出了点问题",Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // mobileNo, cashPwd and smscode come from the fields filled by the two checks,
                // while source is fixed to mobile.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobileNo",phoneNumber);
                params.put("cashPwd",passwordNumber);
                params.put("smscode",captchaNumber);
                params.put("source", "mobile");//来源：手机（mobile）
                return params;
            }
        };

        // Gives 5000 ms per attempt, with the default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,//超时时间
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // The tag must be this fragment object for the cancelAll in onDestroy to match it.
        stringRequest.setTag(MoneyChangeFragment.this);
        requestQueue.add(stringRequest);
    }


    //发送接口获取验证码
    private void getCaptchaNumber() {
        String url="https://www.app-server.example/teacher/logined/sendSmsCodeLogined.action";
        RequestQueue requestQueue=VolleyUtil.getInstance(getActivity()).getRequestQueue();
        StringRequestWithAuth stringRequest=new StringRequestWithAuth(
                getActivity(),
                Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        //获取验证码成功
                        MyLog.i("获取验证码接口成功",s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //接口失败
                MyLog.i("获取验证码接口失败","失败");
                Toast.makeText(getActivity(),"网络出了点问题",Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The number is sent as loginId here, whereas modifyCashPwd names the same value
                // mobileNo.
                params.put("loginId",phoneNumber);
                params.put("msg_type","6");//提交验证码的类型
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,//超时时间
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        stringRequest.setTag(MoneyChangeFragment.this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //离开页面时取消未完成的请求，其回调不会再用到已离开的getActivity()
        VolleyUtil.getInstance(getActivity()).getRequestQueue().cancelAll(MoneyChangeFragment.this);
    }
}
