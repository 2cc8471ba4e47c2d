package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

/**
 * The next button shows the lock screen's next picture.
 */
class NextClickListener implements View.OnClickListener {
    final ScreenLockActivity activity;

    NextClickListener(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.flipperController.next();
    }
}
