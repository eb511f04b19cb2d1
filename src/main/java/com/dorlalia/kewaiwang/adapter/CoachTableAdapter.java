/*
 * Binds CoachTableBean.DATABean entries to table rows showing the student, time slot, a combined
 * grade-semester-course text, a status label and the knowledge-point text. Grade and course names
 * come from GetGradeAndCourse, the status label is looked up in R.array.status by the numeric
 * do_it_status, and the knowledge text comes from GetKnowledgeUtil. A null list gives an empty
 * adapter.
 */
package com.dorlalia.kewaiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.CoachTableBean;
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.GetKnowledgeUtil;

import java.util.ArrayList;

public class CoachTableAdapter extends BaseAdapter {
    private ArrayList<CoachTableBean.DATABean> mList;
    private Context mContext;
    public CoachTableAdapter(ArrayList<CoachTableBean.DATABean> list,Context context){
        this.mList=list;
        this.mContext=context;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked to bind one.
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList==null?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_coach_table,null);
            holder.nameTv= convertView.findViewById(R.id.name_tv);//学生名
            holder.timeTv= convertView.findViewById(R.id.time_tv);//辅导进度
            holder.knowledgeTv= convertView.findViewById(R.id.knowledge_tv);//应掌握知识点
            holder.stateTv= convertView.findViewById(R.id.state_tv);//完成状态
            holder.courseTv= convertView.findViewById(R.id.course_tv);//科目年级 上学期数学
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Guards against a position past the end of the list, in which case the recycled row is
        // returned unchanged.
        if(position<mList.size()){
            CoachTableBean.DATABean databean=mList.get(position);
            String student_name=databean.getStudent();
            holder.nameTv.setText(student_name);
            String time_slot=databean.getTime_slot();
            holder.timeTv.setText(time_slot);
            String grade=databean.getGrade();
            String course=databean.getCourse();
            String grade_res=GetGradeAndCourse.getGrade(mContext,grade);
            String course_res=GetGradeAndCourse.getCourse(mContext,course);
            String semester=databean.getSemester();//1下 0上
            // Semester "1" becomes 下学期 and "0" becomes 上学期; any other value is put into the course
            // text as it is.
            if("1".equals(semester)){
                semester="下学期";
            }else if("0".equals(semester)){
                semester="上学期";
            }
            // The three parts are joined with no separator: grade text, then semester, then course
            // text.
            holder.courseTv.setText(grade_res+semester+course_res);
            String done_status=databean.getDo_it_status();
            String []stateArr=mContext.getResources().getStringArray(R.array.status);
            // do_it_status must be a number and a valid index into R.array.status; otherwise
            // parseInt or the array lookup throws.
            int do_it_status=Integer.parseInt(done_status);
            String s=stateArr[do_it_status];
            // Only status 3 gets the prefix 已 in front of its array text; every other status shows
            // the array text unchanged.
            if(do_it_status==3){
                s="已"+stateArr[do_it_status];
            }

            holder.stateTv.setText(s);
            //应掌握知识点
            String s1=databean.getKnowledge_point_sum();
            String str= GetKnowledgeUtil.getKnowledgePoint(s1);
            holder.knowledgeTv.setText(str);
        }
        return convertView;
    }
    class ViewHolder{
        TextView nameTv;//学生名
        TextView timeTv;//辅导进度
        TextView knowledgeTv;//应掌握知识点
        TextView stateTv;//完成状态
        TextView courseTv;//科目年级 上学期数学
    }
}
