/*
 * Binds CoachStudentBean.DATABean entries to list rows showing the name from getXM, a round head
 * image decoded from the Base64 text in getPHOTO, and a relative time text. That text comes from
 * parsing getLogintime as "yyyy-MM-dd HH:mm:ss" and passing the Date to
 * TimeUtil.getTimeFormatText. The list is held by reference, so the caller's changes appear once
 * the view is refreshed.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.CoachStudentBean;
import com.dorlalia.kewaiwang.utils.BitMapToRound;
import com.dorlalia.kewaiwang.utils.DealBase64;
import com.dorlalia.kewaiwang.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CoachStudentAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CoachStudentBean.DATABean> mArrayList;
    public CoachStudentAdapter(Context context,ArrayList<CoachStudentBean.DATABean> arrayList){
        mContext=context;
        mArrayList=arrayList;

    }
    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       // The holder keeps the three child views that findViewById found, so a recycled row skips
       // those lookups.
       final   ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_coach_student,null);
            viewHolder.studentNameTx= convertView.findViewById(R.id.student_name);
            viewHolder.studentHeadImg= convertView.findViewById(R.id.student_head);
            viewHolder.timeTv= convertView.findViewById(R.id.time_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.studentNameTx.setText(mArrayList.get(position).getXM());
        String head = mArrayList.get(position).getPHOTO();
        // PHOTO must not be null. An empty string shows the default head.
        if (head.length() <= 0) {
            viewHolder.studentHeadImg.setImageResource(R.mipmap.image_head);
        } else {
            //转为圆形头像
            String photo = mArrayList.get(position).getPHOTO();
            // If decoding or rounding fails, the error is caught and logged and the default head
            // shown, so a bad photo does not stop the row from binding.
            try {
                Bitmap bitmap = DealBase64.stringToBitmap(DealBase64.sub(photo));
                Bitmap  bitmapround=BitMapToRound.toRoundBitmap(bitmap);
                viewHolder.studentHeadImg.setImageBitmap(bitmapround);
            }catch (Exception e){
                e.printStackTrace();
                viewHolder.studentHeadImg.setImageResource(R.mipmap.image_head);
            }

        }
        //时间转换

        String time=mArrayList.get(position).getLogintime();
        // A new formatter is built on each bind, using the device's default locale and time zone;
        // getLogintime must match the pattern exactly or parse fails.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If parsing fails, timeFormat stays null, and setText(null) leaves the time view empty
        // instead of showing the raw string.
        String timeFormat=null;
        try {
            Date date = inputFormat.parse(time);
            timeFormat = TimeUtil.getTimeFormatText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.timeTv.setText(timeFormat);
        return convertView;
    }
    public class ViewHolder{
        TextView studentNameTx;
        ImageView studentHeadImg;
        TextView timeTv;
    }
}
