/*
 * Opens a rename dialog when a SettingsEditCell bound to the dual-SIM key is tapped; other cells
 * ignore the tap. The dialog is prefilled with the slot's current name, and the keyboard is
 * requested. Confirm goes to EditConfirmListener and cancel to EditCancelListener, which apply or
 * drop the edit.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class SettingsEditCellClickListener implements View.OnClickListener {
    final SettingsEditCell cell;

    SettingsEditCellClickListener(SettingsEditCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        DebugLog.logInfo("settings_debug", "SettingsEditCell onClick in");
        if (this.cell.isDualSimKey()) {
            DebugLog.logInfo("settings_debug", "SettingsEditCell onClick in 1");
            DualSimManager config = DualSimManager.getInstance();
            // The slot is read once here and captured by EditConfirmListener, so the name is saved
            // to the slot the dialog was opened for.
            final int index = this.cell.getSlot();
            final ConfirmDialog dialog = new ConfirmDialog(this.cell.getContext(), 2);
            dialog.setTitle(this.cell.label);
            dialog.setContentView(R.layout.dlg_edit_sim_name);
            final EditText editText = (EditText) dialog.getContainer().findViewById(R.id.edit);
            // getSimName must return non-null here, because its length is taken below.
            final String text = config.getSimName(index);
            editText.setText(text);
            // Select the whole current name so typing replaces it
            try {
                editText.setSelection(0, text.length());
            } catch (IndexOutOfBoundsException e) {
                editText.setSelection(0, text.length() - 1);
            }
            // Setting the old name as hint is what lets a cleared field confirm without renaming
            // the slot.
            editText.setHint(text);
            // The keyboard is requested twice: through the window's soft input mode, and directly
            // through InputMethodManager.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            final InputMethodManager imm = (InputMethodManager) this.cell.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            dialog.setOnPositiveBtnClickListener(new EditConfirmListener(this, dialog, editText, config, index));
            dialog.setOnNegativeBtnClickListener(new EditCancelListener(this, dialog));
            dialog.show();
        }
    }
}
