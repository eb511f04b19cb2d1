/*
 * Feeds a ListView with chat rows from a ChatDetailBean list, using one row layout that holds both
 * a left and a right TextView. For each row, getView shows one of the two according to the bean's
 * type and hides the other. The list is shared with the caller and is read on every getCount and
 * getView.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.ChatDetailBean;

import java.util.ArrayList;

/**
 * Chat bubbles of the legacy demo chat: type 0 (received) on the left, type 1 (sent) on the
 * right. The list is the caller's own, which it appends to before notifyDataSetChanged.
 */
public class ChatWithPersonAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<ChatDetailBean> mList;

    public ChatWithPersonAdapter(Context context, ArrayList<ChatDetailBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are inserted before
        // others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without being attached, because the ListView adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_with_person, parent, false);
        }
        ChatDetailBean bean = mList.get(position);
        // Any type other than 1 is drawn as received, on the left.
        boolean sent = bean.getType() == 1;
        TextView left = convertView.findViewById(R.id.tv_chat_left);
        TextView right = convertView.findViewById(R.id.tv_chat_right);
        // Both visibilities are set every time, because a recycled row may still carry the other
        // side's state.
        left.setVisibility(sent ? View.GONE : View.VISIBLE);
        right.setVisibility(sent ? View.VISIBLE : View.GONE);
        (sent ? right : left).setText(bean.getContent());
        return convertView;
    }
}
