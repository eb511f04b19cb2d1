/*
 * Sends the user's profile and device details to the auth/updateUser endpoint and hands the raw
 * response back through a Handler. The static fields hold profile values that callers can set
 * before calling getGengXin. pho, orgInfo and os are read at call time.
 */
package com.dorlalia.kewaiwang.utils_new;

import android.os.Handler;
import android.os.Message;

import com.dorlalia.kewaiwang.MyApplication;
import com.dorlalia.kewaiwang.login.LoginActivity;
import com.dorlalia.kewaiwang.utils.MyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class UpdateUserInterface {

    public static String pho="";
    public static String orgInfo="";
    public static String os="android";
    public static List<String> beGroup=new ArrayList<>();
    public static List<String> friendList=new ArrayList<>();
    public static List<String> tags=new ArrayList<>();


    public static String TAG="接口里面";

    public static void getGengXin(Handler handler, String uid, String token, String userName, String userAccount
            , String userType){
        String URL=InterfaceTools.msg+"auth/updateUser";
        MyLog.i(TAG,"====调用用户信息更新接口");
        try {
            // The token is sent with a bearer prefix. The tags form field is always an empty
            // string, and the device identifiers are read from LoginActivity and MyApplication
            // statics at the moment of the call.
            String json=ServiceUtils.post(URL, new FormBody
                    .Builder()
                    .add("uid",uid)
                    .add("userAccount",userAccount)
                    .add("name",userName)
                    .add("pho",pho)
                    .add("appKey",InterfaceTools.appKey)
                    .add("orgInfo",orgInfo)
                    .add("userType",userType)
                    .add("os",os)
                    .add("deviceId", LoginActivity.deviceId)
                    .add("deviceToken",LoginActivity.deviceToken)
                    .add("deviceType",MyApplication.deviceType)
                    .add("tags","")
                    .build(),"bearer "+token);
            // The handler receives what 3 with the response string as obj. On IOException nothing
            // is sent, so the handler gets no message at all.
            Message msg=new Message();
            msg.obj=json;
            msg.what=3;
            handler.sendMessage(msg);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
