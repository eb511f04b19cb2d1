/*
 * Holds the response for one group lookup: a status string, an int count and a single DATABean
 * rather than a list. The group record carries string fields, two Object fields and an int
 * createTime. All of them are reached through plain getters and setters with no checks. Before
 * anything is set, SUCCESS and DATA are null and NUM is 0.
 */
package com.dorlalia.kewaiwang.bean_new;

/**
 * 获取某个陌生人所在的群组bean
 */
public class MoShengQunBean {

    private String SUCCESS;

    /**
     * A single object, unlike the list-typed DATA in the other response beans, so code reading it
     * must not try to iterate it.
     */
    private DATABean DATA;
    /**
     * Kept independently of DATA; nothing ties NUM to whether DATA is present.
     */
    private int NUM;

    public String getSUCCESS() {
        return SUCCESS;
    }

    public void setSUCCESS(String SUCCESS) {
        this.SUCCESS = SUCCESS;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public int getNUM() {
        return NUM;
    }

    public void setNUM(int NUM) {
        this.NUM = NUM;
    }

    /**
     * Only the implicit no-argument constructor exists, so a record starts empty and is filled
     * through setters.
     */
    public static class DATABean {
        private String gid;
        private String groupAccount;
        private String name;
        private String groupDes;
        /**
         * pho and groupType are typed Object and hold whatever value is assigned; casting is left
         * to the reader.
         */
        private Object pho;
        private String beAdminId;
        private String delFlag;
        /**
         * Declared int, so a value above 2147483647 cannot be held here.
         */
        private int createTime;
        private Object groupType;
        private String addFlag;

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
    }
}
