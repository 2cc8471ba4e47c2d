// Stand-in for the Alibaba TAE SDK (com.alibaba.sdk.android): a sign-in and trade service, not rebuilt. It cannot be reached, so start-up, sign-in and trade pages fail.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class ItemService {
    public void showPage(Activity activity, TradeProcessCallback callback, Object uiSettings, String url) {
        callback.onFailure(AlibabaSDK.SERVICE_UNAVAILABLE, "Alibaba trade unavailable");
    }
}
