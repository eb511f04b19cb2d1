/*
 * Shows the messages tab: a conversation list loaded from auth/getMsgList with each conversation's
 * last message and unread count, plus contact and group tabs and buttons that open the broadcast,
 * group search and group creation screens. The list reloads on resume, on a swipe, and on each
 * broadcast to the receiver unless that broadcast reports the network as disconnected. The contact
 * and group tabs are child fragments, added the first time each is shown. Tapping a conversation
 * opens MessageDetailActivity with the extras its onCreate reads for a group or a single chat.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.GroupBean;
import com.dorlalia.kewaiwang.bean_new.MsgListBean;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.CallBackUtil;
import com.dorlalia.kewaiwang.utils_new.InterfaceTools;
import com.dorlalia.kewaiwang.utils_new.LoadUserHeadImage;
import com.dorlalia.kewaiwang.utils_new.OkhttpUtil;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 消息页：会话列表（每个会话的最后一条消息和未读数）、联系人、群组，以及广播、添加群组、创建群组。
 * 收到长链接的新消息或网络恢复时重新加载会话列表。
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
    String TAG = "MessageFragment";
    View view;
    Context context;
    String uid = "";
    String token = "";
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    TextView networkTv;
    /**
     * tabs and pages are parallel arrays: tab i shows page i, in the order conversations,
     * contacts, groups.
     */
    TextView[] tabs;
    View[] pages;
    /**
     * Conversations as last returned by the server, shown through adapter.
     */
    ArrayList<MsgListBean.DATABean> list = new ArrayList<>();
    MsgListAdapter adapter;
    /**
     * Created with the fragment, registered in onCreateView and unregistered in onDestroy.
     */
    MessageFragmentReceiver receiver = new MessageFragmentReceiver();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_fragment_kewaiwang, container, false);
        context = getActivity();
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        init();
        IntentFilter filter = new IntentFilter(StrUtil.MessageFragment);
        context.registerReceiver(receiver, filter);
        return view;
    }

    private void init() {
        tabs = new TextView[]{(TextView) view.findViewById(R.id.msg_tab_message),
                (TextView) view.findViewById(R.id.msg_tab_linkman), (TextView) view.findViewById(R.id.msg_tab_group)};
        pages = new View[]{view.findViewById(R.id.msg_swipe), view.findViewById(R.id.msg_linkman), view.findViewById(R.id.msg_group)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        view.findViewById(R.id.msg_broadcast).setOnClickListener(this);
        view.findViewById(R.id.msg_search_group).setOnClickListener(this);
        view.findViewById(R.id.msg_create_group).setOnClickListener(this);
        networkTv = view.findViewById(R.id.msg_network);
        refreshLayout = view.findViewById(R.id.msg_swipe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMsgList();
            }
        });
        listView = view.findViewById(R.id.msg_listview);
        adapter = new MsgListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                toChat(list.get(position).getMsg());
            }
        });
        // The conversation tab is shown first; the other two pages stay hidden and empty.
        selectTab(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从聊天界面回来时未读数已变
        getMsgList();
    }

    @Override
    public void onDestroy() {
        // context is set only in onCreateView, so a fragment whose view was never made has no
        // receiver to unregister.
        if (context != null) {
            context.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_tab_message:
                selectTab(0);
                break;
            case R.id.msg_tab_linkman:
                selectTab(1);
                break;
            case R.id.msg_tab_group:
                selectTab(2);
                break;
            case R.id.msg_broadcast:
                startActivity(new Intent(context, BroadCastActivity.class));
                break;
            case R.id.msg_search_group:
                startActivity(new Intent(context, MoShengQunActivity.class));
                break;
            case R.id.msg_create_group:
                startActivity(new Intent(context, CreateGroupActivity.class));
                break;
        }
    }

    /**
     * 0 会话，1 联系人，2 群组；联系人和群组页第一次选中时才加载
     */
    private void selectTab(int position) {
        // Page 0 holds the list itself. Pages 1 and 2 get their fragment once, looked up by
        // container id, so selecting the contacts tab twice adds LinkManFragment only once.
        if (position > 0 && getChildFragmentManager().findFragmentById(pages[position].getId()) == null) {
            // commitNow adds the fragment at once, before the loop below makes its page visible.
            getChildFragmentManager().beginTransaction()
                    .add(pages[position].getId(), position == 1 ? new LinkManFragment() : new GroupFragment()).commitNow();
        }
        for (int i = 0; i < tabs.length; i++) {
            // The chosen tab turns green and its page visible; every other tab turns gray and its
            // page gone.
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.mainGreen : R.color.mainGray));
            pages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    private void getMsgList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // Here the token is sent as an authorization header, not as a parameter.
        OkhttpUtil.okHttpGet(InterfaceTools.msg + "auth/getMsgList", params,
                Collections.singletonMap("authorization", "bearer " + token), new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // The spinner also stops on failure, and the old list stays.
                        refreshLayout.setRefreshing(false);
                        MyLog.i(TAG, "会话列表获取失败:" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        refreshLayout.setRefreshing(false);
                        MyLog.i(TAG + " 会话列表", response);
                        try {
                            MsgListBean bean = GsonImpl.get().toObject(response, MsgListBean.class);
                            // Only SUCCESS "1" replaces the list, and null DATA then leaves it
                            // empty; any other reply keeps the old rows.
                            if ("1".equals(bean.getSUCCESS())) {
                                list.clear();
                                if (bean.getDATA() != null) {
                                    list.addAll(bean.getDATA());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A reply that fails to parse is only logged, and the list is not
                            // changed.
                            MyLog.i(TAG, "会话列表解析有误或者服务器正在重启");
                        }
                    }
                });
    }

    /** 单聊的对方id（群聊为群id） */
    private String otherId(MsgListBean.DATABean.MsgBean msg) {
        // If this user sent the message, the partner is the receiver; otherwise it is the sender.
        // Here it is used only for single chats.
        return uid.equals(msg.getFid()) ? msg.getTid() : msg.getFid();
    }

    /** 会话名：群名或对方名字 */
    private String otherName(MsgListBean.DATABean.MsgBean msg) {
        // Group chats and the user's own messages show ton, the group or receiver name; messages
        // from others show the sender's name.
        return "4".equals(msg.getMtp()) || uid.equals(msg.getFid()) ? msg.getTon() : msg.getFro();
    }

    /**
     * 打开聊天：群聊 flag "3" 和群（group），单聊 flag "6"、userId 和 name
     */
    private void toChat(MsgListBean.DATABean.MsgBean msg) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        // Group conversations (mtp "4") build a GroupBean from gid and name through JSON, since
        // the chat screen reads it as a parcelable extra.
        if ("4".equals(msg.getMtp())) {
            try {
                String json = new JSONObject().put("gid", msg.getTid()).put("name", msg.getTon()).toString();
                intent.putExtra("flag", "3");
                intent.putExtra("group", GsonImpl.get().toObject(json, GroupBean.DATABean.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any flag other than "3" opens a single chat in MessageDetailActivity.
            intent.putExtra("flag", "6");
            intent.putExtra("userId", otherId(msg));
            intent.putExtra("name", otherName(msg));
        }
        startActivity(intent);
    }

    class MsgListAdapter extends BaseAdapter {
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
            // Rows are recycled, so every field below is set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.message_adapter_layout, parent, false);
            }
            ImageView head = convertView.findViewById(R.id.head);
            TextView circle = convertView.findViewById(R.id.circle);
            MsgListBean.DATABean item = list.get(position);
            MsgListBean.DATABean.MsgBean msg = item.getMsg();
            ((TextView) convertView.findViewById(R.id.name)).setText(otherName(msg));
            ((TextView) convertView.findViewById(R.id.content)).setText(msg.getTxt());
            // The unread badge shows only for a count above zero.
            circle.setVisibility(item.getCnt() > 0 ? View.VISIBLE : View.GONE);
            circle.setText(String.valueOf(item.getCnt()));
            if ("4".equals(msg.getMtp())) {
                head.setImageResource(R.mipmap.group_head_kewaiwang);
            } else {
                // When readImg returns a picture, it is used. Otherwise the default is set first,
                // so a recycled row does not keep another user's picture, and then the picture is
                // requested.
                Bitmap bitmap = LoadUserHeadImage.readImg(otherId(msg));
                if (bitmap != null) {
                    head.setImageBitmap(bitmap);
                } else {
                    head.setImageResource(R.mipmap.image_head);
                    LoadUserHeadImage.getUserHeadImage(context, head, otherId(msg));
                }
            }
            return convertView;
        }
    }

    /**
     * flag "network"：网络断开时显示提示，恢复时重新加载；flag "websocket"：新消息（msg），重新加载会话列表
     */
    class MessageFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i(TAG, "广播:" + intent.getStringExtra("flag") + " " + intent.getStringExtra("msg"));
            // Any broadcast without network_disconnected, websocket ones included, hides the
            // banner and reloads. For example, flag websocket with a msg reloads the list, while a
            // disconnect only shows the banner.
            boolean disconnected = "network_disconnected".equals(intent.getStringExtra("network"));
            networkTv.setVisibility(disconnected ? View.VISIBLE : View.GONE);
            if (!disconnected) {
                getMsgList();
            }
        }
    }
}
