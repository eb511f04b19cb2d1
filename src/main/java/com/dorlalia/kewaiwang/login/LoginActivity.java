/*
 * Runs the teacher login screen. On start it fills the account fields from the "user_info"
 * preferences, reads a push token for the device type, and asks the server for the latest app
 * version. If the server version is newer, it offers an APK download. Otherwise, or when the offer
 * is declined, a saved JSESSIONID triggers an automatic login. Login is a chain of calls, each
 * started from the previous reply: the portal auth POST, then for TEA accounts a messaging token
 * request, a registration check and, if needed, a delayed registration. The last step stores uid
 * and opens MainActivity.
 */
package com.dorlalia.kewaiwang.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.MyApplication;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.LoginBean;
import com.dorlalia.kewaiwang.myview.CommomDialog;
import com.dorlalia.kewaiwang.myview.CommomDialogLoading;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.JsonObjectPostRequest;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.PhoneIpUtil;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.dorlalia.kewaiwang.utils_new.DownLoadApk;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.MyCallBack;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;
import com.dorlalia.kewaiwang.utils_new.ServiceUtils;
import com.dorlalia.kewaiwang.utils_new.StrUtil;
import com.dorlalia.kewaiwang.utils_new.SystemUtil;
import com.dorlalia.kewaiwang.utils_new.VersionTools;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyCallBack so OkhttpFactory replies come back through response(), keyed by the flag
 * given to http_get; the fields below carry state between the steps of the login chain.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, MyCallBack {
	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
	 * press always shows it.
	 */
	private long firstTime = 0;
	private Button loginBt;
	private TextView forgetPass, register;
	private TextView userNameTx, userPassWordTx;
	private String userAccount = ""; // 此名为 消息登录的账号 也为 登录课外网的用户名
	// 消息登录接口返回的token
	String token, x_auth_token;
	//接口请求参数
	String userId = "", name = "", pho = "", orgInfo = "default_org", userType = "", os = "android", appname = "KeWai365", uid = "";
	/**
	 * Login progress dialog created in enter(); the reply handlers dismiss it, so they rely on
	 * enter() having run first.
	 */
	private ProgressDialog dialog;
	//本手机的token
	public static String deviceToken = "";
	// 本手机的deviceId参数
	public static String deviceId = "";
	/**
	 * Session id loaded from preferences at start; a non-empty value makes the version check log
	 * in automatically.
	 */
	String JSESSIONID;
	ProgressDialog progressDialog;
	Context context;
	String TAG = "LoginActivity中的";

	/**
	 * Credentials come from preferences at start and from the input fields in enter(), and DoLogin
	 * sends them; localMacAddress holds the result of PhoneIpUtil.getLocalIpAddress and goes out
	 * as the "Ip" parameter.
	 */
	String userName, userPassword, localMacAddress;

	//apk下载路径
	String apk_path = "";
	/**
	 * Dialog whose content view shows the percentage in downloadHandler; it is dismissed when the
	 * value reaches 100.
	 */
	CommomDialogLoading commomDialog;
	/**
	 * Directory on external storage where downloadAsyncTask writes kwwtea.apk; it is created if
	 * missing.
	 */
	public static String FILE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/kewaiwang/";
	//软件更新专用
	@SuppressLint("HandlerLeak")
	Handler downloadHandler = new Handler(Looper.myLooper()) {//用于apk的下载
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 3:
					int a_baifenbi = (int) msg.obj;
					if (a_baifenbi == 100) {
						commomDialog.dismiss();
						DownLoadApk.InstallApk(context, DownLoadApk.getLast_File());
					} else {

						((TextView) commomDialog.findViewById(R.id.content)).setText(a_baifenbi + "%");
					}
					break;
			}
		}

		;

	};

	/**
	 * Order matters: views must exist before initData fills them, and getSharedPre must run before
	 * initData and the version check so both see the saved credentials and JSESSIONID.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		context = this;

		localMacAddress = PhoneIpUtil.getLocalIpAddress(this);

		initView();

		getSharedPre();
		initData();

		deviceId = SystemUtil.getDeviceSERIAL();

		update_jsp(this);

		MyLog.i(TAG, getSharedPreferences("user_info", MODE_PRIVATE).getString("JSESSIONID", "11111"));

	}


	/**
	 * 获取存储在本地的用户账号和密码
	 */
	private void getSharedPre() {
		// Missing keys fall back to empty strings, which initData treats as nothing saved.
		SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		userName = preferences.getString("userName", "");
		userPassword = preferences.getString("password", "");
		JSESSIONID = preferences.getString("JSESSIONID", "");

	}

	private void initView() {
		forgetPass = findViewById(R.id.tx_forget);

		userNameTx = findViewById(R.id.user_name_login);
		userPassWordTx = findViewById(R.id.user_pass_login);
		loginBt = findViewById(R.id.login_bt);

		register = findViewById(R.id.tx_register);

	}

	private void initData() {
		// Only the Meizu and Xiaomi branches set deviceToken here; the HuaWei branch just requests
		// a token and logs the result code, so enter() later reads a HuaWei token from
		// preferences.
		if (MyApplication.deviceType.equals("HuaWei")) {
			HMSAgent.Push.getToken(new GetTokenHandler() {
				@Override
				public void onResult(int rst) {
					Log.d(LoginActivity.class.getSimpleName(), rst+"");
				}
			});
		} else if (MyApplication.deviceType.equals("MeiZu")) {
			deviceToken = PushManager.getPushId(this);
		} else {
			deviceToken = MiPushClient.getRegId(this);
			MyLog.i("deviceToken", "----" + deviceToken);
		}

		// Both fields are filled only when both saved values are present; otherwise both are
		// cleared.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)) {
			userNameTx.setText(userName);
			userPassWordTx.setText(userPassword);
		} else {
			userNameTx.setText("");
			userPassWordTx.setText("");
		}

		loginBt.setOnClickListener(this);
		register.setOnClickListener(this);
		forgetPass.setOnClickListener(this);
	}

	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.login_bt:
				// 登录
				enter();
				break;
			case R.id.tx_register:
				intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.tx_forget:
				intent = new Intent(this, ForgetPasswordActivity.class);
				startActivity(intent);
				break;
		}
	}


	/**
	 * Posts loginId, Ip and loginPwd to the auth endpoint. A reply goes to getData, while a
	 * network error dismisses the login dialog and shows the StrUtil.one toast.
	 */
	private void DoLogin(Context ctx) { //登录选中的代码
		RequestQueue queue = VolleyUtil.getInstance(ctx).getRequestQueue();
		Map<String, String> map = new HashMap<>();
		map.put("loginId", userName);
		map.put("Ip", localMacAddress);
		map.put("loginPwd", userPassword);

		String url1 = "https://www.tutoring-portal.example/visitor/auth.action";

		JsonObjectPostRequest request = new JsonObjectPostRequest(this, url1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("onResponse: ", response.toString());
				getData(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				ToastUtil.showToast(LoginActivity.this, StrUtil.one);
				MyLog.i("jiekou", url1);
			}
		}, map);

		// A 3000 ms timeout with one retry; Volley's backoff multiplier of 1.0 raises the retry's
		// timeout to 6000 ms.
		int mySocketTimeout = 3000;
		request.setRetryPolicy(new DefaultRetryPolicy(
				mySocketTimeout,
				1,
				1.0f));
		queue.add(request);

	}

	/**
	 * 检查版本更新
	 */
	private void update_jsp(Context ctx) {
		// Posts an empty form to the version endpoint. Its reply goes to gengxinbanben, which may
		// start the auto-login, so when this request fails only the toast appears and no login
		// starts.
		RequestQueue queue = VolleyUtil.getInstance(ctx).getRequestQueue();
		Map<String, String> map = new HashMap<>();
		String url = "https://www.tutoring-portal.example/versionAndroid.jsp";
		JsonObjectPostRequest request = new JsonObjectPostRequest(this, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				MyLog.i(TAG, response.toString());
				gengxinbanben(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(LoginActivity.this, StrUtil.one);
				MyLog.i("jiekou", url);
			}
		}, map);

		int mySocketTimeout = 3000;
		request.setRetryPolicy(new DefaultRetryPolicy(
				mySocketTimeout,
				1,
				1.0f));
		queue.add(request);

	}


	/**
	 * Compares the server versionCode, a string parsed to int, with VersionTools.getVersion. For
	 * example, 12 against an installed 11 shows the update dialog, while 11 against 11 goes
	 * straight to the auto-login check.
	 */
	private void gengxinbanben(String response) {

		try {
			JSONObject  jsonObject = new JSONObject(response);
			//版本号
			String versionCode = jsonObject.getString("versionCode");
			MyLog.i(TAG, ""  + VersionTools.getVersion(this));
			int versionCode1 = Integer.parseInt(versionCode);
			if (versionCode1 > VersionTools.getVersion(this)) {
				//版本名称
				String versionName = jsonObject.getString("versionName");
				//下载最新版本地址
				String downloadUrl = jsonObject.getString("downloadUrl");
				// Html.fromHtml decodes HTML entities in the URL, for example "&amp;" back to "&",
				// before it is kept in apk_path for the download task.
				String apk_path_url = Html.fromHtml(downloadUrl).toString();
				apk_path=apk_path_url;
				MyLog.i(TAG, apk_path_url);
				// Declining the update still logs in automatically when a session id is saved;
				// accepting starts the download and skips the login.
				new CommomDialog(LoginActivity.this, "    有新版本可以更新", new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean flag) {
						if (!JSESSIONID.equals("")) {
							enter();
						}

						dialog.dismiss();
					}
					@Override
					public void onSubmit(Dialog dialog, boolean flag) {
						dialog.dismiss();
						showDownloadDialog();

					}
				}, 2).setTitle("提示").show();

				MyLog.i(TAG, Html.fromHtml(apk_path_url).toString());
			} else {
				if (!JSESSIONID.equals("")) {
					enter();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录请求返回数据
	 *
	 * @param response
	 */
	private void getData(String response) {
		// Parses the auth reply into LoginBean. SUCCESS 1 with USERTYPE TEA saves the profile and
		// starts the messaging login, STU is refused with a toast, and SUCCESS other than 1 shows
		// the server MSG. A successful reply with any other USERTYPE takes neither branch.
		try {
			// Any exception while reading the bean, such as a null DATA, is caught below and only
			// printed.
			LoginBean bean = GsonImpl.get().toObject(response, LoginBean.class);
			String MSG = bean.getMSG();
			int SUCCESS = bean.getSUCCESS();
			if (1 == SUCCESS) {
				//登陆成功，跳转页面
				String JSESSIONID = bean.getDATA().getJSESSIONID();
				String LoginId = bean.getDATA().getLoginId();
				String USERCODE = bean.getDATA().getUSERCODE();
				String USERNAME = bean.getDATA().getUSERNAME();
				String Course = bean.getDATA().getCourse();
				String Grade = bean.getDATA().getGrade();
				String LOGINID = bean.getDATA().getLOGINID();
				String Logintime = bean.getDATA().getLogintime();
				String Stage = bean.getDATA().getStage();
				String USERTYPE = bean.getDATA().getUSERTYPE();
				int Tlz = bean.getDATA().getTlz();
				if ("TEA".equals(bean.getDATA().getUSERTYPE())) {
					// Must run before LoginIM, which sends the userAccount that saveSharedPer
					// sets.
					saveSharedPer(JSESSIONID, LoginId, USERCODE, x_auth_token, USERNAME, Course,
							Grade, LOGINID, Logintime, Stage, USERTYPE, Tlz);
					Toast.makeText(this, MSG, Toast.LENGTH_SHORT).show();
					LoginIM();
				} else if ("STU".equals(bean.getDATA().getUSERTYPE())) {
					dialog.dismiss();
					Toast.makeText(this, "该账号为学生帐号，请输入正确的老师账号进行登录", Toast.LENGTH_SHORT).show();
				}

			} else {
				dialog.dismiss();
				Toast.makeText(this, MSG, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存返回的重要数据到本地
	 */
	private void saveSharedPer(String JSESSIONID, String LoginId, String
			USERCODE, String x_auth_token, String USERNAME, String Course,
							   String Grade, String LOGINID, String Logintime, String Stage, String USERTYPE, int Tlz) {
		// Writes the login result together with the typed userName and userPassword, which
		// getSharedPre reads back on the next start; commit() writes synchronously. It also sets
		// userId, name, orgInfo and userAccount for the messaging requests and getZhuCe.
		SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
		editor.putString("JSESSIONID", JSESSIONID);
		editor.putString("userCode", USERCODE);
		editor.putString("userAccount", LoginId);
		// The "userName" key holds the typed login; the server's USERNAME goes under "USENAME".
		editor.putString("userName", userName);
		editor.putString("password", userPassword);
		editor.putString("x_auth_token", x_auth_token);
		editor.putString("USENAME", USERNAME);
		editor.putString("course", Course);
		editor.putString("grade", Grade);
		editor.putString("LOGINID", LOGINID);
		editor.putString("Logintime", Logintime);
		editor.putString("stage", Stage);
		editor.putString("usetype", USERTYPE);
		editor.putInt("tlz", Tlz);
		editor.commit();
		userId = LoginId;
		name = USERNAME;
		orgInfo = Grade;
		userAccount = LoginId;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms exit. A press at t=10000 shows the toast and records
		// 10000; a press at 11500 finishes and ends the process, while one at 12500 shows the
		// toast again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 监控/拦截/屏蔽返回键
			if ((System.currentTimeMillis() - firstTime) > 2000) {
				Toast.makeText(this, "再按一次退出课外网", Toast.LENGTH_SHORT).show();
				firstTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void response(String response, String interfaceFlag, int resultType) {
		if (interfaceFlag.equals("denglu")) { //第一个登录
			if (resultType == 1) {
				getData_one(response);

			} else {
				Toast.makeText(this, response, Toast.LENGTH_LONG).show();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		} else if (interfaceFlag.equals("denglu_queding")) { //第二个登录
			if (resultType == 1) {
				getData_two(response);
			} else {
				Toast.makeText(this, response, Toast.LENGTH_LONG).show();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		} else if (interfaceFlag.equals("zhuce")) { //注册
			if (resultType != 1) {
				Toast.makeText(this, response, Toast.LENGTH_LONG).show();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

	}

	/**
	 * Requests a token from getJWT for userAccount; the reply returns through response() with flag
	 * "denglu" into getData_one.
	 */
	private void LoginIM() { //消息的登录
		OkhttpFactory.setBiaoshi("getJWT");
		OkhttpFactory.setCanshu("userAccount", userAccount, "appKey", InterfaceTools.appKey);
		OkhttpFactory.http_get(this, "denglu");
	}

	/**
	 * Asks whether userAccount is already registered, sending the token as a bearer authorization
	 * parameter; the reply returns with flag "denglu_queding" into getData_two.
	 */
	private void getSure(String token) { //登录之后是否已经存在
		OkhttpFactory.setBiaoshi("auth/isUserRegistered");
		OkhttpFactory.setCanshu("userAccount", userAccount, "appKey", InterfaceTools.appKey, "authorization", "bearer " + token);
		OkhttpFactory.http_get(this, "denglu_queding");
	}

	/**
	 * Takes the token from the "result" key. An empty token stops the chain with a toast;
	 * otherwise it is saved under "token" and the registration check follows. A missing key throws
	 * JSONException and the chain ends with only a stack trace.
	 */
	private void getData_one(String response) { //第一个登录数据处理
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		MyLog.i(TAG, "消息登录接口返回数据" + response);
		try {
			JSONObject object = new JSONObject(response);
			token = object.getString("result");
			if (token.equals("")) {
				Toast.makeText(this, "消息登录接口返回的toeken为空字符串", Toast.LENGTH_SHORT).show();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} else {
				MyLog.i("===", TAG + "消息登录接口返回的token为" + token);
				SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
				editor.putString("token", token);
				editor.commit();
				getSure(token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * flg "success" means the account is already registered: uid is read from the JSON string held
	 * in "des" and stored, and MainActivity replaces this screen. "failed" starts registration;
	 * any other flg does nothing.
	 */
	private void getData_two(String response) { //第二个登录数据处理
		MyLog.i(TAG, "消息确认是否注册接口返回数据" + response);
		try {
			JSONObject object = new JSONObject(response);
			String flg = object.getString("flg");
			if (flg.equals("success")) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				String des = object.getString("des");
				JSONObject jsonObject = new JSONObject(des);
				uid = jsonObject.getString("uid");
				SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
				editor.putString("uid", jsonObject.getString("uid"));
				editor.commit();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else if (flg.equals("failed")) {
				//注册接口
				getZhuCe();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(Looper.getMainLooper()) { //注册信息处理
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String string = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(string);
						String flg = object.getString("flg");
						String des = object.getString("des");
						// des is parsed before flg is checked, so a reply whose des is not a JSON
						// object throws and ends here whatever flg says.
						JSONObject jsonObject = new JSONObject(des);
						if (flg.equals("success")) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
							editor.putString("uid", jsonObject.getString("uid"));
							editor.commit();
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * Registers the account after a 3000 ms delay on a new Timer thread. ServiceUtils.post returns
	 * the reply synchronously, so it runs there and passes the result to handler. The form carries
	 * the profile fields set by saveSharedPer, the push ids and the messaging token.
	 */
	private void getZhuCe() { //注册
		String url = InterfaceTools.msg + "auth/register";
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					FormBody requestBody = new FormBody.Builder()
							.add("userAccount", userAccount)
							.add("name", name)
							.add("pho", pho)
							.add("appKey", InterfaceTools.appKey)
							.add("orgInfo", orgInfo)
							.add("userType", userType)
							.add("os", os)
							.add("deviceId", deviceId)
							.add("deviceToken", deviceToken)
							.add("deviceType", MyApplication.deviceType)
							.add("beGroup", "")
							.add("friendList", "")
							.add("tags", "")
							.build();
					String post = ServiceUtils.post(url, requestBody, "bearer " + token);
					Message message = new Message();
					message.obj = post;
					message.what = 1;
					handler.sendMessage(message);
					MyLog.i(TAG, TAG + "注册接口返回的数据" + post);
				} catch (IOException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}, 3000);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	public void showDownloadDialog() {
		// On API 23 and above the download starts only if storage write permission is already
		// granted; otherwise it requests the permission with request code 1 and shows a toast
		// instead of downloading.
		if (Build.VERSION.SDK_INT >= 23) {
			//判断是否有读写内存的权限
			int permission = ContextCompat.checkSelfPermission(context,
					"android.permission.WRITE_EXTERNAL_STORAGE");
			if (permission != PackageManager.PERMISSION_GRANTED) {
				//请求外存读写权限
				String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
				ActivityCompat.requestPermissions((Activity) context, perms, 1);
				Toast.makeText(context, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
			} else {
				//开通直接弹出
				progressDialog = new ProgressDialog(context);
				progressDialog.setTitle("正在下载...");
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				new LoginActivity.downloadAsyncTask().execute();
			}
		} else {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("正在下载...");
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			new LoginActivity.downloadAsyncTask().execute();
		}

	}


	/**
	 * Downloads apk_path into FILE_PATH/kwwtea.apk off the main thread and publishes percent
	 * progress. The result is 1 on success and null after any exception, which onPostExecute turns
	 * into an install or a failure toast.
	 */
	private class downloadAsyncTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			/**执行任务 - 展示下载进度的进度对话框**/
			Log.e(TAG, "执行至--onPreExecute");
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... ints) {
			/**执行任务-下载apk**/
			Log.e(TAG, "执行至--doInBackground");
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apk_path);
				conn = (HttpURLConnection) url.openConnection();
				is = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length.
				long length = conn.getContentLength();
				File file = new File(FILE_PATH);
				if (!file.exists()) {
					//noinspection ResultOfMethodCallIgnored
					file.mkdir();
				}
				fos = new FileOutputStream(new File(FILE_PATH + "kwwtea.apk"));//在相应文件夹里创建相应文件名的apk文件
				byte[] buffer = new byte[1048576];//定义1M的缓存区
				long readLength = 0;
				Log.e(TAG, "执行至--readLength = 0");
				int len;
				while ((len = is.read(buffer)) != -1) {//当没读到结尾
					fos.write(buffer, 0, len);
					readLength += len;
					// Example: 524288 of 1048576 bytes gives 0.5 * 100 = 50. With an unknown
					// length of -1 the value is negative, and the loop runs until end of stream.
					int curProgress = (int) (((float) readLength / length) * 100);
					Log.e(TAG, "当前下载进度：" + curProgress);
					publishProgress(curProgress);
					if (length > 0 && readLength >= length) { //当前下载长度达到文件长度时结束（服务器未给出长度时读到结尾）
						Log.e(TAG, "执行至--readLength >= fileLength");
						break;
					}
				}
				fos.flush();
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			/**执行任务-更新进度**/
			Log.e(TAG, "异步更新进度接收到的值：" + values[0]);
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Integer integer) {
			/**执行完成任务-下载完成，关闭进度条对话框**/
			progressDialog.dismiss();
			if (integer != null) {
				// This path matches the file written in doInBackground.
				DownLoadApk.InstallApk(context, FILE_PATH + "kwwtea.apk");
			} else {
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Reads the current field values, so an automatic login uses what initData filled from
	 * preferences. An empty name or password only shows a toast. Otherwise the login dialog opens
	 * before DoLogin, because DoLogin's error path and getData both dismiss it.
	 */
	private void enter() {
		userName = userNameTx.getText().toString();
		userPassword = userPassWordTx.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(userPassword)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				dialog = ProgressDialog.show(context, null, "正在登陆，请稍后");
				// With no push token, HuaWei takes the one saved under "deviceToken"; every other
				// type waits 3000 ms and reads the Xiaomi registration id again before logging in.
				if (deviceToken==null||deviceToken.equals("")){
					if (MyApplication.deviceType.equals("HuaWei")) {
						deviceToken = getSharedPreferences("user_info",MODE_PRIVATE).getString("deviceToken","");
						Log.i("====deviceToken",deviceToken+"--------");
						DoLogin(this);
					}else{
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								deviceToken = MiPushClient.getRegId(LoginActivity.this);
								MyLog.i("deviceToken", "----" + deviceToken);
								DoLogin(LoginActivity.this);
							}
						},3000);
					}

				}else {
					DoLogin(this);
				}
			}
		}

	}
}
