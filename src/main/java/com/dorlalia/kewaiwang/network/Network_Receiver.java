/*
 * Reacts to connectivity broadcasts by deciding whether any network is connected, then posts code
 * 0 (connected) or code 1 (not connected) to BaseFragmentActivity.AppHandler; in MyApplication's
 * background handler those codes mean register push now, or register after a delay. Below Lollipop
 * it checks only the Wi‑Fi and mobile NetworkInfo, and from Lollipop on it scans every Network
 * returned by getAllNetworks.
 */
package com.dorlalia.kewaiwang.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import com.dorlalia.kewaiwang.utils.BaseFragmentActivity;

public class Network_Receiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A null NetworkInfo counts as disconnected, so a device without a Wi‑Fi or mobile
            // radio still reaches a decision.
            boolean isWifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
            boolean isMobileConnected = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
            boolean isConnected = isWifiConnected || isMobileConnected;
            if (isConnected) {
                System.out.println("==有网了");
                System.out.println("==回调立即注册推送服务");
                //这里是通知
                Message msg = BaseFragmentActivity.AppHandler.obtainMessage();
                msg.what = 0;
                BaseFragmentActivity.AppHandler.sendMessage(msg);


            } else {
                System.out.println("==没网了");
                Message msg_notify = BaseFragmentActivity.AppHandler.obtainMessage();
                msg_notify.what = 1;
                BaseFragmentActivity.AppHandler.sendMessage(msg_notify);

            }
        }else{
            System.out.println("==API level 大于23");
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any connected network counts, not only networks[0].
            Network[] networks = connectivityManager.getAllNetworks();

            //取已连接的网络判断连接状态,没有则取第一个
            if (networks.length > 0) {
                // info starts as the first network's info and is replaced by each connected one;
                // with three networks where only the second is connected, info ends as the
                // second's and code 0 is sent.
                NetworkInfo info = connectivityManager.getNetworkInfo(networks[0]);
                for (Network network : networks) {
                    NetworkInfo ni = connectivityManager.getNetworkInfo(network);
                    if (ni != null && ni.isConnected()) {
                        info = ni;
                    }
                }
                if (info!=null&&info.isConnected()) {
                    System.out.println("==回调立即注册推送服务");
                    //这里是通知
                    Message msg = BaseFragmentActivity.AppHandler.obtainMessage();
                    msg.what = 0;
                    BaseFragmentActivity.AppHandler.sendMessage(msg);


                } else {
                    System.out.println("==没网了");
                    Message msg_notify = BaseFragmentActivity.AppHandler.obtainMessage();
                    msg_notify.what = 1;
                    BaseFragmentActivity.AppHandler.sendMessage(msg_notify);

                }
            }
            // With no networks the block above is skipped, so code 1 is sent here, the same as the
            // disconnected case.
            if (networks.length == 0){
                Message msg_notify = BaseFragmentActivity.AppHandler.obtainMessage();
                msg_notify.what = 1;
                BaseFragmentActivity.AppHandler.sendMessage(msg_notify);
            }
        }
    }

}
