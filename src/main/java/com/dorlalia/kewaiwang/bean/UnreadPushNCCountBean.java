/*
 * Wraps a single int count with a getter and setter, and the count reads as 0 until set.
 */
package com.dorlalia.kewaiwang.bean;

public class UnreadPushNCCountBean {
    private int unreadNCCount;

    public int getUnreadNCCount() {
        return unreadNCCount;
    }

    public void setUnreadNCCount(int unreadNCCount) {
        this.unreadNCCount = unreadNCCount;
    }
}
