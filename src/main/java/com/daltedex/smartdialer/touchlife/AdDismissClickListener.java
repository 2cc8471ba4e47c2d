/*
 * Click handler for a confirm dialog that shows an ad. It asks the activity to open the ad's link,
 * then dismisses the dialog it was built with.
 */
package com.daltedex.smartdialer.touchlife;

import android.view.View;

import com.daltedex.smartdialer.commercial.CommercialErrorInfo;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AdDismissClickListener implements View.OnClickListener {
    final TouchLifePageActivity activity;
    final CommercialErrorInfo ad;
    final ConfirmDialog dialog;

    AdDismissClickListener(TouchLifePageActivity activity, CommercialErrorInfo ad, ConfirmDialog dialog) {
        this.activity = activity;
        this.ad = ad;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.openAdLink(ad.link);
        dialog.dismiss();
    }
}
