/*
 * Holds a SUCCESS string, an int NUM and a list of DATABean group entries; only DATABean can be
 * flattened into an Android Parcel. Each entry parcels eight of its ten fields and leaves out pho
 * and groupType, which are Object-typed and so come back null. GroupMsgBean.DATABean declares the
 * same ten fields without being Parcelable.
 */
package com.dorlalia.kewaiwang.bean_new;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupBean {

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
     * Returns the stored list itself; it is null until setDATA is called.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    private List<DATABean> DATA;

    public static class DATABean implements Parcelable {

        private String gid;
        private String groupAccount;
        private String name;
        private String groupDes;
        /**
         * pho and groupType are Object-typed and not parceled, so a value assigned to either is
         * lost when the entry goes through a Parcel.
         */
        private Object pho;
        private String beAdminId;
        private String delFlag;
        private int createTime;
        private Object groupType;
        private String addFlag;

        /**
         * Reads six strings, then createTime as an int, then addFlag, in the exact order
         * writeToParcel writes them; pho and groupType are not read.
         */
        protected DATABean(Parcel in) {
            gid = in.readString();
            groupAccount = in.readString();
            name = in.readString();
            groupDes = in.readString();
            beAdminId = in.readString();
            delFlag = in.readString();
            createTime = in.readInt();
            addFlag = in.readString();
        }

        /**
         * CREATOR is the field Android reads to rebuild DATABean from a Parcel; newArray only
         * allocates the array and leaves every slot null.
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

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGroupAccount() {
            return groupAccount;
        }

        public void setGroupAccount(String groupAccount) {
            this.groupAccount = groupAccount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupDes() {
            return groupDes;
        }

        public void setGroupDes(String groupDes) {
            this.groupDes = groupDes;
        }

        public Object getPho() {
            return pho;
        }

        public void setPho(Object pho) {
            this.pho = pho;
        }

        public String getBeAdminId() {
            return beAdminId;
        }

        public void setBeAdminId(String beAdminId) {
            this.beAdminId = beAdminId;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public Object getGroupType() {
            return groupType;
        }

        public void setGroupType(Object groupType) {
            this.groupType = groupType;
        }

        public String getAddFlag() {
            return addFlag;
        }

        public void setAddFlag(String addFlag) {
            this.addFlag = addFlag;
        }

        /**
         * Returns 0 because none of the written values is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the strings with writeString, null included, and createTime with writeInt; this
         * sequence defines the format that the constructor reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(gid);
            dest.writeString(groupAccount);
            dest.writeString(name);
            dest.writeString(groupDes);
            dest.writeString(beAdminId);
            dest.writeString(delFlag);
            dest.writeInt(createTime);
            dest.writeString(addFlag);
        }
    }
}
