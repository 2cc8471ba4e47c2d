package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

/**
 * The close icon shows or hides the slider that turns the lock screen off.
 */
class SetCloseIconClickListener implements View.OnClickListener {
    final ScreenLockActivity activity;

    SetCloseIconClickListener(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean shown = activity.closeContainer.getVisibility() == View.VISIBLE;
        activity.closeContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
    }
}
