/*
 * Lists broadcast messages from auth/getHistoryPushDetail in a pull-to-refresh list with paging.
 * Each request sets the static OkhttpFactory path and parameters, then calls http_get tagged
 * "broacast". Replies come back through response, which parses them into arrayList and then ends
 * the refresh or load-more spinner. Paging uses a cursor: endTime is "0" for the first page and,
 * after that, the crt of the last loaded item, with offset 20 as the page size. The isRefresh and
 * isLoadMore flags tell the shared reply handler which gesture started the request.
 */
package com.dorlalia.kewaiwang.tzxx_new;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.BroacastBean;
import com.dorlalia.kewaiwang.refresh_listview.PullToRefreshLayout;
import com.dorlalia.kewaiwang.refresh_listview.PullableListView;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.DensityUtil;
import com.dorlalia.kewaiwang.utils_new.MyCallBack;
import com.dorlalia.kewaiwang.utils_new.OkhttpFactory;

import java.util.ArrayList;

public class BroadCastActivity extends BaseActivity implements MyCallBack, View.OnClickListener {
    ImageView img_return_title;
    TextView title_tv;
    PullableListView broadcastListview;
    String groupId = "";
    TextView name_tv;
    TextView groupid_tv;
    String appKey = "";
    /**
     * Replaced by the stored token in getShared before the first request is sent.
     */
    String token = "appTest";
    String name = "";
    /**
     * Set to NUM from the last parsed reply and compared with the loaded count to decide whether
     * more pages remain.
     */
    int number;
    String uid = "";
    String loginId = "";
    RelativeLayout loadMore;
    PullToRefreshLayout ptrl;
    BroacastAdapter broacastAdapter;
    String endTime = "0";
    String offset = "20";
    /**
     * arrayList holds every loaded row and is the list the adapter shows; list holds only the last
     * page received.
     */
    ArrayList<BroacastBean.DATABean> arrayList = new ArrayList<>();
    ArrayList<BroacastBean.DATABean> list = new ArrayList<>();
    String TAG = "BroadCastActivity";
    /**
     * Starts true, so the first load from init builds the adapter as a refresh would.
     */
    boolean isRefresh = true;//是不是下拉刷新
    boolean isLoadMore = false;//是不是加载更多

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);
        CacheActivity.addActivity(BroadCastActivity.this);
        // getShared must come before init, because init sends the first request with uid and
        // token.
        getShared();
        init();

    }

    private void init() {
        name_tv = findViewById(R.id.name);
        groupid_tv = findViewById(R.id.groupId);
        img_return_title = findViewById(R.id.img_return_title_kewaiwang);
        title_tv = findViewById(R.id.text_title_kewaiwang);
        broadcastListview = findViewById(R.id.broadcastListview);
        img_return_title.setOnClickListener(this);
        title_tv.setText("广播");
        ptrl = findViewById(R.id.pullToRefreshlayout);
        loadMore = findViewById(R.id.loadmore_view);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            //下拉时回调
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A cursor of "0" asks for the first page again.
                endTime = "0";
                // The list is replaced rather than cleared; the adapter shows the new list at
                // once, so a refresh that fails or brings nothing leaves no stale rows behind.
                arrayList = new ArrayList<BroacastBean.DATABean>();
                if (broacastAdapter != null) {
                    broacastAdapter.setList(arrayList);
                    broacastAdapter.notifyDataSetChanged();
                }
                isRefresh = true;
                getGroupPersonMsg();
            }

            //向上拉加载更多
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The cursor is the crt of the last loaded item, or "0" (the first page) when none
                // is loaded. It is taken before the end check.
                endTime = arrayList.isEmpty() ? "0" : String.valueOf(arrayList.get(arrayList.size() - 1).getCrt());
                // If the last reply gave NUM 35 and 35 rows are loaded, no request is sent, and
                // the spinner is still closed as a success.
                if (number == arrayList.size()) {
                    isLoadMore = false;
                    ToastUtil.showToast(BroadCastActivity.this, "没有更多的数据了");
                    ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    isLoadMore = true;
                    getGroupPersonMsg();
                }

            }
        });

        // The initial load runs with isRefresh true, so its reply creates the adapter.
        getGroupPersonMsg();

    }

    private void getShared() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        uid = sharedPreferences.getString("uid", "");
        loginId = sharedPreferences.getString("userAccount", "");
    }

    private void getGroupPersonMsg() {
        OkhttpFactory.setBiaoshi("auth/getHistoryPushDetail");
        // Parameters go as name, value pairs. The authorization value carries the bearer token
        // read in getShared.
        OkhttpFactory.setCanshu("uid", uid, "endTime", endTime, "offset", offset, "authorization", "bearer " + token);
        OkhttpFactory.http_get(this, "broacast");

    }

    @Override
    public void response(String result, String requestTag, int status) {
        // Status 1 means the request succeeded; any other status shows result itself as the toast
        // text.
        if (status == 1) {
            if (requestTag.equals("broacast")) {
                // Parsing runs before the spinner closes, so the rows are in place when it does.
                parseResult(result);
                // Only one flag is cleared per reply, and refresh wins if both are set.
                if (isRefresh) {
                    isRefresh = false;
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else if (isLoadMore) {
                    isLoadMore = false;
                    ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                MyLog.i("===", TAG + "返回的数据：" + result);
            }
        } else {
            if (isRefresh) {
                isRefresh = false;
                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
            } else if (isLoadMore) {
                isLoadMore = false;
                ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
            Toast.makeText(BroadCastActivity.this,result,Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * number is taken from NUM even when SUCCESS is not "1". Rows are appended only when SUCCESS
     * is "1" and NUM is above zero. A refresh then builds a new adapter over arrayList, while a
     * load-more only notifies the existing adapter. Any exception while parsing is printed and
     * swallowed, so the caller still closes the spinner as a success and the list keeps its rows.
     */
    private void parseResult(String result) {
        try {
            BroacastBean bean = GsonImpl.get().toObject(result, BroacastBean.class);
            number = bean.getNUM();
            if (bean.getSUCCESS().equals("1")) {
                if (number > 0) {
                    list = (ArrayList<BroacastBean.DATABean>) bean.getDATA();
                    if (list.size() == 0) {
                        ToastUtil.showToast(BroadCastActivity.this, "没有更多数据了");
                    } else {
                        arrayList.addAll(list);
                    }
                    if (isRefresh) {
                        // The adapter holds the same arrayList object, so later addAll calls show
                        // up after a notify. onRefresh keeps this shared through setList when it
                        // swaps in a new list.
                        broacastAdapter = new BroacastAdapter(BroadCastActivity.this, arrayList);
                        broadcastListview.setAdapter(broacastAdapter);
                    } else if (isLoadMore) {
                        broacastAdapter.notifyDataSetChanged();
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_title_kewaiwang:
                finish();
                break;

        }
    }


    /**
     * Rows are built from whatever list was last given through the constructor or setList, in list
     * order.
     */
    class BroacastAdapter extends BaseAdapter {
        Context context;
        ArrayList<BroacastBean.DATABean> list;


        public BroacastAdapter(Context context, ArrayList<BroacastBean.DATABean> list) {
            this.context = context;
            this.list = list;
        }

        public void setList(ArrayList<BroacastBean.DATABean> list) {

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

        /**
         * A new row view is inflated on every call rather than reusing convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_broacast, null);
            ImageView head = convertView.findViewById(R.id.head);
            TextView name = convertView.findViewById(R.id.name);
            TextView time = convertView.findViewById(R.id.time);
            TextView content = convertView.findViewById(R.id.content);

            // mtp "6" is shown as a targeted broadcast and "5" as a system broadcast. Any other
            // value leaves the name as the layout has it.
            if (list.get(position).getMtp().equals("6")) {
                name.setText("定向广播");
            } else if (list.get(position).getMtp().equals("5")) {
                name.setText("系统广播");
            }
            content.setText(list.get(position).getTxt());
            // crt is the same value used as the paging cursor; here DensityUtil.timet2 formats it
            // for display.
            time.setText(DensityUtil.timet2(list.get(position).getCrt()));

            return convertView;
        }
    }

}
