/*
 * Lists the message groups of the logged-in user and opens a group's chat on tap. onCreateView
 * inflates the layout and reads loginId from the "user_info" preferences. init then finds the
 * ListView, POSTs meId and tmpType to the group endpoint through the app's shared Volley queue,
 * and sets the click handler. freshData parses the reply into the shared list field, which the
 * adapter reads directly. A tap passes the tapped GroupBean with flag "3" to
 * MessageDetailActivity.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.GroupBean;
import com.dorlalia.kewaiwang.utils.InterfaceTools;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupFragment extends Fragment {

    View view;
    ListView listView;
    /**
     * Shared by reference with GroupAdapter, so clearing or filling it here changes what the
     * adapter shows.
     */
    ArrayList<GroupBean> list = new ArrayList<>();
    GroupAdapter adapter;
    Context context;
    SharedPreferences preferences;
    String loginId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.group_fragment,null);
        context = getActivity();
        getSharedPre();
        init();
        return view;
    }

    private void getSharedPre() {
        preferences=getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // A missing key yields an empty loginId, which is still sent as meId.
        loginId = preferences.getString("loginId","");

    }

    private void init() {
        listView = view.findViewById(R.id.group_listview);
        // The request is queued before the click listener is set. Volley delivers its answer later
        // on the main thread, so listView has already been found by then.
        group_list_interface(context);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context,MessageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag","3");
                // The position indexes list directly, which matches the adapter because both hold
                // the same ArrayList.
                bundle.putParcelable("group",list.get(i));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


    }
    public void group_list_interface(Context context) {
        String url = InterfaceTools.serviceUrl_msg + "/SchoolIMCenter/getmsggroup.jsp";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                freshData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("limitjsonObjectRequest", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("meId", loginId);
                map.put("tmpType", "1");
                return map;
            }
        };
        // Waits 50000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged with the activity, so requests can be cancelled as a group by that tag through
        // Volley's queue.
        stringRequest.setTag(context);
        VolleyUtil.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Expects {"isSuccess":"true","result":"<array as string>"}, so result is parsed a second time
     * as a JSON array. Each item needs seq, newsid and newsmc. A successful reply replaces the
     * list's entries, so a second call (the view made again) shows each group once.
     */
    private void freshData(String s) {
        try {

            JSONObject jsonObject = new JSONObject(s);
            // A reply whose isSuccess is not "true" leaves list untouched, yet an adapter is still
            // installed below showing the earlier entries.
            if (jsonObject.getString("isSuccess").equals("true")){
                String result = jsonObject.getString("result");
                JSONArray jsonArray = new JSONArray(result);
                list.clear();
                for (int i=0; i<jsonArray.length(); i++){
                    list.add(new GroupBean(
                            jsonArray.getJSONObject(i).getString("seq"),
                            jsonArray.getJSONObject(i).getString("newsid"),
                            jsonArray.getJSONObject(i).getString("newsmc")
                            ));
                }
            }
            // A missing key or bad JSON throws JSONException before this point, so the adapter is
            // not replaced and the error is only printed.
            adapter = new GroupAdapter(list,context);
            listView.setAdapter(adapter);



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Rows come from the list passed in; getItemId returns the position itself.
     */
    class GroupAdapter extends BaseAdapter{
        ArrayList<GroupBean> list;
        Context context;

        public GroupAdapter(ArrayList<GroupBean> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            // Rows are recycled: a new row is inflated and its views cached in a Holder only when
            // the ListView offers no old row.
            if (view == null){
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(R.layout.group_layout,null);
                holder.content = view.findViewById(R.id.group_content);
                holder.head = view.findViewById(R.id.group_head);
                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }
            // Every row gets the same fixed head image; only the name text differs.
            holder.head.setImageResource(R.mipmap.group_head);
            // getNewsmc is the newsmc field parsed in freshData.
            holder.content.setText(list.get(i).getNewsmc());
            return view;
        }

        class Holder{
            ImageView head;
            TextView content;
        }
    }
}
