// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a share and sign-in service, not rebuilt. QQ cannot be reached, so each share reports an error.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
