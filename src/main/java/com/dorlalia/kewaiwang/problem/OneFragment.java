/*
 * Shows a pull-to-refresh list of problems that the server returns ten at a time, and loads
 * another page each time the user stops scrolling at the very bottom. onCreateView only finds the
 * views. loadData then runs initData, which reads the stored session id, binds the adapter and
 * sends the first request, so the views must already be found by then. getHttp posts the page
 * number and getData appends or replaces rows. Three fields link these steps: currentPage names
 * the page to fetch, needClear makes the next response replace the list, and loadFinished stops a
 * second page request while one is pending.
 */
package com.dorlalia.kewaiwang.problem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.ProblemAdapter;
import com.dorlalia.kewaiwang.bean.ProblemBean;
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

public class OneFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private ListView listview;
    ProblemAdapter adapter;
    /**
     * The same list object is given to the adapter. getData changes the rows by adding to or
     * clearing this list and then calling notifyDataSetChanged, so giving the field a new list
     * would disconnect it from the adapter.
     */
    List<ProblemBean.ListInfoBean> problemList;

    SharedPreferences preferences;
    String JSESSIONID;
    /**
     * Only pull-to-refresh sets this. The next successful response then clears the list before
     * appending, so a refresh replaces the rows instead of adding page 1 after them.
     */
    private boolean needClear = false;
    private SwipeRefreshLayout refreshLayout;

    private int pageSize = 10;
    /**
     * One-based page number sent to the server. It goes up before a next-page request and back
     * down when that page fails or comes back empty, so it stays on the last page that held rows.
     */
    private int currentPage = 1;
    /**
     * getData and a failed next page set this to true, and the bottom-scroll handler sets it to
     * false before it requests a page. Scrolling therefore cannot start another page until the
     * previous response has been handled.
     */
    private boolean loadFinished = false;
    private View loadingView;
    private TextView textView;
    private View emptyView;

    public OneFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        // Only finds the views here. initData uses them later, so this has to run before loadData.
        initView(view);
        return view;
    }

    private void initView(View view) {
        loadingView = view.findViewById(R.id.loading);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        listview = view.findViewById(R.id.lv_problem);
        emptyView = view.findViewById(R.id.emptyview);
        textView = view.findViewById(R.id.emptyviewid);
    }

    private void initData() {
        MyLog.i("测试","待抢答懒加载");
        getSharedPre();
        problemList = new ArrayList<>();
        // The adapter also receives the session id, so getSharedPre has to run just above.
        adapter = new ProblemAdapter(getContext(), problemList, JSESSIONID);
        textView.setText("当前没有待解答题目");
        listview.setAdapter(adapter);
        // While the adapter has no rows, the list shows emptyView with the text set above.
        listview.setEmptyView(emptyView);
        listview.setOnScrollListener(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only queues the first request. The result arrives later in the listeners inside
                // getHttp.
                getHttp(getActivity());
            }
        }).start();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at page 1 and marks the list for clearing. loadFinished
                // is left alone, because getData sets it when the response arrives.
                needClear = true;
                currentPage = 1;
                getHttp(getActivity());
            }
        });
    }

    private void getSharedPre() {
        // The session id comes from the user_info preferences. If none is stored, the empty string
        // is used and posted.
        preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
    }

    /*联网请求*/
    private void getHttp(final Context context) {
        MyLog.i("????", "--" + currentPage);

        // Requests go through the queue from VolleyUtil and are tagged with the calling context
        // below.
        RequestQueue mQueue = VolleyUtil.getInstance(context).getRequestQueue();
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(getActivity(), com.android.volley.Request.Method.POST, "https://www.qa-service.example/teacher/qa/respond/mobileGetTableData.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hides the initial loading indicator whether the request succeeds or fails.
                loadingView.setVisibility(View.GONE);
                MyLog.i("接口回调成功", response);
                getData(response);

                // Stops the refresh spinner only if a pull started this request. For page loads
                // the spinner is already off.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingView.setVisibility(View.GONE);
                MyLog.i("接口回调失败", "https://www.qa-service.example/teacher/qa/respond/mobileGetTableData.action");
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
                // Volley builds this when it asks for the request body, so the form fields carry
                // the values of currentPage, pageSize and JSESSIONID at that moment.
                Map<String, String> map = new HashMap<>();
                map.put("source", "mobile");
                map.put("currentPage", currentPage + "");
                map.put("pageSize", pageSize + "");
                map.put("JSESSIONID", JSESSIONID);
                MyLog.i("====", "https://www.qa-service.example/teacher/qa/respond/mobileGetTableData.action?source=mobile&currentPage=" + currentPage + "&pageSize=" + pageSize);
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
        // Set before parsing, so even a response that fails to parse lets the next bottom scroll
        // ask again.
        loadFinished = true;
        if (needClear) {
            // The list is cleared before parsing, so a refresh whose response cannot be read
            // leaves the list empty.
            problemList.clear();
            needClear = false;
        }
        try {
            ProblemBean problemBean = GsonImpl.get().toObject(response, ProblemBean.class);
            if (problemBean != null) {
                // Example: page 1 returns 10 rows and the list holds 10. A bottom scroll asks for
                // page 2, which returns 0 rows. currentPage drops back to 1 and the no-more-data
                // toast shows, and the next bottom scroll asks for page 2 again.
                if (problemBean.getListInfo().size() > 0) {
                    problemList.addAll(problemBean.getListInfo());
                }
                if (problemBean.getListInfo().size() == 0 && currentPage > 1) {
                    currentPage--;
                }
                MyLog.i("分页加载", problemBean.getListInfo().size() + "--" + currentPage);
                // An empty page while rows are already shown means the end was reached. An empty
                // page with no rows at all means nothing exists.
                if (problemBean.getListInfo().size() == 0 && problemList.size() > 0) {
                    Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                } else if (problemBean.getListInfo().size() == 0 && problemList.size() == 0) {
                    Toast.makeText(getContext(), "没有查询到数据", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getContext(), "没有查询到数据", Toast.LENGTH_SHORT).show();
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
            // bottom edge meets the list's height, so a partly visible last row does not start a
            // load.
            if ((listview.getLastVisiblePosition()) == listview.getCount() - 1) {
                // getChildAt counts from the first visible row, not from the start of the adapter.
                // With rows 5 to 9 visible, row 9 is child 4.
                View lastChildView = listview.getChildAt(listview.getLastVisiblePosition() - listview.getFirstVisiblePosition());
                // 最后一个child view的bottom等于listview的高度，即已滑到底部
                if (listview.getHeight() == lastChildView.getBottom()) {
                    MyLog.i("onScrollStateChanged", "滑到底部了");
                    // Blocks a second page while one is pending. needClear is reset so a next page
                    // always appends.
                    if (loadFinished) {
                        currentPage++;
                        loadFinished = false;
                        needClear = false;
                        getHttp(getContext());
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
        // All data setup happens here, not in onCreateView.
        initData();
    }
}
