package com.dorlalia.kewaiwang.bean;

/**
 * An int that defaults to 0, so an unset count reads the same as a real count of zero.
 */
public class UnreadPushNCCountBean {
    private int unreadNCCount;

    public int getUnreadNCCount() {
        return unreadNCCount;
    }

    public void setUnreadNCCount(int unreadNCCount) {
        this.unreadNCCount = unreadNCCount;
    }
}
