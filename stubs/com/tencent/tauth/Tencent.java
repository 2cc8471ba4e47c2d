// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a share and sign-in service, not rebuilt. QQ cannot be reached, so each share reports an error.
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
