/*
 * Binds a list of strings to ListView rows, one item_news row per string, and its TextView shows
 * that string.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;

import java.util.ArrayList;

/**
 * Rows of the legacy news list, one text per row.
 */
public class NewsAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<String> mList;

    public NewsAdapter(Context context, ArrayList<String> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row is inflated; a recycled convertView just has its text replaced,
            // which is enough since the row holds nothing else per item.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_news)).setText(mList.get(position));
        return convertView;
    }
}
