/*
 * Binds withdrawal records, one RecordBean.DATABean.InfoBean per row, to ListView rows reused
 * through a ViewHolder tag. Each row shows a review-status label chosen from VERIFY_STATUS, plus
 * the creation date, order number, cash amount and coin amount as plain text.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.RecordBean;

import java.util.ArrayList;

public class WithdrawalRecordAdapter extends BaseAdapter{
        Context mContext;
        ArrayList<RecordBean.DATABean.InfoBean> mArrayList;


        public WithdrawalRecordAdapter(Context context, ArrayList<RecordBean.DATABean.InfoBean> arrayList) {
            mContext = context;
            this.mArrayList = arrayList;
        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the record bean itself so callers can read a tapped row by position.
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
                // Inflated with a null root, so the item layout's own layout params are not
                // applied against the parent list.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
                viewHolder.tx_state = convertView.findViewById(R.id.tx_state);
                viewHolder.tx_time = convertView.findViewById(R.id.tx_time);
                viewHolder.tx_order_number = convertView.findViewById(R.id.tx_order_number);
                viewHolder.tx_money = convertView.findViewById(R.id.tx_money);
                viewHolder.tx_coin = convertView.findViewById(R.id.tx_coin);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Skips binding when the position is past the end of the list, returning the recycled
            // view as it stands.
            if (mArrayList.size()>position) {
                RecordBean.DATABean.InfoBean infoBean = mArrayList.get(position);
                String verify_STATUS = infoBean.getVERIFY_STATUS();
                int cash_AMT = infoBean.getCASH_AMT();
                String create_DATE = infoBean.getCREATE_DATE();
                String order_NO = infoBean.getORDER_NO();
                int qgb = infoBean.getQGB();
                // Only codes "0", "1", "2" and "4" set a label. Putting the literal first means a
                // null status matches nothing instead of throwing.
                if ("0".equals(verify_STATUS)) {
                    viewHolder.tx_state.setText("审核中");
                } else if ("1".equals(verify_STATUS)) {
                    viewHolder.tx_state.setText("审核通过");
                } else if ("2".equals(verify_STATUS)) {
                    viewHolder.tx_state.setText("审核未通过");
                } else if ("4".equals(verify_STATUS)) {
                    viewHolder.tx_state.setText("提现成功");
                }
                viewHolder.tx_time.setText(create_DATE);
                viewHolder.tx_order_number.setText(order_NO);
                // Both amounts are ints, concatenated onto "" to become text with no unit or
                // formatting.
                viewHolder.tx_money.setText("" + cash_AMT);
                viewHolder.tx_coin.setText("" + qgb);
            }
            return convertView;
        }

        /**
         * Caches the five child views, whose ids must exist in item_record.
         */
        class ViewHolder {
            TextView tx_state;
            TextView tx_time;
            TextView tx_order_number;
            TextView tx_money;
            TextView tx_coin;
        }


    }
