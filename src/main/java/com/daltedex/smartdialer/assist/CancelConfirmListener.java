/*
 * Cancel handler for the contact delete confirmation. It only dismisses the dialog and leaves the
 * contact untouched, while DeleteConfirmListener also deletes.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelConfirmListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final VoipFriendItemClickListener outer;

    CancelConfirmListener(VoipFriendItemClickListener outer, ConfirmDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
