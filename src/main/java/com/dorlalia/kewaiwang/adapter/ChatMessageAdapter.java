/*
 * Binds ChatMessageBean items to rows of a chat layout that holds both a left half and a right
 * half. getFlag "1" shows the left half, with the head bitmap passed to the constructor; getFlag
 * "2" shows the right half, with mBitmap decoded once from the "photo" value in the "user_info"
 * preferences. Inside either half, getFlag_tv_or_iv "1" shows text rendered through EmojiUtil, and
 * "2" loads getUrl_tupian with Glide and opens ChatImgDetailActivity with that URL as "url" when
 * tapped. setList swaps the contents of the existing list in place and does not notify the view.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.ChatMessageBean;
import com.dorlalia.kewaiwang.tzxx.ChatImgDetailActivity;
import com.dorlalia.kewaiwang.utils.BitMapToRound;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter {
	ArrayList<ChatMessageBean> list;
	Context context;
	/**
	 * bitmap is the left-side head supplied by the caller; mBitmap is the right-side head and
	 * stays null unless getSharedPre decodes the stored photo.
	 */
	Bitmap bitmap,mBitmap;
	SharedPreferences preferences;
	String photo;

	public ChatMessageAdapter(Context context, ArrayList<ChatMessageBean> list, Bitmap bitmap) {
		this.context=context;
		this.list=list;
		this.bitmap=bitmap;
		// The stored photo is read only here, so a later change in preferences does not show until
		// a new adapter is built.
		getSharedPre();
	}

	public void setList(ArrayList<ChatMessageBean> list) {
		// Clears and refills the same list object, so the caller's reference sees the change too;
		// if the argument is this same list, removeAll empties it and addAll then has nothing to
		// add.
		this.list.removeAll(this.list);
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled, so each branch below sets the visibility of both halves and both
		// content views; a flag other than "1" or "2" leaves a recycled row as it was last bound.
		if(convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.chat_message_layout,null);
			holder=new Holder();
			holder.tv_left=convertView.findViewById(R.id.text_left);
			holder.tv_right=convertView.findViewById(R.id.text_right);
			holder.left=convertView.findViewById(R.id.left);
			holder.right=convertView.findViewById(R.id.right);
			holder.iv_left=convertView.findViewById(R.id.left_imageview);
			holder.iv_right=convertView.findViewById(R.id.right_imageview);
			holder.tv_ll_left=convertView.findViewById(R.id.tv_ll_left);
            holder.tv_ll_right=convertView.findViewById(R.id.tv_ll_right);
			holder.left_head2 = convertView.findViewById(R.id.left_head2);
			holder.right_head = convertView.findViewById(R.id.right_head);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		// getFlag and getFlag_tv_or_iv must not be null, since equals is called on them directly.
		if(list.get(position).getFlag().equals("1")){
			holder.right.setVisibility(View.GONE);
			holder.left.setVisibility(View.VISIBLE);
			if(bitmap!=null)
				holder.left_head2.setImageBitmap(bitmap);
			else
				holder.left_head2.setImageResource(R.mipmap.image_head);
			if(list.get(position).getFlag_tv_or_iv().equals("1")){
				holder.iv_left.setVisibility(View.GONE);
				holder.tv_left.setVisibility(View.VISIBLE);
				try {
					EmojiUtil.handlerEmojiText(holder.tv_left,list.get(position).getContent(),context);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(list.get(position).getFlag_tv_or_iv().equals("2")){
				holder.iv_left.setVisibility(View.VISIBLE);
				holder.tv_left.setVisibility(View.GONE);
				// Only the left image has an error placeholder; the right image at the matching
				// step has none.
				Glide.with(context)
						.load(list.get(position).getUrl_tupian())
						.error(R.mipmap.icon)
						.into(holder.iv_left);
				//给图片添加点击事件
				holder.iv_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ChatImgDetailActivity.class);
						intent.putExtra("url",list.get(position).getUrl_tupian());
						context.startActivity(intent);

					}
				});
			}
		}if(list.get(position).getFlag().equals("2")){
			holder.right.setVisibility(View.VISIBLE);
			holder.left.setVisibility(View.GONE);
			// Falls back to the default head whenever no photo was stored or it could not be
			// decoded.
			if(mBitmap!=null)
				holder.right_head.setImageBitmap(mBitmap);
			else
				holder.right_head.setImageResource(R.mipmap.image_head);
			if(list.get(position).getFlag_tv_or_iv().equals("1")){
				holder.iv_right.setVisibility(View.GONE);
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_ll_right.setVisibility(View.VISIBLE);
				try {
					EmojiUtil.handlerEmojiText(holder.tv_right,list.get(position).getContent(),context);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(list.get(position).getFlag_tv_or_iv().equals("2")){
                holder.iv_right.setVisibility(View.VISIBLE);
                holder.tv_right.setVisibility(View.GONE);
                holder.tv_ll_right.setVisibility(View.GONE);

                Glide.with(context)
						.load(list.get(position).getUrl_tupian())
                        .into(holder.iv_right);
                //给图片添加点击事件
                holder.iv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatImgDetailActivity.class);
                        intent.putExtra("url",list.get(position).getUrl_tupian());
                        context.startActivity(intent);

                    }
                });
			}
		}
		return convertView;
	}

	private void getSharedPre() {
		preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		photo = preferences.getString("photo", "");
		Bitmap bitmap = DealBase64.stringToBitmap(DealBase64.sub(photo));
		// Rounding is skipped when decoding gives no bitmap, which leaves mBitmap null.
		if (bitmap != null) {
			mBitmap = BitMapToRound.toRoundBitmap(bitmap);
		}
	}

	class Holder{
		TextView tv_left,tv_right,name_left;
		ImageView iv_left,iv_right;
        LinearLayout tv_ll_left,tv_ll_right;
		LinearLayout left,right;
		ImageView left_head2,right_head;
	}
}
