/*
 * Chooses a push service from the device manufacturer when the process starts, and runs a
 * background HandlerThread whose Handler, published as the static AppHandler, turns message codes
 * into push registration or network-receiver registration. onCreate starts that thread before any
 * push call. Codes 0 and 1 re-run startPush, with code 1 first sleeping on the worker thread.
 * Codes 2 and 3 register or unregister a Network_Receiver for connectivity changes and record this
 * in broadcastNet_State. Manufacturers other than Huawei and Meizu fall back to Xiaomi push, and
 * startPush repeats the onCreate choice without touching deviceType.
 */
package com.dorlalia.kewaiwang.network;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.SystemUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 应用启动时,初始化推送
 * 在此类中处理推送注册,网络切换处理
 *
 */
public class MyApplication extends Application {
    /**
     * Holds this application instance; it is set first thing in onCreate.
     */
    Context context;
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_ID_MEIZU = "YOUR_MEIZU_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static final String APP_KEY_MEIZU = "YOUR_MEIZU_APP_KEY";
    /**
     * onCreate sets this to "HuaWei" inside huawei_push, or to "OPPO", "VIVO" or "Other" after
     * push_xiaomi; on Xiaomi and Meizu devices it keeps its empty initial value.
     */
    String deviceType = "";
    String deviceToken = "";

    // 后台消息处理线程
    HandlerThread mHandlerThread;
    //广播接收器
    Network_Receiver netWorkStateReceiver;
    //广播是否注册状态 1 取消注册 2 注册
    public static int broadcastNet_State = 1;
    //推送状态，默认1
    public static int pushState = 1;
    /**
     * The Xiaomi logger joins this with 1 or 2, so its two log overloads write under the tags
     * "====1" and "====2".
     */
    String TAG = "====";

    /**
     * Assigned in initBackground, so it stays null until onCreate has run; releaseHandler
     * dereferences it.
     */
    public static Handler AppHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // Runs before the push branch so the worker thread and AppHandler exist before any
        // registration starts.
        initBackground();

        //初始化推送
        if (SystemUtil.getMANUFACTURER().toUpperCase().equals("XIAOMI")) {
            push_xiaomi();
        } else if (SystemUtil.getMANUFACTURER().toUpperCase().equals("HUAWEI")) {
            huawei_push();
        } else if(SystemUtil.getMANUFACTURER().toUpperCase().equals("MEIZU")) {
            //暂无此手机
            push_meizu();
        } else if(SystemUtil.getMANUFACTURER().toUpperCase().equals("OPPO")) {
            //不支持oppo,统一使用小米推送
            push_xiaomi();
            deviceType = "OPPO";
        } else if(SystemUtil.getMANUFACTURER().toUpperCase().equals("VIVO")) {
            //不支持vivo,统一使用小米推送
            push_xiaomi();
            deviceType = "VIVO";
        } else {
            push_xiaomi();
            deviceType = "Other";
        }
    }

    /*
    * 创建一个HandlerThread实例对象，他就是一个带有Looper的线程
    * 通过HandlerThread获得实例对象的Looper来接收处理消息
    * 通过消息来控制网络广播和推送的注册
    * */
    private void initBackground (){
        // start() must come before getLooper(), because the looper is created on the new thread
        // and getLooper waits for it.
        mHandlerThread = new HandlerThread("handlerThread");
        mHandlerThread.start();

        //创建一个Handler用来将任务传递到后台
        AppHandler = new Handler(mHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg){
                // Messages are handled one at a time on the worker thread, so the sleep in case 1
                // also holds back anything queued behind it; a code 0 sent 2 seconds after a code
                // 1 runs about 8 seconds later.
                switch (msg.what){
                    case 0:
                        //通知服务注册
                        System.out.println("==立即注册推送服务");
                        startPush();
                        break;
                    case 1:
                        System.out.println("==正在回调延时(1分钟)注册推送服务....");
                        try {
                            //延时10秒
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        System.out.println("==延时完毕,开始重新注册推送服务");
                        startPush();
                        break;
                    case 2:
                        //广播注册
                        System.out.println("==正在回调注册广播...");
                        regBroadcastReceiver();
                        break;
                    case 3:
                        //广播注销
                        System.out.println("==正在回调注销广播...");
                        unRegBroadcastReceiver();
                        break;
                }
            }
        };
    }

    /**
     * 判断当前进程是否为主进程
     */
    private boolean shouldInit() {
        // Returns true only when a running process has both this pid and the package name as its
        // process name, so other processes of the app skip Xiaomi registration.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动推送服务
     */
    public void startPush(){
        System.out.println("注册推送服务==");
        if (SystemUtil.getMANUFACTURER().toUpperCase().equals("XIAOMI")) {
            push_xiaomi();
        } else if (SystemUtil.getMANUFACTURER().toUpperCase().equals("HUAWEI")) {
            huawei_push();
        } else if(SystemUtil.getMANUFACTURER().toUpperCase().equals("MEIZU")) {
            //暂无此手机
            push_meizu();
        } else if(SystemUtil.getMANUFACTURER().toUpperCase().equals("OPPO")) {
            //不支持oppo,统一使用小米推送
            push_xiaomi();
        } else if(SystemUtil.getMANUFACTURER().toUpperCase().equals("VIVO")) {
            //不支持vivo,统一使用小米推送
            push_xiaomi();
        } else {
            push_xiaomi();
        }
    }

    /**
     * 注册广播接收器
     */
    public void regBroadcastReceiver(){
        //动态注册网络变化广播
        netWorkStateReceiver =  new Network_Receiver();
        // Each call builds a new receiver and overwrites the field, so unRegBroadcastReceiver can
        // only reach the receiver from the latest call.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);
        System.out.println("注册广播成功==");

        // 2 marks the receiver as registered; unRegBroadcastReceiver sets it back to 1.
        broadcastNet_State = 2;
    }

    /**
     * 取消注册广播
     * 注销动态广播
     */
    public void unRegBroadcastReceiver(){
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // must follow a matching regBroadcastReceiver.
        unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销广播成功");
        broadcastNet_State = 1;
    }

    @Override
    public void onTerminate() {
        //程序终止的时候执行
        System.out.println("程序终止的时候执行");
        //释放Handler中的消息
        releaseHandler();
        super.onTerminate();
    }

    //释放Handler对象中的消息
    private void releaseHandler(){
        // A null token removes every pending callback and message, including a queued code 1; a
        // message already being handled, for example one in its sleep, is not interrupted.
        AppHandler.removeCallbacksAndMessages(null);
    }

    /*******************************************************华为推送*******************************************************************/
    private void huawei_push(){
        deviceType = "HuaWei";
        // Unlike the Xiaomi path, this runs without the shouldInit main-process check.
        HMSAgent.init(this);
    }


    /*******************************************************小米推送*******************************************************************/
    private void push_xiaomi(){
        // Only registration is gated on the main process; Logger.setLogger below runs in every
        // process that reaches this method.
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
            MyLog.i("================","哈哈");
        }
        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String s) {

            }

            @Override
            public void log(String s, Throwable throwable) {
                // Routes Xiaomi SDK log lines to Logcat at debug level.
                Log.d(TAG + 1,s, throwable);
            }

            @Override
            public void log(String s) {
                Log.d(TAG + 2,s);
            }
        });

    }

    /*******************************************************魅族推送*******************************************************************/

    private void push_meizu(){

    }
}
