/*
 * Opens an informational ConfirmDialog with a title, a message and one acknowledgement button, and
 * wires that button to a DismissDialogListener that closes the dialog.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class PasswordWhyClickListener implements View.OnClickListener {

  final PrivateContactInputPasswordActivity activity;

  PasswordWhyClickListener(PrivateContactInputPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    ConfirmDialog dialog = ConfirmDialog.create(activity, 1,
        R.string.private_contact_input_password_why_dialog_title,
        R.string.private_contact_input_password_why_dialog_message);
    dialog.setButtonText(R.string.private_contact_input_password_why_dialog_I_know);
    dialog.show();
    // The button listener is attached after show(); each click builds a new dialog and a new
    // listener.
    dialog.setOnButtonClickListener(new DismissDialogListener(this, dialog));
  }
}
