/*
 * Opens the bulk-delete confirmation dialog, with its message filled in from the selected count
 * and its buttons wired to the page's delete listener and a dismiss listener.
 */
package com.daltedex.smartdialer.oncall;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;

class BulkDeleteConfirmListener implements View.OnClickListener {

    final CallNoteBulkDelete bulkDelete;
    
    BulkDeleteConfirmListener(CallNoteBulkDelete delete) {
        bulkDelete = delete;
    }
    
    @Override
    public void onClick(View v) {
        
        // Does nothing when nothing is selected or while loadTask has not finished, so a delete
        // cannot start over an unfinished task.
        if (bulkDelete.countSelected() > 0 
                && bulkDelete.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            String confirmStr = String.format(bulkDelete.getResources().getString(R.string.batch_delete_prompt), bulkDelete.countSelected());
            TextView msg = (TextView) bulkDelete.dialog.getContainer().findViewById(R.id.msg);
            msg.setText(confirmStr);
            bulkDelete.dialog.setPositiveButtonListener(bulkDelete.deleteClickListener);
            bulkDelete.dialog.setNegativeButtonListener(new DeleteDialogDismissListener(this));
            bulkDelete.dialog.show();
        }
    }
    
}
