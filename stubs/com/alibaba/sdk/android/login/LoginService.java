// Stand-in for the Alibaba TAE SDK (com.alibaba.sdk.android): a sign-in and trade service, not rebuilt. It cannot be reached, so start-up, sign-in and trade pages fail.
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;

public class LoginService {
    /** Nobody is signed in. */
    public Session getSession() {
        return null;
    }

    public void showLogin(Activity activity, LoginCallback callback) {
        callback.onFailure(AlibabaSDK.SERVICE_UNAVAILABLE, "Alibaba sign-in unavailable");
    }
}
