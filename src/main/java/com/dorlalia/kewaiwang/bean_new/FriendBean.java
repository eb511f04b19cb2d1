/*
 * Wraps a single DATABean together with an int SUCCESS and a String NUM, and only the nested types
 * can be flattened into an Android Parcel. DATABean writes just isFriend, and UserInfoBean writes
 * ten of its sixteen fields, leaving out every Object-typed one. In each Parcelable class the
 * Parcel constructor must read values in exactly the order and types that writeToParcel writes
 * them, because a Parcel stores values by position and not by name. Each nested class declares
 * only its protected Parcel constructor, so Java supplies no no-argument constructor for it.
 */
package com.dorlalia.kewaiwang.bean_new;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendBean {

    private String NUM;
    private DATABean DATA;
    /**
     * Typed int here, while the sibling beans in this package keep SUCCESS as a String; it stays 0
     * until set.
     */
    private int SUCCESS;

    public int getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(int SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public String getNUM() {
        return NUM;
    }

    public void setNUM(String NUM) {
        this.NUM = NUM;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean implements Parcelable {

        private UserInfoBean userInfo;
        private String isFriend;

        /**
         * Rebuilds an instance from a Parcel written by writeToParcel. Only isFriend is read, so
         * userInfo is null on an unparceled copy even when the source instance had one.
         */
        protected DATABean(Parcel in) {
            isFriend = in.readString();
        }


        /**
         * Android looks up this public static final CREATOR field to unmarshal the class;
         * createFromParcel delegates to the Parcel constructor, and newArray returns an array
         * whose slots are all null.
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

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public String getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(String isFriend) {
            this.isFriend = isFriend;
        }

        /**
         * Zero means the flattened form holds no file descriptors, which fits the single string
         * written here.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is not used. What is written here must stay in step with the Parcel constructor: a
         * new field has to be written and read at the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(isFriend);
        }

        /**
         * Holds user fields and is Parcelable on its own, but DATABean never writes it, so it
         * passes through a Parcel only when it is parceled directly.
         */
        public static class UserInfoBean implements Parcelable {

            private String uid;
            private String userAccount;
            private String name;
            private String pho;
            private String appKey;
            private String delFlag;
            private int registerDate;
            private String orgInfo;
            /**
             * beGroup, friendList, os, deviceId, deviceType and deviceToken are never written to
             * or read from a Parcel, so they come back null after a round trip.
             */
            private Object beGroup;
            private Object friendList;
            private String userType;
            private Object os;
            private Object deviceId;
            private Object deviceType;
            private Object deviceToken;
            private int lastLogoutTime;

            /**
             * Reads ten values in the order writeToParcel writes them: six strings, registerDate
             * as an int, two more strings, then lastLogoutTime as an int. Swapping two reads of
             * the same type would quietly mix up fields, and reading an int where a string was
             * written would misalign every read after it.
             */
            protected UserInfoBean(Parcel in) {
                uid = in.readString();
                userAccount = in.readString();
                name = in.readString();
                pho = in.readString();
                appKey = in.readString();
                delFlag = in.readString();
                registerDate = in.readInt();
                orgInfo = in.readString();
                userType = in.readString();
                lastLogoutTime = in.readInt();
            }

            public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
                @Override
                public UserInfoBean createFromParcel(Parcel in) {
                    return new UserInfoBean(in);
                }

                @Override
                public UserInfoBean[] newArray(int size) {
                    return new UserInfoBean[size];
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

            public String getPho() {
                return pho;
            }

            public void setPho(String pho) {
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

            public String getOrgInfo() {
                return orgInfo;
            }

            public void setOrgInfo(String orgInfo) {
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

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Each String goes through writeString, which also accepts null, and the two ints
             * through writeInt; readString restores a written null as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(uid);
                dest.writeString(userAccount);
                dest.writeString(name);
                dest.writeString(pho);
                dest.writeString(appKey);
                dest.writeString(delFlag);
                dest.writeInt(registerDate);
                dest.writeString(orgInfo);
                dest.writeString(userType);
                dest.writeInt(lastLogoutTime);
            }
        }
    }
}
