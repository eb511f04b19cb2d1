/*
 * Binds SortModel rows into RecyclerView items: a name, an avatar and, on the first row of each
 * index letter only, a letter header. That first row is found by a linear scan on every bind.
 * Headers group correctly only when rows of one letter are contiguous, as a PinyinComparator sort
 * makes them. Avatars come from LoadUserHeadImage's stored bitmap, or else a default image while
 * getUserHeadImage loads into the view. A tap opens PersonActivity for the row's uid.
 */
package com.dorlalia.kewaiwang.tzxx_new.linkman;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean_new.FriendListBean;
import com.dorlalia.kewaiwang.tzxx_new.PersonActivity;
import com.dorlalia.kewaiwang.utils_new.LoadUserHeadImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：每个字母的第一位好友上方显示该字母；点击打开好友的详细资料
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
    private final Context context;
    // 保留调用者的列表对象，调用者清空或重填后只需刷新
    private final List<SortModel> data;

    public SortAdapter(Context context, List<SortModel> data, ArrayList<FriendListBean.DATABean> friends, String uid, String token) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sort_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SortModel model = data.get(position);
        // 该字母第一次出现时显示字母标题
        if (position == getPositionForSection(model.getLetters().charAt(0))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(model.getLetters());
        } else {
            // Holders are recycled, so the header must be hidden explicitly; otherwise a view that
            // once showed a letter would keep it.
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(model.getName());
        Bitmap head = LoadUserHeadImage.readImg(model.getUid());
        if (head != null) {
            holder.head.setImageBitmap(head);
        } else {
            // The default image goes in first so that a recycled view does not show the previous
            // user's avatar while the load runs.
            holder.head.setImageResource(R.mipmap.image_head);
            LoadUserHeadImage.getUserHeadImage(context, holder.head, model.getUid());
        }
        // The final model is captured by the listener, so a tap opens the uid bound to this holder
        // at this moment.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonActivity.class);
                intent.putExtra("uid", model.getUid());
                // 2：从详细资料发消息时打开聊天并保留详细资料
                intent.putExtra("from", "2");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 索引字母第一次出现的位置，没有时为-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            // The char widens to int for the comparison, so the caller passes the letter's
            // character code, as onBindViewHolder does with charAt(0).
            if (data.get(i).getLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView catalog, name;
        ImageView head;
        View item;

        ViewHolder(View view) {
            super(view);
            catalog = view.findViewById(R.id.catalog);
            name = view.findViewById(R.id.sort_name);
            head = (ImageView) view.findViewById(R.id.sort_head);
            item = view.findViewById(R.id.sort_item);
        }
    }
}
