/*
 * Carries a SUCCESS string and one nested DATABean whose fields are all strings except VOICE,
 * which is typed Object and so can hold any value. Every field has a plain getter and setter with
 * no checks, so any value, including null, is stored as given, and DATA itself is null until
 * setDATA runs. The nested class is static, so a DATABean can be created and filled without an
 * AppealBean around it.
 */
package com.dorlalia.kewaiwang.bean;

public class AppealBean {

    /**
     * getDATA returns this same reference, so setter calls on the result change the data held by
     * this AppealBean.
     */
    private DATABean DATA;
    private String SUCCESS;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public static class DATABean {

        private String answer_id;
        private String question_desc;
        private String kinggo_coin;
        private String book_subject;
        private String title;
        private String facts_desc;
        private String study_section;
        private String pay_type;
        private String cur_state;
        private String TEACHERID;
        private String evalue_content;
        private String sol_desc;
        private String stars;
        private String question_id;
        private String appeal_status;
        /**
         * Typed Object rather than String, so a caller must check the runtime type or cast before
         * using it as text.
         */
        private Object VOICE;
        private String deal_result;





        /**
         * Java names are case-sensitive, so FACTS_DESC is a separate field from facts_desc;
         * getFACTS_DESC and getFacts_desc can return different values, and each must be set on its
         * own.
         */
        private String FACTS_DESC;

        /**
         * The class puts no limit on deal_result or appeal_status; any string, including null, is
         * kept as given.
         */
        public String getDeal_result() {
            return deal_result;
        }

        public void setDeal_result(String deal_result) {
            this.deal_result = deal_result;
        }

        public String getAppeal_status() {
            return appeal_status;
        }

        public void setAppeal_status(String appeal_status) {
            this.appeal_status = appeal_status;
        }

        public String getFACTS_DESC() {
            return FACTS_DESC;
        }

        public void setFACTS_DESC(String FACTS_DESC) {
            this.FACTS_DESC = FACTS_DESC;
        }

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

        public Object getVOICE() {
            return VOICE;
        }

        public void setVOICE(Object VOICE) {
            this.VOICE = VOICE;
        }





        public String getQuestion_desc() {
            return question_desc;
        }

        public void setQuestion_desc(String question_desc) {
            this.question_desc = question_desc;
        }

        /**
         * kinggo_coin and stars are kept as strings, so a caller needing a number must parse them
         * and handle null or non-numeric text itself.
         */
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

        public String getFacts_desc() {
            return facts_desc;
        }

        public void setFacts_desc(String facts_desc) {
            this.facts_desc = facts_desc;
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

        /**
         * answer_id and question_id are strings, so comparing them across beans needs equals
         * rather than ==.
         */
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
