/*
 * Both methods have empty bodies, so calling them has no effect.
 */
package com.daltedex.smartdialer;

import android.content.Context;

public class NetworkStubs
{
    public static void init(Context context) {
    }

    public static void initWithConfig(okhttp3.OkHttpClient.Builder config) {
    }
}
