/*
 * Holds a SUCCESS string and a nested DATABean of fourteen string fields, each with a plain getter
 * and setter; DATA is declared after its accessors and stays null until setDATA runs. The field
 * set overlaps AppealBean's DATABean but is a separate class, so one cannot be assigned to the
 * other and values must be copied field by field.
 */
package com.dorlalia.kewaiwang.bean;

public class EvaluateBean {

    private String SUCCESS;

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    /**
     * Returns the held DATABean reference, so setter calls on the result change this bean's data.
     */
    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    private DATABean DATA;

    /**
     * Static nested class, so it can be created without an EvaluateBean instance.
     */
    public static class DATABean {

        /**
         * No field is checked or defaulted: each getter returns null until its setter has run.
         */
        private String cur_state;
        /**
         * TEACHERID keeps its uppercase name while the rest are lowercase, and its accessors
         * follow it as getTEACHERID and setTEACHERID.
         */
        private String TEACHERID;
        private String evalue_content;
        /**
         * kinggo_coin and stars are strings, so a caller wanting numbers must parse them and deal
         * with null or non-numeric text.
         */
        private String kinggo_coin;
        private String stars;
        private String sol_desc;
        private String question_id;
        private String title;
        /**
         * appraise exists here but not in AppealBean's DATABean, while that class has fields such
         * as appeal_status and VOICE that this one lacks.
         */
        private String appraise;
        private String question_desc;
        private String pay_type;
        private String book_subject;
        private String study_section;
        private String answer_id;

        public String getCur_state() {
            return cur_state;
        }

        public void setCur_state(String cur_state) {
            this.cur_state = cur_state;
        }

        public String getTEACHERID() {
            return TEACHERID;
        }

        public void setTEACHERID(String TEACHERID) {
            this.TEACHERID = TEACHERID;
        }

        public String getEvalue_content() {
            return evalue_content;
        }

        public void setEvalue_content(String evalue_content) {
            this.evalue_content = evalue_content;
        }

        public String getQuestion_desc() {
            return question_desc;
        }

        public void setQuestion_desc(String question_desc) {
            this.question_desc = question_desc;
        }

        public String getKinggo_coin() {
            return kinggo_coin;
        }

        public void setKinggo_coin(String kinggo_coin) {
            this.kinggo_coin = kinggo_coin;
        }

        public String getBook_subject() {
            return book_subject;
        }

        public void setBook_subject(String book_subject) {
            this.book_subject = book_subject;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStudy_section() {
            return study_section;
        }

        public void setStudy_section(String study_section) {
            this.study_section = study_section;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getAnswer_id() {
            return answer_id;
        }

        public void setAnswer_id(String answer_id) {
            this.answer_id = answer_id;
        }

        public String getStars() {
            return stars;
        }

        public void setStars(String stars) {
            this.stars = stars;
        }

        public String getAppraise() {
            return appraise;
        }

        public void setAppraise(String appraise) {
            this.appraise = appraise;
        }

        public String getSol_desc() {
            return sol_desc;
        }

        public void setSol_desc(String sol_desc) {
            this.sol_desc = sol_desc;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }
    }
}
