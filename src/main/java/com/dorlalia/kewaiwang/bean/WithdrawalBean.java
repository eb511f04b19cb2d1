/*
 * Plain holder for three string values, SUCCESS, DATA and MSG, each stored and returned by a
 * getter and setter with no checks or conversion.
 */
package com.dorlalia.kewaiwang.bean;

public class WithdrawalBean {
    private String SUCCESS;
    private String DATA;
    private String MSG;

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }
}
