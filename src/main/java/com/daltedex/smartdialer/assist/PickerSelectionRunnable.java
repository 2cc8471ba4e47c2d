/*
 * Scrolls the insert picker's list back to its first row.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class PickerSelectionRunnable implements Runnable {

    final ContactInsertPicker picker;

    PickerSelectionRunnable(ContactInsertPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        try {
            // An ArrayIndexOutOfBoundsException from this call is logged and swallowed rather than
            // propagated.
            picker.getListView().setSelection(0);
        } catch (ArrayIndexOutOfBoundsException e) {
            DebugLog.logException(e);
        }
    }

}
