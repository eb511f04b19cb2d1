/*
 * Holds one parsed history response: a status string, an int count and a list of DATABean records.
 * Each record is a flat set of fourteen String fields, one Object and one long. Nothing here
 * parses or validates anything. A caller fills the object through setters or the all-field
 * constructor, and the getters hand back the stored references unchanged. Until they are set,
 * SUCCESS and DATA are null and NUM is 0, so readers must check DATA for null before iterating.
 */
package com.dorlalia.kewaiwang.bean_new;

import java.util.List;

/**
 * 历史会话返回bean
 */
public class HistoryBean {

    /**
     * Field names are upper case exactly as written, so a mapper that binds by field name expects
     * keys spelled the same way.
     */
    private String SUCCESS;
    private int NUM;
    /**
     * NUM is stored separately from DATA, and nothing here keeps NUM equal to DATA.size().
     */
    private List<DATABean> DATA;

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
     * Static nested, so a record can be created without an enclosing HistoryBean instance.
     */
    public static class DATABean {
        private String mid;
        private String fid;
        private String tid;
        private String fro;
        private String ton;
        private String mtp;
        private String typ;
        private String txt;
        private long crt;
        private String app;
        private String atn;
        private String ate;
        private String ati;
        /**
         * Declared as Object, so it accepts any value. Callers must check its runtime type before
         * casting.
         */
        private Object ext;
        private String dev;
        private String sid;

        /**
         * Arguments follow field order. Fourteen of the parameters are String, so swapping two of
         * them still compiles; match positions against the field list when calling.
         */
        public DATABean(String mid, String fid, String tid, String fro, String ton, String mtp, String typ, String txt, long crt, String app, String atn, String ate, String ati, Object ext, String dev, String sid) {
            this.mid = mid;
            this.fid = fid;
            this.tid = tid;
            this.fro = fro;
            this.ton = ton;
            this.mtp = mtp;
            this.typ = typ;
            this.txt = txt;
            this.crt = crt;
            this.app = app;
            this.atn = atn;
            this.ate = ate;
            this.ati = ati;
            this.ext = ext;
            this.dev = dev;
            this.sid = sid;
        }

        /**
         * Leaves every reference null and crt at 0, for code that creates the record first and
         * fills it through setters afterwards.
         */
        public DATABean() {
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getFro() {
            return fro;
        }

        public void setFro(String fro) {
            this.fro = fro;
        }

        public String getTon() {
            return ton;
        }

        public void setTon(String ton) {
            this.ton = ton;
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

        public long getCrt() {
            return crt;
        }

        public void setCrt(int crt) {
            this.crt = crt;
        }

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public String getAtn() {
            return atn;
        }

        public void setAtn(String atn) {
            this.atn = atn;
        }

        public String getAte() {
            return ate;
        }

        public void setAte(String ate) {
            this.ate = ate;
        }

        public String getAti() {
            return ati;
        }

        public void setAti(String ati) {
            this.ati = ati;
        }

        public Object getExt() {
            return ext;
        }

        public void setExt(Object ext) {
            this.ext = ext;
        }

        public String getDev() {
            return dev;
        }

        public void setDev(String dev) {
            this.dev = dev;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
