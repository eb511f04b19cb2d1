/*
 * Lists the logged-in user's groups in a pull-to-refresh list and opens a group's messages on tap.
 * onCreateView loads the stored uid and token, binds the views, sends the first list request and
 * registers a broadcast receiver that onDestroy unregisters. Each list answer comes back through
 * response() and is applied by freshData, which refills one list shared with the adapter. A pull
 * to refresh waits two seconds before asking the server again.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.GroupBean;
import com.dorlalia.kewaiwang.refresh_listview.PullToRefreshLayout;
import com.dorlalia.kewaiwang.refresh_listview.PullableListView;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils_new.MyCallBack;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import java.util.ArrayList;

public class GroupFragment extends Fragment implements MyCallBack {
    PullableListView listView;
    ArrayList<GroupBean.DATABean> list = new ArrayList<>();
    GroupAdapter adapter;
    Context context;
    SharedPreferences preferences;
    String uid = "";
    String token = "";
    String TAG = "GroupFragment";
    PullToRefreshLayout pullToRefreshLayout;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.group_fragment_kewaiwang, null);
        context = getActivity();
        getSharedPre();
        init();
        register();
        return view;
    }

    private void getSharedPre() {
        preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        // The current field value, an empty string, is the default when no token is stored.
        token = preferences.getString("token", token);
    }

    private void init() {
        listView = view.findViewById(R.id.group_listview);
        pullToRefreshLayout = view.findViewById(R.id.pullToRefreshlayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MessageDetailActivity.class);
                intent.putExtra("flag", "3");
                Bundle bundle = new Bundle();
                // The whole group bean goes to the detail screen as a Parcelable under "group",
                // with flag "3".
                bundle.putParcelable("group", list.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @SuppressLint("HandlerLeak")
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // After a two-second delay the list request is sent and the refresh is marked
                // finished right away, before the answer arrives.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getListGrop();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Loading more ends at once; no further page is requested.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });
        getListGrop();
    }

    /**
     * 获取我的群组列表
     */
    private void getListGrop() {
        OkhttpFactory.setBiaoshi("auth/getGroupList");
        // The logged-in uid is sent under the parameter name "gid".
        OkhttpFactory.setCanshu("gid", uid, "authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "qun_zu_lie_biao");
    }

    private void freshData(String response) {
        try {
            GroupBean bean = GsonImpl.get().toObject(response, GroupBean.class);
            // A successful non-empty answer replaces the whole list; any other answer empties a
            // list that still holds items.
            if (bean.getSUCCESS().equals("1") && bean.getNUM() > 0) {
                if (list.size() > 0) {
                    list.removeAll(list);
                }
                list.addAll(bean.getDATA());
                // The adapter is created once over the shared list; later answers only notify it.
                if (adapter == null) {
                    adapter = new GroupAdapter(list, context);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // setAdapter runs after every successful refill, not only the first.
                listView.setAdapter(adapter);
            } else {
                // The list only gains items in the branch above, which creates the adapter first,
                // so a non-empty list here means the adapter exists.
                if (list.size() > 0) {
                    list.removeAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i(TAG, "群组列表解析有误或者服务器正在重启");
        }
    }

    @Override
    public void response(String response, String flag, int code) {
        if (code == 1) {
            if (flag.equals("qun_zu_lie_biao")) {
                MyLog.i(TAG + "  群组列表", response);
                freshData(response);
            }
        } else {
            // Any failed request shows the raw response text in a toast.
            Toast.makeText(context, response, Toast.LENGTH_LONG).show();
        }
    }

    class GroupAdapter extends BaseAdapter {
        ArrayList<GroupBean.DATABean> list;
        Context context;

        public GroupAdapter(ArrayList<GroupBean.DATABean> list, Context context) {
            this.list = list;
            this.context = context;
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
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.group_layout, null);
                holder.content = convertView.findViewById(R.id.group_content);
                holder.head = convertView.findViewById(R.id.group_head);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Every row shows the same fixed group icon; only the name text changes.
            holder.head.setImageResource(R.mipmap.group_head_kewaiwang);
            holder.content.setText(list.get(position).getName());
            return convertView;
        }

        class Holder {
            TextView content;
            ImageView head;
        }
    }

    /**
     * Created with the fragment so that register() and onDestroy() use the same receiver object.
     */
    GroupFragmentBroadCastReciver groupFragmentBroadCastReciver = new GroupFragmentBroadCastReciver();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register(), using the activity context stored in onCreateView.
        context.unregisterReceiver(groupFragmentBroadCastReciver);
    }

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the action held in StrUtil.GroupFragment.
        intentFilter.addAction(StrUtil.GroupFragment);
        context.registerReceiver(groupFragmentBroadCastReciver, intentFilter);
    }

    class GroupFragmentBroadCastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
