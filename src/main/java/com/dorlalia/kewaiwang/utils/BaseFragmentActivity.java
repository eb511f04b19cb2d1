/*
 * Base FragmentActivity that loads the saved login from the "user_info" preferences into static
 * fields, keeps one static NVWebSocketClient for the whole process and relays network changes.
 * onCreate reads the preferences, builds the socket client while first_login is 0, starts a
 * background HandlerThread whose handler becomes AppHandler, and registers an "enter_app" receiver
 * and a connectivity receiver; onStart then connects the socket once. Messages 0 and 1 posted to
 * AppHandler become ordered broadcasts for StrUtil.MessageFragment, and reconnects after the first
 * one rebuild the socket. All static state is shared across instances, so the latest created or
 * resumed activity owns context and AppHandler.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.myview.FrameDialog;
import com.dorlalia.kewaiwang.network.Network_Receiver;
import com.dorlalia.kewaiwang.tzxx_new.NVWebSocketClient;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

public class BaseFragmentActivity extends FragmentActivity {
    public String TAG = "BaseFragmentActivity";
    public static Context context;
    public static Handler AppHandler;
    public static int activity = 0;
    HandlerThread mHandlerThread;
    Handler mHandler;
    public static String env = "prod";
    public static int NUM = 0;

    public static int UnreadPushCount = 0;
    public KeyFun mKeyFun;
    Network_Receiver netWorkStateReceiver;
    /**
     * Set to 2 when the connectivity receiver is registered or a message 0 arrives, and back to 1
     * on unregister or a message 1. Registration sets 2 whatever the actual network state is.
     */
    public static int broadcastNet_State = 1;//2是连接状态,1是断开状态

    //自定义dialog
    public static FrameDialog dlg;
    //websocket相关
    public static NVWebSocketClient webSocket;
    public static String userType = "";
    public static String token;
    public static String uid;
    public static String name;
    public static String userAccount;
    baseReciver baseReciver;

    public static int activity_flag;
    //首次网络连接只置位,之后的网络连接重新建立长链接
    public static int internet_flag = 0;
    public static boolean go_message_link = true;
    /**
     * Static, so it counts for the whole process: 0 until the first onStart connects the socket,
     * then 1. After that, addWebsocket2 keeps the existing client and onStart no longer connects.
     */
    public static int first_login = 0;

    public interface KeyFun {//定义按键监听接口
        void home();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        IntentFilter filter = new IntentFilter("enter_app");
        baseReciver = new baseReciver();
        registerReceiver(baseReciver, filter);
        getShared();
        // addWebsocket2 only builds the client; the connection is made later in onStart, so the
        // client must exist before onStart runs.
        addWebsocket2();
        StatusBarCompat.compat(this, getResources().getColor(R.color.mainGreen));
        // Runs before regBroadcastReceiver so AppHandler and mHandler already exist when
        // connectivity broadcasts may start arriving.
        initBackground();
        //监听网络切换
        regBroadcastReceiver();
        MyLog.i(TAG + "888888", "onCreate()");

    }

    @Override
    protected void onResume() {
        MyLog.i(TAG + "888888", "onResume()");
        super.onResume();
        // Each created instance points AppHandler at its own handler in initBackground, so
        // resuming reclaims it for this screen.
        AppHandler = mHandler;//网络切换交给当前界面的线程处理
    }

    public void getShared() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "user_info", Context.MODE_PRIVATE);
        userAccount = sharedPreferences.getString("userAccount", "");
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");
        name = sharedPreferences.getString("USENAME", "");
        userType = sharedPreferences.getString("usetype", "");
    }

    /**
     * Unlike addWebsocket2, this always replaces the static client and connects at once, whatever
     * first_login is. It is called on reconnects and on non-background "enter_app" broadcasts; any
     * exception is only logged.
     */
    private void addWebsocket() {
        try {
            MyLog.i(TAG, "长链接第一次和从后台进入前台接口对接的地方");
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "user_info", Context.MODE_PRIVATE);
            userAccount = sharedPreferences.getString("userAccount", "");
            token = sharedPreferences.getString("token", "");
            uid = sharedPreferences.getString("uid", "");
            name = sharedPreferences.getString("USENAME", "");

            webSocket = new NVWebSocketClient("wss://" + InterfaceTools.msg_websoket + "/websocket/connection.do?userAccount=" + userAccount + "&appKey=" + InterfaceTools.appKey + "&tok=" + token + "&dev=phone&env=" + env, BaseFragmentActivity.this);
            context = BaseFragmentActivity.this;
            webSocket.connect();
            // The logged URL replaces the token with *** so the token never reaches the log.
            MyLog.i(TAG, "wss://" + InterfaceTools.msg_websoket + "/websocket/connection.do?userAccount=" + userAccount + "&appKey=" + InterfaceTools.appKey + "&tok=***&dev=phone&env=" + env);
        } catch (Exception e) {
            MyLog.i(TAG, "长链接连接出现问题或者服务器还只能在重启");
        }
    }

    private void addWebsocket2() {
        MyLog.i(TAG, "长链接第一次和从后台进入前台接口对接的地方");
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences(
                    "user_info", Context.MODE_PRIVATE);
            userAccount = sharedPreferences.getString("userAccount", "");
            token = sharedPreferences.getString("token", "");
            uid = sharedPreferences.getString("uid", "");
            name = sharedPreferences.getString("USENAME", "");

            if (first_login == 0) {//已连接的长链接继续使用,不再换成未连接的
                webSocket = new NVWebSocketClient("wss://" + InterfaceTools.msg_websoket + "/websocket/connection.do?userAccount=" + userAccount + "&appKey=" + InterfaceTools.appKey + "&tok=" + token + "&dev=phone&env=" + env, BaseFragmentActivity.this);
            }
            context = BaseFragmentActivity.this;
            MyLog.i(TAG, "wss://" + InterfaceTools.msg_websoket + "/websocket/connection.do?userAccount=" + userAccount + "&appKey=" + InterfaceTools.appKey + "&tok=***&dev=phone&env=" + env);
        } catch (Exception e) {
            MyLog.i(TAG, "长链接连接出现问题或者服务器还只能在重启");
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            // first_login is set only after connect returns, so if connect throws, the toast shows
            // and the next onStart tries again.
            if (first_login == 0) {
                webSocket.connect();
                first_login = 1;
                MyLog.i(TAG + "888888", "onStart()");
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, "first_login出错");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        MyLog.i(TAG + "888888", "onRestart()");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in onCreate and stops the worker thread;
        // quitSafely still delivers messages already due before the looper ends.
        unregisterReceiver(baseReciver);
        unRegBroadcastReceiver();
        mHandlerThread.quitSafely();
    }


    public void setInterface(KeyFun keyFun) {
        mKeyFun = keyFun;
    }


    public void regBroadcastReceiver() {
        netWorkStateReceiver = new Network_Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netWorkStateReceiver, intentFilter);
        System.out.println("注册广播成功==");
        broadcastNet_State = 2;
    }

    public void unRegBroadcastReceiver() {
        this.unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销广播成功");
        broadcastNet_State = 1;
    }

    private void initBackground() {
        mHandlerThread = new HandlerThread("handlerThread");
        mHandlerThread.start();
        // The handler runs on the worker thread's looper, so handleMessage, including the ordered
        // broadcasts and reconnects, runs off the main thread.
        AppHandler = mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A what of 0 means connected and 1 means disconnected, as the broadcast extras
                // show; other values are ignored.
                switch (msg.what) {
                    case 0:
                        context = BaseFragmentActivity.this;
                        broadcastNet_State = 2;
                        Intent intent = new Intent();
                        intent.setAction(StrUtil.MessageFragment);
                        intent.putExtra("flag", "network");
                        intent.putExtra("network", "network_connected");
                        // sendOrderedBroadcast with a null permission lets any receiver of this
                        // action get it, one receiver at a time in priority order.
                        sendOrderedBroadcast(intent, null);
                        // Example: the first connected message only sets internet_flag to 1, since
                        // onCreate already set up the socket. The second and every later one
                        // reloads the preferences, then builds and connects a new client.
                        if (internet_flag == 0) {
                            internet_flag = 1;
                        } else {
                            getShared();
                            addWebsocket();


                        }
                        break;
                    case 1:
                        MyLog.i("======xxxxx", "2222222");
                        broadcastNet_State = 1;
                        Intent intent1 = new Intent();
                        intent1.setAction(StrUtil.MessageFragment);
                        intent1.putExtra("flag", "network");
                        intent1.putExtra("network", "network_disconnected");
                        sendOrderedBroadcast(intent1, null);
                        break;

                }
            }
        };
    }

    /**
     * The "flag" extra must be present: "background" disconnects the shared client, and any other
     * value builds and connects a new one through addWebsocket.
     */
    class baseReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("flag");
            if (flag.equals("background")) {
                //退出到后台之后断开长连接
                webSocket.disconnect();
            } else {
                addWebsocket();
            }

        }
    }

}
