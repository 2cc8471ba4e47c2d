// Stand-in for the Alibaba TAE SDK (com.alibaba.sdk.android): a sign-in and trade service, not rebuilt. It cannot be reached, so start-up, sign-in and trade pages fail.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
    /** The SDK's own pages never open, so no result is theirs. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
