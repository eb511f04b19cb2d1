/*
 * Shows a form for turning a coin balance into a cash withdrawal to a phone-number or email
 * account. onCreate reads the session id and cached balance from the "user_info" preferences,
 * binds the views, then asks the server for the exchange rate and balance. On success the form
 * appears; otherwise a reload view offers another try. Pressing submit runs three checks in order:
 * amount and account, phone and SMS code, then the withdrawal password. Each check sets a Boolean
 * flag that gates the next, and the request is posted only when all three pass. A successful reply
 * deducts the spent coins from the cached balance and opens the withdrawal record screen.
 */
package com.dorlalia.kewaiwang.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.CashroadBean;
import com.dorlalia.kewaiwang.bean.WithdrawalBean;
import com.dorlalia.kewaiwang.login.ChangePasswordActivity;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MD5;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.TelNumberMatch;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener; onClick dispatches on the view id for the reload, SMS code,
 * back, set-password and submit buttons.
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 管理sharePreference数据
     */
    private SharedPreferences preferences;
    /**
     * sharePreference中取得的JSESSIONID
     */
    private String JSESSIONID;
    /**
     * 青果币数量，初始取自sharePreference，加载成功后为接口返回的数值
     */
    private int coin;
    /**
     * 用户输入的提现金额
     */
    private int paymoney;
    /**
     * 支付宝账号
     */
    private String card_No;
    /**
     * 用户输入的手机号
     */
    private String phoneNumber;
    /**
     * 用户输入的验证码
     */
    private String captchaNumber;

    /**
     * Withdrawal password typed by the user, overwritten by its MD5 digest before postDataByVolley
     * sends it as cashPwd.
     */
    private String secPasswordNumber;
    /**
     * 最大可兑换现金
     */
    private String maxcashmoney;
    /**
     * 当前可用青果币
     */
    private String qgbquantity;
    /**
     * 现金兑换比例
     */
    private String txParamRate;
    /**
     * 兑换说明
     */
    private TextView explainText;
    /**
     * 显示青果币的数值
     */
    private TextView coinText;
    /**
     * 显示现金数值
     */
    private TextView moneyText;
    /**
     * 加载动画界面
     */
    private View loadingView;
    /**
     * 重新加载界面
     */
    private View reloadView;
    /**
     * 重新加载按钮控件
     */
    private Button reloadButton;
    /**
     * 主布局的父布局
     */
    private LinearLayout childLayout;
    /**
     * 支付宝账号输入框控件
     */
    private AutoCompleteTextView pay_EditText;
    /**
     * 提现金额输入框控件
     */
    private EditText money_EditText;
    /**
     * 手机号输入框控件
     */
    private EditText phoneEd;
    /**
     * 支付宝账号
     */
    private String[] cardList;
    /**
     * 验证码输入框控件
     */
    private EditText captchaEd;
    /**
     * 提现密码输入框控件
     */
    private EditText SecPasswordEd;
    /**
     * 获取验证码按钮控件
     */
    private Button captchaBt;
    /**
     * 设置密码按钮控件
     */
    private Button setSecPasswordBt;
    /**
     * 提现申请按钮控件
     */
    private Button withdrawalButton;
    /**
     * 返回按钮控件
     */
    private ImageView backView;
    /**
     * 页面标题控件
     */
    private TextView titleText;

    /**
     * Result flags of the three submit checks; onClick resets all of them to false on each press,
     * so a pass from an earlier press never carries over.
     */
    private Boolean payMoneyRight = false;
    private Boolean captchaRight = false;
    private Boolean secondPassword = false;
    /**
     * Read from the launching intent's "pageSize" extra, defaulting to 0; in this class it is only
     * logged.
     */
    private int pageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        pageSize = getIntent().getIntExtra("pageSize", 0);
        // Must run before initData, because the cashroad request posts JSESSIONID and the amount
        // check compares against coin.
        getSharedPre();
        MyLog.i("onCreate", pageSize + "--->" + coin);
        // Views are bound before initData, which attaches the adapter and the listeners to them.
        initView();
        initData();
    }

    /**
     * Loads the session id (empty when absent) and the cached coin balance from the private
     * "user_info" file.
     */
    private void getSharedPre() {
        preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
        // With no stored balance, coin is -1, so every positive amount fails the balance check
        // until the server balance replaces it.
        coin = preferences.getInt("kingo_coin", -1);
    }

    /**
     * Puts the account saved by an earlier valid submission into the single suggestion slot; an
     * empty stored value leaves the placeholder. cardList must already be allocated, as initData
     * does before calling this.
     */
    private void getSharedPreCard() {
        preferences = getSharedPreferences("card_no", Context.MODE_APPEND);
        String card_no = preferences.getString("card_no", "");
        if (!TextUtils.isEmpty(card_no)) {
            cardList[0] = card_no;
            MyLog.i("getSharedPreCard", card_no);
        }
    }

    /**
     * Only one account is kept; each save overwrites it. commit writes synchronously, so the
     * suggestion is there the next time the screen opens.
     */
    private void saveSharedPer(String card_no) {
        SharedPreferences.Editor edit = getSharedPreferences("card_no", MODE_PRIVATE).edit();
        edit.putString("card_no", card_no);
        edit.commit();
    }

    private void initData() {
        MyLog.i("兑换比例接口回调成功","成功"+JSESSIONID);
        // The request is asynchronous; the form stays hidden until parseCashroadData or the error
        // listener changes which view is visible.
        loadMobilecashroad();
        MyLog.i("兑换比例接口回调成功","执行完");

        cardList = new String[1];
        // 没有保存的账号时用空串占位，避免下拉过滤时遇到空项
        cardList[0] = "";
        // Must follow the allocation above; the adapter below wraps this same array, so the saved
        // account becomes the only suggestion.
        getSharedPreCard();

        // 第一个参数的上下文，第二个参数表示样签数据的布局，第三个参数就是数据
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cardList);
        // 在下拉框中设置适配器
        pay_EditText.setAdapter(adapter);
        // Listeners are attached after the views are bound; reloadButton only becomes reachable
        // once a failed load shows the reload view.
        captchaBt.setOnClickListener(this);
        setSecPasswordBt.setOnClickListener(this);
        withdrawalButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        titleText.setText("提现申请");
        reloadButton.setOnClickListener(this);
    }

    /**
     * Asks the server for the exchange rate, current coin quantity and maximum cash for goods key
     * QGBTX, posting the session id as a form parameter.
     */
    private void loadMobilecashroad() {
        RequestQueue requestQueue = VolleyUtil.getInstance(this).getRequestQueue();
        StringRequestWithAuth stringRequestWithAuth = new StringRequestWithAuth(this, Request.Method.POST, "https://www.tutoring.example/teacher/system/mobilecashroad.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseCashroadData(response);
                        MyLog.i("兑换比例接口回调成功", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides both the form and the loading view and shows the reload
                // view, whose button runs this method again.
                childLayout.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                MyLog.i("兑换比例失败", "失败");
                Toast.makeText(WithdrawalActivity.this, "网络出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("source", "mobile");
                params.put("goodsKey", "QGBTX");
                params.put("JSESSIONID", JSESSIONID);
                return params;
            }
        };
        // 5-second timeout with Volley's default retry count and backoff multiplier; all three
        // requests in this class use the same policy.
        stringRequestWithAuth.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the activity lets the queue cancel these requests by that tag.
        stringRequestWithAuth.setTag(this);
        requestQueue.add(stringRequestWithAuth);
    }

    /**
     * Only SUCCESS equal to "1" reveals the form; any other value shows the reload view. If
     * parsing throws, for example Integer.valueOf on a non-integer qgbquantity, the exception is
     * only printed and the later visibility changes are skipped.
     */
    private void parseCashroadData(String response) {
        try {
            CashroadBean cashroadBean = GsonImpl.get().toObject(response, CashroadBean.class);
            if ("1".equals(cashroadBean.getSUCCESS())) {
                CashroadBean.DATABean dataBean = cashroadBean.getDATA();
                maxcashmoney = dataBean.getMaxcashmoney();
                qgbquantity = dataBean.getQgbquantity();
                txParamRate = dataBean.getTxParamRate();
                // txParamRate is the number of coins worth one yuan; a rate of 12 reads as every
                // 12 coins exchange for ¥1.00.
                explainText.setText("说明:每" + txParamRate + "枚青果币可兑换\u00a51.00元。");
                coinText.setText(qgbquantity);
                moneyText.setText(maxcashmoney);
                // Replaces the cached balance with the server's figure; the amount check in
                // PayMoneyIsTrue compares against this value.
                coin = Integer.valueOf(qgbquantity);
                childLayout.setVisibility(View.VISIBLE);
                reloadView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            } else {
                childLayout.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        loadingView = findViewById(R.id.loading);
        childLayout = findViewById(R.id.child_layout);
        reloadButton = findViewById(R.id.button_reload);
        reloadView = findViewById(R.id.reload_layout);
        explainText = findViewById(R.id.explain_tv);
        pay_EditText = findViewById(R.id.pay_number);
        money_EditText = findViewById(R.id.money_number);
        phoneEd = findViewById(R.id.phone_ed);
        captchaEd = findViewById(R.id.captcha_ed);
        captchaBt = findViewById(R.id.captcha_bt);
        setSecPasswordBt = findViewById(R.id.set_sec_password_bt);
        SecPasswordEd = findViewById(R.id.sec_password_ed);
        withdrawalButton = findViewById(R.id.withdrawal_bt);
        backView = findViewById(R.id.img_return_title);
        titleText = findViewById(R.id.text_title);
        coinText = findViewById(R.id.tv_coin);
        moneyText = findViewById(R.id.tv_money);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_reload:
                // Only the loading view stays visible while the rate is fetched again.
                childLayout.setVisibility(View.GONE);
                reloadView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                MyLog.i("点击", "重新加载");
                // The request is queued from a background thread; Volley delivers its callbacks on
                // the main thread, so parseCashroadData can still update the views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadMobilecashroad();
                    }
                }).start();
                break;
            case R.id.captcha_bt:
                // Stored in the field, because getCaptchaNumber's getParams reads phoneNumber when
                // the request is built.
                phoneNumber = phoneEd.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, "请输入接收短信的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TelNumberMatch.isRealPhoneNumber(phoneNumber)) {
                    // The toast appears before the request is sent; if the request then fails, the
                    // error listener shows a network-problem toast as well.
                    Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    getCaptchaNumber();
                    break;
                }
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();

                break;
            case R.id.img_return_title:
                finish();
                break;
            case R.id.set_sec_password_bt:
                // Opens ChangePasswordActivity with the extra flag "1"; this screen neither waits
                // for a result nor reloads afterwards.
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;

            case R.id.withdrawal_bt:
                payMoneyRight = false;
                captchaRight = false;
                secondPassword = false;
                // Each check shows its own toast and leaves its flag false on failure, so only the
                // first failing check is reported to the user.
                PayMoneyIsTrue();
                if (payMoneyRight) {
                    CaptchaIsTrue();
                    if (captchaRight) {
                        secPasswordNumber = SecPasswordEd.getText().toString();
                        if (TextUtils.isEmpty(secPasswordNumber)) {
                            Toast.makeText(this, "请输入提现密码", Toast.LENGTH_SHORT).show();
                        } else {
                                // Hashed here, so the digest, not the typed text, is what
                                // postDataByVolley puts in its parameters.
                                secPasswordNumber = MD5.md5(secPasswordNumber);
                                secondPassword = true;
                        }
                        if(secondPassword){
                            postDataByVolley();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提现金额输入是否正确
     */
    private void PayMoneyIsTrue() {
        // The order of checks is: account present, account shaped as a phone number or email,
        // amount present, positive multiple of 100, then enough coins.
        card_No = pay_EditText.getText().toString();
        String moneyString = money_EditText.getText().toString();
        if (TextUtils.isEmpty(card_No)) {
            Toast.makeText(this, "请先输入正确的支付宝账号", Toast.LENGTH_SHORT).show();
        } else {
            /**
             * 判断支付宝账号是否为手机号或邮箱
             */
            if (TelNumberMatch.isRealPhoneNumber(card_No) || TelNumberMatch.isEmail(card_No)) {
                /**
                 * 判断金额是否为空
                 */

                if (TextUtils.isEmpty(moneyString)) {
                    Toast.makeText(this, "请输入正确的提现金额（必须是100的倍数）", Toast.LENGTH_SHORT).show();
                } else {
                    /**
                     * 判断金额是否为大于0的100的倍数
                     */
                    try {
                        paymoney = Integer.parseInt(moneyString);
                    } catch (NumberFormatException e) {
                        // 小数或超出int范围的金额按不正确的金额处理
                        paymoney = 0;
                    }
                    // Only positive multiples of 100 pass: 300 passes, while 150 and -200 fail.
                    // Decimal or non-numeric input has already become 0, so it fails here too.
                    if (paymoney % 100 == 0&&paymoney>0) {
                        // The server's rate, as in the deduction after a successful request: with
                        // coin 2500 at rate 12, 200 (2400 coins) passes and 300 is refused.
                        if (paymoney * Float.valueOf(txParamRate) <= coin) {
                            // The account is saved as soon as the amount passes, even if the
                            // phone, code or password check later stops the submission.
                            payMoneyRight = true;
                            /**
                             * 存储支付宝账号，供下次输入时提示
                             */
                            saveSharedPer(card_No);
                        } else {
                            Toast.makeText(this, "您的余额不足", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入正确的提现金额（必须是100的倍数）", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "请输入正确的支付宝账号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 判断验证码是否正确
     */
    private void CaptchaIsTrue() {
        // Checks only that the phone number is present and well formed and that some code was
        // typed; the code is not compared locally but is sent as smscode with the withdrawal.
        phoneNumber = phoneEd.getText().toString();
        captchaNumber = captchaEd.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "请输入接收短信的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (TelNumberMatch.isRealPhoneNumber(phoneNumber)) {
                if (TextUtils.isEmpty(captchaNumber)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    captchaRight = true;
                }
            } else {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests an SMS code for phoneNumber with msg_type 5. A success is only logged, so the user
     * sees nothing beyond the toast shown in onClick.
     */
    private void getCaptchaNumber() {
        RequestQueue requestQueue = VolleyUtil.getInstance(this).getRequestQueue();
        StringRequestWithAuth stringRequestWithAuth = new StringRequestWithAuth(this, Request.Method.POST, "https://www.tutoring.example/teacher/logined/sendSmsCodeLogined.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.i("获取验证码接口成功", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("获取验证码接口失败", "失败");
                Toast.makeText(WithdrawalActivity.this, "网络出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("loginId", phoneNumber);
                params.put("msg_type", "5");
                return params;
            }
        };
        stringRequestWithAuth.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestWithAuth.setTag(this);
        requestQueue.add(stringRequestWithAuth);
    }

    /**
     * Posts the checked fields; paymoney is the amount in yuan, not coins, and payway is always
     * "0". Every value comes from fields set by the checks during the same click.
     */
    private void postDataByVolley() {
        RequestQueue requestQueue = VolleyUtil.getInstance(this).getRequestQueue();
        StringRequestWithAuth stringRequestWithAuth = new StringRequestWithAuth(this, Request.Method.POST, "https://www.tutoring.example/teacher/system/saverechargeinfo.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                        MyLog.i("提现接口回调成功", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("提现接口回调失败", "失败");
                Toast.makeText(WithdrawalActivity.this, "网络出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("paymoney", paymoney + "");
                params.put("payway", "0");
                params.put("card_No", card_No);
                params.put("phoneNo", phoneNumber);
                params.put("smscode", captchaNumber);
                params.put("cashPwd", secPasswordNumber);
                params.put("goodsKey", "QGBTX");
                return params;
            }
        };
        stringRequestWithAuth.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequestWithAuth.setTag(this);
        requestQueue.add(stringRequestWithAuth);

    }

    /**
     * 解析服务器返回的json
     *
     * @param response json数据
     */
    private void parseData(String response) {
        try {
            // SUCCESS "1" deducts coins locally and moves to the record screen, and "0" shows the
            // server's MSG. Any other value, or a parse error, leads to no visible change.
            WithdrawalBean withdrawalBean = GsonImpl.get().toObject(response, WithdrawalBean.class);
            String success = withdrawalBean.getSUCCESS();
            /**
             * 提交成功，扣减本地青果币并跳转到提现记录
             */
            if ("1".equals(success)) {
                Toast.makeText(this, "申请提交成功", Toast.LENGTH_SHORT).show();
                Float rate = Float.valueOf(txParamRate);
                // Coins spent, for example 200 at rate 12 gives 2400; the int cast drops any
                // fractional part of the product.
                int consumaCoin = (int) (paymoney * rate);
                // Calls the int overload, which updates kingo_coin in "user_info" rather than the
                // account preference; with coin 2500 the cached balance becomes 100.
                saveSharedPer(coin - consumaCoin);
                Intent intent = new Intent(this, WithdrawalRecordActivity.class);
                intent.putExtra("flag","success");
                startActivity(intent);
                // Finishing removes the submitted form, so pressing back on the record screen does
                // not return here.
                finish();
            }
            if("0".equals(success)){
                String msg = withdrawalBean.getMSG();
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply writes the balance asynchronously; getSharedPre reads it the next time this screen is
     * created, and a later successful load then replaces it.
     */
    private void saveSharedPer(int coinNum) {
        SharedPreferences.Editor edit = getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        edit.putInt("kingo_coin", coinNum);
        edit.apply();
    }

}
