/*
 * Holds a group-member response: a status string, an int count and a list of DATABean member
 * records. Each record holds eight String fields, two int values and seven Object fields, exposed
 * only through getters and setters with no validation. Both the outer bean and the record rely on
 * the implicit no-argument constructor. They start with null references and zero ints and are
 * filled field by field.
 */
package com.dorlalia.kewaiwang.bean_new;

import java.util.List;

/**
 * 群组成员
 */
public class QunZuChengYuanBean {

    private String SUCCESS;
    /**
     * Starts at 0 and is set independently, so it need not equal DATA's size.
     */
    private int NUM;

    /**
     * Null until setDATA is called, so iterate only after a null check.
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
     * Static nested, so records can exist without an enclosing response object.
     */
    public static class DATABean {
        private String uid;
        private String userAccount;
        private String name;
        /**
         * The seven Object-typed fields accept any value. Nothing here fixes their type, so a
         * reader must check it before casting.
         */
        private Object pho;
        private String appKey;
        private String delFlag;
        /**
         * Declared int, so the largest storable value is 2147483647, and a bigger input cannot be
         * held in this field.
         */
        private int registerDate;
        private Object orgInfo;
        private Object beGroup;
        private Object friendList;
        private Object tags;
        private Object userType;
        /**
         * Same int range as registerDate. It reads 0 both before it is set and after it is
         * explicitly set to 0, and the two cases cannot be told apart.
         */
        private int lastLoginTime;
        /**
         * deviceId is an Object while deviceToken and deviceType are String, so code comparing
         * them must convert deviceId first.
         */
        private Object deviceId;
        private String deviceToken;
        private String deviceType;
        private String os;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public void setUserAccount(String userAccount) {
            this.userAccount = userAccount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getPho() {
            return pho;
        }

        public void setPho(Object pho) {
            this.pho = pho;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public int getRegisterDate() {
            return registerDate;
        }

        public void setRegisterDate(int registerDate) {
            this.registerDate = registerDate;
        }

        public Object getOrgInfo() {
            return orgInfo;
        }

        public void setOrgInfo(Object orgInfo) {
            this.orgInfo = orgInfo;
        }

        public Object getBeGroup() {
            return beGroup;
        }

        public void setBeGroup(Object beGroup) {
            this.beGroup = beGroup;
        }

        public Object getFriendList() {
            return friendList;
        }

        public void setFriendList(Object friendList) {
            this.friendList = friendList;
        }

        public Object getTags() {
            return tags;
        }

        public void setTags(Object tags) {
            this.tags = tags;
        }

        public Object getUserType() {
            return userType;
        }

        public void setUserType(Object userType) {
            this.userType = userType;
        }

        public int getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(int lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public Object getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(Object deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }
    }
}
