/*
 * Shows one conversation thread and lets the signed-in user send text, emoji and up to three
 * pictures in it. Setup reads the user code from preferences, takes the other party and the chat
 * type from the launching intent, and builds the '~~'-joined id string that the send, upload and
 * page-loading requests reuse. History arrives page by page through Volley POSTs and is placed in
 * front of the shared list that the adapter renders; pulling down asks for the next older page.
 * Live messages arrive when a hidden web page calls the 'demo' JavaScript bridge. Sending shows
 * the bubble at once, and on server success clears the input box and broadcasts 'message'.
 */
package com.dorlalia.kewaiwang.tzxx;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.ChatMessageAdapter;
import com.dorlalia.kewaiwang.bean.ChatMessageBean;
import com.dorlalia.kewaiwang.bean.CoachStudentBean;
import com.dorlalia.kewaiwang.bean.GroupBean;
import com.dorlalia.kewaiwang.bean.MessageBean;
import com.dorlalia.kewaiwang.refresh_listview.PullToRefreshLayout;
import com.dorlalia.kewaiwang.refresh_listview.PullableListView;
import com.dorlalia.kewaiwang.utils.BaseAppCompatActivity;
import com.dorlalia.kewaiwang.utils.InterfaceTools;
import com.dorlalia.kewaiwang.utils.MyLog;
import com.dorlalia.kewaiwang.utils.StatusBarCompat;
import com.dorlalia.kewaiwang.utils.UploadImageUtil;
import com.dorlalia.kewaiwang.utils.VolleyUtil;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseAppCompatActivity implements FaceFragment.OnEmojiClickListener{
    Button send_messge;
    private AdvancedWebView webview;
    /**
     * Base page for live messages; initView appends '&userId=...' to it before loading it in the
     * WebView, so the query ends up as '?&userId=...'.
     */
    private String url = InterfaceTools.serviceUrl_msg+"/receivemsg.jsp?";
    SharedPreferences preferences;
    ImageView imageView_back;
    TextView textView_title;
    /**
     * Messages shown by the adapter, oldest first: sent text, picked photos and pushed messages
     * are appended to the end, and history pages go in front.
     */
    ArrayList<ChatMessageBean> list = new ArrayList<>();
    PullableListView pullableListView;
    private EditText write_msg_et;//输入框

    PullToRefreshLayout ptrl;
    LinearLayout ll_listview;
    private InputMethodManager inputMethodManager;
    ImageView expression;
    /**
     * Only 0 and 1 are used: 1 means the emoji panel is visible. The expression button, the input
     * box and the list clicks all read and reset it.
     */
    int flag = 0;//判定表情list是移除状态还是关闭状态
    LinearLayout frameLayout_ll;
    FrameLayout framelayout_listview;
    /**
     * Counts emoji inserted at the cursor (not those appended when there is no cursor). freshdata
     * reads it after a successful send.
     */
    int count = 0;
    private Notification myNotification;
    String userCode;
    /**
     * Intent extra 'flag'. Only "1" fills the conversation fields from the 'person' extra; any
     * other value leaves the ids and MsgSendType empty.
     */
    String from_flag = "";
    MessageBean messageBean;
    ChatMessageAdapter adapter;
    Bitmap headImage;
    String userHeadImg;
    GroupBean groupBean;
    /**
     * Content type of the newest local bubble: "1" text, "2" picture. onActivityResult sets it to
     * "2" and nothing sets it back.
     */
    String content_flag = "1";
    /**
     * Sender and target as 'me~~other~~sendType', e.g. user "u1", other "u2", type "0" gives
     * "u1~~u2~~0". It is posted as userId when sending.
     */
    String sendMsg_member = "";
    String toMemBerId = "";
    String MsgSendType = "";
    /**
     * Page number kept as a string. Each pull-down adds one ("1" becomes "2"), and both history
     * requests send it.
     */
    String pageNow = "1";
    /**
     * sendMsg_member plus '&msgConentType=1'. It is placed after 'userId=' in the upload URL, so
     * the suffix becomes its own query parameter.
     */
    String str_picture_url = "";
    CoachStudentBean.DATABean studentMsg;
    String studentPhoto = "";
    List<String> photos;
    private NotificationManager myManager=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_layout);
        StatusBarCompat.compat(this, getResources().getColor(R.color.mainGreen));
        // Must run before initView, which compares the intent's member ids with userCode and puts
        // it into every request.
        getSharedPre();
        Log.i("===userHeadImg",userHeadImg+"123");
        initView();

    }

    //从SharedPreferences读取userCode
    private void getSharedPre() {
        // Missing key gives an empty userCode, which then matches neither member id in initView.
        preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        userCode = preferences.getString("userCode","");
    }

    //按键时发送message广播，通知列表更新

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back, and then falls through to the default handling, so
        // back still closes the screen after the broadcast.
        Intent intent = new Intent();
        intent.setAction("message");
        sendOrderedBroadcast(intent, null);
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Read before any view setup. The '"1".equals' style is not used, so the code assumes the
        // extra is present.
        from_flag = getIntent().getStringExtra("flag");
        textView_title = findViewById(R.id.text_title);
        imageView_back = findViewById(R.id.img_return_title);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("message");
                sendOrderedBroadcast(intent, null);
                finish();
            }
        });
        // Only for "1" does the 'person' extra decide the other party. Otherwise MsgSendType stays
        // "" and the private-history branch below is taken.
        if(from_flag.equals("1")){
            messageBean = getIntent().getParcelableExtra("person");
            headImage = getIntent().getParcelableExtra("headImage");
            if(messageBean.getFromMemberId().equals(userCode)){
                textView_title.setText(messageBean.getUserName());
                // Both branches build the same 'me~~other~~type' triple, so replies always put the
                // current user first, whatever direction the stored message had.
                sendMsg_member =  userCode+"~~"+messageBean.getToMemId()+"~~"+messageBean.getMsgSendType();
                str_picture_url = sendMsg_member+"&msgConentType=1";
                // The web page gets the same triple, so the live push is scoped to this
                // conversation.
                url = url+"&userId="+userCode+"~~"+messageBean.getToMemId()+"~~"+messageBean.getMsgSendType();
                toMemBerId = messageBean.getToMemId();
                MsgSendType = messageBean.getMsgSendType();
            }else if(messageBean.getToMemId().equals(userCode)){
                textView_title.setText(messageBean.getFromUser());
                sendMsg_member =  userCode+"~~"+messageBean.getFromMemberId()+"~~"+messageBean.getMsgSendType();
                str_picture_url = sendMsg_member+"&msgConentType=1";
                url = url+"&userId="+userCode+"~~"+messageBean.getFromMemberId()+"~~"+messageBean.getMsgSendType();
                toMemBerId = messageBean.getFromMemberId();
                MsgSendType = messageBean.getMsgSendType();
            }
        }
        ptrl = ((PullToRefreshLayout) findViewById(R.id.pullToRefreshlayout));
        pullableListView = findViewById(R.id.pullableListView);
        //列表一开始就有适配器：历史记录未返回或请求失败时，发送、选图和推送的消息也能显示
        adapter = new ChatMessageAdapter(this,list,headImage);
        pullableListView.setAdapter(adapter);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        //页数加一，加载更早的记录
                        pageNow = Integer.valueOf(pageNow)+1+"";
                        if(MsgSendType.equals("1")){
                            msg_record_group_interface(MessageDetailActivity.this);
                        }else{
                            msg_record_interface(MessageDetailActivity.this);
                        }
                        // Reports success as soon as the request is queued, not when the page
                        // comes back; the older records then appear whenever msg_record_freshdata
                        // or msg_record_group_freshdata runs.
                        ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                };
                // The next-page request starts two seconds after the pull is released.
                handler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up has no data behind it; it only closes the footer at once.
                ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });

        ll_listview = findViewById(R.id.ll_listview);
        send_messge = findViewById(R.id.send_messge);
        write_msg_et = findViewById(R.id.write_msg_et);
        frameLayout_ll = findViewById(R.id.frameLayout_ll);
        framelayout_listview= findViewById(R.id.framelayout_listview);
        expression = findViewById(R.id.expression);
        webview = findViewById(R.id.message_webview);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);//可以访问本地文件
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        //页面通过demo接口把新消息推送过来
        webview.addJavascriptInterface(new JavascriptInterface(),"demo");
        // The page is loaded before the client is set on the next line, so a redirect on the first
        // load may still open outside this WebView.
        webview.loadUrl(url);
        webview.setWebViewClient(new webViewClient());
        // 发送消息
        send_messge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The button's label picks the action. Non-empty text with label '发送' sends;
                    // an empty box with label '图片' opens the picker.
                    if(!write_msg_et.getText().toString().equals("")){
                        if(send_messge.getText().toString().equals("发送")){
                            // The bubble is added before the request and stays even if the server
                            // rejects it. "2" marks the user's own side and "1" plain text, as in
                            // the history parsing.
                            list.add(new ChatMessageBean(write_msg_et.getText().toString(),"2","1","姓名"));
                            // The text is read inside getParams when Volley builds the body, so
                            // the box must still hold it; freshdata clears it only after success.
                            message_Interface(MessageDetailActivity.this);
                        }
                    }else{
                        if(send_messge.getText().toString().equals("图片")) {
                                // At most three photos and several at once. The empty MIME filter
                                // passes no types to the gallery.
                                GalleryConfig config = new GalleryConfig.Build()
                                        .limitPickPhoto(3) //限制选择图片的数量
                                        .singlePhoto(false) //true 单选，当 limitPickPhotos = 1时，也为单选
                                        .hintOfPick("this is pick hint") //选择图片时的提示文案
                                        .filterMimeTypes(new String[]{})
                                        .build();
                                // Request code 12 must match the check in onActivityResult.
                                GalleryActivity.openActivity(MessageDetailActivity.this, 12, config);
                        }
                    }

            }
        });
        // Type "1" is a group chat and uses the group history endpoint; any other value, including
        // the empty default, uses the private one.
        if(MsgSendType.equals("1")){
            Log.i("===studentPhoto1",studentPhoto);
            msg_record_group_interface(this);
        }else{
            Log.i("===studentPhoto",studentPhoto);
            msg_record_interface(this);
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //点击列表时关闭表情面板并收起键盘

        pullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the emoji panel only if it is open, so the flag stays in step with the
                // panel.
                if(flag == 1){
                    frameLayout_ll.setVisibility(View.GONE);
                    flag=0;
                }
                // HIDE_NOT_ALWAYS only closes the keyboard when the user did not force it open.
                inputMethodManager.hideSoftInputFromWindow(write_msg_et.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        //打开表情面板时收起键盘，再次点击关闭表情面板
        expression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: the first tap shows the panel and hides the keyboard so they do not
                // overlap, the second hides the panel.
                if(flag == 0){
                    frameLayout_ll.setVisibility(View.VISIBLE);
                    flag = 1;
                    inputMethodManager.hideSoftInputFromWindow(write_msg_et.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }else if (flag == 1){
                    frameLayout_ll.setVisibility(View.GONE);
                    flag = 0;
                }
            }
        });
        // The emoji grid is put into the panel's Container. Its clicks and deletes come back
        // through onEmojiClick and onEmojiDelete, because this activity implements the listener.
        FaceFragment instance = FaceFragment.Instance();
        getSupportFragmentManager().beginTransaction().add(R.id.Container,instance).commit();
        write_msg_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box to type closes the emoji panel, so the keyboard and panel are
                // not shown together.
                if(flag == 1){
                    frameLayout_ll.setVisibility(View.GONE);
                    flag = 0;
                }

            }
        });
        // Switches the button between '发送' (text present) and '图片' (empty), the labels the send
        // click checks.
        write_msg_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.equals("")){
                        send_messge.setText("图片");
                    }else if(!s.equals("")){
                        send_messge.setText("发送");
                    }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Changes that empty the box always end here, so the label returns to '图片' after a
                // send clears the input.
                if(s.length() == 0){
                    send_messge.setText("图片");
                }
            }
        });


    }
    /**
     * Class name of the top activity of the most recent task, via getRunningTasks with a limit of
     * one.
     */
    private String getRunningActivityName() {
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0).topActivity.getClassName();
    }
    /**
     * Posts a sound-and-vibrate notification whose tap opens this screen again.
     */
    private void showNotification(String message) {
        myManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Request code 100 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // screen rather than reusing its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                100,
                new Intent(this, MessageDetailActivity.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = null;
        // Notification.Builder exists from Honeycomb, and build() from API 16, hence the separate
        // version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            builder = new Notification.Builder(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder.setContentTitle("课外网")
                    .setContentText(message)
                    .setTicker("您收到新的消息")
                    .setSmallIcon(R.mipmap.logo3)
                    .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)//设置默认的提示音和振动
                    .setAutoCancel(true)//点击后通知消失
                    .setWhen(System.currentTimeMillis())
              .setContentIntent(pendingIntent);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            myNotification = builder.build();
        }
        // The fixed id 1 makes each new notification replace the previous one.
        myManager.notify(1, myNotification);
    }
    //表情删除：若输入框最后一个字符为"]"，则删除最后一个"["到末尾的内容（找不到"["时按退格键处理）
    // 否则删除一个字符
    @Override
    public void onEmojiDelete() {
        // Empty box: nothing to delete, and the substring call below would fail on length 0.
        String text = write_msg_et.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        // Emoji are stored as bracketed text. A trailing ']' means the last token may be a whole
        // emoji to remove at once.
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            // For example 'hi[smile]': the last '[' is at 2, so characters 2 to 9 are deleted and
            // 'hi' is left.
            int index = text.lastIndexOf("[");
            // A ']' with no '[' before it is deleted as one character, by sending a delete key
            // press to the box.
            if (index == -1) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                write_msg_et.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayTextView();
                return;
            }
            // Deletes from the last '[' to the end even if a ']' is inside, e.g. '[a]b]' loses all
            // five characters.
            write_msg_et.getText().delete(index, text.length());
            displayTextView();
            return;
        }
        // Plain text: remove only the final character, wherever the cursor is.
        int i = text.length();
        write_msg_et.getText().delete(i - 1, i);
        displayTextView();
    }

    //实现显示表情，在输入框中显示
    private void displayTextView() {
        try {
            // Redraws the whole box so the bracket codes show as emoji images, then moves the
            // cursor to the end. An IOException from loading the images only leaves the raw text.
            EmojiUtil.handlerEmojiText(write_msg_et, write_msg_et.getText().toString(), this);
            write_msg_et.setSelection(write_msg_et.getText().toString().length());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //点击表情时在光标处插入表情文本
    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // getSelectionEnd is -1 when the box has no cursor, and then the emoji is appended
            // instead.
            int index = write_msg_et.getSelectionEnd();
            Editable editable = write_msg_et.getEditableText();
            if (index < 0) {
                editable.append(emoji.getContent());
            } else {
                editable.insert(index, emoji.getContent());
                // Only insertions at the cursor are counted.
                count++;
            }
        }
        // Runs even for a null emoji, and leaves the cursor at the end of the text, not after the
        // inserted emoji.
        displayTextView();
    }
    //选择图片后显示并上传
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // 12 is the code passed to GalleryActivity.openActivity; cancels and other results are
            // ignored.
            if (12 == requestCode && resultCode == RESULT_OK) {
                content_flag = "2";
                // The gallery returns the chosen local paths under 'PHOTOS'.
                photos = (List<String>) data.getSerializableExtra("PHOTOS");
                //选中的每张图片都显示并上传
                for (String photo : photos) {
                    // Each photo is shown right away from its local path, marked as the user's own
                    // picture ("2" side, "2" content type), before its upload completes.
                    list.add(new ChatMessageBean("2","",content_flag,"mingzi" ,"file://"+photo));
                    adapter.notifyDataSetChanged();
                    // The upload URL carries the conversation triple, so the server can tell which
                    // conversation the file belongs to.
                    final String picture_url = InterfaceTools.serviceUrl_msg+"/ajax/uploadFile.action?userId=" + str_picture_url;
                    final File file = new File(photo);
                    // Each photo gets its own Timer thread, started at once, so the blocking
                    // upload stays off the UI thread. The result is not reported back to the list.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                           UploadImageUtil.uploadFile(file, picture_url);
                        }
                    },0);
                }
        }
    }

    //发送消息的接口
    public void message_Interface(Context context){
            // Posts the typed text with the conversation triple. A response goes to freshdata; a
            // failure is only logged.
            final String url = InterfaceTools.serviceUrl_msg+"/sendMsg.action";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                    url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    freshdata(s);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    MyLog.i("接口回调失败",volleyError.toString());
                }
            }
        ) {
            //定义一个map集合储存参数，key为参数的名字，后面属于参数的值
            @Override
            protected Map<String, String> getParams() {
                Map<String ,String> map = new HashMap<>();
                map.put("userId",sendMsg_member);
                // Read when Volley builds the request body, so the text is whatever the box holds
                // at that moment.
                map.put("msgtxt",write_msg_et.getText().toString());
             return map;
            }
        };
        // 50-second timeout, one retry, backoff multiplier 1.0, so the retry also waits up to 50
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Tagging with the context lets callers cancel this activity's requests by tag in the
        // shared queue.
        stringRequest.setTag(context);
        VolleyUtil.getInstance(this).addToRequestQueue(stringRequest);
    }
    //发送成功后清空输入框、刷新列表并发送message广播
    private void freshdata(String string) {
        try {
            JSONObject json = new JSONObject(string);
            // Only 'successFlag' equal to the string "true" counts. A missing key throws
            // JSONException and is only printed.
            if(json.getString("successFlag").equals("true")){
                write_msg_et.setText("");
                adapter.notifyDataSetChanged();
                // By now setText has emptied the box, so each of these calls returns at
                // onEmojiDelete's empty-text check; count is not reset.
                for(int i=0;i<count;i++){
                    onEmojiDelete();
                }
                // The same ordered 'message' broadcast as on leaving the screen.
                Intent intent = new Intent();
                intent.setAction("message");
                sendOrderedBroadcast(intent,null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


        /**
         * Fetches one page of private-chat history, 18 records per page, for the current pageNow.
         * The reply is parsed by msg_record_freshdata.
         */
        private void msg_record_interface(Context context){
            String url = InterfaceTools.serviceUrl_msg+"/getMsgList.action";
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            msg_record_freshdata(s);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            MyLog.i("接口回调失败",volleyError.toString());
                        }
                    }
            ) {
//                定义一个map集合储存参数，
                @Override
                protected Map<String, String> getParams() {
                    Map<String ,String> map = new HashMap<>();
                    map.put("meId",userCode);
                    map.put("talk2Id",toMemBerId);
                    map.put("talkType",MsgSendType);
                    map.put("pageNow",pageNow);
                    map.put("pageSize","18");
                    // Fixed "0" here, against "1" in the group request; both also send talkType as
                    // MsgSendType.
                    map.put("msgSendType","0");
                    Log.d("=====",userCode+" ,"+ toMemBerId +MsgSendType+pageNow);
                    return map;
                }
            };
            // Private history waits 5 seconds per try, against 50 seconds for the group request.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            stringRequest.setTag(context);
            VolleyUtil.getInstance(this).addToRequestQueue(stringRequest);
        }
    /**
     * Group version of msg_record_interface: a different endpoint and msgSendType "1", with the
     * same paging fields.
     */
    private void msg_record_group_interface(Context context){
        String url = InterfaceTools.serviceUrl_msg+"/getmsglist.jsp";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        msg_record_group_freshdata(s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MyLog.i("接口回调失败",volleyError.toString());
                    }
                }
        ) {
//                定义一个map集合储存参数，
            @Override
            protected Map<String, String> getParams() {
                Map<String ,String> map = new HashMap<>();
                map.put("meId",userCode);
                map.put("talk2Id",toMemBerId);
                map.put("talkType",MsgSendType);
                map.put("pageNow",pageNow);
                map.put("pageSize","18");
                map.put("msgSendType","1");
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        stringRequest.setTag(context);
        VolleyUtil.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Turns a private history page into bubbles and puts them before the messages already shown. A
     * bad or unsuccessful reply changes nothing.
     */
    private void msg_record_freshdata(String string) {
                try {
                    MyLog.i("===",string);
                    JSONObject json = new JSONObject(string);
                    // 'result' holds a JSON array encoded as a string, so it is parsed a second
                    // time.
                    if(json.getString("isSuccess").equals("true")){
                        String json_result = json.getString("result");
                        JSONArray array = new JSONArray(json_result);
                        ArrayList<ChatMessageBean> record_list = new ArrayList<>();
                        int content_length = array.length();
                        // Walks the array backwards. The second reversal below restores the server
                        // order, e.g. [A,B,C] becomes [C,B,A] here and [A,B,C] again in newList.
                        for(int i = content_length-1;i>=0;i--){
                            String fromMember = array.getJSONObject(i).getString("fromMemberName");
                            String fromMemberID = array.getJSONObject(i).getString("fromMemberId");
                            String type = array.getJSONObject(i).getString("msgType");
                            // msgType "0" is text and "1" an image; any other type is skipped.
                            if(type.equals("0")){
                                // Own messages get side "2" and others side "1", the same
                                // convention as locally sent bubbles.
                                if(fromMemberID.equals(userCode)){
                                    record_list.add(new ChatMessageBean(array.getJSONObject(i).getString("msgConent"),"2","1",fromMember));
                                }else{
                                    record_list.add(new ChatMessageBean(array.getJSONObject(i).getString("msgConent"),"1","1",fromMember));
                                }
                            }else if(type.equals("1")){
                                // Image paths are relative to the server's '/upload/' folder.
                                String filePath = array.getJSONObject(i).getString("filePath");
                                if(fromMemberID.equals(userCode)){
                                    record_list.add(new ChatMessageBean("2",array.getJSONObject(i).getString("msgConent"),"2",fromMember,InterfaceTools.serviceUrl_msg+"/upload/"+filePath));
                                    MyLog.i("哈哈=============",InterfaceTools.serviceUrl_msg+"/upload/"+filePath);
                                }else{
                                    record_list.add(new ChatMessageBean("1",array.getJSONObject(i).getString("msgConent"),"2",fromMember,InterfaceTools.serviceUrl_msg+"/upload/"+filePath));
                                    MyLog.i("哈哈=============",InterfaceTools.serviceUrl_msg+"/upload/"+filePath);
                                }
                            }
                        }
                        if(adapter == null){
                            for(int i = record_list.size()-1;i>=0;i--){
                                list.add(record_list.get(i));
                            }
                            adapter = new ChatMessageAdapter(this,list,headImage);
                            pullableListView.setAdapter(adapter);
                        }else{
                            // Builds a fresh list of this page followed by what is already on
                            // screen, so the older page goes on top.
                            ArrayList<ChatMessageBean> newList = new ArrayList<>();
                            for(int i = record_list.size()-1;i>=0;i--){
                                newList.add(record_list.get(i));
                            }
                            // The field list itself is not changed; setList gives the adapter the
                            // new combined list.
                            newList.addAll(list);
                            adapter.setList(newList);
                            adapter.notifyDataSetChanged();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
    }
    /**
     * Same parsing as msg_record_freshdata for group history, except image URLs use the
     * '/SchoolIMCenter/upload/' path and a parse error also shows a toast.
     */
    private void msg_record_group_freshdata(String string) {
        try {
            JSONObject json = new JSONObject(string);
            if(json.getString("isSuccess").equals("true")){
                String json_result = json.getString("result");
                JSONArray array = new JSONArray(json_result);
                ArrayList<ChatMessageBean> record_list = new ArrayList<>();
                int content_length = array.length();
                for(int i = content_length-1;i>=0;i--){
                    String fromMember = array.getJSONObject(i).getString("fromMemberName");
                    String fromMemberID = array.getJSONObject(i).getString("fromMemberId");
                    String type = array.getJSONObject(i).getString("msgType");
                    if(type.equals("0")){
                        if(fromMemberID.equals(userCode)){
                            record_list.add(new ChatMessageBean(array.getJSONObject(i).getString("msgConent"),"2","1",fromMember));
                        }else{
                            record_list.add(new ChatMessageBean(array.getJSONObject(i).getString("msgConent"),"1","1",fromMember));
                        }
                    }else if(type.equals("1")){
                        String filePath = array.getJSONObject(i).getString("filePath");
                        if(fromMemberID.equals(userCode)){
                            record_list.add(new ChatMessageBean("2",array.getJSONObject(i).getString("msgConent"),"2",fromMember,InterfaceTools.serviceUrl_msg+"/SchoolIMCenter/upload/"+filePath));
                            MyLog.i("哈哈=============",InterfaceTools.serviceUrl_msg+"/upload/"+filePath);
                        }else{
                            record_list.add(new ChatMessageBean("1",array.getJSONObject(i).getString("msgConent"),"2",fromMember,InterfaceTools.serviceUrl_msg+"/SchoolIMCenter/upload/"+filePath));
                            MyLog.i("哈哈=============",InterfaceTools.serviceUrl_msg+"/upload/"+filePath);
                        }
                    }
                }
                if(adapter == null){
                    for(int i = record_list.size()-1;i>=0;i--){
                        list.add(record_list.get(i));
                    }
                    adapter = new ChatMessageAdapter(this,list,headImage);
                    pullableListView.setAdapter(adapter);
                }else{
                    ArrayList<ChatMessageBean> newList = new ArrayList<>();
                    for(int i = record_list.size()-1;i>=0;i--){
                        newList.add(record_list.get(i));
                    }
                    newList.addAll(list);
                    adapter.setList(newList);
                    adapter.notifyDataSetChanged();
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this,"哈哈",Toast.LENGTH_SHORT).show();
        }
    }
    //创建一个webview接口来实时接收后台服务器再次发送过来的消息
    class JavascriptInterface {
        /**
         * Called by the page's JavaScript with one message as JSON. Bridge calls do not run on the
         * UI thread, so the list and adapter work is posted to the WebView's thread.
         */
        @android.webkit.JavascriptInterface
        public void sendMsg2Android(final String json) {
                webview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyLog.i("接收到的字符串=====",json);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String type = jsonObject.getString("msgType");
                                            String message = jsonObject.getString("msgConent");
                                            String nickName = jsonObject.getString("fromMemberName");
                                            // Read for every type, so a message without 'filePath'
                                            // throws, is logged and is not shown.
                                            String filePath = jsonObject.getString("filePath");
                                            if(type.equals("0")){
                                                // Pushed messages are always placed on the other
                                                // party's side ("1"), whoever sent them.
                                                list.add(new ChatMessageBean(message,"1","1",nickName));
                                            }else if(type.equals("1")){
                                                // Image pushes are built with the '/upload/' path,
                                                // as in private history.
                                                list.add(new ChatMessageBean("1",message, "2", nickName, InterfaceTools.serviceUrl_msg+"/upload/"+filePath));
                                            }
                                            adapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            MyLog.i("json解析有误=====","快检查一下吧");
                                            e.printStackTrace();
                                        }
                                    }
                                });
            }

    }
    //在当前webview内打开链接
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to a browser.
            view.loadUrl(url);
            return true;
        }
    }
}
