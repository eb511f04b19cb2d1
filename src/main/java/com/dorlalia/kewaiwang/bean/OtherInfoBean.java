package com.dorlalia.kewaiwang.bean;

/**
 * Reply of auth/getOtherUserInfoById: NUM 1 when the user was found, 0 when not. isFriend is
 * "YES" when the two users are friends.
 */
public class OtherInfoBean {
    private int NUM;
    private DATABean DATA;

    public int getNUM() {
        return NUM;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean {
        private String isFriend;
        private MySelfBean.DATABean userInfo;//与 auth/getUserInfo 的 DATA 同形

        public String getIsFriend() {
            return isFriend;
        }

        public MySelfBean.DATABean getUserInfo() {
            return userInfo;
        }

    }
}
