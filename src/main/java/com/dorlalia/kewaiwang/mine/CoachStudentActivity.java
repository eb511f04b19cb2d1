/*
 * Loads the students linked to the signed-in user from a POST endpoint and shows them in a list.
 * Tapping a row opens a detail screen for that row's student. onCreate reads the session id from
 * preferences, finds the views, then initData sends the request and attaches the listeners.
 * getData parses the reply and sets studentAl, which the item-click handler also reads by
 * position.
 */
package com.dorlalia.kewaiwang.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.dorlalia.kewaiwang.tzxx.MessageDetailActivity;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CoachStudentActivity extends BaseActivity {
    private ImageView titleReturnImage;
    private ListView studentLv;
    SharedPreferences preferences;
    /**
     * Read once in onCreate. It is an empty string when nothing is stored, and it is sent in the
     * request as it is.
     */
    String JSESSIONID;
    CoachStudentAdapter adapter;
    /**
     * Set only when a reply parses. The adapter is built over this same list, so a clicked
     * position picks the matching bean.
     */
    ArrayList<CoachStudentBean.DATABean> studentAl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_student);
        // Must run before initData, because getParams reads JSESSIONID when the request is built.
        getSharedPre();
        // Must run before initData, which puts listeners on the views found here.
        initView();
        initData();
    }

    private void getSharedPre() {
        preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        JSESSIONID = preferences.getString("JSESSIONID", "");
    }

    private void initView() {
        titleReturnImage = findViewById(R.id.img_return_title);
        studentLv = findViewById(R.id.lv_student);
    }

    private void initData() {
        getHttp();
        titleReturnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        studentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CoachStudentActivity.this, MessageDetailActivity.class);
                intent.putExtra("flag", "2");
                Log.d("studentAl.get(position)",studentAl.get(position).getXM());
                // putExtra takes the bean directly, so the bean type must be Serializable or
                // Parcelable.
                intent.putExtra("studentAl",studentAl.get(position));
                startActivity(intent);
            }
        });
    }

    private void getHttp() {
        RequestQueue queue = VolleyUtil.getInstance(this).getRequestQueue();
        StringRequestWithAuth request = new StringRequestWithAuth(this,Request.Method.POST,
                "https://www.service.example/teacher/qa/respond/mobileRemedialStu.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                getData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.i("提现接口回调失败", "失败");
                Toast.makeText(CoachStudentActivity.this, "服务器出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("source", "mobile");
                map.put("JSESSIONID", JSESSIONID);
                return map;
            }
        };
        // Volley's policy here is a 50 s timeout with one retry. The multiplier of 1.0 doubles the
        // timeout for that retry, so the second try gets 100 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Tagging with the activity lets the queue cancel this request by tag.
        request.setTag(this);
        queue.add(request);
    }

    private void getData(String s) {
        try {
            // Any exception while parsing or binding is caught and only printed. The list then
            // keeps what it showed before, which is nothing on the first load.
            CoachStudentBean coachStudentBean = GsonImpl.get().toObject(s,CoachStudentBean.class);
            studentAl= coachStudentBean.getDATA();
            // A new adapter is built for each reply instead of updating an existing one, so each
            // reply replaces the shown rows.
            adapter = new CoachStudentAdapter(this,studentAl);
            studentLv.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
