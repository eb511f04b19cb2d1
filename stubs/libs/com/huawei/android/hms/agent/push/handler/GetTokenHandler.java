// Stand-in for the unavailable Huawei HMS Agent (push service not rebuilt): told the result code of a token request.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
