/*
 * Holds a login reply as mutable fields: a message, a numeric SUCCESS code and a nested DATABean
 * with the session and user details. Every member is a plain getter or setter with no checks.
 * Values come back exactly as they were set, and any field never set stays null, or 0 for the int
 * fields.
 */
package com.dorlalia.kewaiwang.bean;

public class LoginBean {

    private String MSG;
    private DATABean DATA;
    /**
     * SUCCESS is an int here, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int SUCCESS;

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

    public int getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(int SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public static class DATABean {

        /**
         * The session id is stored as plain text with no parsing, and the getter returns the same
         * reference that was set.
         */
        private String JSESSIONID;
        private String logintime;
        private String USERTYPE;
        private String grade;
        /**
         * LOGINID and the lower-case loginId below are two separate fields with their own
         * accessors. Setting one never changes the other, so callers must read the one that was
         * filled.
         */
        private String LOGINID;
        private String USERNAME;
        private String USERCODE;
        private String course;
        private String loginId;
        /**
         * tlz is the only int in DATABean. It starts at 0 and keeps that value until setTlz is
         * called.
         */
        private int tlz;
        private String stage;// 学段 eg:高中

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getJSESSIONID() {
            return JSESSIONID;
        }

        public void setJSESSIONID(String JSESSIONID) {
            this.JSESSIONID = JSESSIONID;
        }

        public String getLogintime() {
            return logintime;
        }

        public void setLogintime(String logintime) {
            this.logintime = logintime;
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

        public String getLOGINID() {
            return LOGINID;
        }

        public void setLOGINID(String LOGINID) {
            this.LOGINID = LOGINID;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        public String getUSERCODE() {
            return USERCODE;
        }

        public void setUSERCODE(String USERCODE) {
            this.USERCODE = USERCODE;
        }

        public int getTlz() {
            return tlz;
        }

        public void setTlz(int tlz) {
            this.tlz = tlz;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }
    }
}
