/*
 * Base Activity that, on creation, publishes itself as the static context, passes itself to
 * CacheActivity.addActivity and tints the status bar with the mainGreen colour. Subclasses that
 * want connectivity-change broadcasts must call regBroadcastReceiver themselves, since nothing
 * here calls it.
 */
package com.dorlalia.kewaiwang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.network.Network_Receiver;
import com.dorlalia.kewaiwang.tzxx_new.CacheActivity;

public class BaseActivity extends Activity {
    String TAG = "BaseActivity";
    /**
     * Shared by every instance: each onCreate overwrites it, so it holds the most recently created
     * activity unless setContext replaces it.
     */
    public static Context context;
    public static Handler AppHandler;
    public static String activity = "0";
    HandlerThread mHandlerThread;

    Network_Receiver netWorkStateReceiver;
    public static int broadcastNet_State = 1;//2是连接状态,1是断开状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        CacheActivity.addActivity(this);
        StatusBarCompat.compat(this, getResources().getColor(R.color.mainGreen));
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context mContext) {
        context = mContext;
    }

    /**
     * Each call builds and registers a fresh Network_Receiver for CONNECTIVITY_ACTION. The field
     * keeps only the newest one, so a second call leaves the first one still registered.
     */
    public void regBroadcastReceiver() {
        netWorkStateReceiver = new Network_Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netWorkStateReceiver, intentFilter);
        System.out.println("注册广播成功==");
    }

    public void unRegBroadcastReceiver() {
        System.out.println("注销广播成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
