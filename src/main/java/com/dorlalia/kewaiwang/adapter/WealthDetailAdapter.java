/*
 * Binds wallet transactions, one WealthDetailBean.DATABean per row, to ListView rows reused
 * through a ViewHolder tag. Each row shows a sign and colour from the transaction direction, a
 * label from the transaction-item code, the date string and the coin amount. The list is held by
 * reference, so callers refresh it with notifyDataSetChanged.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.WealthDetailBean;
import com.dorlalia.kewaiwang.utils.MyLog;

import java.util.ArrayList;

public class WealthDetailAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<WealthDetailBean.DATABean> mArrayList;

    public WealthDetailAdapter(Context context, ArrayList<WealthDetailBean.DATABean> arrayList) {
        mContext = context;
        this.mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so callers can read the tapped transaction by position.
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null root, so the item layout's own layout params are not applied
            // against the parent list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wealth_detail, null);
            viewHolder.tx_state = convertView.findViewById(R.id.tx_state);
            viewHolder.tx_time = convertView.findViewById(R.id.tx_time);
            viewHolder.tx_coin = convertView.findViewById(R.id.tx_coin);
            viewHolder.tx_type = convertView.findViewById(R.id.tx_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Guards against a position past the end of the list; in that case the recycled view is
        // returned without rebinding.
        if (mArrayList.size() > position) {
            WealthDetailBean.DATABean dataBean = mArrayList.get(position);
            int qgb = dataBean.getQgb();
            int trans_type = dataBean.getTrans_type();
                // Type 1 is shown as a black minus and type 0 as a green plus; the coin text takes
                // the same colour as the sign.
                if (trans_type == 1) {
                    viewHolder.tx_type.setText("-");
                    viewHolder.tx_type.setTextColor(mContext.getResources().getColor(R.color.black));
                    viewHolder.tx_coin.setTextColor(mContext.getResources().getColor(R.color.black));
                } else if (trans_type == 0) {
                    viewHolder.tx_type.setText("+");
                    viewHolder.tx_type.setTextColor(mContext.getResources().getColor(R.color.mainGreen));
                    viewHolder.tx_coin.setTextColor(mContext.getResources().getColor(R.color.mainGreen));
                }


                String trans_item = dataBean.getTrans_item();
                MyLog.i("leixin", trans_item);
                // Item codes "1" to "6" map to fixed labels. Comparing on the literal means a null
                // code matches nothing instead of throwing.
                if ("1".equals(trans_item)) {
                    viewHolder.tx_state.setText("充值");
                } else if ("2".equals(trans_item)) {
                    viewHolder.tx_state.setText("提现");
                } else if ("3".equals(trans_item)) {
                    viewHolder.tx_state.setText("阅卷");
                } else if ("4".equals(trans_item)) {
                    viewHolder.tx_state.setText("提问");
                } else if ("5".equals(trans_item)) {
                    viewHolder.tx_state.setText("答疑");
                } else if ("6".equals(trans_item)) {
                    viewHolder.tx_state.setText("退款");
                }

                String create_DATE = dataBean.getDateStr();
                viewHolder.tx_time.setText(create_DATE);
                // The coin count is shown as a bare number; its sign comes from tx_type.
                viewHolder.tx_coin.setText("" + qgb);
        }
        return convertView;


    }

    class ViewHolder {
        TextView tx_state;
        TextView tx_time;
        TextView tx_order_number;
        TextView tx_type;
        TextView tx_coin;
    }

}
