package com.dorlalia.kewaiwang.bean;

/**
 * Reply of auth/getUserInfo: NUM 1 when the user was found, 0 when not; DATA is one user.
 */
public class MySelfBean {
    private int NUM;
    private DATABean DATA;

    public int getNUM() {
        return NUM;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean {
        private String name;
        private String pho;//Base64 头像
        private String userAccount;

        public String getName() {
            return name;
        }

        public String getPho() {
            return pho;
        }

        public String getUserAccount() {
            return userAccount;
        }
    }
}
