/*
 * Starts deletion: a new DeleteTask built with the selected count is stored in loadTask and run,
 * then the dialog closes.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

class BulkDeleteStartListener implements View.OnClickListener {

    final CallNoteBulkDelete bulkDelete;
    
    BulkDeleteStartListener(CallNoteBulkDelete delete) {
        bulkDelete = delete;
    }
    
    @Override
    public void onClick(View v) {
        // Kept in loadTask so the confirm listener ignores clicks until this task finishes.
        bulkDelete.loadTask = bulkDelete.new DeleteTask(bulkDelete.countSelected());
        ((CallNoteBulkDelete.DeleteTask) bulkDelete.loadTask).execute(new Void[0]);
        bulkDelete.dialog.dismiss();
    }
    
}
