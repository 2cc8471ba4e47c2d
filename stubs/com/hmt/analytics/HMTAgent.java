// Stand-in for the HMT analytics SDK (com.hmt.analytics): an analytics service, not rebuilt. Nothing is recorded or sent.
package com.hmt.analytics;

import android.content.Context;

public class HMTAgent {
    public static void Initialize(Context context, String appKey) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
