/*
 * Shows a paged list of the user's tutoring schedule rows, fetched by POST and filtered by student
 * name, start and end date, and status. The filter fields, the page number and the needClear flag
 * are shared state. Each request's getParams reads them at send time, and parseData reads them
 * when the answer arrives. The query button, pull-to-refresh and a status change reset to page 1
 * with needClear set, so the next answer replaces the rows. Scrolling to the bottom asks for the
 * next page and appends it. onCreateView must run before the overridden loadData(), because
 * initData uses the views found there.
 */
package com.dorlalia.kewaiwang;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.dorlalia.kewaiwang.adapter.CoachTableAdapter;
import com.dorlalia.kewaiwang.bean.CoachTableBean;
import com.dorlalia.kewaiwang.coach.CoachTableDetailActivity;
import com.dorlalia.kewaiwang.utils.BaseFragment;
import com.dorlalia.kewaiwang.utils.DateFormatUtil;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private View loadingView;
    private ListView listView;
    private Spinner spinner;
    private EditText nameEditText;
    private Button queryButton;


    private TextView startText;//开始时间
    private TextView endText;//结束时间
    private TextView titleText;
    private SharedPreferences preferences;
    /**
     * Read from the "user_info" preferences, and empty when missing. It is sent as a form
     * parameter with every request.
     */
    private String JSESSIONID;
    private SwipeRefreshLayout swipeRefreshLayout;
    //请求参数
    String name;
    /**
     * getParams reads these only when the request is sent, so they must be set before loadData is
     * called. They are empty strings until a query is made with a chosen date.
     */
    String startTime;
    String endTime;
    /**
     * Empty for the first spinner entry; otherwise the entry's index in the status array, as a
     * string.
     */
    private String status = "";
    /**
     * One-based. It is stepped back after a failed or empty later page, so the same page is asked
     * for again.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Owned by this fragment and shared with the adapter. Later pages are appended, and the list
     * is cleared only in parseData.
     */
    private ArrayList<CoachTableBean.DATABean> mList;
    private CoachTableAdapter adapter;
    private ImageView clearImage;
    private ImageView endClearImage;
    private ArrayAdapter<String> sp_adapter;
    private List<String> statusList;


    /**
     * Today's date in Calendar's form, month zero-based, used as the opening date of both pickers.
     */
    private int defaultYear;
    private int defaultMonth;
    private int defaultDay;
    private boolean needClear = false;//判断是否需要清空
    /**
     * Set once a page's answer has been handled. Scroll loading waits for it, so only one
     * next-page request is in flight.
     */
    private boolean loadFinished = false;//是否请求完成
    long currentTimeMillis;
    long minTimeMillis;
    long maxTimeMillis;
    /**
     * The chosen dates with a one-based month. Any field left at 0 means "no date", which drops
     * the picker bound and sends an empty string.
     */
    int startYear;
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;

    private void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        loadingView = view.findViewById(R.id.loading);
        endClearImage = view.findViewById(R.id.clear_image_end);
        clearImage = view.findViewById(R.id.clear_image);
        spinner = view.findViewById(R.id.spinner_status);
        listView = view.findViewById(R.id.list_view);
        nameEditText = view.findViewById(R.id.name_tv);
        queryButton = view.findViewById(R.id.bt_query);
        titleText = view.findViewById(R.id.text_title);
        startText = view.findViewById(R.id.coach_tv);
        endText = view.findViewById(R.id.time_tv);
    }

    /**
     * Wires every listener, builds the spinner and list adapters, and sends the first page-1
     * request. Because it uses the views, initView must have run first.
     */
    private void initData() {
        getSharedPre();
        MyLog.i("测试", "辅导懒加载");
        //设置清空点击事件
        endClearImage.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        //选课状态
        statusList = new ArrayList<>();
        // The "全部" (all) entry sits at position 0, so spinner position n maps to status array
        // index n-1.
        statusList.add("全部");
        String[] status = getResources().getStringArray(R.array.status);
        for (int i = 0; i < status.length; i++) {
            statusList.add(status[i]);
        }
        sp_adapter = new ArrayAdapter<>(getContext(), R.layout.myspinner, statusList);
        spinner.setAdapter(sp_adapter);
        spinner.setSelection(0, true);
        spinner.setOnItemSelectedListener(this);
        //ListView数据
        mList = new ArrayList<>();
        adapter = new CoachTableAdapter(mList, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        //获取系统时间
        Calendar calendar = Calendar.getInstance();
        currentTimeMillis = System.currentTimeMillis();
        defaultYear = calendar.get(Calendar.YEAR);
        defaultMonth = calendar.get(Calendar.MONTH);
        defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        MyLog.i("年月日", "" + defaultYear + defaultMonth + defaultDay);
        titleText.setText("我的辅导课表");
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        //时间默认（空）
        startTime = "";
        endTime = "";
        listView.setOnScrollListener(this);
        // First request; mList is new and empty, so needClear is not needed.
        loadData(getContext());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the current filters and replaces the rows with page 1.
                needClear = true;
                currentPage = 1;
                loadData(getContext());

            }
        });
    }

    /**
     * 获取sharedPreference里的数据
     */
    private void getSharedPre() {
        preferences = getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
        MyLog.i("JSESSIONID", JSESSIONID + "--");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_tv:
                MyLog.i("needClear", "点击了开始");
                //设置开始时间
                DatePickerDialog startDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The month is stored one-based. The text below zero-pads it, e.g. month 8
                        // gives "-09-" and day 5 gives "05".
                        startYear = view.getYear();
                        startMonth = view.getMonth() + 1;
                        startDay = view.getDayOfMonth();
                        String date = year + "-";
                        if (month < 9) {
                            date += "0" + (month + 1) + "-";
                        } else {
                            date += (month + 1) + "-";
                        }
                        if (dayOfMonth < 10) {
                            date += "0" + dayOfMonth;
                        } else {
                            date += dayOfMonth;
                        }
                        startText.setText(date);
                    }
                }, defaultYear, defaultMonth, defaultDay);
                // Caps the start picker at the chosen end date, so the start cannot come after it.
                // On ParseException the previous maxTimeMillis is reused.
                if (endYear != 0 && endMonth != 0 && endDay != 0) {
                    try {
                        maxTimeMillis = DateFormatUtil.stringToLong(endYear + "-" + endMonth + "-" + endDay, "yyyy-MM-dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    startDialog.getDatePicker().setMaxDate(maxTimeMillis);
                }
                startDialog.show();
                break;
            case R.id.time_tv:
                //设置结束时间
                DatePickerDialog endDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        endYear = year;
                        endMonth = month + 1;
                        endDay = dayOfMonth;
                        String date = year + "-";
                        if (month < 9) {
                            date += "0" + (month + 1) + "-";
                        } else {
                            date += (month + 1) + "-";
                        }
                        if (endDay < 10) {
                            date += "0" + endDay;
                        } else {
                            date += endDay;
                        }
                        endText.setText(date);
                    }
                }, defaultYear, defaultMonth, defaultDay);
                // Floors the end picker at the chosen start date. On ParseException the previous
                // minTimeMillis is reused.
                if (startYear != 0 && startMonth != 0 && startDay != 0) {
                    try {
                        minTimeMillis = DateFormatUtil.stringToLong(startYear + "-" + startMonth + "-" + startDay, "yyyy-MM-dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    endDialog.getDatePicker().setMinDate(minTimeMillis);
                }
                endDialog.show();
                break;
            case R.id.clear_image://开始时间清空
                // Zeroing the fields, not just the text, is what makes the next query send an
                // empty beginDate and lifts the end picker's lower bound.
                startText.setText("");
                startYear = 0;
                startMonth = 0;
                startDay = 0;
                break;
            case R.id.clear_image_end://结束时间清空
                endText.setText("");
                endDay = 0;
                endMonth = 0;
                endYear = 0;

                break;
            case R.id.bt_query:
                //隐藏点击查询按钮后弹出的软键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                // The text is used only when all three date fields are set; otherwise the field is
                // sent as an empty string.
                if (startYear != 0 && startMonth != 0 && startDay != 0) {
                    startTime = startText.getText().toString();
                    MyLog.i("msg" + startTime, endTime + "---" + name);

                } else {
                    startTime = "";
                }
                if (endYear != 0 && endMonth != 0 && endDay != 0) {
                    endTime = endText.getText().toString();
                    MyLog.i("msg1" + startTime, endTime + "---" + name);
                } else {
                    endTime = "";
                }
                name = nameEditText.getText().toString();
                MyLog.i("msg2" + startTime, endTime + "---" + name);
                // A new query always starts over at page 1 and replaces the current rows.
                needClear = true;
                currentPage = 1;
                loadData(getContext());
                break;
        }
    }

    private void loadData(final Context context) {
        // Every call uses the app's one shared queue.
        RequestQueue queue = VolleyUtil.getInstance(context).getRequestQueue();
        // Both callbacks hide the loading view and stop the refresh spinner first, so neither
        // stays on after a success or a failure.
        StringRequestWithAuth request = new StringRequestWithAuth(getActivity(), Request.Method.POST, "https://app.example/teacher/tutor/getTutorListTApp.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingView.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                parseData(response);
                MyLog.i("辅导" + "https://app.example/teacher/tutor/getTutorListTApp.action", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                MyLog.i("辅导接口回调失败", "失败");
                // A failed next page is asked for again on the next scroll.
                if (currentPage > 1) {
                    currentPage--;
                }
                // Reopens scroll loading so the user can try again.
                loadFinished = true;
                Toast.makeText(context, "网络出了点问题,刷新下试试", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built at send time from the current field values. A null name becomes an empty
                // string; the other values are sent as they are.
                Map<String, String> map = new HashMap<String, String>();
                map.put("source", "mobile");
                map.put("studentName", name == null ? "" : name);
                map.put("beginDate", startTime);
                map.put("endDate", endTime);
                map.put("status", status);
                map.put("pageNum", "" + currentPage);
                map.put("pageSize", "" + pageSize);
                map.put("JSESSIONID", JSESSIONID);
                return map;
            }
        };
        //设置超时时间(5秒)，重试1次
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        //设置tag标签
        request.setTag(context);
        // Sent with a 5000 ms timeout and one retry. The 1.0 backoff multiplier keeps the retry at
        // the same timeout. The request is tagged with the context, so it can be cancelled as a
        // group by that tag.
        queue.add(request);
    }

    /**
     * 解析接口返回数据展示到ListView上
     *
     * @param response
     */
    private void parseData(String response) {
        // needClear is used up here, before the response is checked, so the old rows are dropped
        // even when the server reports a failure.
        if (needClear) {
            needClear = false;
            mList.clear();
        }
        CoachTableBean tableBean = GsonImpl.get().toObject(response, CoachTableBean.class);
        // Success is the string "1". Any other value shows a server-error toast and appends
        // nothing.
        if ("1".equals(tableBean.getSUCCESS())) {
            List<CoachTableBean.DATABean> data = tableBean.getDATA();
            // True when this page brought rows. An empty later page steps currentPage back, so the
            // next scroll asks for the same page again.
            boolean isLoadFinished = data.size() > 0;
            loadFinished = true;
            if (!isLoadFinished) {
                if (currentPage > 1) {
                    currentPage--;
                }
            }
            boolean isHaveData = (data != null) & (data.size() != 0);
            if (isHaveData) {
                mList.addAll(data);
            }
            // An empty page with rows already shown means the end was reached. An empty page with
            // no rows at all means nothing matched.
            if (data.size() == 0 && mList.size() > 0) {
                Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
            } else if ((data.size() == 0 && mList.size() == 0)) {
                Toast.makeText(getContext(), "没有查询到数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "服务器出了点问题", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, so a cleared list is redrawn even when nothing was added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps position to status: position 0 sends "", and position 2 sends "1".
        if (position == 0) {
            status = "";
        } else {
            status = (position - 1) + "";
        }
        // No request is sent here. The new status takes effect on the next query, refresh or
        // bottom scroll.
        needClear = true;
        currentPage = 1;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly, since the list has no header rows.
        CoachTableBean.DATABean bean = mList.get(position);
        Intent intent = new Intent(getContext(), CoachTableDetailActivity.class);
        intent.putExtra("dataBean", bean);
        getContext().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the view and finds its children; listeners and data are set later in
        // initData.
        View view = inflater.inflate(R.layout.fragment_coach, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void loadData() {
        // Each call rebuilds the lists and adapters and sends a fresh page-1 request.
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MyLog.i("位置", listView.getLastVisiblePosition() + "--" + listView.getFirstVisiblePosition());
        //判断是否滑到底部
        if (scrollState == SCROLL_STATE_IDLE) {
            // 判断滚动到底部
            if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                View lastVisibleItem = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
                if (listView.getHeight() == lastVisibleItem.getBottom()) {
                    MyLog.i("onScrollStateChanged", "滑到底部了");
                    //判断是否加载完成，再加载下一页
                    if (loadFinished) {
                        MyLog.i("size" + mList.size(), "page" + currentPage);
                        // A full set of pages means more may follow. For example, page 2 with size
                        // 10 needs exactly 20 rows; fewer means the last page was reached. A status
                        // chosen since the rows were loaded starts again at its page 1.
                        if (needClear || mList.size() == pageSize * (currentPage)) {
                            currentPage = needClear ? 1 : currentPage + 1;
                            loadFinished = false;
                            // The next page is appended; page 1 of a new status replaces the rows.
                            loadData(getContext());
                        } else {
                            // Shown when the row count is not a whole number of pages and no
                            // status change is pending.
                            Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
