/*
 * Opens a list screen and, on creation, requests the user's friend list from
 * auth/getUserFriendList with the stored loginId and token. getShared must run before getFriend,
 * because the request reads those fields. Replies arrive in response: a failed status is shown as
 * a long toast, and a successful reply is not used in this class. No adapter is bound to listview
 * here.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.MyCallBack;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;

public class CreateGroupActivity extends BaseActivity implements MyCallBack {
    ListView listview;
    String loginId="";
    String token="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_layout_kewaiwang);
        CacheActivity.addActivity(CreateGroupActivity.this);
        getShared();
        init();
        getFriend();
    }

    private void init() {
        listview = findViewById(R.id.listview);


    }
    private void getShared() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        // The user id is read from the "loginId" key of the user_info preferences, with an empty
        // string when it is absent.
        loginId = sharedPreferences.getString("loginId", "");
        token = sharedPreferences.getString("token", "");
    }

    private void getFriend(){
        OkhttpFactory.setBiaoshi("auth/"+"getUserFriendList");
        // The bearer token goes in the Authorization parameter, and userId carries loginId.
        OkhttpFactory.setCanshu("userId",loginId,"appKey", InterfaceTools.testapp,"Authorization","bearer "+token);
        OkhttpFactory.http_get(this,"hao_you_lie_biao");
    }
    @Override
    public void response(String result, String requestTag, int status) {
        // Any status other than 1 is treated as a failure, and result is shown as the message.
        if (status != 1) {
            Toast.makeText(CreateGroupActivity.this,result,Toast.LENGTH_LONG).show();
        }
    }
}
