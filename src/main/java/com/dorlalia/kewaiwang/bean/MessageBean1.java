/*
 * Holds a list of message records under result, each a ResultBean with sender, recipient, content,
 * unread counts and send time. Unlike MessageBean, the counts and msgSendType are ints and
 * showHint is a boolean, so moving data between the two types needs conversion in both directions.
 * The accessors do no checks, and an unset list stays null.
 */
package com.dorlalia.kewaiwang.bean;

import java.util.List;

public class MessageBean1 {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * filePath : null
         * fromMemberId : 2
         * msgConentType : 1
         * notReadSum : 8
         * fromUser : 2
         * msgSendType : 1
         * msgConent : 恰
         * notReadCount : 8
         * toMemId : 2_0
         * userName : 2--0
         * showHint : true
         * sendTime : 2017-06-12 18:54:18
         */

        private Object filePath;
        private String fromMemberId;
        /**
         * msgConentType and msgSendType are separate int codes, and both default to 0 when unset.
         */
        private int msgConentType;
        /**
         * notReadSum and notReadCount are independent fields. Both read 8 in the sample, but
         * nothing here keeps them equal.
         */
        private int notReadSum;
        private String fromUser;
        private int msgSendType;
        private String msgConent;
        private int notReadCount;
        /**
         * toMemId is a String, so composite ids like the sample's 2_0 are kept whole rather than
         * split.
         */
        private String toMemId;
        private String userName;
        /**
         * showHint is a primitive boolean, so an unset value reads as false.
         */
        private boolean showHint;
        /**
         * sendTime stays as text, in the form shown in the sample, with no date parsing here.
         */
        private String sendTime;

        public String getFromMemberId() {
            return fromMemberId;
        }

        public void setFromMemberId(String fromMemberId) {
            this.fromMemberId = fromMemberId;
        }

        public int getMsgConentType() {
            return msgConentType;
        }

        public void setMsgConentType(int msgConentType) {
            this.msgConentType = msgConentType;
        }

        public int getNotReadSum() {
            return notReadSum;
        }

        public void setNotReadSum(int notReadSum) {
            this.notReadSum = notReadSum;
        }

        public String getFromUser() {
            return fromUser;
        }

        public void setFromUser(String fromUser) {
            this.fromUser = fromUser;
        }

        /**
         * filePath is typed Object, matching the null in the sample above. Whatever was stored
         * comes back untyped, so callers must check its type before use.
         */
        public Object getFilePath() {
            return filePath;
        }

        public void setFilePath(Object filePath) {
            this.filePath = filePath;
        }

        public int getMsgSendType() {
            return msgSendType;
        }

        public void setMsgSendType(int msgSendType) {
            this.msgSendType = msgSendType;
        }

        public String getMsgConent() {
            return msgConent;
        }

        public void setMsgConent(String msgConent) {
            this.msgConent = msgConent;
        }

        public int getNotReadCount() {
            return notReadCount;
        }

        public void setNotReadCount(int notReadCount) {
            this.notReadCount = notReadCount;
        }

        public String getToMemId() {
            return toMemId;
        }

        public void setToMemId(String toMemId) {
            this.toMemId = toMemId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public boolean isShowHint() {
            return showHint;
        }

        public void setShowHint(boolean showHint) {
            this.showHint = showHint;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }
    }
}
