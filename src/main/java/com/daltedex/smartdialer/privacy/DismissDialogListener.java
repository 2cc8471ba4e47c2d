/*
 * Click handler that closes the ConfirmDialog it was built with; PasswordWhyClickListener creates
 * one for each dialog and installs it as that dialog's button listener.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissDialogListener implements View.OnClickListener {

  final PasswordWhyClickListener parent;
  final ConfirmDialog dialog;

  DismissDialogListener(PasswordWhyClickListener parent, ConfirmDialog dialog) {
    this.parent = parent;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
