/*
 * Shows a 40-row list backed by a HashMap keyed by each row's position as a string. On a click it
 * rewrites only the clicked entry's value to "2" and redraws just that row, without notifying the
 * whole adapter. The activity and MyDemoAdapter share the same map instance, so a change made in
 * the click handler is what the adapter binds next. updateView(int) turns the adapter position
 * into a child index of the ListView and hands that child to the adapter's updateView, which
 * rebinds it through its Holder.
 */
package com.dorlalia.kewaiwang.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils.BaseActivity;

import java.util.HashMap;

public class MyDemo extends BaseActivity{

    ListView mydemoListview;
    HashMap list;
    TextView demo_tv;
    MyDemoAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydemo);

       mydemoListview = findViewById(R.id.mydemoListview);
        demo_tv = findViewById(R.id.demo_tv);

        context=MyDemo.this;

        // Keys and values both run "0" to "39". The adapter looks rows up with ""+position, so the
        // keys must stay gap-free position strings.
        list = new HashMap<>();
        for (int i = 0; i <40 ; i++) {
            list.put(i+"",i+"");
        }

        adapter = new MyDemoAdapter(context,list);
        mydemoListview.setAdapter(adapter);

        mydemoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the entry whose index equals the clicked position changes, so clicking row
                // 7 sets key "7" to "2".
                for (int i = 0; i < list.size(); i++) {
                    if (i==position){
                        list.put(i+"","2");
                    }
                }
                updateView(position);
            }
        });

    }

    class MyDemoAdapter extends BaseAdapter{

        Context context;
        HashMap<String,String> list;
        public MyDemoAdapter( Context context,HashMap<String,String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(""+position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View view;
            // Recycled rows already carry their Holder in the view tag; a newly inflated row gets
            // one created and attached here.
            if (convertView==null){
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(R.layout.mydemo_item, null);
                holder.tv = view.findViewById(R.id.mydemo_tv);
                view.setTag(holder);
            }else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
            setData(holder,position);

            return view;
        }

        class Holder{
            TextView tv;
        }

        private void setData(Holder holder, int position) {
            holder.tv.setText(list.get(""+position));
        }

        public void updateView(View view, int position){
            if (view==null){
                return;
            }
            Holder holder = (Holder) view.getTag();
            // The TextView is looked up again from the row before rebinding, so the Holder refers
            // to the row that was passed in.
            holder.tv = view.findViewById(R.id.mydemo_tv);
            setData(holder,position);
        }
    }

    private void updateView(int position) {
        // A ListView only has children for visible rows, so the position is shifted by the first
        // visible one. Clicking position 12 while row 10 is at the top gives child index 2.
        int visablePosition = mydemoListview.getFirstVisiblePosition();
        int offset = position - visablePosition;
        // For an offset past the last visible child, getChildAt returns null, and the adapter's
        // updateView then returns without doing anything.
        if (offset>=0){
            View view = mydemoListview.getChildAt(offset);
            adapter.updateView(view,position);
        }
    }

}
