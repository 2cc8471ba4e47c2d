/*
 * Passes the tapped row's view id to the dialog's listener, if one is set, as the item index, and
 * then closes the dialog. Row ids must equal entry positions for ListDialogCallback's lookup.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class ListDialogItemClickListener implements View.OnClickListener {
    final SettingsListDialog dialog;

    ListDialogItemClickListener(SettingsListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onItemSelected(v.getId());
        }
        this.dialog.dismiss();
    }
}
