/*
 * Shows a one-to-one chat screen: it fills a list with fixed sample messages shown through
 * ChatWithPersonAdapter and lets the user add messages of their own. onCreate must find the views
 * before initData runs, because initData wires listeners and builds the adapter from those fields.
 * The send button is enabled only while the edit box holds text other than the literal "null".
 * Tapping it appends that text to chatList, refreshes the adapter and clears the box. The return
 * image closes the activity.
 */
package com.dorlalia.kewaiwang.news;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.ChatWithPersonAdapter;
import com.dorlalia.kewaiwang.bean.ChatDetailBean;
import com.dorlalia.kewaiwang.utils.BaseAppCompatActivity;
import com.dorlalia.kewaiwang.utils.StatusBarCompat;

import java.util.ArrayList;

public class ChatWithPersonActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView titleImage;//返回键
    private TextView textTitle;//标题
    private EditText chatEdit;
    private Button sendBtn;
    private ListView chatLv;
    /**
     * The adapter is built on this same list, so adding to it and then calling
     * notifyDataSetChanged is what makes a new row appear.
     */
    ArrayList<ChatDetailBean> chatList;
    ChatWithPersonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_with_person);
        StatusBarCompat.compat(this, getResources().getColor(R.color.mainGreen));
        initView();
        initData();

    }

    //加载布局
    private void initView() {
        textTitle = findViewById(R.id.text_title);
        titleImage = findViewById(R.id.img_return_title);
        chatEdit = findViewById(R.id.edit_chat);
        sendBtn = findViewById(R.id.bt_send);
        chatLv = findViewById(R.id.lv_chat);
    }

    //加载数据
    private void initData() {
        textTitle.setText("聊天对象的用户名");
        // The box starts empty, so sending starts disabled; after this the watcher toggles the
        // button on every edit.
        sendBtn.setEnabled(false);
        titleImage.setOnClickListener(this);
        chatEdit.addTextChangedListener(watcher);
        sendBtn.setOnClickListener(this);
        addChatList();
    }

    //初始化聊天列表
    private void addChatList() {
        chatList = new ArrayList<>();
        // The first argument marks the sender. In these samples 0 goes with messages from the
        // other side and 1 with the user's own, as their text shows.
        chatList.add(new ChatDetailBean(0, "这是对方发过来的消息"));
        chatList.add(new ChatDetailBean(1, "这是我自己发出去的消息"));
        chatList.add(new ChatDetailBean(0, "这是对方发过来的消息,你有什么问题吗"));
        chatList.add(new ChatDetailBean(1, "这是我自己发出去的消息,我想看看.9图是不是正确"));
        chatList.add(new ChatDetailBean(1, "这是我自己发出去的消息,.9图是正确的"));
        chatList.add(new ChatDetailBean(0, "这是对方发过来的消息,多发几条消息试试看"));
        chatList.add(new ChatDetailBean(0, "这是对方发过来的消息,多发几条消息试试看"));
        chatList.add(new ChatDetailBean(0, "这是对方发过来的消息,多发几条消息试试看"));
        chatList.add(new ChatDetailBean(0, "这是对方发过来的消息,你好"));
        chatList.add(new ChatDetailBean(1, "这是我自己发出去的消息,.9图是正确的"));
        chatList.add(new ChatDetailBean(1, "这是我自己发出去的消息,.9图是正确的"));
        chatList.add(new ChatDetailBean(1, "这是我自己发出去的消息,.9图是正确的"));
        chatList.add(new ChatDetailBean(0, "这是对方发过来的消息,多发几条消息试试看"));
        chatList.add(new ChatDetailBean(0, "这是对方发过来的消息,多发几条消息试试看"));
        adapter = new ChatWithPersonAdapter(this, chatList);
        chatLv.setAdapter(adapter);
    }

    //编辑框监听
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This reads the box itself rather than s. An empty box or the exact text "null"
            // disables sending; anything else enables it, including text made only of spaces,
            // since isEmpty does not trim.
            if (chatEdit.getText().toString().equals("null") || chatEdit.getText().toString().isEmpty()) {
                sendBtn.setEnabled(false);
            } else {
                sendBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_title:
                finish();
                break;
            case R.id.bt_send:
                String chatInfo = chatEdit.getText().toString();
                // Typed messages use 1, the same marker as the user's own sample messages.
                chatList.add(new ChatDetailBean(1, chatInfo));
                adapter.notifyDataSetChanged();
                // Clearing the box fires the watcher again, which disables the send button until
                // new text is typed.
                chatEdit.setText("");
                break;
        }
    }
}
