/*
 * Lists the students tied to the logged-in account and opens a chat with one on tap. onCreateView
 * reads loginId and JSESSIONID from the "user_info" preferences and installs an adapter over an
 * empty list. It then POSTs source and JSESSIONID to a fixed endpoint through the app's shared
 * Volley queue. Gson reads the reply into CoachStudentBean, its DATA items are appended to the
 * list the adapter holds, and the adapter is notified. A tap sends the tapped item with flag "2"
 * to MessageDetailActivity.
 */
package com.dorlalia.kewaiwang.tzxx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.CoachStudentAdapter;
import com.dorlalia.kewaiwang.bean.CoachStudentBean;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkManFragment extends Fragment {

    View view;
    Context context;
    CoachStudentAdapter adapter;
    private ListView studentLv;
    ArrayList<CoachStudentBean.DATABean> studentAl;
    SharedPreferences preferences;
    String loginId;
    String JSESSIONID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.linkman_fragment, null);
        context = getActivity();
        getSharedPre();
        initView(view);
        initData();
        return view;
    }

    private void getSharedPre() {
        preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        loginId = preferences.getString("loginId", "");
        JSESSIONID = preferences.getString("JSESSIONID","");

    }

    private void initView(View view) {
        studentLv = view.findViewById(R.id.lv_student);
    }



    private void initData() {
        // A fresh list is made each time the view is made. The adapter keeps this same instance,
        // so getData only appends and notifies rather than installing a new adapter.
        studentAl = new ArrayList<>();
        adapter = new CoachStudentAdapter(getActivity(), studentAl);
        studentLv.setAdapter(adapter);
        getHttp(getActivity());


        studentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                intent.putExtra("flag","2");
                // The item travels as an Intent extra, so CoachStudentBean.DATABean must be
                // Parcelable or Serializable for this overload to compile.
                intent.putExtra("studentAl", studentAl.get(i));
                startActivity(intent);
            }
        });

    }

    private void getHttp(Context context){
        // The app's shared queue, not a new one (with its threads) on every call.
        RequestQueue requestQueue = VolleyUtil.getInstance(context).getRequestQueue();
        String url = "https://www.app-backend.example/teacher/qa/respond/mobileRemedialStu.action";
        StringRequestWithAuth stringRequest = new StringRequestWithAuth(getActivity(), Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getData(response);
                MyLog.i("辅导过的学生接口回调成功", url + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("提现接口回调失败", "失败");
                // Any network error or non-2xx status lands here once the retry is used up.
                Toast.makeText(context, "服务器出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source", "mobile");
                params.put("JSESSIONID",JSESSIONID);
                return params;
            }
        };
        // 50000 ms timeout, one retry, backoff 1.0. Volley grows the timeout by timeout times
        // backoff, so the retry waits 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Tagged with the fragment, so its pending requests can be cancelled by this tag.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    private void getData(String msg) {
        try {
            CoachStudentBean bean = GsonImpl.get().toObject(msg, CoachStudentBean.class);
            // A null DATA makes addAll throw. That and any other exception is only printed,
            // leaving the list as it was.
            studentAl.addAll(bean.getDATA());
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
