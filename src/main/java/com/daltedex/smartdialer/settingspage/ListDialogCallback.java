/*
 * Applies an item picked in the list dialog to its cell, in order: hook, index, log, right-hand
 * text, change notification.
 */
package com.daltedex.smartdialer.settingspage;

class ListDialogCallback implements SettingsListDialog.ItemSelectListener {
    final ListCellClickListener outer;

    ListDialogCallback(ListCellClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(int index) {
        // onEntrySelected runs before setCurrentEntryIndex, so the cell still holds the previous
        // index during that call.
        this.outer.cell.onEntrySelected(index);
        this.outer.cell.setCurrentEntryIndex(index);
        this.outer.cell.logSelection(index);
        this.outer.cell.setRightText(this.outer.cell.getEntries()[this.outer.cell.getCurrentEntryIndex()]);
        this.outer.cell.notifyPreferenceChanged();
    }
}
