/*
 * Handles the push SDK callbacks. It logs pass-through messages, notification clicks and arrivals.
 * On arrival, it also builds a local notification from the message title and description when
 * MyApplication.deviceType is "Other". Both command callbacks check for the "register" command and
 * log whether it succeeded.
 */
package com.dorlalia.kewaiwang.receiver;

import android.content.Context;
import android.util.Log;

import com.dorlalia.kewaiwang.MyApplication;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.NotificationUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

    public class XiaoMiPushReceiver extends PushMessageReceiver {

        private String mMessage;
        private String mTopic;
        private String mAlias;
        private String mUserAccount;
        private String mStartTime;
        private String mEndTime;
        private String mReason;
        private String mCommand;
        private String mRegId;
        private long mResultCode = -1;

        /**
         * A single log tag shared by every Log and MyLog call in this receiver.
         */
        private static final String tag= "deviceToken";

    @Override
        public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
            Log.d(tag, "透传消息");
        }

        @Override
        public void onNotificationMessageClicked(Context context, MiPushMessage message) {
            Log.d(tag, "用户点击了通知消息");
            // The whole message is logged through its toString, and nothing else is done on a
            // click.
            Log.d(tag, "通知消息是"+message.toString());
            Log.d(tag, "点击后,会进入应用");

        }

        @Override
        public void onNotificationMessageArrived(Context context, MiPushMessage message) {
            Log.d(tag, "通知消息到达了");
            Log.d(tag, "通知消息是"+message.toString());
            // The title and description logged here are the same values passed to the local
            // notification below.
            MyLog.i(tag,"标题=="+message.getTitle());
            MyLog.i(tag,"内容=="+message.getDescription());

            // A local notification is built only on "Other" phones. Otherwise the message is only logged.
            if(MyApplication.deviceType.equals("Other")) {
                NotificationUtils.setNotification(context, message.getTitle(), message.getDescription());
            }
        }

        @Override
        public void onCommandResult(Context context, MiPushCommandMessage message) {
            String command = message.getCommand();
            if ("register".equals(command)) {
                // A result code of 0 counts as success, and any other value is logged as a
                // failure.
                if (message.getResultCode() == 0L) {
                    Log.d(tag, "注册成功，服务返回的命令");
                }else {
                    Log.d(tag, "注册失败，服务器返回的命令");
                }
            }

        }

        @Override
        public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
            // Applies the same "register" check and result-code rule as onCommandResult, with
            // different log text.
            String command = message.getCommand();
            Log.d(tag, "开始注册");
            // Commands other than "register" reach no branch and only the start message is logged.
            if ("register".equals(command)) {
                if(message.getResultCode() == 0L) {
                    Log.d(tag, "推送服务注册成功了");
                }else {
                    Log.d(tag, "推送服务注册失败了");

                }
            }

        }
    }
