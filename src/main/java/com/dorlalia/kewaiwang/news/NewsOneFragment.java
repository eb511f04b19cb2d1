/*
 * Lists ten placeholder rows through NewsAdapter and opens ChatWithPersonActivity when any row is
 * tapped. onCreateView inflates the layout, then initView must find the ListView before initData
 * gives it its adapter and click listener.
 */
package com.dorlalia.kewaiwang.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.adapter.NewsAdapter;

import java.util.ArrayList;

public class NewsOneFragment extends Fragment {
    private ListView newsLv;
    ArrayList<String> newsList;
    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view  = inflater.inflate(R.layout.fragment_news_one,container,false);
        initView(view);
        initData();
        return view;

    }

    private void initData() {
        context = getActivity();
        newsList = new ArrayList<>();
        // This builds fixed sample data: every row holds the same text, "123".
        for (int i = 0; i < 10; i++) {
            newsList.add("123");
        }
        newsLv.setAdapter(new NewsAdapter(getContext(),newsList));
        newsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position and id are not passed on, so every row opens the same chat
                // screen.
                Intent intent = new Intent(getActivity(),ChatWithPersonActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        newsLv = view.findViewById(R.id.lv_news);
    }
}
