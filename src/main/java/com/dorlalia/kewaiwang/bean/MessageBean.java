/*
 * Carries one chat message as ten String fields and lets Android pass it between components
 * through Parcelable. The public constructor and the setters fill the fields, and writeToParcel
 * flattens them into a Parcel. CREATOR rebuilds an object through the private Parcel constructor,
 * which must read the fields back in exactly the order they were written. Counts, flags and times
 * are all kept as text here, with no parsing or checks.
 */
package com.dorlalia.kewaiwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

// 消息
public class MessageBean implements Parcelable {
    /**
     * These fields have package access, so other classes in this package can change them directly
     * without going through the setters.
     */
    String msgContent; // 消息内容
    String fromMemberId; // 消息发送者Id  type为 "C"("班主任")时记录学生Id
    String userName;
    String fromUser; // 区别于userName 用于判断聊天时用于显示在自己聊天记录的左边
    String toMemId;
    String notReadCount;
    String showHint;
    String sendTime; // 发送时间
    String msgSendType; // 1正常消息 2邀请上麦 3普通消息[(用作通知消息)
    String filePath;

    /**
     * The parameters follow the same order as the parcel layout. Callers using positional
     * arguments must keep that order, because swapped String arguments still compile.
     */
    public MessageBean(String msgContent,
                       String fromMemberId,
                       String userName,
                       String fromUser,
                       String toMemId,
                       String notReadCount,
                       String showHint,
                       String sendTime,
                       String msgSendType,
                       String filePath
    ) {
        super();
        this.msgContent = msgContent;
        this.fromMemberId = fromMemberId;
        this.userName = userName;
        this.fromUser = fromUser;
        this.toMemId = toMemId;
        this.notReadCount = notReadCount;
        this.showHint = showHint;
        this.sendTime = sendTime;
        this.msgSendType = msgSendType;
        this.filePath = filePath;
    }

    /**
     * Leaves every field null. Parcel.writeString accepts null and readString returns it as null,
     * so such an object still survives a round trip.
     */
    public MessageBean() {
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setFromMemberId(String fromMemberId) {
        this.fromMemberId = fromMemberId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setToMemId(String toMemId) {
        this.toMemId = toMemId;
    }

    public void setNotReadCount(String notReadCount) {
        this.notReadCount = notReadCount;
    }

    public void setShowHint(String showHint) {
        this.showHint = showHint;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setMsgSendType(String msgSendType) {
        this.msgSendType = msgSendType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getFromMemberId() {
        return fromMemberId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToMemId() {
        return toMemId;
    }

    public String getNotReadCount() {
        return notReadCount;
    }

    public String getShowHint() {
        return showHint;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getMsgSendType() {
        return msgSendType;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(msgContent);
        parcel.writeString(fromMemberId);
        parcel.writeString(userName);
        parcel.writeString(fromUser);
        parcel.writeString(toMemId);
        parcel.writeString(notReadCount);
        parcel.writeString(showHint);
        parcel.writeString(sendTime);
        parcel.writeString(msgSendType);
        parcel.writeString(filePath);
    }

    /**
     * Android looks up this public static CREATOR field by name to recreate MessageBean objects
     * from a parcel. newArray returns an array of the requested size filled with null.
     */
    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel parcel) {
            return new MessageBean(parcel);
        }

        @Override
        public MessageBean[] newArray(int i) {
            return new MessageBean[i];
        }
    };

    /**
     * Each readString takes the next value in sequence, so the order of these reads must match
     * writeToParcel exactly.
     */
    private MessageBean(Parcel parcel) {
        msgContent = parcel.readString();
        fromMemberId = parcel.readString();
        userName = parcel.readString();
        fromUser = parcel.readString();
        toMemId = parcel.readString();
        notReadCount = parcel.readString();
        showHint = parcel.readString();
        sendTime = parcel.readString();
        msgSendType = parcel.readString();
        filePath = parcel.readString();
    }

}
