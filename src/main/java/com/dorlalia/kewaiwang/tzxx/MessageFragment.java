/*
 * Shows the logged-in user's conversations, each with the other party's head image and an unread
 * badge. onCreateView reads userCode from the "user_info" preferences, wires the row tap and swipe
 * refresh, and requests a page of conversations. It also registers a receiver for the "message"
 * broadcast, which reloads the list. Loading takes two chained requests: freshData parses the
 * conversations and collects the other party's user code per row, then getHeadImage fetches all
 * their photos at once. ImageDate stores those photos, rounded, in headImageCache before the
 * adapter is installed, and both the rows and the tap handler read that cache.
 */
package com.dorlalia.kewaiwang.tzxx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.MessageBean;
import com.dorlalia.kewaiwang.bean.StudentHeadBean;
import com.dorlalia.kewaiwang.utils.BitMapToRound;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.GsonImpl;
import com.dorlalia.kewaiwang.utils.InterfaceTools;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.UserHeadImageCache;
import com.dorlalia.kewaiwang.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

    View view;
    ListView listView;
    ArrayList<MessageBean> list;
    /**
     * Sent as curPage; the swipe refresh resets it to 1 before reloading.
     */
    Integer currentPage = 1;
    /**
     * Photo page addresses built per conversation in freshData and handed to the adapter.
     */
    ArrayList<String> list_url;
    MessageAdapter adapter;
    Context context;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The other party's user code for each conversation, collected in list order and joined into
     * the photo request.
     */
    ArrayList<String> listUserCode;
    private UserHeadImageCache headImageCache;
    SharedPreferences preferences;
    String userCode;
    /**
     * One receiver object, created with the fragment, is both registered and unregistered, as
     * unregisterReceiver matches by instance.
     */
    MessageFragmentBroadCastReciver messageFragmentBroadCastReciver = new MessageFragmentBroadCastReciver();

    /**
     * The cache is made with the fragment instance rather than the view, so heads decoded earlier
     * remain when the view is inflated again.
     */
    public MessageFragment() {
        headImageCache = new UserHeadImageCache();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_fragment, null);
        context = getActivity();
        getSharedPre();
        init();
        msg_list_interface(context);
        // Registered here and unregistered in onDestroy with the same context and receiver object.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReciver();
        return view;
    }

    private void getSharedPre() {
        preferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userCode = preferences.getString("userCode", "");
        Log.d("====", userCode);
    }

    private void registerReciver() {
        IntentFilter filter = new IntentFilter();
        // The action string must match exactly what the sender puts in its broadcast Intent.
        filter.addAction("message");
        context.registerReceiver(messageFragmentBroadCastReciver, filter);
    }


    @Override
    public void onDestroy() {
        // Uses the context captured in onCreateView; if onCreateView never ran, context is null
        // here.
        context.unregisterReceiver(messageFragmentBroadCastReciver);
        super.onDestroy();
    }


    private void init() {
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        listView = view.findViewById(R.id.message_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String userCode;
                // The row is read from the list the installed adapter shows, not from the field
                // list, which a reload replaces before its adapter is installed. The other party
                // is whichever of sender and receiver is not userCode. Its id is the key into the
                // head-image cache.
                ArrayList<MessageBean> list = adapter.list;
                if (MessageFragment.this.userCode.equals(list.get(position).getFromMemberId())) {
                    userCode = list.get(position).getToMemId();
                } else {
                    userCode = list.get(position).getFromMemberId();
                }
                Bitmap userHead = headImageCache.getBitmapFromMemCache(userCode);
                Intent intent = new Intent(context, MessageDetailActivity.class);
                Bundle bundle = new Bundle();
                // Flag "1" goes with a "person" MessageBean, where the group list sends "3" and
                // the student list "2".
                bundle.putString("flag", "1");
                bundle.putParcelable("person", list.get(position));
                // Without a cached head this extra is null. A user whose photo failed to decode
                // also gets null here.
                if (userHead == null) {
                    bundle.putParcelable("headImage", null);
                } else {
                    bundle.putParcelable("headImage", userHead);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads page 1, whatever page was shown.
                currentPage = 1;
                msg_list_interface(context);
            }
        });

    }

    public void msg_list_interface(Context context) {
        String url = InterfaceTools.serviceUrl_msg + "/getMsgCount.action";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                freshData(response);
                // Stopped on success and on error alike. freshData catches its JSON errors, so
                // this line still runs after a bad reply.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("limitjsonObjectRequest", error.toString());
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("meId", userCode);
                // Up to 18 conversations per page.
                map.put("pageSize", 18 + "");
                map.put("curPage", currentPage + "");
                return map;
            }
        };
        // 3000 ms per attempt with Volley's default retry count and backoff; the photo request
        // below uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(context);
        // Goes through the app's shared Volley queue. The answer is delivered on the main thread,
        // so the listeners may touch views.
        VolleyUtil.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Fresh lists are built rather than the old ones cleared. The installed adapter keeps showing
     * its own list until ImageDate or the photo error path replaces it.
     */
    private void freshData(String s) {
        Log.d("freshData: ", s);
        try {

            list = new ArrayList<>();
            list_url = new ArrayList<>();
            listUserCode = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(s);
            // isSuccess is not checked here. A reply without result, or with a row missing any of
            // the ten keys, throws JSONException and only shows a toast.
            String result = jsonObject.getString("result");
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {

                MessageBean messageBean = new MessageBean(
                        jsonArray.getJSONObject(i).getString("msgConent"),
                        jsonArray.getJSONObject(i).getString("fromMemberId"),
                        jsonArray.getJSONObject(i).getString("userName"),
                        jsonArray.getJSONObject(i).getString("fromUser"),
                        jsonArray.getJSONObject(i).getString("toMemId"),
                        jsonArray.getJSONObject(i).getString("notReadCount"),
                        jsonArray.getJSONObject(i).getString("showHint"),
                        jsonArray.getJSONObject(i).getString("sendTime"),
                        jsonArray.getJSONObject(i).getString("msgSendType"),
                        jsonArray.getJSONObject(i).getString("filePath")
                );
                list.add(messageBean);
                String notReadCount = jsonArray.getJSONObject(i).getString("notReadCount");


            }

            // Per row, the other party is the receiver when userCode sent the message, and the
            // sender when userCode received it. For example, with userCode "A", a row from "A" to
            // "B" adds a photo address with zph=B and adds "B" to listUserCode. A row where
            // userCode is neither side adds to neither list.
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getFromMemberId().equals(userCode)) {
                    list_url.add(InterfaceTools.serviceUrl1 + "/pxpt/share/showphoto.jsp?zph=" + list.get(j).getToMemId() + "&zplx=byzp");
                    // Reads toMemId again from the same JSON row. j indexes both jsonArray and
                    // list because list was filled from it in order.
                    listUserCode.add(jsonArray.getJSONObject(j).getString("toMemId"));
                } else if (list.get(j).getToMemId().equals(userCode)) {
                    list_url.add(InterfaceTools.serviceUrl1 + "/pxpt/share/showphoto.jsp?zph=" + list.get(j).getFromMemberId() + "&zplx=byzp");
                    listUserCode.add(jsonArray.getJSONObject(j).getString("fromMemberId"));
                }
            }
            getHeadImage();

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "json解析有误", Toast.LENGTH_SHORT).show();
        }

    }

    private void getHeadImage() {
        // Codes are joined with a comma after each, e.g. B and C give "B,C,". With no codes the
        // parameter is empty.
        String allUserCode = "";
        for (int i = 0; i < listUserCode.size(); i++) {
            allUserCode += listUserCode.get(i) + ",";
        }
        MyLog.i("allUserCode", allUserCode);
        String url = "https://www.app-backend.example/visitor/getUserPhoto.action?userCodeStr=" + allUserCode;

        // The adapter is installed when this request answers, or fails: the heads then stay the
        // default ones.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ImageDate(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i("limitjsonObjectRequest", error.toString());
                // The conversations are shown all the same, with the default heads.
                adapter = new MessageAdapter(context, list, list_url);
                listView.setAdapter(adapter);
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(context);
        VolleyUtil.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Null or empty photo strings are skipped, so those users get no cache entry and show the
     * default head. A photo that fails to decode reaches the cache as null. An exception here,
     * such as a null DATA, only ends the reading of heads: the adapter is installed all the same.
     */
    private void ImageDate(String msg) {
        try {
            StudentHeadBean bean = GsonImpl.get().toObject(msg, StudentHeadBean.class);
            for (int i = 0; i < bean.getDATA().size(); i++) {
                String photoStr = bean.getDATA().get(i).getPhoto();
                if (photoStr == null || photoStr.isEmpty()) {
                    continue;
                }
                Bitmap bitmap = DealBase64.stringToBitmap(DealBase64.sub(photoStr));
                if (bitmap != null) {
                    // Rounding is done once here, so rows and the detail screen get the round
                    // bitmap without redrawing.
                    bitmap = BitMapToRound.toRoundBitmap(bitmap);
                }
                // Keyed by the usercode the server returns, which must match the codes the rows
                // and the tap handler look up.
                headImageCache.addBitmapToMemory(bean.getDATA().get(i).getUsercode(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Installed only after the loop, so the first getView calls already find the heads in the
        // cache.
        adapter = new MessageAdapter(context, list, list_url);
        listView.setAdapter(adapter);

    }

    /**
     * Draws one row per conversation from the list it was given.
     */
    class MessageAdapter extends BaseAdapter {
        Context context;
        ArrayList<MessageBean> list;
        ArrayList<String> list_url;
        String studentCode;

        public MessageAdapter(Context context, ArrayList<MessageBean> list, ArrayList<String> list_url) {
            this.context = context;
            this.list = list;
            this.list_url = list_url;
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
            // Recycles rows: views are looked up once per inflated row and kept in its Holder tag.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(R.layout.message_adapter_layout, null);
                holder.head = view.findViewById(R.id.head);
                holder.name = view.findViewById(R.id.name);
                holder.content = view.findViewById(R.id.content);
                holder.red_or_notread = view.findViewById(R.id.read_or_notread);
                holder.circle = view.findViewById(R.id.circle);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // notReadCount must be an integer string, otherwise Integer.valueOf throws
            // NumberFormatException. The badge is visible only for counts above 0, and hidden
            // otherwise, since a recycled row may still show another conversation's badge.
            Integer size = Integer.valueOf(list.get(i).getNotReadCount());
            if (size > 0) {
                holder.circle.setVisibility(View.VISIBLE);
                holder.circle.setText(size + "");
            } else {
                holder.circle.setVisibility(View.GONE);
            }
            // The name shown depends on which side userCode is on: userName when the user sent the
            // message, fromUser when the user received it. studentCode becomes the other party's
            // code, used for the head lookup.
            if (userCode.equals(list.get(i).getFromMemberId())) {
                studentCode = list.get(i).getToMemId();
                holder.name.setText(list.get(i).getUserName());
            } else if (userCode.equals(list.get(i).getToMemId())) {
                holder.name.setText(list.get(i).getFromUser());
                studentCode = list.get(i).getFromMemberId();
            }

            // A missing or null cache entry falls back to the default head, which also clears a
            // head left on a recycled row.
            Bitmap userHead = headImageCache.getBitmapFromMemCache(studentCode);
            if (userHead == null) {
                holder.head.setImageResource(R.mipmap.image_head);
            } else {
                holder.head.setImageBitmap(userHead);
            }
            // getMsgContent holds the msgConent field parsed in freshData.
            holder.content.setText(list.get(i).getMsgContent());
            return view;
        }


        class Holder {
            ImageView head;
            TextView name;
            TextView content;
            ImageView red_or_notread;
            TextView circle;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any broadcast with action "message" requests the conversation list again with the current
     * page, using the context the broadcast arrives with.
     */
    class MessageFragmentBroadCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("这是消息广播中", "我就是我");
            msg_list_interface(context);
        }
    }


}
