/*
 * Shows the questions waiting for the current user's answer as a paged list. Pages are fetched by
 * POST and appended to a ListView. loadData, the BaseFragment override, runs initData, which
 * connects the adapter, the scroll listener and pull-to-refresh and sends the first request, so
 * onCreateView must already have set up the views, context and JSESSIONID. Three fields are shared
 * by pull-down refresh, broadcast refresh and scroll-to-bottom paging: currentPage, needClear and
 * loadFinished. getData reads the response and updates them. A receiver is registered in
 * onCreateView and unregistered in onDestroyView, and it triggers a reload from page 1.
 */
package com.dorlalia.kewaiwang.problem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.DesignatedAdapter;
import com.dorlalia.kewaiwang.bean.WaitSolveBean;
import com.dorlalia.kewaiwang.utils.BaseFragment;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoFragment extends BaseFragment implements AbsListView.OnScrollListener{
    /*待我解答的问题*/
    DesignatedAdapter adapter;
    SharedPreferences preferences;
    Context context;

    /**
     * Read once from the "user_info" preferences in getSharedPre, falling back to an empty string.
     * It is sent as a form parameter and also handed to the adapter.
     */
    String JSESSIONID;
    private View loadingView;
    private ListView listView;
    /**
     * This list is shared with the adapter. getData changes it in place and then calls
     * notifyDataSetChanged, so the adapter keeps seeing the same list object.
     */
    List<WaitSolveBean.ListInfoBean> waitSolveList = new ArrayList<>();
    private SwipeRefreshLayout refreshSwipe;
    private View emptyView;

    /**
     * Set by pull-down refresh and by the broadcast; getData clears the list once before adding
     * the page-1 results.
     */
    private boolean needClear = false;//需要刷新清除数据
    private int pageSize = 10;
    /**
     * The page number is 1-based. It goes up before each scroll-triggered request and goes back
     * down when that page comes back empty or fails.
     */
    private int currentPage = 1;
    /**
     * Starts false, so scrolling to the bottom sends nothing until the first response or error has
     * been handled.
     */
    private boolean loadFinished =false;//是否加载完毕


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container, false);
        // context must be set before register(), which uses it to register the receiver.
        context = getActivity();
        initView(view);
        getSharedPre();
        register();
        return view;
    }

    private void initView(View view) {
        loadingView =view.findViewById(R.id.loading);

        refreshSwipe = view.findViewById(R.id.swipe_refresh);
        listView = view.findViewById(R.id.lv_designated);
        emptyView = view.findViewById(R.id.emptyview);
    }

    private void getSharedPre() {
        preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");

    }

    /**
     * Runs from loadData, after onCreateView, because it needs listView, emptyView and JSESSIONID
     * to be set.
     */
    private void initData() {
        MyLog.i("测试","待解答懒加载");
        adapter = new DesignatedAdapter(getActivity(), waitSolveList,JSESSIONID);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(this);

        getHttp(getActivity());
        refreshSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads from page 1 and replaces the list contents instead of
                // appending to them.
                needClear = true;
                currentPage = 1;
                getHttp(getActivity());

            }
        });

    }

    /**
     * The request goes to the app's shared queue. The Toast in the error listener uses this
     * method's context parameter, not the field.
     */
    public  void getHttp(Context context) {
        RequestQueue requestQueue = VolleyUtil.getInstance(context).getRequestQueue();
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(getActivity(), com.android.volley.Request.Method.POST, "https://www.app-service.example/teacher/qa/answeringList/mobileGetTableData.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading view is hidden on success and on error, so it only covers the first
                // load.
                loadingView.setVisibility(View.GONE);
                getData(response);
                MyLog.i("接口回调成功", response);
                if (refreshSwipe.isRefreshing()) {
                    refreshSwipe.setRefreshing(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.showToast(context, StrUtil.one);
                // A failed next page steps the counter back, so the next scroll asks for it again.
                if (currentPage > 1) {
                    currentPage--;
                    loadFinished = true;
                }
                if (refreshSwipe.isRefreshing()) {
                    refreshSwipe.setRefreshing(false);
                }
                MyLog.i("????", JSESSIONID);


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source", "mobile");
                // The current page is read when Volley builds the body, not when getHttp is
                // called.
                params.put("currentPage", "" + currentPage);//当前页
                params.put("pageSize", "" + pageSize);//每页记录数
                params.put("JSESSIONID", JSESSIONID);
                return params;
            }
        };
        // Uses a 5000 ms timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is tagged with the context, so the queue can cancel by that tag.
        stringRequest.setTag(context);
        requestQueue.add(stringRequest);
    }

    private void getData(String response) {
        // Set before parsing, so a new scroll load is allowed even if parsing throws below.
        loadFinished = true;
        if(needClear) {
            waitSolveList.clear();
            needClear = false;
        }
        try {
            // Any exception while parsing or reading the list is caught below, and in that case
            // the adapter is not notified.
            WaitSolveBean waitSolveBean = GsonImpl.get().toObject(response, WaitSolveBean.class);
            if (waitSolveBean != null) {
                if (waitSolveBean.getListInfo().size()>0&&loadFinished) {
                    waitSolveList.addAll(waitSolveBean.getListInfo());

                }
                // An empty page after the first steps the counter back. For example, if page 3 is
                // empty, currentPage returns to 2, and the next scroll to the bottom asks for page
                // 3 again.
                if ( waitSolveBean.getListInfo().size()==0&&currentPage>1){
                   currentPage--;
                }
                MyLog.i("分页加载", waitSolveBean.getListInfo().size()+"--"+currentPage);
                // The toast tells "no more data" (the list already has items) apart from "nothing
                // found" (the list is empty).
                if (waitSolveBean.getListInfo().size()==0&&waitSolveList.size()>0){
                    Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                }else if(waitSolveBean.getListInfo().size()==0&&waitSolveList.size()==0){
                    Toast.makeText(getContext(), "没有查询到数据", Toast.LENGTH_SHORT).show();
                }
            }else {
                // With no parsed object, the message depends only on whether this was the first
                // page.
                if (currentPage==1) {
                    Toast.makeText(getContext(), "没有查询到数据", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        MyLog.i("位置",listView.getLastVisiblePosition()+"--"+listView.getFirstVisiblePosition());
        // Only checks once scrolling has stopped and the last adapter item is the last visible
        // row.
        if(scrollState==SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getCount()-1){
                 /*
                    获取lastVisiblePosition的view，即最底部的view
                     */
            View lastItemView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
                /*
                    如果等于我们滑动的Listview的高度，则说明滑到底部啦
                     */
            if(listView.getHeight() == lastItemView.getBottom()){
                MyLog.i("onScrollStateChanged","滑到底部了");
                // A request is sent only if the previous one has been handled; getData or the
                // error listener sets loadFinished back to true.
                if (loadFinished) {
                    currentPage++;
                    loadFinished = false;
                    needClear = false;
                    getHttp(getContext());
                }
            }
        }
    }

    /**
     * Left empty; only the idle state in onScrollStateChanged drives paging.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void loadData() {
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the receiver again for a new view.
        context.unregisterReceiver(twoFragmentBroadcastReciver);
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with the StrUtil.TwoFragment action reach the receiver.
        filter.addAction(StrUtil.TwoFragment);
        context.registerReceiver(twoFragmentBroadcastReciver,filter);
    }

    /**
     * One instance per fragment, created with the fragment, so the same object is registered in
     * register() and unregistered in onDestroyView.
     */
    TwoFragmentBroadcastReciver twoFragmentBroadcastReciver = new TwoFragmentBroadcastReciver();
    class TwoFragmentBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String huancun = intent.getStringExtra("flag");
            // Only a "flag" extra equal to StrUtil.Reflash reloads, from page 1 like a pull-down.
            if (huancun.equals(StrUtil.Reflash)) {
                needClear = true;
                currentPage = 1;
                // Uses the context passed to onReceive, which the error toast and the request tag
                // then use.
                getHttp(context);
            }
        }
    }

}
