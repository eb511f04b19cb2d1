/*
 * Holds a password-change reply whose SUCCESS flag is a String, so a result like the sample's
 * false must be compared as text.
 */
package com.dorlalia.kewaiwang.bean;

public class PasswordChangeBean {

    /**
     * MSG : 原密码错误1
     * SUCCESS : false
     */

    private String MSG;
    private String SUCCESS;

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }
}
