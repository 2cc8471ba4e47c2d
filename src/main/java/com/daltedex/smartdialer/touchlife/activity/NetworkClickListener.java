package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

/**
 * The offline sign asks for the lock screen's pictures again.
 */
class NetworkClickListener implements View.OnClickListener {
    final ScreenLockActivity activity;

    NetworkClickListener(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.flipperController.updateNetwork();
        new LoadDataTask(activity).execute();
    }
}
