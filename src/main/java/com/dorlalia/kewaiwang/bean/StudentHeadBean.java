/*
 * Holds a String status, an int count and a list of records with three String fields each, all
 * through plain accessors with no checks.
 */
package com.dorlalia.kewaiwang.bean;

import java.util.List;

public class StudentHeadBean {
    private String SUCCESS;
    private int NUM;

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
     * Returns the stored list itself, or null if never set; NUM is kept separately and is not
     * derived from this list's size.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    private List<DATABean> DATA;


    /**
     * Distinct from StudentPhotoBean.DATABean despite identical fields, so one type cannot be
     * passed where the other is expected.
     */
    public static class DATABean {
        private String usercode;
        private String xm;
        private String photo;

        public String getUsercode() {
            return usercode;
        }

        public void setUsercode(String usercode) {
            this.usercode = usercode;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
