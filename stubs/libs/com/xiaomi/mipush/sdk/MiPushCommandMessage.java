// Stand-in for the unavailable Xiaomi MiPush SDK (push service not rebuilt): the result of a command such as "register"; code 0 is success.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;

    public MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }
}
