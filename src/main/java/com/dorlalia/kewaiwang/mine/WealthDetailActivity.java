/*
 * Shows a paged list of detail records fetched from a POST endpoint, with pull-to-refresh and
 * load-more. initData binds one adapter to arrayList. The refresh and load-more handlers each wait
 * 1 s, adjust currentPage and needClear, and then call loadData. loadData sends the page number,
 * page size, user code and session id. parseData appends the returned rows, first clearing the
 * list if a refresh asked for it, and turns off load-more when a page comes back empty. The first
 * load comes from autoRefresh in initView.
 */
package com.dorlalia.kewaiwang.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.WealthDetailAdapter;
import com.dorlalia.kewaiwang.bean.WealthDetailBean;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WealthDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backView;
    private TextView textTitle;
    private String userCode;
    private String JSESSIONID;
    /**
     * 1-based page number sent with each request. Refresh resets it to 1 and load-more adds one. A
     * failure takes one back, but never below 1.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per request.
     */
    private int pageSize = 10;
    /**
     * Set by refresh so the next non-empty page replaces the rows instead of adding to them. If
     * that page is empty, the flag stays set and the old rows remain until a later non-empty page
     * clears them.
     */
    private boolean needClear = false;
    private SharedPreferences preferences;
    private ListView listview;
    /**
     * The adapter holds this list. parseData changes it in place and then notifies the adapter.
     */
    private ArrayList<WealthDetailBean.DATABean> arrayList;
    private WealthDetailAdapter adapter;
    RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wealth_detail);
        // Runs first because loadData's parameters read userCode and JSESSIONID.
        getSharedPre();
        initView();
        initData();
    }

    private void initData() {
        // The adapter is bound once to this list, and it must exist before any reply reaches
        // parseData.
        arrayList = new ArrayList<>();
        adapter = new WealthDetailAdapter(WealthDetailActivity.this,arrayList);
        listview.setAdapter(adapter);
        backView.setOnClickListener(this);
        textTitle.setText("财富明细");
    }

    private void initView() {
        backView = findViewById(R.id.img_return_title);
        textTitle = findViewById(R.id.text_title);
        listview = findViewById(R.id.lv_record);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.autoRefresh();//第一次进入触发自动刷新
        ClassicsFooter footer = new ClassicsFooter(this);
        footer.setBackgroundColor(getResources().getColor(R.color.mainGray));
        refreshLayout.setRefreshFooter(footer.setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setPrimaryColorsId(R.color.mainGreen, R.color.white);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, after load-more has reached page 3, refresh asks for page 1
                        // again and marks the list to be cleared.
                        needClear = true;
                        currentPage = 1;
                        loadData(WealthDetailActivity.this);
                        // Called right after the request is queued, not when the reply arrives, so
                        // the spinner stops before the data comes in.
                        refreshlayout.finishRefresh();
                        // Turns load-more back on in case parseData turned it off after an empty
                        // page.
                        refreshlayout.setLoadmoreFinished(false);
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Adds one to the page before the response arrives; a failed request
                        // takes it back, so the next load-more asks for the same page.
                        currentPage++;
                        loadData(WealthDetailActivity.this);
                        // As with refresh, the footer closes before the reply arrives.
                        refreshlayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
    }

    private void getSharedPre() {
        preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
        userCode = preferences.getString("userCode", "");
    }

    private void loadData(final Context mContext) {
        MyLog.i("--", userCode + "--");
        //  取全局共用的RequestQueue对象
        RequestQueue queue = VolleyUtil.getInstance(mContext).getRequestQueue();

        StringRequestWithAuth request = new StringRequestWithAuth(WealthDetailActivity.this,Request.Method.POST,
                "https://www.service.example/teacher/system/getQgbDetails.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(response);
                MyLog.i("财富明细https://www.service.example/teacher/system/getQgbDetails.action", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("财富明细记录接口回调失败", "失败");
                // Example: load-more moves the page from 2 to 3 and the request fails, so it goes
                // back to 2. A failed refresh leaves it at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                Toast.makeText(mContext, "网络出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("source", "mobile");
                map.put("userCode", userCode);
                map.put("currentPage", currentPage + "");
                map.put("pageSize", pageSize + "");
                map.put("JSESSIONID", JSESSIONID);
                return map;
            }
        };
        //重连机制：超时时间：10s，重连次数：1，重连时间倍数：1
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        // Tagging with the context lets the queue cancel this request by tag.
        request.setTag(mContext);
        queue.add(request);
    }

    private void parseData(String response) {
        WealthDetailBean detailBean = GsonImpl.get().toObject(response, WealthDetailBean.class);
        // Only a SUCCESS value of "1" is handled. Any other value is ignored without a message,
        // and the list stays as it is.
        if ("1".equals(detailBean.getSUCCESS())) {
            List<WealthDetailBean.DATABean> dataBeans = detailBean.getDATA();
            // An empty or missing page returns before the list and needClear are touched, and it
            // turns off load-more until the next refresh.
            if (dataBeans == null || dataBeans.size() == 0) {
                Toast.makeText(WealthDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                refreshLayout.setLoadmoreFinished(true);
                return;
            }
            if (needClear) {
                needClear = false;
                arrayList.clear();
            }
            arrayList.addAll(dataBeans);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_return_title:
                finish();
                break;
        }
    }
}
