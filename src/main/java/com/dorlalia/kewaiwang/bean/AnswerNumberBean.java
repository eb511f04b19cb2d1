/*
 * Holds a SUCCESS string and a nested DATABean of three int counters, tlz, Answered and Answering;
 * callers reach the counters through DATA, which stays null until setDATA is called.
 */
package com.dorlalia.kewaiwang.bean;

public class AnswerNumberBean {

    private String SUCCESS;
    private DATABean DATA;

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean {
        private int tlz;


        public int getTlz() {
            return tlz;
        }

        public void setTlz(int tlz) {
            this.tlz = tlz;
        }

        private int Answered;


        public int getAnswering() {
            return Answering;
        }

        /**
         * The parameter differs from the field only in case, so the bare assignment needs no this.
         * qualifier; each counter is 0 until its setter runs.
         */
        public void setAnswering(int answering) {
            Answering = answering;
        }

        private int Answering;


        public int getAnswered() {
            return Answered;
        }

        public void setAnswered(int answered) {
            Answered = answered;
        }
    }
}
