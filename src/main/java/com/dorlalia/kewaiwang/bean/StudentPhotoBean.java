/*
 * Has the same shape as StudentHeadBean: a String status, an int count that defaults to 0, and a
 * list of three-field records, all reached through plain accessors.
 */
package com.dorlalia.kewaiwang.bean;

import java.util.List;

public class StudentPhotoBean {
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

    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    /**
     * Null until setDATA runs, and the setter keeps the caller's list reference rather than a
     * copy.
     */
    private List<DATABean> DATA;


    /**
     * A separate nested class, so converting from StudentHeadBean.DATABean means copying usercode,
     * xm and photo one by one.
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
