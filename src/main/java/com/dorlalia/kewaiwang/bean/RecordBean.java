/*
 * Holds a paged list of records. SUCCESS is kept as text, and DATA holds a totalpage count and an
 * info list whose entries carry QGB and CASH_AMT amounts, a verification status, an order number
 * and a creation date. The accessors only store and return values, with no checks or conversion.
 */
package com.dorlalia.kewaiwang.bean;

import java.util.List;

public class RecordBean {

    private DATABean DATA;
    /**
     * SUCCESS is a String here, unlike the int in LoginBean, so it must be compared as text.
     */
    private String SUCCESS;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public static class DATABean {

        private String n;
        /**
         * totalpage defaults to 0 when unset, and nothing here checks it against the size of info.
         */
        private int totalpage;
        private List<InfoBean> info;

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public int getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(int totalpage) {
            this.totalpage = totalpage;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        public static class InfoBean {

            /**
             * QGB and CASH_AMT are independent ints, and no conversion between them happens in
             * this class.
             */
            private int QGB;
            private String VERIFY_STATUS;
            private String ORDER_NO;
            /**
             * CREATE_DATE is kept as unparsed text.
             */
            private String CREATE_DATE;
            private int CASH_AMT;

            public int getQGB() {
                return QGB;
            }

            public void setQGB(int QGB) {
                this.QGB = QGB;
            }

            public String getVERIFY_STATUS() {
                return VERIFY_STATUS;
            }

            public void setVERIFY_STATUS(String VERIFY_STATUS) {
                this.VERIFY_STATUS = VERIFY_STATUS;
            }

            public String getORDER_NO() {
                return ORDER_NO;
            }

            public void setORDER_NO(String ORDER_NO) {
                this.ORDER_NO = ORDER_NO;
            }

            public String getCREATE_DATE() {
                return CREATE_DATE;
            }

            public void setCREATE_DATE(String CREATE_DATE) {
                this.CREATE_DATE = CREATE_DATE;
            }

            public int getCASH_AMT() {
                return CASH_AMT;
            }

            public void setCASH_AMT(int CASH_AMT) {
                this.CASH_AMT = CASH_AMT;
            }
        }
    }
}
