/*
 * Has the same shape as FriendListBean, a SUCCESS string, an int NUM and a list of DATABean, but
 * each entry uses userId instead of uid and carries lastLogoutTime. Only DATABean is Parcelable,
 * and it parcels seven of its fifteen fields: userId, name, appKey, delFlag, registerDate,
 * userType and lastLogoutTime. The eight Object-typed fields are never written, so they are null
 * on an unparceled copy.
 */
package com.dorlalia.kewaiwang.bean_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FriendListBean2 {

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
     * Returns the stored list reference, or null if setDATA was never called.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    private List<DATABean> DATA;

    public static class DATABean implements Parcelable {

        /**
         * userId stands where the other friend beans use uid.
         */
        private String userId;
        private String name;
        /**
         * Object-typed, so a value set here is dropped when the entry is parceled.
         */
        private Object pho;
        private String appKey;
        private String delFlag;
        private int registerDate;
        private Object orgInfo;
        private Object beGroup;
        private Object friendList;
        /**
         * A String here, although os, deviceId, deviceType and deviceToken are Object; userType is
         * the only one of these that is parceled.
         */
        private String userType;
        private Object os;
        private Object deviceId;
        private Object deviceType;
        private Object deviceToken;
        private int lastLogoutTime;

        /**
         * Reads four strings, then registerDate, one string and lastLogoutTime, matching
         * writeToParcel step for step; a change to either method needs the same change in the
         * other.
         */
        protected DATABean(Parcel in) {
            userId = in.readString();
            name = in.readString();
            appKey = in.readString();
            delFlag = in.readString();
            registerDate = in.readInt();
            userType = in.readString();
            lastLogoutTime = in.readInt();
        }

        /**
         * The Parcelable contract requires a public static final field named CREATOR; a Parcel or
         * Bundle uses it to rebuild these entries.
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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public Object getOs() {
            return os;
        }

        public void setOs(Object os) {
            this.os = os;
        }

        public Object getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(Object deviceId) {
            this.deviceId = deviceId;
        }

        public Object getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(Object deviceType) {
            this.deviceType = deviceType;
        }

        public Object getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(Object deviceToken) {
            this.deviceToken = deviceToken;
        }

        public int getLastLogoutTime() {
            return lastLogoutTime;
        }

        public void setLastLogoutTime(int lastLogoutTime) {
            this.lastLogoutTime = lastLogoutTime;
        }

        /**
         * Returns 0 because none of the written values is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Ignores flags and writes by position, so this sequence is the only format the
         * constructor knows.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(name);
            dest.writeString(appKey);
            dest.writeString(delFlag);
            dest.writeInt(registerDate);
            dest.writeString(userType);
            dest.writeInt(lastLogoutTime);
        }
    }
}
