/*
 * Returns the device's IPv4 address as dotted text. It prefers the WiFi connection's address and
 * falls back to the first non-loopback IPv4 address of any network interface.
 */
package com.dorlalia.kewaiwang.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 获取手机当前的IPv4地址：连着WiFi时取WiFi地址，否则取第一个非回环网卡地址；没有网络时返回""
 */
public class PhoneIpUtil {

    public static String getLocalIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.isWifiEnabled() && wifi.getConnectionInfo() != null) {
            int ip = wifi.getConnectionInfo().getIpAddress();
            // 0 means WiFi is on but has no address, so the interface scan runs instead.
            if (ip != 0) {
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            }
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface enumeration, is logged here, and the method
            // then returns "".
            MyLog.i("PhoneIpUtil", e.getMessage());
        }
        return "";
    }
}
