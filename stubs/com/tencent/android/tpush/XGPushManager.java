// Stand-in for the XG push SDK (com.tencent.android.tpush): a push service, not rebuilt. No push server is reached, so no result or message arrives.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context) {
    }

    public static void unregisterPush(Context context) {
    }
}
