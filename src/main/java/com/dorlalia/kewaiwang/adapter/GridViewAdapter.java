/*
 * Shows a grid of bitmaps with a delete button on each cell except the last. The last cell is a
 * fixed 200-pixel square without a delete button, and other cells are squares one third of the
 * screen width less a 20dp margin. When the list holds ten bitmaps the last cell is collapsed to
 * zero size and hidden. Delete taps go to the GridViewDeleteItem callback with the cell position.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.utils_new.DensityUtil;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Bitmap> list;
	/**
	 * Must be set before any delete tap, or the click throws a NullPointerException.
	 */
	GridViewDeleteItem gridViewDeleteItem;

	public GridViewAdapter(Context context, List<Bitmap> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public GridViewDeleteItem getGridViewDeleteItem() {
		return gridViewDeleteItem;
	}

	public void setGridViewDeleteItem(
			GridViewDeleteItem gridViewDeleteItem) {
		this.gridViewDeleteItem = gridViewDeleteItem;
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
	public View getView(final int position, View view, ViewGroup viewgroup) {
		// Inflates a new view on every call and ignores the recycled one.
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView = inflater.inflate(R.layout.item_gridview2,
				viewgroup, false);
		ImageView add_image = itemView.findViewById(R.id.add_image);
		ImageButton gridimage_delete = itemView.findViewById(R.id.gridimage_delete);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) add_image.getLayoutParams();

		//获取屏幕分辨率
		Point screenSize = DensityUtil.getScreenMetrics(context);
		if(position == list.size()-1){
			layoutParams.width = 200;
			layoutParams.height = layoutParams.width;
			gridimage_delete.setVisibility(View.GONE);
		}else{
			// For example, with a 1080-pixel screen and dip2px returning 60, each cell is 340
			// pixels square.
			layoutParams.width = (screenSize.x - DensityUtil.dip2px(context,20)) / 3;
			layoutParams.height = layoutParams.width ;
		}

		if(position == list.size()-1 && list.size() == 10){//不超过10张
			// With ten items the last cell is collapsed, so only the other nine appear.
			layoutParams.width = 0;
			layoutParams.height = layoutParams.width ;
			add_image.setVisibility(View.GONE);
		}
		gridimage_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports the position from this bind; the callback owner must remove the bitmap
				// and refresh the grid.
				gridViewDeleteItem.delete(position);
			}
		});
		add_image.setLayoutParams(layoutParams);
		add_image.setImageBitmap(list.get(position));
		return itemView;
	}

	//删除图片回调接口
	public interface GridViewDeleteItem{
		//删除图片回调
		public void delete(int position);
	}
}
