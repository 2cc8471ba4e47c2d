// Stand-in for the Alibaba TAE SDK (com.alibaba.sdk.android): a sign-in and trade service, not rebuilt. It cannot be reached, so start-up, sign-in and trade pages fail.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {
    /** The code of a failure for want of the service. */
    public static final int SERVICE_UNAVAILABLE = 10000;

    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(SERVICE_UNAVAILABLE, "Alibaba service unavailable");
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) {
            return (T) new LoginService();
        }
        if (type == ItemService.class) {
            return (T) new ItemService();
        }
        return null;
    }
}
