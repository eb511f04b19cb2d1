/*
 * Shows a high-importance system notification on Android 8.0 and later, and checks whether the app
 * may post notifications. setNotification registers a fixed channel and posts under a fixed
 * notification id. isNotificationEnabled reaches AppOpsManager by reflection, reading the op code
 * from OP_POST_NOTIFICATION and passing it to checkOpNoThrow with the app's uid and package.
 */
package com.dorlalia.kewaiwang.utils_new;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.dorlalia.kewaiwang.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtils {
    public static Notification notification;
    /**
     * Below API 26 this does nothing, so no notification appears on older devices.
     */
    public static void setNotification(Context context,String title,
                                       String content) {
        //如果当前版本在Android8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断手机系统版本号
            //创建NotificationChannel（参数：渠道ID，渠道名称，渠道的重要性）
            NotificationChannel channel = new NotificationChannel("channelId1", "notice", NotificationManager.IMPORTANCE_HIGH);
            // Registering an existing channel id again updates its name and description but keeps
            // the importance, light and vibration settings already stored for it.
            channel.setDescription(content);//设置channel描述
            channel.enableLights(true);//是否显示通知指示灯
            channel.enableVibration(true);//是否振动
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);//最后在notificationmanager中创建该通知渠道
            Notification builtNotification = new Notification.Builder(context)
                    .setChannelId("channelId1")
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.logo)
                    .build();
            // Because the id is fixed, a second call replaces the first notification rather than
            // adding another.
            notificationManager.notify(111123, builtNotification);
        }
    }


    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * 检查通知是否开启
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the argument to get is ignored; the value read is the op
            // code passed to checkOpNoThrow.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Returns true only when the mode is MODE_ALLOWED; every other mode gives false.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            // A failed lookup or invocation falls through to false, so an undeterminable state
            // reads as disabled.
            e.printStackTrace();
        }
        return false;
    }
}
