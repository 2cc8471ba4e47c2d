/*
 * Opens a SettingsListDialog for a list cell and preselects the label of the current entry. A
 * listener set on the cell takes the selection; otherwise ListDialogCallback applies it. The new
 * mark is hidden after the dialog is shown.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class ListCellClickListener implements View.OnClickListener {
    final SettingsListCell cell;

    ListCellClickListener(SettingsListCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        SettingsListDialog dialog = new SettingsListDialog(this.cell.getContext());
        if (this.cell.clickListener != null) {
            // getCurrentEntryIndex must fall inside getEntries(), or the preselected label lookup
            // throws.
            dialog.showOptionsWithVisibility(this.cell.getMainText(), this.cell.getEntries(), this.cell.getEntries()[this.cell.getCurrentEntryIndex()], this.cell.itemStatus, this.cell.visibles, this.cell.clickListener);
        } else {
            dialog.showOptionsWithVisibility(this.cell.getMainText(), this.cell.getEntries(), this.cell.getEntries()[this.cell.getCurrentEntryIndex()], this.cell.itemStatus, this.cell.visibles, new ListDialogCallback(this));
        }
        this.cell.hideNewMark();
    }
}
