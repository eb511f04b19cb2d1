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
        private UserInfoBean userInfo;

        public String getIsFriend() {
            return isFriend;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {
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
}
