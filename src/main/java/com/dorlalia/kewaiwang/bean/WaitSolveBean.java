/*
 * Carries one page of question records: an int count and a list of entries, each with an optional
 * student object. The layout follows SolvedBean, but the entry type differs. Many field names are
 * lower case where SolvedBean's are upper case, the coin value is a String, there is no answer
 * object, and a stuName string sits beside the student. Every field has only a plain getter and
 * setter, so values are stored and returned as given, and handling nulls and zeros is left to
 * callers.
 */
package com.dorlalia.kewaiwang.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Not Serializable itself, so only ListInfoBean and its StudentBean can be written with Java
 * serialization.
 */
public class WaitSolveBean {
    /**
     * Set on its own; nothing compares it with listInfo.size(), so both 0 and a value larger than
     * the list are accepted.
     */
    private int total;
    /**
     * Null until setListInfo is called. The getter hands back this same ArrayList, so edits
     * through it change the bean.
     */
    private ArrayList<ListInfoBean> listInfo;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<ListInfoBean> getListInfo() {
        return listInfo;
    }

    public void setListInfo(ArrayList<ListInfoBean> listInfo) {
        this.listInfo = listInfo;
    }

    /**
     * A separate type from SolvedBean.ListInfoBean, so lists of the two cannot be mixed and
     * converting needs a field-by-field copy.
     */
    public static class ListInfoBean implements Serializable {
        private String USER_CODE;
        /**
         * Stored as a String, unlike the int KINGGO_COIN in SolvedBean, so arithmetic needs
         * Integer.parseInt. That call throws NumberFormatException on null or on text such as
         * "12.5".
         */
        private String kinggo_coin;
        private String rs_state;
        private String book_subject;
        private String title;
        private String create_date;
        /**
         * Primitive int, so 0 is both the default and a possible real value.
         */
        private int ROW_ID;
        private String QUESTION_DESC;
        /**
         * Null when unset, and holds WaitSolveBean's own StudentBean class, not SolvedBean's.
         */
        private StudentBean student;
        private String study_section;

        public String getACCEPT_TIME() {
            return ACCEPT_TIME;
        }

        public void setACCEPT_TIME(String ACCEPT_TIME) {
            this.ACCEPT_TIME = ACCEPT_TIME;
        }

        /**
         * Kept as a String with no parsing. toDay and create_date are separate fields, and setting
         * one never updates another.
         */
        private String ACCEPT_TIME;


        public String getToDay() {
            return toDay;
        }

        public void setToDay(String toDay) {
            this.toDay = toDay;
        }

        private String toDay;
        /**
         * A plain String with no allowed-value check, so any text or null is stored as given.
         */
        private String to_answer_type;

        public String getTo_answer_type() {
            return to_answer_type;
        }

        public void setTo_answer_type(String to_answer_type) {
            this.to_answer_type = to_answer_type;
        }

        public String getUSER_CODE() {
            return USER_CODE;
        }

        public void setUSER_CODE(String USER_CODE) {
            this.USER_CODE = USER_CODE;
        }

        public String getKinggo_coin() {
            return kinggo_coin;
        }

        public void setKinggo_coin(String kinggo_coin) {
            this.kinggo_coin = kinggo_coin;
        }

        public String getRs_state() {
            return rs_state;
        }

        public void setRs_state(String rs_state) {
            this.rs_state = rs_state;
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

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public StudentBean getStudent() {
            return student;
        }

        public void setStudent(StudentBean student) {
            this.student = student;
        }

        public String getStudy_section() {
            return study_section;
        }

        public void setStudy_section(String study_section) {
            this.study_section = study_section;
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

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        /**
         * Stored apart from student, and nothing here fills it from the StudentBean, so stuName
         * can be set while student is null, and the reverse.
         */
        private String stuName;
        /**
         * Lower-case question_id; this entry type has no upper-case QUESTION_ID field, unlike
         * SolvedBean's entry.
         */
        private String question_id;

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        /**
         * Has the same fields as SolvedBean's StudentBean but is a distinct class. Its five int
         * fields read as 0 until set, and its one Object field, dzyx, must hold a Serializable
         * value or null for the entry to serialize.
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
             * crypt_qgb, crypt_avl_qgb and crypt_freeze_qgb are Strings set independently of the
             * int fields beside them, so a pair can be out of step.
             */
            private String crypt_qgb;
            private int avl_qgb;
            private String crypt_avl_qgb;
            /**
             * Independent of qgb and avl_qgb, and no relation among the three is enforced here.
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
