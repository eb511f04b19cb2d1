/*
 * Shows one group's name, account and member grid, and lets the logged-in user join or leave it.
 * onCreate reads the stored token, uid and account, takes the group id and a flag from the
 * launching intent, then sends two requests whose answers come back through response(), which
 * routes them by tag to parseData and showMembers. Both of those, and joinGroupDone, set which of
 * the join and leave buttons is visible, so the last answer handled decides them. A member picked
 * in PersonActivity, or a successful leave, is passed back to this activity's caller with result
 * code 1 before this screen finishes.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.GroupMsgBean;
import com.dorlalia.kewaiwang.bean_new.QunZuChengYuanBean;
import com.dorlalia.kewaiwang.myview.MyGridView;
import com.dorlalia.kewaiwang.myview.RoundImageView;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.LoadUserHeadImage;
import com.dorlalia.kewaiwang.utils_new.MyCallBack;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends BaseActivity implements MyCallBack, View.OnClickListener {
    TextView title_tv;
    ImageView img_return_title;
    MyGridView groupMemberGv;
    Button add_group_bt, delete_group_kewaiwang;
    GroupMemBerAdapter adapter;
    /**
     * getShared overwrites this in onCreate before any request is built, so this initial value is
     * never sent.
     */
    String token = "appTest";
    String uid = "";
    /**
     * Launch extra; only the value "search" makes showMembers work out membership by scanning the
     * member list.
     */
    String flag = "";
    String gid = "";
    String loginId = "";
    /**
     * The adapter holds this same list object, and the item click listener reads it by position,
     * so it is refilled in place rather than replaced once the grid is set up.
     */
    ArrayList<QunZuChengYuanBean.DATABean> arrayList = new ArrayList<>();
    boolean isInGroup = false;
    /**
     * Together with flag "search" this enables the membership scan in showMembers; otherwise
     * membership is assumed from a non-empty member list.
     */
    boolean isFirstLoad = true;
    TextView name_tv, groupid_tv;
    ImageView img_group;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_layout_kewaiwang);
        CacheActivity.addActivity(this);
        getShared();
        gid = getIntent().getStringExtra("gid");
        flag = getIntent().getStringExtra("flag");
        // init runs before the two requests so the views and adapter already exist when their
        // answers are handled.
        init();
        getGroupMsg();
        getGroupPersonMsg();
    }

    private void init() {
        name_tv = findViewById(R.id.name);

        groupid_tv = findViewById(R.id.groupId);
        add_group_bt = findViewById(R.id.add_group_kewaiwang);
        delete_group_kewaiwang = findViewById(R.id.delete_group_kewaiwang);
        groupMemberGv = findViewById(R.id.group_member_gv);
        img_return_title = findViewById(R.id.img_return_title_kewaiwang);

        img_group = findViewById(R.id.img_group);

        title_tv = findViewById(R.id.text_title_kewaiwang);

        img_return_title.setOnClickListener(this);
        img_group.setOnClickListener(this);
        add_group_bt.setOnClickListener(this);
        delete_group_kewaiwang.setOnClickListener(this);

        title_tv.setText("群组信息");
        // A fresh list is handed to the adapter here; from now on showMembers only clears and
        // refills this object, so the field and the adapter keep pointing at the same list.
        arrayList = new ArrayList<>();
        adapter = new GroupMemBerAdapter(context, arrayList);
        groupMemberGv.setAdapter(adapter);
        groupMemberGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupActivity.this, PersonActivity.class);
                // position indexes the field list, which matches the grid because the adapter
                // shows that same list.
                intent.putExtra("uid", arrayList.get(position).getUid());
                intent.putExtra("from", "7");
                // Request code 1 is not checked on return; onActivityResult reacts only to the
                // result code.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is relayed: the chosen user's id and name go back to this activity's
        // caller with flag "5" and the app key, and this screen closes; any other result leaves it
        // open.
        if (resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("flag", "5");
            intent.putExtra("userId", data.getStringExtra("userId"));
            intent.putExtra("name", data.getStringExtra("name"));
            intent.putExtra("appKey", InterfaceTools.appKey);
            setResult(1, intent);
            finish();
        }
    }

    private void getShared() {
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        token = preferences.getString("token", "");
        uid = preferences.getString("uid", "");
        loginId = preferences.getString("userAccount", "");
    }

    /**
     * 获取群信息
     */
    private void getGroupMsg() {
        OkhttpFactory.setBiaoshi("userGetGroupInfoById");
        // The group-info request carries the app key as well, which the member request below does
        // not.
        OkhttpFactory.setCanshu("gid", gid, "app", InterfaceTools.appKey, "authorization", "bearer " + token);
        // The tag given here is what response() switches on to pick the handler.
        OkhttpFactory.http_get(this, "qun_zu_xin_xi");
    }

    /**
     * 获取群组成员
     */
    private void getGroupPersonMsg() {
        OkhttpFactory.setBiaoshi("auth/getGroupUserList");
        OkhttpFactory.setCanshu("gid", gid, "authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "qun_zu_cheng_yuan_xin_xi");
    }

    @Override
    public void response(String response, String tag, int code) {
        // Code 1 means the request succeeded; any other code shows the raw response text in a
        // toast and changes nothing else.
        if (code == 1) {
            switch (tag) {
                case "qun_zu_xin_xi":
                    MyLog.i("群信息===", response);
                    parseData(response);
                    break;
                case "qun_zu_cheng_yuan_xin_xi":
                    MyLog.i("群组成员列表信息========", response);
                    showMembers(response);
                    break;
                case "addGroup":
                    joinGroupDone(response);
                    break;
                case "leaveGroup":
                    leaveGroupDone(response);
                    break;
            }
        } else {
            Toast.makeText(this, response, Toast.LENGTH_LONG).show();
        }
    }

    private void parseData(String response) {
        try {
            // Any parse or lookup error is caught below, leaving the previous text and buttons as
            // they were.
            GroupMsgBean groupMsgBean = GsonImpl.get().toObject(response, GroupMsgBean.class);
            // addFlag "1" marks the user as a member and "0" as not; any other value leaves the
            // buttons unchanged. Both this method and showMembers() set the buttons, so whichever answer
            // arrives last decides them.
            if (groupMsgBean.getSUCCESS().equals("1")) {
                name_tv.setText(groupMsgBean.getDATA().getName());
                groupid_tv.setText(groupMsgBean.getDATA().getGroupAccount());
                if (groupMsgBean.getDATA().getAddFlag().equals("1")) {
                    isInGroup = true;
                    add_group_bt.setVisibility(View.GONE);
                    delete_group_kewaiwang.setVisibility(View.VISIBLE);
                } else if (groupMsgBean.getDATA().getAddFlag().equals("0")) {
                    isInGroup = false;
                    add_group_bt.setVisibility(View.VISIBLE);
                    delete_group_kewaiwang.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMembers(String response) {
        try {
            QunZuChengYuanBean bean = GsonImpl.get().toObject(response, QunZuChengYuanBean.class);
            // Success with members fills the grid; success with zero members only shows the join
            // button; any other answer leaves the screen unchanged.
            if (bean.getSUCCESS().equals("1") && bean.getNUM() > 0) {
                int i = 0;
                if (isFirstLoad && flag.equals("search")) {
                    // i is incremented before the match test, so a match at index k leaves i at
                    // k+1. Example with NUM 3: a match at index 1 breaks with i 2; no match ends
                    // with i 3.
                    do {
                        String memberUid = bean.getDATA().get(i).getUid();
                        i++;
                        MyLog.i("i===", (i) + "");
                        if (uid.equals(memberUid)) {
                            break;
                        }
                    } while (i < bean.getNUM());
                    // i below NUM means the loop broke early on a match. When i equals NUM the
                    // last entry is rechecked, because a match there also ends with i equal to
                    // NUM: with NUM 3 and a match at index 2, i is 3 and DATA[2] matches, so the
                    // user is a member.
                    if (i < bean.getNUM() || uid.equals(bean.getDATA().get(i - 1).getUid())) {
                        isInGroup = true;
                    } else {
                        isInGroup = false;
                    }
                } else {
                    // Without the scan, a non-empty member list is taken to mean the user belongs
                    // to the group.
                    isInGroup = true;
                }
                if (isInGroup) {
                    add_group_bt.setVisibility(View.GONE);
                    delete_group_kewaiwang.setVisibility(View.VISIBLE);
                } else {
                    add_group_bt.setVisibility(View.VISIBLE);
                    delete_group_kewaiwang.setVisibility(View.GONE);
                }
                // Emptied in place so the list the click listener reads stays the same object.
                if (arrayList.size() > 0) {
                    arrayList.removeAll(arrayList);
                }
                // Copies the first NUM entries of DATA, so the grid shows NUM members.
                for (i = 0; i < bean.getNUM(); i++) {
                    arrayList.add(bean.getDATA().get(i));
                }
                // A new adapter is built over the refilled list each time rather than notifying
                // the old one.
                adapter = new GroupMemBerAdapter(GroupActivity.this, arrayList);
                groupMemberGv.setAdapter(adapter);
            } else if (bean.getSUCCESS().equals("1") && bean.getNUM() == 0) {
                isInGroup = false;
                add_group_bt.setVisibility(View.VISIBLE);
                delete_group_kewaiwang.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void joinGroupDone(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flg = jsonObject.getString("flg");
            if (flg.equals("success")) {
                Toast.makeText(GroupActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                // The buttons switch at once on success, without waiting for the member list to
                // reload.
                delete_group_kewaiwang.setVisibility(View.VISIBLE);
                add_group_bt.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction("GroupFragment");
                // Ordered broadcast with action "GroupFragment" and no permission, so any receiver
                // registered for that action is notified of the change.
                sendOrderedBroadcast(intent, null);
                // Reloads the members so the new member appears in the grid; showMembers then sets
                // the buttons again.
                getGroupPersonMsg();
            } else {
                Toast.makeText(GroupActivity.this, "添加失败", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.i("加入群聊成功", response);
    }

    private void leaveGroupDone(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flg = jsonObject.getString("flg");
            if (flg.equals("success")) {
                Toast.makeText(GroupActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction("GroupFragment");
                sendOrderedBroadcast(intent, null);
                Intent intent2 = new Intent();
                // Same result code as a member pick in onActivityResult, but with no extras, so
                // the caller can only tell a leave apart by the missing "flag" extra.
                setResult(1, intent2);
                finish();
            } else {
                Toast.makeText(GroupActivity.this, "删除失败", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.i("离开群聊群聊成功", response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_title_kewaiwang:
                finish();
                break;
            case R.id.add_group_kewaiwang:
                addGroup();
                break;
            case R.id.delete_group_kewaiwang:
                leaveGroup();
                break;
            case R.id.img_group:
                Intent intent = new Intent(GroupActivity.this, BigHeadImageActivity.class);
                img_group.getDrawingCache();
                img_group.setDrawingCacheEnabled(false);
                // Only the flag "group" is passed to the image screen.
                intent.putExtra("flag", "group");
                startActivity(intent);
                break;
        }
    }

    /**
     * 加入群聊
     */
    private void addGroup() {
        OkhttpFactory.setBiaoshi("auth/joinInGroup");
        // Join and leave send the same uid, gid and bearer token; only the endpoint and the tag
        // differ.
        OkhttpFactory.setCanshu("uid", uid, "gid", gid, "authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "addGroup");
    }

    /**
     * 离开群
     */
    private void leaveGroup() {
        OkhttpFactory.setBiaoshi("auth/leaveGroup");
        OkhttpFactory.setCanshu("uid", uid, "gid", gid, "authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "leaveGroup");
    }

    /**
     * Grid adapter that holds the list it is given without copying it, so changes to that list
     * show after the next refresh or setAdapter.
     */
    class GroupMemBerAdapter extends BaseAdapter {
        Context context;
        ArrayList<QunZuChengYuanBean.DATABean> list;

        GroupMemBerAdapter(Context context, ArrayList<QunZuChengYuanBean.DATABean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are built once per grid cell and their children stored in a ViewHolder tag, so
            // recycled cells skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member, null);
                viewHolder = new ViewHolder();
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.headImg = convertView.findViewById(R.id.head);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(list.get(position).getName());
            // A head image cached for this uid is shown directly; if none is found,
            // getUserHeadImage is handed the view to fill in.
            Bitmap bitmap = LoadUserHeadImage.readImg(list.get(position).getUid());
            if (bitmap == null) {
                LoadUserHeadImage.getUserHeadImage(context, viewHolder.headImg, list.get(position).getUid());
            } else {
                viewHolder.headImg.setImageBitmap(bitmap);
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView name;
            private RoundImageView headImg;
        }
    }
}
