// Stand-in for the Qt analytics SDK (com.q.Qt): an analytics service, not rebuilt. Nothing is recorded or sent.
package com.q;

import android.content.Context;

public class Qt {
    public static void init(Context context, String channel) {
    }
}
