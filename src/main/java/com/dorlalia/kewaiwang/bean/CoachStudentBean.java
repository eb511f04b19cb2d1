/*
 * Holds a SUCCESS string and an ArrayList of DATABean records, each a flat set of fields with
 * plain getters and setters. The record fields mix int, long, String and Object types; the
 * Object-typed ones can hold any value, so callers must check the runtime type before using them.
 * DATABean implements Serializable while the outer class does not, so single records, or a list of
 * them, can pass through Java serialization but the wrapper cannot.
 */
package com.dorlalia.kewaiwang.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CoachStudentBean
{

    private String SUCCESS;
    /**
     * Declared as ArrayList rather than List, so setDATA accepts only an ArrayList; getDATA
     * returns the held list itself, so adding or removing through it changes this bean, and it is
     * null until set.
     */
    private ArrayList<DATABean> DATA;

    public String getSUCCESS()
    {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS)
    {
        this.SUCCESS = SUCCESS;
    }

    public ArrayList<DATABean> getDATA()
    {
        return DATA;
    }

    public void setDATA(ArrayList<DATABean> DATA)
    {
        this.DATA = DATA;
    }

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class structure;
     * adding, removing or retyping a field changes it, and records serialized before such a change
     * fail to deserialize after it.
     */
    public static class DATABean implements Serializable
    {

        /**
         * QGB, FREEZE_QGB and AVL_QGB are ints that are 0 when never set, while CRYPT_QGB,
         * CRYPT_FREEZE_QGB and CRYPT_AVL_QGB are separate String fields; nothing here keeps each
         * int in step with its CRYPT_ counterpart, so updating one leaves the other unchanged.
         */
        private int QGB;
        private String STATE;
        /**
         * Typed Object, like CSRQ, QQ, SFZH and the other Object fields below, so the stored value
         * has no fixed type; a caller must test it with instanceof before casting or risk a
         * ClassCastException.
         */
        private Object ZZMM_M;
        private Object MZ_M;
        private Object GRZY;
        private int FREEZE_QGB;
        /**
         * XB_M, YHBH, XM, JDXXSZD_M, DQNJ, SFWSXX, USERCODE and STATE are plain Strings, null when
         * absent; the class attaches no format to them and checks none.
         */
        private String XB_M;
        private String YHBH;
        private Object CSRQ;
        private String XM;
        private String JDXXSZD_M;
        private String CRYPT_QGB;
        /**
         * logintime is kept as text; any parsing into a number or date is left to the caller, and
         * null stays possible.
         */
        private String logintime;
        /**
         * XYJF, HYDJ, CZZ and QGJF are ints like the QGB fields: 0 when never set, with no lower
         * or upper bound enforced by the setters, so negative values are stored as given.
         */
        private int XYJF;
        private Object QQ;
        private int AVL_QGB;
        private Object SFZH;
        /**
         * The only long field; it holds the full 64-bit range, so narrowing it to int in calling
         * code can overflow.
         */
        private long ZCSJ;
        private String DQNJ;
        private Object MSN;
        private Object XJH;
        private Object HKSZD_M;
        private Object RLLX_M;
        private int HYDJ;
        private String SFWSXX;
        private String CRYPT_AVL_QGB;
        private String USERCODE;
        private Object JG_M;
        private Object SJHM2;
        private Object GDDH;
        private String CRYPT_FREEZE_QGB;
        private int CZZ;
        private Object JDXX;
        private Object DZYX;
        private int QGJF;
        /**
         * SJHM is a String while SJHM2 and GDDH are Object, so code that handles SJHM and SJHM2
         * together needs separate handling for each type.
         */
        private String SJHM;
        /**
         * PHOTO is a plain String with no format check; it is null until set.
         */
        private String PHOTO;
        /**
         * Getters return the stored value directly and setters store their argument as given, with
         * no validation or copying anywhere in the record.
         */
        public int getQGB()
        {
            return QGB;
        }

        public void setQGB(int QGB)
        {
            this.QGB = QGB;
        }

        public String getSTATE()
        {
            return STATE;
        }

        public void setSTATE(String STATE)
        {
            this.STATE = STATE;
        }

        public Object getZZMM_M()
        {
            return ZZMM_M;
        }

        public void setZZMM_M(Object ZZMM_M)
        {
            this.ZZMM_M = ZZMM_M;
        }

        public Object getMZ_M()
        {
            return MZ_M;
        }

        public void setMZ_M(Object MZ_M)
        {
            this.MZ_M = MZ_M;
        }

        public Object getGRZY()
        {
            return GRZY;
        }

        public void setGRZY(Object GRZY)
        {
            this.GRZY = GRZY;
        }

        public int getFREEZE_QGB()
        {
            return FREEZE_QGB;
        }

        public void setFREEZE_QGB(int FREEZE_QGB)
        {
            this.FREEZE_QGB = FREEZE_QGB;
        }

        public String getXB_M()
        {
            return XB_M;
        }

        public void setXB_M(String XB_M)
        {
            this.XB_M = XB_M;
        }

        public String getYHBH()
        {
            return YHBH;
        }

        public void setYHBH(String YHBH)
        {
            this.YHBH = YHBH;
        }

        public Object getCSRQ()
        {
            return CSRQ;
        }

        public void setCSRQ(Object CSRQ)
        {
            this.CSRQ = CSRQ;
        }

        public String getXM()
        {
            return XM;
        }

        public void setXM(String XM)
        {
            this.XM = XM;
        }

        public String getJDXXSZD_M()
        {
            return JDXXSZD_M;
        }

        public void setJDXXSZD_M(String JDXXSZD_M)
        {
            this.JDXXSZD_M = JDXXSZD_M;
        }

        public String getCRYPT_QGB()
        {
            return CRYPT_QGB;
        }

        public void setCRYPT_QGB(String CRYPT_QGB)
        {
            this.CRYPT_QGB = CRYPT_QGB;
        }

        public String getLogintime()
        {
            return logintime;
        }

        public void setLogintime(String logintime)
        {
            this.logintime = logintime;
        }

        public int getXYJF()
        {
            return XYJF;
        }

        public void setXYJF(int XYJF)
        {
            this.XYJF = XYJF;
        }

        public Object getQQ()
        {
            return QQ;
        }

        public void setQQ(Object QQ)
        {
            this.QQ = QQ;
        }

        public int getAVL_QGB()
        {
            return AVL_QGB;
        }

        public void setAVL_QGB(int AVL_QGB)
        {
            this.AVL_QGB = AVL_QGB;
        }

        public Object getSFZH()
        {
            return SFZH;
        }

        public void setSFZH(Object SFZH)
        {
            this.SFZH = SFZH;
        }

        public long getZCSJ()
        {
            return ZCSJ;
        }

        public void setZCSJ(long ZCSJ)
        {
            this.ZCSJ = ZCSJ;
        }

        public String getDQNJ()
        {
            return DQNJ;
        }

        public void setDQNJ(String DQNJ)
        {
            this.DQNJ = DQNJ;
        }

        public Object getMSN()
        {
            return MSN;
        }

        public void setMSN(Object MSN)
        {
            this.MSN = MSN;
        }

        public Object getXJH()
        {
            return XJH;
        }

        public void setXJH(Object XJH)
        {
            this.XJH = XJH;
        }

        public Object getHKSZD_M()
        {
            return HKSZD_M;
        }

        public void setHKSZD_M(Object HKSZD_M)
        {
            this.HKSZD_M = HKSZD_M;
        }

        public Object getRLLX_M()
        {
            return RLLX_M;
        }

        public void setRLLX_M(Object RLLX_M)
        {
            this.RLLX_M = RLLX_M;
        }

        public int getHYDJ()
        {
            return HYDJ;
        }

        public void setHYDJ(int HYDJ)
        {
            this.HYDJ = HYDJ;
        }

        public String getSFWSXX()
        {
            return SFWSXX;
        }

        public void setSFWSXX(String SFWSXX)
        {
            this.SFWSXX = SFWSXX;
        }

        public String getCRYPT_AVL_QGB()
        {
            return CRYPT_AVL_QGB;
        }

        public void setCRYPT_AVL_QGB(String CRYPT_AVL_QGB)
        {
            this.CRYPT_AVL_QGB = CRYPT_AVL_QGB;
        }

        public String getUSERCODE()
        {
            return USERCODE;
        }

        public void setUSERCODE(String USERCODE)
        {
            this.USERCODE = USERCODE;
        }

        public Object getJG_M()
        {
            return JG_M;
        }

        public void setJG_M(Object JG_M)
        {
            this.JG_M = JG_M;
        }

        public Object getSJHM2()
        {
            return SJHM2;
        }

        public void setSJHM2(Object SJHM2)
        {
            this.SJHM2 = SJHM2;
        }

        public Object getGDDH()
        {
            return GDDH;
        }

        public void setGDDH(Object GDDH)
        {
            this.GDDH = GDDH;
        }

        public String getCRYPT_FREEZE_QGB()
        {
            return CRYPT_FREEZE_QGB;
        }

        public void setCRYPT_FREEZE_QGB(String CRYPT_FREEZE_QGB)
        {
            this.CRYPT_FREEZE_QGB = CRYPT_FREEZE_QGB;
        }

        public int getCZZ()
        {
            return CZZ;
        }

        public void setCZZ(int CZZ)
        {
            this.CZZ = CZZ;
        }

        public Object getJDXX()
        {
            return JDXX;
        }

        public void setJDXX(Object JDXX)
        {
            this.JDXX = JDXX;
        }

        public Object getDZYX()
        {
            return DZYX;
        }

        public void setDZYX(Object DZYX)
        {
            this.DZYX = DZYX;
        }

        public int getQGJF()
        {
            return QGJF;
        }

        public void setQGJF(int QGJF)
        {
            this.QGJF = QGJF;
        }

        public String getSJHM()
        {
            return SJHM;
        }

        public void setSJHM(String SJHM)
        {
            this.SJHM = SJHM;
        }

        public String getPHOTO()
        {
            return PHOTO;
        }

        public void setPHOTO(String PHOTO)
        {
            this.PHOTO = PHOTO;
        }
    }
}
