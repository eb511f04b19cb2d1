/*
 * Carries one page of question records: a count and a list of entries, each entry owning an
 * optional answer object and an optional student object. Every field in the four classes has only
 * a plain getter and setter, so nothing is computed, checked or copied here. An unset reference
 * reads as null and an unset int reads as 0. Data reaches the leaves only by composition, from the
 * outer holder to each ListInfoBean and from there to its AnswerBean and StudentBean.
 */
package com.dorlalia.kewaiwang.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outer holder does not implement Serializable, while its nested classes do, so Java
 * serialization works on single entries or the list's elements, not on a SolvedBean instance
 * itself.
 */
public class SolvedBean {
    /**
     * Stored independently of listInfo, and nothing here ties it to the list size: a total of 25
     * with a list of 10 entries is an accepted state, and 0 is also what an unset total reads as.
     */
    private int total;
    /**
     * Stays null until setListInfo is called, so code that iterates getListInfo must handle null
     * as well as an empty list.
     */
    private ArrayList<ListInfoBean> listInfo;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored ArrayList itself, so adding or removing entries through the result
     * changes this bean's list.
     */
    public ArrayList<ListInfoBean> getListInfo() {
        return listInfo;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list show
     * up through getListInfo.
     */
    public void setListInfo(ArrayList<ListInfoBean> listInfo) {
        this.listInfo = listInfo;
    }

    /**
     * One question entry. Serializing it also writes its AnswerBean and StudentBean, which are
     * Serializable too, but it succeeds only if every Object-typed field below them holds a
     * Serializable value or null at run time.
     */
    public static class ListInfoBean implements Serializable {
        private String USER_CODE;
        private String TITLE;
        /**
         * A single answer per entry, null when none was set, so callers reading its fields must
         * check for null first.
         */
        private AnswerBean answer;

        public String getEVALUE_TIME() {
            return EVALUE_TIME;
        }

        public void setEVALUE_TIME(String EVALUE_TIME) {
            this.EVALUE_TIME = EVALUE_TIME;
        }

        /**
         * Held as a String with no parsing or format check, so any text, including null, is stored
         * and returned as given.
         */
        private String EVALUE_TIME;

        public String getToDay() {
            return toDay;
        }

        public void setToDay(String toDay) {
            this.toDay = toDay;
        }

        /**
         * Separate from EVALUE_TIME and CREATE_DATE; setting one never updates the others.
         */
        private String toDay;

        public String getAppraise() {
            return appraise;
        }

        public void setAppraise(String appraise) {
            this.appraise = appraise;
        }

        private String appraise;


        public String getUSER_CODE() {
            return USER_CODE;
        }

        public void setUSER_CODE(String USER_CODE) {
            this.USER_CODE = USER_CODE;
        }

        public AnswerBean getAnswer() {
            return answer;
        }

        public void setAnswer(AnswerBean answer) {
            this.answer = answer;
        }

        /**
         * Independent of AnswerBean.question_id: nothing here copies or compares the two, so an
         * entry and its answer can carry different values.
         */
        private String QUESTION_ID;
        private String XM;
        /**
         * Kept as a String, so numeric use needs parsing, and Integer.parseInt on null or on
         * non-digit text throws NumberFormatException.
         */
        private String STARS;
        private String STUDY_SECTION;
        private String BOOK_SUBJECT;
        /**
         * Typed as SolvedBean's nested StudentBean, which is a different class from
         * WaitSolveBean's StudentBean even though their fields match, so instances cannot be
         * assigned across the two.
         */
        private StudentBean student;
        private String CUR_STATE;
        private String RS_STATE;
        /**
         * A primitive int, so an absent value and an explicit 0 look the same to callers.
         */
        private int ROW_ID;
        private String QUESTION_DESC;
        /**
         * Separate from AnswerBean.create_date, with its own setter; the two are never
         * synchronised here.
         */
        private String CREATE_DATE;
        /**
         * Also a primitive int, unlike the String-typed kinggo_coin in WaitSolveBean, so it needs
         * no parsing but can never be null.
         */
        private int KINGGO_COIN;

        public String getQUESTION_ID() {
            return QUESTION_ID;
        }

        public void setQUESTION_ID(String QUESTION_ID) {
            this.QUESTION_ID = QUESTION_ID;
        }

        public String getXM() {
            return XM;
        }

        public void setXM(String XM) {
            this.XM = XM;
        }

        public String getSTARS() {
            return STARS;
        }

        public void setSTARS(String STARS) {
            this.STARS = STARS;
        }

        public String getSTUDY_SECTION() {
            return STUDY_SECTION;
        }

        public void setSTUDY_SECTION(String STUDY_SECTION) {
            this.STUDY_SECTION = STUDY_SECTION;
        }

        public String getBOOK_SUBJECT() {
            return BOOK_SUBJECT;
        }

        public void setBOOK_SUBJECT(String BOOK_SUBJECT) {
            this.BOOK_SUBJECT = BOOK_SUBJECT;
        }

        public StudentBean getStudent() {
            return student;
        }

        public void setStudent(StudentBean student) {
            this.student = student;
        }

        public String getCUR_STATE() {
            return CUR_STATE;
        }

        public void setCUR_STATE(String CUR_STATE) {
            this.CUR_STATE = CUR_STATE;
        }

        public String getRS_STATE() {
            return RS_STATE;
        }

        public void setRS_STATE(String RS_STATE) {
            this.RS_STATE = RS_STATE;
        }

        public int getROW_ID() {
            return ROW_ID;
        }

        public void setROW_ID(int ROW_ID) {
            this.ROW_ID = ROW_ID;
        }

        public String getQUESTION_DESC() {
            return QUESTION_DESC;
        }

        public void setQUESTION_DESC(String QUESTION_DESC) {
            this.QUESTION_DESC = QUESTION_DESC;
        }

        public String getCREATE_DATE() {
            return CREATE_DATE;
        }

        public void setCREATE_DATE(String CREATE_DATE) {
            this.CREATE_DATE = CREATE_DATE;
        }

        public int getKINGGO_COIN() {
            return KINGGO_COIN;
        }

        public void setKINGGO_COIN(int KINGGO_COIN) {
            this.KINGGO_COIN = KINGGO_COIN;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        /**
         * Answer record for one entry. Eight of its fields are typed Object, so their getters give
         * no compile-time type: callers need instanceof checks before casting, and a
         * non-Serializable value in any of them makes serialization of the owning entry throw
         * NotSerializableException.
         */
        public static class AnswerBean implements Serializable {
            private String sol_desc;
            private Object    solution;
            private Object tea_leave_mes;
            private Object topic;
            private Object topic_keywords;
            private Object ease_level;
            private Object leave_message;
            /**
             * A String with no format check, like the entry's own time fields.
             */
            private String answer_time;
            private String create_id;
            private String create_date;
            /**
             * Separate from the owning entry's USER_CODE and the student's usercode, and no code
             * here keeps them equal.
             */
            private String user_code;
            private Object modify_id;
            private Object modify_date;
            private String question_id;
            private String answer_id;
            private String voice;

            public String getAnswer_id() {
                return answer_id;
            }

            public void setAnswer_id(String answer_id) {
                this.answer_id = answer_id;
            }

            public Object getSolution() {
                return solution;
            }

            public void setSolution(Object solution) {
                this.solution = solution;
            }

            public String getSol_desc() {
                return sol_desc;
            }

            public void setSol_desc(String sol_desc) {
                this.sol_desc = sol_desc;
            }

            public Object getTea_leave_mes() {
                return tea_leave_mes;
            }

            public void setTea_leave_mes(Object tea_leave_mes) {
                this.tea_leave_mes = tea_leave_mes;
            }

            public Object getTopic() {
                return topic;
            }

            public void setTopic(Object topic) {
                this.topic = topic;
            }

            public Object getTopic_keywords() {
                return topic_keywords;
            }

            public void setTopic_keywords(Object topic_keywords) {
                this.topic_keywords = topic_keywords;
            }

            public Object getEase_level() {
                return ease_level;
            }

            public void setEase_level(Object ease_level) {
                this.ease_level = ease_level;
            }

            public Object getLeave_message() {
                return leave_message;
            }

            public void setLeave_message(Object leave_message) {
                this.leave_message = leave_message;
            }

            public String getAnswer_time() {
                return answer_time;
            }

            public void setAnswer_time(String answer_time) {
                this.answer_time = answer_time;
            }

            public String getCreate_id() {
                return create_id;
            }

            public void setCreate_id(String create_id) {
                this.create_id = create_id;
            }

            public String getCreate_date() {
                return create_date;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public Object getModify_id() {
                return modify_id;
            }

            public void setModify_id(Object modify_id) {
                this.modify_id = modify_id;
            }

            public Object getModify_date() {
                return modify_date;
            }

            public void setModify_date(Object modify_date) {
                this.modify_date = modify_date;
            }

            public String getQuestion_id() {
                return question_id;
            }

            public void setQuestion_id(String question_id) {
                this.question_id = question_id;
            }

            public String getUser_code() {
                return user_code;
            }

            public void setUser_code(String user_code) {
                this.user_code = user_code;
            }

            public String getVoice() {
                return voice;
            }

            public void setVoice(String voice) {
                this.voice = voice;
            }
        }

        /**
         * Student record attached to an entry. Its five int fields read as 0 until set, and its
         * one Object field, dzyx, carries the same serialization rule as AnswerBean's Object
         * fields.
         */
        public static class StudentBean implements Serializable {
            private String usercode;
            private String yhbh;
            private Object dzyx;
            private String sjhm;
            private String dqnj;
            private String photo;
            private String zcsj;
            private int czz;
            private String xm;
            private int qgb;
            private int xyjf;
            private String xb_m;
            private String jdxxszd_m;
            /**
             * Each of qgb, avl_qgb and freeze_qgb has a String counterpart with a crypt_ prefix,
             * and every one is set through its own setter, so nothing here keeps an int and its
             * string in step.
             */
            private String crypt_qgb;
            private int avl_qgb;
            private String crypt_avl_qgb;
            /**
             * Stored apart from qgb and avl_qgb, and no relation among the three is checked here.
             */
            private int freeze_qgb;
            private String crypt_freeze_qgb;

            public String getUsercode() {
                return usercode;
            }

            public void setUsercode(String usercode) {
                this.usercode = usercode;
            }

            public String getYhbh() {
                return yhbh;
            }

            public void setYhbh(String yhbh) {
                this.yhbh = yhbh;
            }

            public Object getDzyx() {
                return dzyx;
            }

            public void setDzyx(Object dzyx) {
                this.dzyx = dzyx;
            }

            public String getSjhm() {
                return sjhm;
            }

            public void setSjhm(String sjhm) {
                this.sjhm = sjhm;
            }

            public String getDqnj() {
                return dqnj;
            }

            public void setDqnj(String dqnj) {
                this.dqnj = dqnj;
            }

            public String getZcsj() {
                return zcsj;
            }

            public void setZcsj(String zcsj) {
                this.zcsj = zcsj;
            }

            public int getCzz() {
                return czz;
            }

            public void setCzz(int czz) {
                this.czz = czz;
            }

            public String getXm() {
                return xm;
            }

            public void setXm(String xm) {
                this.xm = xm;
            }

            public int getQgb() {
                return qgb;
            }

            public void setQgb(int qgb) {
                this.qgb = qgb;
            }

            public int getXyjf() {
                return xyjf;
            }

            public void setXyjf(int xyjf) {
                this.xyjf = xyjf;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }

            public String getXb_m() {
                return xb_m;
            }

            public void setXb_m(String xb_m) {
                this.xb_m = xb_m;
            }

            public String getJdxxszd_m() {
                return jdxxszd_m;
            }

            public void setJdxxszd_m(String jdxxszd_m) {
                this.jdxxszd_m = jdxxszd_m;
            }

            public String getCrypt_qgb() {
                return crypt_qgb;
            }

            public void setCrypt_qgb(String crypt_qgb) {
                this.crypt_qgb = crypt_qgb;
            }

            public int getAvl_qgb() {
                return avl_qgb;
            }

            public void setAvl_qgb(int avl_qgb) {
                this.avl_qgb = avl_qgb;
            }

            public String getCrypt_avl_qgb() {
                return crypt_avl_qgb;
            }

            public void setCrypt_avl_qgb(String crypt_avl_qgb) {
                this.crypt_avl_qgb = crypt_avl_qgb;
            }

            public int getFreeze_qgb() {
                return freeze_qgb;
            }

            public void setFreeze_qgb(int freeze_qgb) {
                this.freeze_qgb = freeze_qgb;
            }

            public String getCrypt_freeze_qgb() {
                return crypt_freeze_qgb;
            }

            public void setCrypt_freeze_qgb(String crypt_freeze_qgb) {
                this.crypt_freeze_qgb = crypt_freeze_qgb;
            }
        }
    }
}
