/*
 * Click handler that runs the commercial error's action on the page activity and then dismisses
 * the dialog, in that order. It behaves the same as CommercialDialogAltClickListener.
 */
package com.daltedex.smartdialer.touchlife;

import android.view.View;

import com.daltedex.smartdialer.commercial.CommercialErrorInfo;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CommercialDialogClickListener implements View.OnClickListener
{
    final TouchLifePageActivity activity;
    final CommercialErrorInfo item;
    final ConfirmDialog dialog;

    CommercialDialogClickListener(final TouchLifePageActivity activity_, final CommercialErrorInfo item_, final ConfirmDialog dialog_) {
        this.activity = activity_;
        this.item = item_;
        this.dialog = dialog_;
    }

    @Override
    public void onClick(final View callback) {
        // The clicked view is ignored. The activity, error info and dialog captured at
        // construction decide what happens.
        this.activity.handleCommercialAction(this.item.action);
        this.dialog.dismiss();
    }
}
