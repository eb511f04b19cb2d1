/*
 * Holds a SUCCESS string, an int NUM and a list of DATABean user entries; the outer class is a
 * plain holder, while DATABean can be flattened into an Android Parcel. Of DATABean's seventeen
 * fields, writeToParcel and the Parcel constructor carry ten: uid, userAccount, name, appKey,
 * delFlag, registerDate, lastLoginTime, deviceToken, deviceType and os. The seven Object-typed
 * fields come back null. Reading and writing must keep the same order and types, because a Parcel
 * stores values by position only.
 */
package com.dorlalia.kewaiwang.bean_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FriendListBean {

    private String SUCCESS;
    private int NUM;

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

    /**
     * Returns the stored list itself; it is null until setDATA runs, so code that iterates over it
     * needs a null check.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    private List<DATABean> DATA;

    public static class DATABean implements Parcelable {

        private String uid;
        private String userAccount;
        private String name;
        /**
         * pho is typed Object in this class, unlike the String pho in FriendBean's UserInfoBean,
         * and it is not parceled.
         */
        private Object pho;
        private String appKey;
        private String delFlag;
        private int registerDate;
        private Object orgInfo;
        private Object beGroup;
        private Object friendList;
        private Object tags;
        private Object userType;
        /**
         * Named lastLoginTime here, where FriendBean and FriendListBean2 keep lastLogoutTime; as
         * an int it goes through writeInt and readInt unchanged.
         */
        private int lastLoginTime;
        private Object deviceId;
        private String deviceToken;
        private String deviceType;
        private String os;

        /**
         * Reads eight strings and two ints in the order writeToParcel writes them: five strings,
         * then registerDate and lastLoginTime, then three strings. None of the Object-typed fields
         * is read, so they stay null.
         */
        protected DATABean(Parcel in) {
            uid = in.readString();
            userAccount = in.readString();
            name = in.readString();
            appKey = in.readString();
            delFlag = in.readString();
            registerDate = in.readInt();
            lastLoginTime = in.readInt();
            deviceToken = in.readString();
            deviceType = in.readString();
            os = in.readString();
        }

        /**
         * Android uses this to unmarshal DATABean and arrays of it; newArray returns an array of
         * the given size filled with nulls for the caller to fill in.
         */
        public static final Creator<DATABean> CREATOR = new Creator<DATABean>() {
            @Override
            public DATABean createFromParcel(Parcel in) {
                return new DATABean(in);
            }

            @Override
            public DATABean[] newArray(int size) {
                return new DATABean[size];
            }
        };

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

        /**
         * Returns 0 because none of the written values is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes by position, so a new field must go into the same slot here and in the
         * constructor, or every later read shifts. flags is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(userAccount);
            dest.writeString(name);
            dest.writeString(appKey);
            dest.writeString(delFlag);
            dest.writeInt(registerDate);
            dest.writeInt(lastLoginTime);
            dest.writeString(deviceToken);
            dest.writeString(deviceType);
            dest.writeString(os);
        }
    }
}
