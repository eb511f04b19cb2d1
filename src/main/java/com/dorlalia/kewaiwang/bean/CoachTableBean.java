/*
 * Holds a SUCCESS string, an int NUM and a List of DATABean records whose fields are all strings
 * with plain getters and setters. NUM is stored separately from DATA, so nothing here ties it to
 * the list's size, and a caller needing the record count should not assume the two agree. DATABean
 * implements Serializable, so individual records can go through Java serialization.
 */
package com.dorlalia.kewaiwang.bean;

import java.io.Serializable;
import java.util.List;

public class CoachTableBean {

    private String SUCCESS;
    /**
     * An int, so it is 0 when never set and cannot be null, unlike the string fields.
     */
    private int NUM;
    private List<DATABean> DATA;

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public int getNUM() {
        return NUM;
    }

    public void setNUM(int NUM) {
        this.NUM = NUM;
    }

    /**
     * Returns the held list itself, so changes made through it affect this bean; it is null until
     * setDATA is called.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    /**
     * No serialVersionUID is declared, so the runtime computes one from the fields; changing the
     * field set makes earlier serialized records unreadable.
     */
    public static class DATABean implements Serializable{
        private String knowledge_point_sum;

        public String getKnowledge_point_sum() {
            return knowledge_point_sum;
        }

        public void setKnowledge_point_sum(String knowledge_point_sum) {
            this.knowledge_point_sum = knowledge_point_sum;
        }

        /**
         * knowledge_point_sum and do_it_status are declared among the methods rather than with the
         * other fields, but behave like them: strings, null until set.
         */
        private String do_it_status;

        public String getDo_it_status() {
            return do_it_status;
        }

        public void setDo_it_status(String do_it_status) {
            this.do_it_status = do_it_status;
        }

        private String time_slot;
        private String arrange_id;
        private String knowledge_point_flag;
        private String new_time_slot;
        private String course;
        private String grade;
        private String student;
        private String apply_id;
        private String semester;

        public String getTime_slot() {
            return time_slot;
        }

        public void setTime_slot(String time_slot) {
            this.time_slot = time_slot;
        }

        public String getArrange_id() {
            return arrange_id;
        }

        public void setArrange_id(String arrange_id) {
            this.arrange_id = arrange_id;
        }

        public String getKnowledge_point_flag() {
            return knowledge_point_flag;
        }

        public void setKnowledge_point_flag(String knowledge_point_flag) {
            this.knowledge_point_flag = knowledge_point_flag;
        }

        public String getNew_time_slot() {
            return new_time_slot;
        }

        public void setNew_time_slot(String new_time_slot) {
            this.new_time_slot = new_time_slot;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getStudent() {
            return student;
        }

        public void setStudent(String student) {
            this.student = student;
        }

        public String getApply_id() {
            return apply_id;
        }

        public void setApply_id(String apply_id) {
            this.apply_id = apply_id;
        }

        public String getSemester() {
            return semester;
        }

        public void setSemester(String semester) {
            this.semester = semester;
        }
    }
}
