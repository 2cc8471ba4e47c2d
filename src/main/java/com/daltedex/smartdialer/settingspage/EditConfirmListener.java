/*
 * Applies the name typed into the dialog built by SettingsEditCellClickListener. The dialog
 * closes, the text is read, and the name is written to DualSimManager for the slot captured at
 * construction. The owning cell then refreshes and saves.
 */
package com.daltedex.smartdialer.settingspage;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class EditConfirmListener implements View.OnClickListener {
    final SettingsEditCellClickListener outer;
    final ConfirmDialog dialog;
    final EditText editText;
    final DualSimManager config;
    final int index;

    EditConfirmListener(SettingsEditCellClickListener outer, ConfirmDialog dialog, EditText editText, DualSimManager config, int index) {
        this.outer = outer;
        this.dialog = dialog;
        this.editText = editText;
        this.config = config;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        String name = this.editText.getText().toString();
        // An empty input keeps the previous name shown as hint
        if (TextUtils.isEmpty(name)) {
            name = this.editText.getHint().toString();
        }
        // index is the slot the dialog was opened for, so only that slot's name changes.
        this.config.setSimName(name, this.index);
        this.outer.cell.onReady();
        // saveValue runs after onReady, and the cell itself is passed as the value.
        this.outer.cell.saveValue((Object) this.outer.cell);
    }
}
