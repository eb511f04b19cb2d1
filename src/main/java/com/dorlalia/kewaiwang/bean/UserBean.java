/*
 * Holds an int status, a message string and one nested DATABean of user fields. SUCCESS here is an
 * int, unlike the String status in StudentHeadBean, StudentPhotoBean and WealthDetailBean, so
 * callers compare it numerically. Every field has a plain getter and setter with no checks. Unset
 * Strings and Objects read as null, and the one int field in each class reads as 0.
 */
package com.dorlalia.kewaiwang.bean;

public class UserBean {

    private int SUCCESS;
    private String MSG;
    /**
     * Null until setDATA is called, so reading any user field needs a null check on getDATA first.
     */
    private DATABean DATA;

    public int getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(int SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Does not implement Serializable, unlike the nested beans in SolvedBean and WaitSolveBean, so
     * Java serialization of an instance throws NotSerializableException.
     */
    public static class DATABean {

        /**
         * LOGINID and the lower-case loginId further down are two separate fields with their own
         * accessors: setting one leaves the other unchanged, and reading the one that was never
         * set returns null.
         */
        private String LOGINID;
        private String USERCODE;

        public String getGrade_term() {
            return grade_term;
        }

        public void setGrade_term(String grade_term) {
            this.grade_term = grade_term;
        }

        /**
         * grade_term, grade and stage are independent Strings, and none is derived from another.
         */
        private String grade_term;
        private String type;
        private String photo;
        private String stage;
        private String teaname;
        private String course;
        private String vip;
        private String identity;
        /**
         * school, introduction and honor are typed Object, so their getters give no type and
         * callers must check with instanceof before casting.
         */
        private Object school;
        /**
         * Primitive int that reads 0 when unset. Its name differs from KINGGO_COIN and kinggo_coin
         * in the question beans, so the three are not interchangeable by name.
         */
        private int kingo_coin;
        private String USERTYPE;
        private String grade;
        private String USERNAME;
        private Object introduction;

        public Object getHonor() {
            return honor;
        }

        public void setHonor(Object honor) {
            this.honor = honor;
        }

        private Object honor;

        public String getSjhm() {
            return sjhm;
        }

        public void setSjhm(String sjhm) {
            this.sjhm = sjhm;
        }

        private String sjhm;

        /**
         * Returns the lower-case loginId field, not LOGINID.
         */
        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        private String loginId;


        /**
         * Returns the upper-case LOGINID field, which getLoginId never reads.
         */
        public String getLOGINID() {
            return LOGINID;
        }

        public void setLOGINID(String LOGINID) {
            this.LOGINID = LOGINID;
        }

        public String getUSERCODE() {
            return USERCODE;
        }

        public void setUSERCODE(String USERCODE) {
            this.USERCODE = USERCODE;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public String getTeaname() {
            return teaname;
        }

        public void setTeaname(String teaname) {
            this.teaname = teaname;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public Object getSchool() {
            return school;
        }

        public void setSchool(Object school) {
            this.school = school;
        }

        public int getKingo_coin() {
            return kingo_coin;
        }

        public void setKingo_coin(int kingo_coin) {
            this.kingo_coin = kingo_coin;
        }

        public String getUSERTYPE() {
            return USERTYPE;
        }

        public void setUSERTYPE(String USERTYPE) {
            this.USERTYPE = USERTYPE;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        public Object getIntroduction() {
            return introduction;
        }

        public void setIntroduction(Object introduction) {
            this.introduction = introduction;
        }
    }
}
