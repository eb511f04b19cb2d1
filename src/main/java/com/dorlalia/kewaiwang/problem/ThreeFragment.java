/*
 * Shows a pull-to-refresh list of answered problems in pages of ten, and opens a detail screen
 * when a row is tapped. onCreateView finds the views and reads the stored session id. loadData
 * then runs initData, which binds the adapter, sends the first request and sets the listeners.
 * getHttp posts the page number and getData appends or replaces rows. Paging continues only while
 * every page so far has come back full. The bottom-scroll handler needs loadFinished, which
 * getData sets only for a full page, and a list size of exactly currentPage times pageSize.
 */
package com.dorlalia.kewaiwang.problem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.SolvedAdapter;
import com.dorlalia.kewaiwang.bean.SolvedBean;
import com.dorlalia.kewaiwang.utils.BaseFragment;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.ToastUtil;
import com.dorlalia.kewaiwang.utils_new.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThreeFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private String JSESSIONID;
    private SwipeRefreshLayout refreshLayout;
    private ListView listview;
    /**
     * The adapter shares this list. getData changes it and calls notifyDataSetChanged, and the
     * click handler indexes it by row position.
     */
    private ArrayList<SolvedBean.ListInfoBean> solvedList;
    private SolvedAdapter adapter;

    Context context;
    private SharedPreferences preferences;
    /**
     * Only pull-to-refresh sets this, so the next response replaces the rows instead of adding
     * page 1 after the old ones.
     */
    private boolean needClear = false;
    private int pageSize = 10;
    /**
     * One-based page number sent to the server. It goes up before a next-page request and back
     * down when that page fails or comes back empty.
     */
    private int currentPage = 1;
    /**
     * Starts false, so a first page that is short never allows a second request.
     */
    private boolean loadFinished = false;
    private View loadingView;
    private View emptyview;
    private TextView textView;


    public ThreeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        initView(view);
        // The session id is read here, before initData sends the first request that posts it.
        getSharedPre();
        return view;
    }


    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        listview = view.findViewById(R.id.lv_solved);
        loadingView = view.findViewById(R.id.loading);
        emptyview = view.findViewById(R.id.emptyview);
        textView = view.findViewById(R.id.emptyviewid);
    }


    private void getSharedPre() {
        preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
    }

    private void initData() {
        MyLog.i("测试","已回答懒加载");
        context = getActivity();
        solvedList = new ArrayList<>();
        adapter = new SolvedAdapter(getActivity(), solvedList);
        textView.setText("当前没有已回答题目");
        listview.setAdapter(adapter);
        listview.setOnScrollListener(this);
        // While the adapter has no rows, the list shows emptyview with the text set above.
        listview.setEmptyView(emptyview);
        // The first page is requested as soon as the list is set up.
        getHttp(getActivity());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at page 1 and marks the list for clearing. If the new
                // first page is full, getData sets loadFinished again.
                needClear = true;
                currentPage = 1;
                getHttp(getActivity());
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProblemDetailActivity.class);
                // The position indexes solvedList directly, which matches the adapter's rows. The
                // bean is cast to Serializable so it can travel as the solvedDetail extra.
                intent.putExtra("solvedDetail", (Serializable) solvedList.get(position));
                startActivity(intent);
            }
        });
    }

    /*联网请求*/
    private void getHttp(final Context context) {
        MyLog.i("????", "--" + currentPage);

        // Requests go through the queue from VolleyUtil and are tagged with the calling context
        // below.
        RequestQueue mQueue = VolleyUtil.getInstance(context).getRequestQueue();
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(getActivity(), com.android.volley.Request.Method.POST, "https://www.qa-service.example/teacher/qa/answeredList/mobileGetTableData.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hides the initial loading indicator whether the request succeeds or fails.
                loadingView.setVisibility(View.GONE);
                MyLog.i("====", response);
                getData(response);
                MyLog.i("接口回调成功", response);
                // Stops the refresh spinner only if a pull started this request.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingView.setVisibility(View.GONE);
                MyLog.i("接口回调失败", "https://www.qa-service.example/teacher/qa/answeredList/mobileGetTableData.action");
                ToastUtil.showToast(context, StrUtil.one);
                // A failed next page steps the counter back, so the next scroll asks for it again.
                if (currentPage > 1) {
                    currentPage--;
                    loadFinished = true;
                }
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        }


        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds this when it asks for the request body, so it posts the current
                // page, page size and session id at that moment as form fields.
                Map<String, String> map = new HashMap<>();
                map.put("source", "mobile");
                map.put("currentPage", currentPage + "");
                map.put("pageSize", pageSize + "");
                map.put("JSESSIONID", JSESSIONID);
                return map;
            }
        };
        //设置请求时间，请求次数
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));//请求5000毫秒，没有请求到的话，在额外再请求一次
        //设置tag标记请求
        stringRequest.setTag(context);
        //把请求添加到请求队列中，请求成功在回调中处理
        mQueue.add(stringRequest);
    }

    private void getData(String response) {
        // The list is cleared before parsing, so a refresh whose response cannot be read leaves
        // the list empty.
        if (needClear) {
            solvedList.clear();
            needClear = false;
        }
        try {
            SolvedBean solvedBean = GsonImpl.get().toObject(response, SolvedBean.class);
            if (solvedBean != null) {

                if (solvedBean.getListInfo().size() > 0) {
                    solvedList.addAll(solvedBean.getListInfo());
                }
                // loadFinished becomes true only for a full page (or again when a next page
                // fails). A short page is taken as the last page, so later bottom scrolls stop
                // requesting.
                if (solvedBean.getListInfo().size() == pageSize) {
                    loadFinished = true;
                } else if (solvedBean.getListInfo().size() == 0 && currentPage > 1) {
                    // An empty page after page 1 moves currentPage back to the last page that had
                    // rows.
                    currentPage--;
                }
                MyLog.i("分页加载", solvedBean.getListInfo().size() + "--" + currentPage);
                // An empty page while rows are already shown means the end was reached. An empty
                // page with no rows at all means nothing exists.
                if (solvedBean.getListInfo().size() == 0 && solvedList.size() > 0) {
                    Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                } else if (solvedBean.getListInfo().size() == 0 && solvedList.size() == 0) {
                    Toast.makeText(getContext(), "没有查询到数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                // When parsing gives null, the toast depends on whether this was the first page.
                // loadFinished is not set, so paging stops.
                if (currentPage == 1)
                    Toast.makeText(getContext(), "没有查询到数据", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
            }
            // Runs for every parsed response, including a refresh that cleared the list and then
            // got an empty page.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MyLog.i("位置", (listview.getLastVisiblePosition()) + "--" + listview.getFirstVisiblePosition());
        if (scrollState == SCROLL_STATE_IDLE) {
            // The bottom counts as reached only when the last adapter row is visible and its
            // bottom edge meets the list's height.
            if ((listview.getLastVisiblePosition()) == listview.getCount() - 1) {
                // getChildAt counts from the first visible row. With rows 5 to 9 visible, row 9 is
                // child 4.
                View lastChildView = listview.getChildAt(listview.getLastVisiblePosition() - listview.getFirstVisiblePosition());
                // 最后一个child view的bottom等于listview的高度，即已滑到底部
                if (listview.getHeight() == lastChildView.getBottom()) {
                    MyLog.i("onScrollStateChanged", "滑到底部了");

                    // Example: pages 1 and 2 each return 10 rows, so the list holds 20 with
                    // currentPage 2. 20 equals 2 times 10 and loadFinished is true, so page 3 is
                    // requested. If page 3 returns 7 rows, the list holds 27. That is not 30, so
                    // the next bottom scroll shows the no-more-data toast instead of another
                    // request.
                    if (solvedList.size() == (currentPage * pageSize) && loadFinished) {
                        currentPage++;
                        loadFinished = false;
                        needClear = false;
                        getHttp(getContext());
                    } else if (currentPage > 1) {
                        Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void loadData() {
        // All data setup apart from the session id happens here, not in onCreateView.
        initData();
    }
}
