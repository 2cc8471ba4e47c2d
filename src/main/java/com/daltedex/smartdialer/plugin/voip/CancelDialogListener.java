/*
 * Handles the negative button of the delete-rule confirm dialog opened by DeleteRuleClickListener:
 * clicking it only dismisses the dialog, so the custom profile keeps the rule.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelDialogListener implements View.OnClickListener {
    final DeleteRuleClickListener parent;
    final ConfirmDialog dialog;

    CancelDialogListener(DeleteRuleClickListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
