/*
 * Click handler for a button in a commercial error dialog. It asks the page activity to perform
 * the error's action, then closes the dialog.
 */
package com.daltedex.smartdialer.touchlife;

import android.view.View;

import com.daltedex.smartdialer.commercial.CommercialErrorInfo;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CommercialDialogAltClickListener implements View.OnClickListener
{
    final TouchLifePageActivity activity;
    final CommercialErrorInfo item;
    final ConfirmDialog dialog;

    CommercialDialogAltClickListener(final TouchLifePageActivity activity_, final CommercialErrorInfo item_, final ConfirmDialog dialog_) {
        this.activity = activity_;
        this.item = item_;
        this.dialog = dialog_;
    }

    @Override
    public void onClick(final View unused) {
        // The action is handed to the activity first; the dialog is dismissed only after that call
        // returns.
        this.activity.handleCommercialAction(this.item.action);
        this.dialog.dismiss();
    }
}
