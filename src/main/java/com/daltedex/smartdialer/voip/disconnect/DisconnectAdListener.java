package com.daltedex.smartdialer.voip.disconnect;

import android.app.Activity;

/**
 * The startup page's side of its commercial: once the ad is clicked, the page has done its work
 * and closes.
 */
public class DisconnectAdListener implements DisconnectAdController.Listener {
    final Activity activity;

    public DisconnectAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommercialClicked(CommercialData data) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
