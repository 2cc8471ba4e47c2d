/*
 * Click handler that leaves the bulk-delete page by calling exitPage on the CallNoteBulkDelete it
 * was built with.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

class BulkDeleteCancelListener implements View.OnClickListener {

    final CallNoteBulkDelete bulkDelete;
    
    BulkDeleteCancelListener(CallNoteBulkDelete delete) {
        bulkDelete = delete;
    }
    
    @Override
    public void onClick(View v) {
        bulkDelete.exitPage();
        
    }

}
