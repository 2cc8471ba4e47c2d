/*
 * Repeats the remote search for the activity's current keyword with no page reference or captcha,
 * and does nothing when the keyword is empty.
 */
package com.daltedex.smartdialer.supersearch;

import android.text.TextUtils;

class RerunSearchRunnable implements Runnable {
    final SuperSearchActivity activity;

    RerunSearchRunnable(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(activity.keyword)) {
            activity.searchRemote(activity.keyword, null, null, null);
        }
    }
}
