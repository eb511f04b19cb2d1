/*
 * Sets up app-wide services when the process starts: it initializes Fresco, then picks a push
 * service by device brand and records that brand in the static deviceType. The brand checks run in
 * order and the first match wins: Meizu devices register with Meizu push, Huawei devices start
 * HMSAgent, and every other brand registers with MiPushClient, but only after shouldInit confirms
 * this is the main process. It then registers a foreground/background listener that broadcasts
 * action "enter_app" with extra "flag" set to "foreground" or "background". onTerminate shuts
 * HMSAgent down.
 */
package com.dorlalia.kewaiwang;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.android.hms.agent.HMSAgent;
import com.dorlalia.kewaiwang.utils.ForegroundCallbacks;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.SystemUtil;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MyApplication  extends Application {

    //定义魅族和小米push id和key
    private String APP_ID_MEIZU = "YOUR_MEIZU_APP_ID";
    private String APP_KEY_MEIZU = "YOUR_MEIZU_APP_KEY";
    private String APP_ID_XIAOMI="YOUR_XIAOMI_APP_ID";
    private String APP_KEY_XIAOMI="YOUR_XIAOMI_APP_KEY";
    private String TAG="MyApplication";

    /**
     * Stays empty until onCreate runs and is then set exactly once, by whichever brand branch
     * matches first.
     */
    public static String deviceType=""; //手机厂商，XiaoMi，HuaWei,MeiZu,OPPO,VIVO,Other

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // The Meizu check comes first, so a device that also matched a later check would still be
        // treated as "MeiZu".
        if(MzSystemUtils.isBrandMeizu(this))
        {
            deviceType="MeiZu";
            PushManager.register(this, APP_ID_MEIZU, APP_KEY_MEIZU);
        }else if(MzSystemUtils.isXiaoMi()){
            deviceType="XiaoMi";
            // Application.onCreate runs once in every process of the app, so this check keeps
            // MiPush registration to the main process.
            if (shouldInit()) {
                MiPushClient.registerPush(this, APP_ID_XIAOMI, APP_KEY_XIAOMI);
            }

        }else if(MzSystemUtils.isHuaWei()){
            deviceType="HuaWei";
            HMSAgent.init(this);
        }else if(SystemUtil.getMANUFACTURER().toUpperCase().equals("OPPO")){
            deviceType="OPPO";
            if (shouldInit()) {
                MiPushClient.registerPush(this, APP_ID_XIAOMI, APP_KEY_XIAOMI);
            }
        }else if(SystemUtil.getMANUFACTURER().toUpperCase().equals("VIVO")){
            deviceType="VIVO";
            if (shouldInit()) {
                MiPushClient.registerPush(this, APP_ID_XIAOMI, APP_KEY_XIAOMI);
            }
        }else{
            deviceType="Other";
            if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID_XIAOMI, APP_KEY_XIAOMI);
            }
        }

        //启动进程后判断APP当前处于前台还是后台
        ForegroundCallbacks.init(MyApplication.this);
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                MyLog.i(TAG,"当前程序切换到前台");//当前在前台
                Intent intent=new Intent();
                intent.putExtra("flag","foreground");
                intent.setAction("enter_app");
                // Receivers registered for "enter_app" tell the two states apart by reading the
                // "flag" extra.
                MyApplication.this.sendBroadcast(intent);//发广播通知已经切换到前台
            }

            @Override
            public void onBecameBackground() {
                MyLog.i(TAG,"当前程序切换到后台");//当前在后台
                Intent i=new Intent();
                i.putExtra("flag","background");
                i.setAction("enter_app");
                MyApplication.this.sendBroadcast(i);//发广播通知已经切换到后台
            }
        });
    }

    /**
     * Walks the running processes and returns true only for the entry whose pid is this process
     * and whose name equals the package name, which is the default name of the main process; if
     * nothing matches, it returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        //在这里需要调用HMSAgent.destroy()方法完成对SDK的反初始化
        HMSAgent.destroy();
    }
}
