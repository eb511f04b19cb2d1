package com.dorlalia.kewaiwang.bean;

/**
 * One line of the demo chat. type 0 is a received message, 1 a sent one.
 */
public class ChatDetailBean {
    private int type;
    private String content;

    public ChatDetailBean(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
