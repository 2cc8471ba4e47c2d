/*
 * Select-all toggle: it passes selectAllShown to setAllSelected and then flips allSelected; the
 * two fields are kept separately.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

class BulkDeleteToggleListener implements View.OnClickListener {

    final CallNoteBulkDelete bulkDelete;
    
    BulkDeleteToggleListener(CallNoteBulkDelete delete) {
        this.bulkDelete = delete;
    }
    
    @Override
    public void onClick(View v) {
        bulkDelete.setAllSelected(bulkDelete.selectAllShown);
        bulkDelete.allSelected = !bulkDelete.allSelected;
        
    }

}
