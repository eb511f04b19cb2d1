/*
 * Holds a String status and a list of records. Each record has String identifiers, three int
 * fields, a long trans_date, an Object freeze_id and a separate dateStr. Every field has only a
 * plain getter and setter, so nothing converts between forms or checks values.
 */
package com.dorlalia.kewaiwang.bean;

import java.util.List;

public class WealthDetailBean {

    private String SUCCESS;
    /**
     * Null until setDATA is called. The getter returns this same List, so callers see and make
     * changes in place.
     */
    private List<DATABean> DATA;

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    public static class DATABean {

        private String serial_no;
        private String user_code;
        /**
         * trans_type and freeze_type are ints with no range check that read as 0 when unset, so 0
         * cannot be told apart from absent.
         */
        private int trans_type;
        private String trans_item;
        private int qgb;
        /**
         * Typed Object, so callers must check the runtime type before casting; it is the only
         * field here that is neither a String nor a number.
         */
        private Object freeze_id;
        private int freeze_type;
        /**
         * A long, not an int, so values above 2147483647 fit. dateStr is stored separately and is
         * never derived from it here.
         */
        private long trans_date;
        private String order_id;
        private String dateStr;

        public String getSerial_no() {
            return serial_no;
        }

        public void setSerial_no(String serial_no) {
            this.serial_no = serial_no;
        }

        public String getUser_code() {
            return user_code;
        }

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }

        public int getTrans_type() {
            return trans_type;
        }

        public void setTrans_type(int trans_type) {
            this.trans_type = trans_type;
        }

        public String getTrans_item() {
            return trans_item;
        }

        public void setTrans_item(String trans_item) {
            this.trans_item = trans_item;
        }

        public int getQgb() {
            return qgb;
        }

        public void setQgb(int qgb) {
            this.qgb = qgb;
        }

        public Object getFreeze_id() {
            return freeze_id;
        }

        public void setFreeze_id(Object freeze_id) {
            this.freeze_id = freeze_id;
        }

        public int getFreeze_type() {
            return freeze_type;
        }

        public void setFreeze_type(int freeze_type) {
            this.freeze_type = freeze_type;
        }

        public long getTrans_date() {
            return trans_date;
        }

        public void setTrans_date(long trans_date) {
            this.trans_date = trans_date;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }
    }
}
