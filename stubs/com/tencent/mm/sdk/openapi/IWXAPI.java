// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a share, sign-in and pay service, not rebuilt. Requests cannot reach WeChat: sending fails, so nothing is shared and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
