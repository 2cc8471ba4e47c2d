/*
 * Closes the activity's VPN dialog and, when a name is present, places a call through CallDialer
 * with the number given as alias.
 */
package com.daltedex.smartdialer.privacy;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.daltedex.smartdialer.telephony.CallDialer;

class CallNumberClickListener implements OnClickListener {
    final PrivateContactActivity activity;
    final String name;
    final String number;

    CallNumberClickListener(PrivateContactActivity activity, String name, String number) {
        this.activity = activity;
        this.name = name;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        this.activity.vpnDialog.dismiss();
        // A null or empty name skips the call, though the dialog is still closed.
        if (!TextUtils.isEmpty(this.name)) {
            // The static finish-on-trim-memory flag is cleared before the dialer starts.
            PrivateContactBaseActivity.setFinishOnTrimMemory(false);
            new CallDialer.CallDialerBuilder(this.activity, this.name, 0).setAlias(this.number).build().startPipeline();
        }
    }
}
