// Stand-in for the Huawei push SDK (com.huawei.android.pushagent): a push service, not rebuilt. No push server is reached, so no token or message arrives.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }
}
