/*
 * Call-result callback that closes the disconnect screen with the fav_bottom_out exit animation,
 * whatever number or success flag it receives.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.common.R;

class FinishClickCallback implements CallDialer.CallResultCallback {
    final NormalCallDisconnet activity;

    FinishClickCallback(NormalCallDisconnet disconnect) {
        activity = disconnect;
    }

    @Override
    public void onCallResult(String number, boolean succeed) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.fav_bottom_out);
    }
}
