/*
 * Holds a count and a list of question records, each of which carries a nested student record.
 * Both nested types implement Serializable, so a single ListInfoBean can be written with Java
 * serialization together with its student, while ProblemBean itself cannot. All members are plain
 * accessors without checks: strings and objects stay null until set, and ints stay 0. The list is
 * stored by reference, so changes made through the returned list show up in this object.
 */
package com.dorlalia.kewaiwang.bean;

import java.io.Serializable;
import java.util.List;

public class ProblemBean {

    /**
     * total : 2
     */

    private int total;
    /**
     * Nothing here ties listInfo's size to total. With the sample total of 2, the list may still
     * hold a different number of entries or be null.
     */
    private List<ListInfoBean> listInfo;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<ListInfoBean> listInfo) {
        this.listInfo = listInfo;
    }

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
     * removing or retyping a field makes copies serialized before the change fail to deserialize.
     */
    public static class ListInfoBean implements Serializable{
        /**
         * ROW_ID : 3238
         * QUESTION_DESC : 22开始
         */

        private String book_subject;
        private String title;
        /**
         * Serialization follows this reference, which is why StudentBean must stay Serializable. A
         * non-Serializable type here would make writing a ListInfoBean with a student throw
         * NotSerializableException.
         */
        private StudentBean student;
        private String create_date;
        private String study_section;
        private String rs_state;
        private String USER_CODE;
        /**
         * ROW_ID is an int while question_id is a String. The two are separate fields, and nothing
         * here links them.
         */
        private int ROW_ID;
        private String QUESTION_DESC;
        /**
         * stuName is its own field on the record and is not read from the nested student.
         */
        private String stuName;
        private String question_id;
        /**
         * kinggo_coin is kept as text, unlike the int balances in StudentBean, so any arithmetic
         * needs parsing first.
         */
        private String kinggo_coin;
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

        public StudentBean getStudent() {
            return student;
        }

        public void setStudent(StudentBean student) {
            this.student = student;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getStudy_section() {
            return study_section;
        }

        public void setStudy_section(String study_section) {
            this.study_section = study_section;
        }

        public String getUSER_CODE() {
            return USER_CODE;
        }

        public void setUSER_CODE(String USER_CODE) {
            this.USER_CODE = USER_CODE;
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

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getKinggo_coin() {
            return kinggo_coin;
        }

        public void setKinggo_coin(String kinggo_coin) {
            this.kinggo_coin = kinggo_coin;
        }

        /**
         * Serializable for the same reason as its enclosing class. It also declares no
         * serialVersionUID, so field changes here break older serialized copies too.
         */
        public static class StudentBean implements Serializable{
            private String usercode;
            private String yhbh;
            private String jdxxszd_m;
            private String xb_m;
            /**
             * dzyx is typed Object, so its value comes back untyped and must be type-checked
             * before use.
             */
            private Object dzyx;
            private String sjhm;
            private String dqnj;
            private String zcsj;
            /**
             * czz, qgb and xyjf are ints, so a missing value reads as 0.
             */
            private int czz;
            private String xm;
            /**
             * qgb, avl_qgb and freeze_qgb are plain ints, and each has a crypt_ String twin.
             * Nothing in this class derives one from the other or checks that they agree.
             */
            private int qgb;
            private int xyjf;
            private String photo;

            /**
             * Each crypt_ field is stored as given, with no encoding or decoding done in this
             * class.
             */
            private String crypt_qgb;
            private int avl_qgb;
            private String crypt_avl_qgb;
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
