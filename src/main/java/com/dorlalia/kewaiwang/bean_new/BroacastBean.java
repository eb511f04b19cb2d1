/*
 * Holds a SUCCESS string, an int NUM and a list of DATABean entries, with plain getters and
 * setters and no behavior of its own. Each DATABean carries string fields, an int crt, two
 * Object-typed fields and a wildcard list, so code that reads uac, utp or tgs must cast or inspect
 * the values itself.
 */
package com.dorlalia.kewaiwang.bean_new;

import java.util.List;

public class BroacastBean {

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
     * Returns the stored list itself, so changes made through it show up in this bean; it is null
     * until setDATA is called.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    private List<DATABean> DATA;

    public static class DATABean {

        private String mid;
        private String mtp;
        private String typ;
        private String app;
        private String txt;
        private int crt;
        /**
         * Typed as Object, so any value can be stored here, and callers need a cast or an
         * instanceof check before using it.
         */
        private Object uac;
        private String oin;
        private Object utp;
        /**
         * The element type is unknown (List<?>), so elements can only be read as Object, and
         * nothing except null can be added through this reference.
         */
        private List<?> tgs;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMtp() {
            return mtp;
        }

        public void setMtp(String mtp) {
            this.mtp = mtp;
        }

        public String getTyp() {
            return typ;
        }

        public void setTyp(String typ) {
            this.typ = typ;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public int getCrt() {
            return crt;
        }

        public void setCrt(int crt) {
            this.crt = crt;
        }

        public Object getUac() {
            return uac;
        }

        public void setUac(Object uac) {
            this.uac = uac;
        }

        public String getOin() {
            return oin;
        }

        public void setOin(String oin) {
            this.oin = oin;
        }

        public Object getUtp() {
            return utp;
        }

        public void setUtp(Object utp) {
            this.utp = utp;
        }

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public List<?> getTgs() {
            return tgs;
        }

        public void setTgs(List<?> tgs) {
            this.tgs = tgs;
        }
    }
}
