// Stand-in for the unavailable Xiaomi MiPush SDK (push service not rebuilt): a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String title;
    private final String description;

    public MiPushMessage(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + "}";
    }
}
