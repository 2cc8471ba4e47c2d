/*
 * Closes the update-check dialog when OK is pressed. It reads the dialog from the owning task at
 * click time.
 */
package com.daltedex.smartdialer.tools;

import android.view.View;

class UpdateDismissListener
        implements View.OnClickListener {
    final UpdateCheckTask owner;

    UpdateDismissListener(UpdateCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialog.dismiss();
    }
}
