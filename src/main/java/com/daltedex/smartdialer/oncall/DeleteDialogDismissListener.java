/*
 * Negative-button handler of the bulk-delete confirm dialog: it reaches the page through the
 * confirm listener and only dismisses the dialog.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

class DeleteDialogDismissListener implements View.OnClickListener {
    
    final BulkDeleteConfirmListener confirmListener;
    
    DeleteDialogDismissListener(BulkDeleteConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        confirmListener.bulkDelete.dialog.dismiss();
    }
    
}
