package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.io.File;

/**
 * Gives up the contacts received earlier: their backup file is deleted.
 */
class ShiftBackupDeleteClickListener implements View.OnClickListener {
    final SlideContact contact;
    final ConfirmDialog dialog;
    final File file;

    ShiftBackupDeleteClickListener(SlideContact contact, ConfirmDialog dialog, File file) {
        this.contact = contact;
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        file.delete();
    }
}
