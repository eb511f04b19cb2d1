/*
 * Saves the push token passed to onToken into the "user_info" preferences under "deviceToken",
 * skipping empty tokens.
 */
package com.dorlalia.kewaiwang.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaWeiPushReceiver  extends PushReceiver {



    @Override
    public  void onToken(Context context, String token) {
        super.onToken(context, token);
        Log.i("华为pushtoken---------222", "" + token);
        if(token.equals("")==false){
            SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            // commit writes synchronously, so the token is stored before onToken returns.
            sp.edit().putString("deviceToken",token ).commit();

        }

    }
}
