// Stand-in for the Alibaba TAE SDK (com.alibaba.sdk.android): a sign-in and trade service, not rebuilt. It cannot be reached, so start-up, sign-in and trade pages fail.
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
