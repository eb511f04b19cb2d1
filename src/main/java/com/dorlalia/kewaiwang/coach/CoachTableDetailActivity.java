/*
 * Shows the details of one tutoring session passed in by the launching intent. onCreate inflates
 * the layout and reads the serialized DATABean extra, then calls initView to look up every widget
 * before initData fills them, so initData relies on those fields already being set. Semester and
 * status codes are turned into display text here, while grade, course and knowledge points are
 * resolved through helper utilities. The back arrow is the only view wired to onClick.
 */
package com.dorlalia.kewaiwang.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.bean.CoachTableBean;
import com.dorlalia.kewaiwang.utils.BaseActivity;
import com.dorlalia.kewaiwang.utils.GetGradeAndCourse;
import com.dorlalia.kewaiwang.utils.GetKnowledgeUtil;

public class CoachTableDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView newTimeText;
    private LinearLayout newTimeLinearLayout;
    private TextView titleText;
    private ImageView backImage;
    /**
     * Session record read from the "dataBean" extra; if the extra is absent it stays null and
     * initData leaves the detail views as the layout defines them.
     */
    private CoachTableBean.DATABean dataBean;
    private TextView nameText, courseText, timeText, knowledgeText, statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_table_detail);

        Intent intent = getIntent();
        dataBean = (CoachTableBean.DATABean) intent.getSerializableExtra("dataBean");

        initView();
        initData();
    }

    private void initView() {
        newTimeText = findViewById(R.id.text_new_time);
        statusText = findViewById(R.id.text_status);
        newTimeLinearLayout = findViewById(R.id.linear_new_time);
        titleText = findViewById(R.id.text_title);
        backImage = findViewById(R.id.img_return_title);
        nameText = findViewById(R.id.text_name);
        courseText = findViewById(R.id.text_course);
        timeText = findViewById(R.id.text_time);
        knowledgeText = findViewById(R.id.text_knowledge);
    }

    private void initData() {
        if (dataBean != null) {
            nameText.setText(dataBean.getStudent()); //学生姓名

            String course = dataBean.getCourse();
            String grade = dataBean.getGrade();
            String semester = dataBean.getSemester();
            course = GetGradeAndCourse.getCourse(this, course);
            grade = GetGradeAndCourse.getGrade(this, grade);
            // Semester code "1" becomes the second term and "0" the first term; any other value is
            // shown as it came.
            if ("1".equals(semester)) {
                semester = "下学期";
            } else if ("0".equals(semester)) {
                semester = "上学期";
            }
            // Parts are joined with no separator, so grade G, semester "0" and course C display as
            // G + 上学期 + C in one run of text.
            String courseSet = grade + semester + course;
            courseText.setText(courseSet); //课程年级

            String status = dataBean.getDo_it_status();
            // Status codes 0 to 4 map to waiting, in class, finished, adjustment requested and not
            // held; an unknown code is shown raw.
            if ("0".equals(status)) {
                status = "等待上课";
            } else if ("1".equals(status)) {
                status = "正在上课";
            } else if ("2".equals(status)) {
                status = "已完成";
            } else if ("3".equals(status)) {
                status = "已申请调整";
                // The new time row is made visible only for status "3" with a non-empty proposed
                // slot; otherwise its visibility is left as the layout sets it.
                if (!TextUtils.isEmpty(dataBean.getNew_time_slot())) {
                    newTimeText.setText(dataBean.getNew_time_slot());
                    newTimeLinearLayout.setVisibility(View.VISIBLE);
                }
            } else if ("4".equals(status)) {
                status = "未上课";
            }
            statusText.setText(status);

            timeText.setText(dataBean.getTime_slot()); //时间段
            knowledgeText.setText(GetKnowledgeUtil.getKnowledgePoint(dataBean.getKnowledge_point_sum())); //知识点
        }

        // Set outside the null check so the title appears and the screen can still be closed when
        // no bean arrived.
        titleText.setText("辅导详情");
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return_title:
                finish();
                break;
        }
    }
}
