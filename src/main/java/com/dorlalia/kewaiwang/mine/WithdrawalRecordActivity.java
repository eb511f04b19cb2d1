/*
 * Lists the user's withdrawal records from a POST to the cash-record endpoint, sent with the
 * session id read once from the user_info preferences. onResume reloads on every show, so records
 * added on the withdrawal screen appear on return. A good reply replaces the contents of the list
 * that the adapter holds, and notifyDataSetChanged redraws it. A failed request only shows a
 * toast, and the rows already shown remain.
 */
package com.dorlalia.kewaiwang.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.WithdrawalRecordAdapter;
import com.dorlalia.kewaiwang.bean.RecordBean;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StringRequestWithAuth;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现记录：列出提现申请，可去申请提现和查看财富明细
 */
public class WithdrawalRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter keeps this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<RecordBean.DATABean.InfoBean> arrayList = new ArrayList<>();
    private WithdrawalRecordAdapter adapter;
    private String JSESSIONID;
    /**
     * Only the first page of this size is ever requested, and the same value is handed to
     * WithdrawalActivity.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // An absent id becomes an empty string, which is sent as it is.
        JSESSIONID = preferences.getString("JSESSIONID", "");
        ((TextView) findViewById(R.id.text_title)).setText("提现记录");
        findViewById(R.id.img_return_title).setOnClickListener(this);
        findViewById(R.id.btn_withdrawal).setOnClickListener(this);
        findViewById(R.id.btn_wealth_detail).setOnClickListener(this);
        adapter = new WithdrawalRecordAdapter(this, arrayList);
        ((ListView) findViewById(R.id.lv_record)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first show, after onCreate has built the adapter, and again on
        // each return to the screen.
        loadData();
    }

    private void loadData() {
        StringRequestWithAuth request = new StringRequestWithAuth(this, Request.Method.POST,
                "https://www.service.example/teacher/system/mobilecashrecord.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.i("提现记录", response);
                RecordBean recordBean = GsonImpl.get().toObject(response, RecordBean.class);
                // Only a parsed reply whose SUCCESS is the string "1" and that has DATA changes
                // the list; any other reply leaves the old rows in place.
                if (recordBean != null && "1".equals(recordBean.getSUCCESS()) && recordBean.getDATA() != null) {
                    arrayList.clear();
                    if (recordBean.getDATA().getInfo() != null) {
                        // A null info list leaves the list empty, so the screen then shows no
                        // rows.
                        arrayList.addAll(recordBean.getDATA().getInfo());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(WithdrawalRecordActivity.this, "网络出了点问题", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The page number is fixed at 1, so records beyond the first pageSize are never
                // fetched.
                map.put("currentPage", "1");
                map.put("pageSize", pageSize + "");
                map.put("JSESSIONID", JSESSIONID);
                return map;
            }
        };
        // The timeout is 10 seconds with one retry; Volley grows the timeout by itself times the
        // multiplier, so the retry gets up to 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        VolleyUtil.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_title:
                finish();
                break;
            case R.id.btn_withdrawal:
                startActivity(new Intent(this, WithdrawalActivity.class).putExtra("pageSize", pageSize));
                break;
            case R.id.btn_wealth_detail:
                startActivity(new Intent(this, WealthDetailActivity.class));
                break;
        }
    }
}
