/*
 * Handles the positive button of the delete-confirmation dialog by deleting one gesture from the
 * shared gesture model and then closing the dialog.
 */
package com.daltedex.smartdialer.pref;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.GestureModel;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class DeleteConfirmListener implements View.OnClickListener {

    final GestureItemClickListener owner;
    final int position;
    final ConfirmDialog dialog;

    DeleteConfirmListener(GestureItemClickListener owner, int position, ConfirmDialog dialog) {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The entry is read from the adapter at click time, using the position captured when the
        // dialog was opened, and is deleted by its name.
        AppContext2.getInstance().getGestureModel().deleteGesture(((GestureModel.GestureEntry) this.owner.adapter.getItem(this.position)).name);
        this.dialog.dismiss();
    }

}
