/*
 * Shows one user's profile page. It takes the signed-in uid and token from the "user_info"
 * preferences, and the viewed uid and a "from" code from the launching intent. It then requests
 * either the caller's own info or the other user's info. Every request goes through OkhttpFactory
 * in three steps: setBiaoshi with a path, setCanshu with alternating names and values, then
 * http_get with a tag. The reply comes back in response, which uses that tag to pick a parser that
 * fills the name, account and head image and shows or hides the friend and not-friend button
 * groups.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.MySelfBean;
import com.dorlalia.kewaiwang.bean.OtherInfoBean;
import com.dorlalia.kewaiwang.myview.RoundImageView;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.LoadUserHeadImage;
import com.dorlalia.kewaiwang.utils_new.MyCallBack;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity implements View.OnClickListener, MyCallBack {

    ImageView img_back;
    TextView text_title;
    RoundImageView person_head;
    TextView name;
    TextView userid;
    Button add_friend;
    Button delete_friend,to_send_message;
    LinearLayout friendLl,notFriendLl;
    /**
     * Filled from preferences in getSHared, so it is empty text rather than null when nothing is
     * stored.
     */
    String uid = "";
    String token = "";
    String other_uid = "";
    /**
     * Base64 head image text of the shown user, taken from the last profile reply. It stays null
     * until a reply with a photo arrives, and that is what the head-image tap passes on.
     */
    String pho;
    /**
     * Set to "me" for the caller's own profile, otherwise to the server's isFriend value; only the
     * exact value "YES" counts as already friends.
     */
    String flag = "";
    String friendId = "";
    String TAG = "PersonActivity";
    /**
     * Entry code read from the intent. It picks what the send-message button does, from 1 to 7;
     * any other value makes that button do nothing.
     */
    int from = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_kewaiwang);
        // getSHared must run first because the uid comparison below needs uid and other_uid. init
        // must run before any reply, because every parser writes to the views it looks up.
        getSHared();
        init();
        // If the intent had no "uid" extra, other_uid is null, equals returns false, and the
        // other-user request is sent.
        if (uid.equals(other_uid)) {
            getMySelf();
        }else{
            getOtherFriend();
        }

    }

    private void getSHared() {
        SharedPreferences pfs = getSharedPreferences("user_info", MODE_PRIVATE);
        uid = pfs.getString("uid", "");
        token = pfs.getString("token", "");
        other_uid = getIntent().getStringExtra("uid");
        // The "from" extra has to be decimal text; for example "6" gives 6 and selects the
        // broadcast branch in onClick.
        from = Integer.parseInt(getIntent().getStringExtra("from"));
        MyLog.i(TAG, "uid==" + uid + "   other_uid===" + other_uid + "   from==" + from);
    }

    private void init() {
        name = findViewById(R.id.person_name);
        userid = findViewById(R.id.person_id);
        img_back = findViewById(R.id.img_return_title_kewaiwang);
        text_title = findViewById(R.id.text_title_kewaiwang);
        person_head = findViewById(R.id.img_person);
        friendLl = findViewById(R.id.friend_ll);
        notFriendLl = findViewById(R.id.not_friend_ll);
        add_friend = findViewById(R.id.add_friend);
        delete_friend = findViewById(R.id.delete_friend);
        to_send_message = findViewById(R.id.to_send_message);

        add_friend.setOnClickListener(this);
        to_send_message.setOnClickListener(this);
        delete_friend.setOnClickListener(this);
        img_back.setOnClickListener(this);
        person_head.setOnClickListener(this);
        text_title.setText("详细资料");
    }

    private void getOtherFriend() {
        // The tag passed to http_get here comes back as chooseFlag in response. The token goes in
        // as the value "bearer " plus the stored token.
        OkhttpFactory.setBiaoshi("auth/getOtherUserInfoById");
        OkhttpFactory.setCanshu("uid", uid, "otherUserId", other_uid, "authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "qi_ta_hao_you");
    }

    private void getMySelf() {
        OkhttpFactory.setBiaoshi("auth/getUserInfo");
        OkhttpFactory.setCanshu("uid",uid,"authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "mySelf");
    }

    @Override
    public void response(String body, String chooseFlag, int status) {
        // Any status other than 1 shows the body
        // text as a toast. An unknown chooseFlag is ignored.
        if (status == 1){
            // Each tag matches exactly one of the four request methods, so a new request needs
            // both a new tag here and a parser.
            switch (chooseFlag) {
                case "mySelf":
                    getMySelfData(body);
                    break;
                case "qi_ta_hao_you":
                    getOtherData(body);
                    break;
                case "tian_jia_hao_you":
                    addFriend(body);
                    break;
                case "shan_chu_hao_you":
                    deleteFriend(body);
                    break;
            }
        }else {
            Toast.makeText(PersonActivity.this, body, Toast.LENGTH_LONG).show();
        }
    }

    private void getMySelfData(String body) {
        MyLog.i("获取其他用户信息===",body);
        try {
            // Any exception during parsing or view updates, including missing DATA fields, is
            // caught and printed. Views already changed keep their new state.
            MySelfBean myselfBean = GsonImpl.get().toObject(body,MySelfBean.class);
            int num = myselfBean.getNUM();
            //NUM 1 查询到用户  0 没有查到用户
            if (num == 1) {
                MySelfBean.DATABean dataBean = myselfBean.getDATA();
                flag = "me";
                name.setText(dataBean.getName());
                pho = dataBean.getPho();
                friendId = dataBean.getUserAccount();
                userid.setText(friendId);

                // The image is decoded only for non-empty text, after DealBase64.sub is applied. A
                // null bitmap leaves the current head image as it was, and a decoded one is cached
                // under other_uid.
                if (pho != null && !pho.equals("")) {
                    Bitmap bitmap = DealBase64.stringToBitmap(DealBase64.sub(pho));
                    if (bitmap != null) {
                        LoadUserHeadImage.saveImg(other_uid, bitmap);
                        person_head.setImageBitmap(bitmap);
                    }
                }

                // On the caller's own profile both button groups are hidden, so neither add nor
                // remove is offered.
                if("me".equals("me")){
                    notFriendLl.setVisibility(View.GONE);
                    friendLl.setVisibility(View.GONE);
                }

            } else if (num == 0) {
                name.setVisibility(View.GONE);
                userid.setVisibility(View.GONE);
                friendLl.setVisibility(View.GONE);
                notFriendLl.setVisibility(View.GONE);
                ToastUtil.showToast(PersonActivity.this, "该用户不存在");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getOtherData(String body) {
        MyLog.i("获取其他用户信息===", body);
        try {
            OtherInfoBean otherInfoBean = GsonImpl.get().toObject(body,OtherInfoBean.class);
            int num = otherInfoBean.getNUM();
            //NUM 1 查询到用户  0 没有查到用户
            if (num == 1) {
                OtherInfoBean.DATABean dataBean = otherInfoBean.getDATA();
                flag = dataBean.getIsFriend();
                name.setText(dataBean.getUserInfo().getName());
                pho = dataBean.getUserInfo().getPho();
                friendId = dataBean.getUserInfo().getUserAccount();
                userid.setText(friendId);

                if (pho != null && !pho.equals("")) {
                    Bitmap bitmap = DealBase64.stringToBitmap(DealBase64.sub(pho));
                    if (bitmap != null) {
                        LoadUserHeadImage.saveImg(other_uid, bitmap);
                        person_head.setImageBitmap(bitmap);
                    }
                }
                // The match is case-sensitive, so "yes" or "NO" both show the add-friend group.
                if(flag.equals("YES")){
                    friendLl.setVisibility(View.VISIBLE);
                    notFriendLl.setVisibility(View.GONE);
                }else {
                    friendLl.setVisibility(View.GONE);
                    notFriendLl.setVisibility(View.VISIBLE);
                }
            } else if (num == 0) {
                name.setVisibility(View.GONE);
                userid.setVisibility(View.GONE);
                friendLl.setVisibility(View.GONE);
                notFriendLl.setVisibility(View.GONE);
                ToastUtil.showToast(PersonActivity.this, "该用户不存在");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_title_kewaiwang:
                finish();
                break;

            case R.id.add_friend:
                getAddFriend();
                break;

            case R.id.delete_friend:
                getDeleteFriend();
                break;

            case R.id.to_send_message:
                // Each branch uses other_uid and the shown name. If no profile reply has arrived
                // yet, the name is whatever the layout holds.
                switch (from) {
                    case 1:
                        MyLog.i(TAG, "from==" + from);
                        // Code 1 opens the chat screen with flag "6". It then returns result code
                        // 1 with an empty intent and closes this page.
                        Intent intent5 = new Intent(this, MessageDetailActivity.class);
                        intent5.putExtra("userId", other_uid);
                        intent5.putExtra("name", name.getText().toString());
                        intent5.putExtra("flag", "6");
                        startActivity(intent5);
                        setResult(1, new Intent());
                        finish();
                        break;

                    case 2:
                        // Code 2 opens the same chat screen but keeps this page on the back stack,
                        // so back returns here.
                        Intent intent3 = new Intent(this, MessageDetailActivity.class);
                        intent3.putExtra("userId", other_uid);
                        intent3.putExtra("name", name.getText().toString());
                        intent3.putExtra("flag", "6");
                        startActivity(intent3);
                        break;

                    // Codes 3, 4 and 5 only close the page.
                    case 3:
                        finish();
                        break;
                    case 4:
                        finish();
                        break;
                    case 5:
                        finish();
                        break;
                    case 6:
                        // Code 6 sends an ordered broadcast with no receiver permission, carrying
                        // flag "5" and appKey, and closes. Whoever handles that action must open
                        // the chat.
                        Intent intent1 = new Intent();
                        intent1.setAction(StrUtil.MessageDetailActivityKeWaiWang);
                        intent1.putExtra("userId", other_uid);
                        intent1.putExtra("flag", "5");
                        intent1.putExtra("name", name.getText().toString());
                        intent1.putExtra("appKey", InterfaceTools.appKey);
                        sendOrderedBroadcast(intent1, null);
                        finish();
                        break;
                    case 7:
                        // Code 7 hands the chat details back to the launching screen through
                        // result code 1 instead of starting anything itself.
                        Intent intent = new Intent();
                        intent.putExtra("flag", "5");
                        intent.putExtra("userId", other_uid);
                        intent.putExtra("name", name.getText().toString());
                        intent.putExtra("appKey", InterfaceTools.appKey);
                        setResult(1, intent);
                        finish();
                        break;
                }

                break;

            case R.id.img_person:
                // pho may still be null here if the head is tapped before the profile reply lands.
                Intent intent4 = new Intent(PersonActivity.this, BigHeadImageActivity.class);
                intent4.putExtra("flag", "person");
                intent4.putExtra("pho", pho);
                startActivity(intent4);
                break;

        }
    }

    private void getAddFriend() {
        // The reply arrives in response under "tian_jia_hao_you" and is handled by addFriend.
        OkhttpFactory.setBiaoshi("auth/addFriend");
        OkhttpFactory.setCanshu("uid", uid, "friendId", other_uid,"authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "tian_jia_hao_you");
        MyLog.i("userId=" + uid,"friendId=" + other_uid);
    }

    private void getDeleteFriend() {
        // The reply arrives in response under "shan_chu_hao_you" and is handled by deleteFriend.
        OkhttpFactory.setBiaoshi("auth/removeFriend");
        OkhttpFactory.setCanshu("uid",uid,"friendId", other_uid,"authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "shan_chu_hao_you");
    }

    private void addFriend(String body) {
        MyLog.i("添加好友====",body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            // This local flag hides the field of the same name, so the field keeps its earlier
            // value. A body without "flg" makes getString throw, which is caught and leaves the
            // buttons unchanged.
            String flag = jsonObject.getString("flg");
            // Only "success" switches to the friend group; any other value, such as a failure
            // text, leaves both groups as they were.
            if(flag.equals("success")){
                friendLl.setVisibility(View.VISIBLE);
                notFriendLl.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void deleteFriend(String body) {
        MyLog.i("删除好友====", body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            String flag = jsonObject.getString("flg");
            // Mirrors addFriend: "success" hides the friend group and shows the add-friend group
            // again.
            if(flag.equals("success")){
                friendLl.setVisibility(View.GONE);
                notFriendLl.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
