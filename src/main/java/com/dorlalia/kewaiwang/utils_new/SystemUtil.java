package com.dorlalia.kewaiwang.utils_new;

import android.os.Build;

/**
 * Device facts sent to the push and IM services.
 */
public class SystemUtil {
    /** 手机厂商，例如 "Xiaomi"，从不为 null。 */
    public static String getMANUFACTURER() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /** 设备序列号，作为 deviceId。 */
    public static String getDeviceSERIAL() {
        return Build.SERIAL;
    }
}
