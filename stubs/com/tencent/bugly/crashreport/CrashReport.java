// Stand-in for the Bugly crash-reporting SDK (com.tencent.bugly): a reporting service, not rebuilt.
// It starts nothing and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
