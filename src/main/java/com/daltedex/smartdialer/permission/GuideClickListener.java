package com.daltedex.smartdialer.permission;

import android.view.View;

/**
 * The Samsung guide's close icon and confirm button both close it.
 */
class GuideClickListener implements View.OnClickListener {

    final SamSungPermissionGuide activity;

    GuideClickListener(SamSungPermissionGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
