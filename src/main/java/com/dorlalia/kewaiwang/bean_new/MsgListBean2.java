/*
 * Holds a message-list response whose DATA entries each pair an int cnt with one MsgBean,
 * alongside a status string and an int count. Its nested types are classes of their own. An entry
 * or message of these types therefore cannot be assigned to a field typed with another bean's
 * nested classes without converting it first. Only MsgBean is Parcelable. Its Parcel constructor
 * and writeToParcel walk the same thirteen fields in the same order, and that shared order is the
 * entire wire format.
 */
package com.dorlalia.kewaiwang.bean_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MsgListBean2 {

    private String SUCCESS;
    private int NUM;

    /**
     * Null until setDATA is called; NUM is not derived from its size.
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
     * Fields are declared cnt first and msg second, while the constructor takes msg first.
     * Declaration order affects neither the constructor nor any serialization here.
     */
    public static class DATABean {
        private int cnt;

        private MsgBean msg;

        /**
         * The only constructor, so an entry always starts with the given msg, which may itself be
         * null.
         */
        public DATABean(MsgBean msg, int cnt) {
            this.msg = msg;
            this.cnt = cnt;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public MsgBean getMsg() {
            return msg;
        }

        public void setMsg(MsgBean msg) {
            this.msg = msg;
        }

        /**
         * Implements Parcelable so a message can be placed in a Parcel, for instance inside an
         * Intent or Bundle, and rebuilt on the other side through CREATOR.
         */
        public static class MsgBean implements Parcelable {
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
            private String sid;

            /**
             * Takes all thirteen fields by position; crt, the ninth, is the only long.
             */
            public MsgBean(String mid, String fid, String tid, String fro, String ton, String mtp, String typ, String txt, long crt, String app, String atn, String ate, String sid) {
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
                this.sid = sid;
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

            public void setCrt(long crt) {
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

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            /**
             * Mirrors writeToParcel: positions 1 to 8 are strings, position 9 is the long crt, and
             * positions 10 to 13 are strings. Both sides must change together, or every field
             * after the change is misread.
             */
            protected MsgBean(Parcel in) {
                mid = in.readString();
                fid = in.readString();
                tid = in.readString();
                fro = in.readString();
                ton = in.readString();
                mtp = in.readString();
                typ = in.readString();
                txt = in.readString();
                crt = in.readLong();
                app = in.readString();
                atn = in.readString();
                ate = in.readString();
                sid = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(mid);
                dest.writeString(fid);
                dest.writeString(tid);
                dest.writeString(fro);
                dest.writeString(ton);
                dest.writeString(mtp);
                dest.writeString(typ);
                dest.writeString(txt);
                dest.writeLong(crt);
                dest.writeString(app);
                dest.writeString(atn);
                dest.writeString(ate);
                dest.writeString(sid);
            }

            /**
             * Required by Parcelable under this exact name. createFromParcel hands the Parcel to
             * the protected constructor.
             */
            public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
                @Override
                public MsgBean createFromParcel(Parcel in) {
                    return new MsgBean(in);
                }

                @Override
                public MsgBean[] newArray(int size) {
                    return new MsgBean[size];
                }
            };
        }
    }
}
