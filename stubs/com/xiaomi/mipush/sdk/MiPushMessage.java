// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): a push service, not rebuilt. No push server is reached, so no result or message arrives.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
