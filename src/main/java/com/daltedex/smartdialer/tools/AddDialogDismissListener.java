/*
 * Closes the confirmation dialog it was built with whenever the attached view is clicked.
 */
package com.daltedex.smartdialer.tools;

import android.view.View;

class AddDialogDismissListener implements View.OnClickListener {
    final BlackListController owner;
    final com.daltedex.smartdialer.widget.ConfirmDialog dialog;

    AddDialogDismissListener(BlackListController owner,
            com.daltedex.smartdialer.widget.ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * The clicked view is ignored; dismissal is the only action.
     */
    public void onClick(View view) {
        dialog.dismiss();
    }
}
