/*
 * Closes the disconnect screen on tap, with no animation for the screen that appears and
 * fav_bottom_out for the one leaving.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.common.R;

class CloseClickListener implements View.OnClickListener {
    final NormalCallDisconnet activity;

    CloseClickListener(NormalCallDisconnet disconnect) {
        activity = disconnect;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.fav_bottom_out);
    }
}
