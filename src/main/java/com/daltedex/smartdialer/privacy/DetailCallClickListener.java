/*
 * Handles the call button in the detail screen's dialog: always closes the dialog, then dials the
 * stored number through CallDialer with the display name as alias.
 */
package com.daltedex.smartdialer.privacy;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.telephony.CallDialer;

class DetailCallClickListener implements View.OnClickListener {

    final String phoneNumber;
    final String displayName;
    final PrivateContactDetailActivity activity;


    DetailCallClickListener(PrivateContactDetailActivity activity, String phoneNumber, String displayName) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        // A null or empty number only closes the dialog, and no call is placed.
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Both flags are changed before the dial pipeline starts, and only when a call is
            // actually placed.
            activity.setResumed(false);
            PrivateContactBaseActivity.setFinishOnTrimMemory(false);
            CallDialer.CallDialerBuilder callDialerBuilder = new CallDialer.CallDialerBuilder(activity, phoneNumber, 0)
                    .setAlias(displayName);
            CallDialer cd = callDialerBuilder.build();
            cd.startPipeline();
        }
    }
}
