// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): a push service, not rebuilt. No push server is reached, so no result or message arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
