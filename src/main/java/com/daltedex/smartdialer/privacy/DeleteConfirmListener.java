/*
 * Closes the delete dialog and starts a RestoreTask with the contact's index and keepData set to
 * false.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    final PrivateDetailClickListener handler;

    DeleteConfirmListener(PrivateDetailClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.slide.deleteDialog.dismiss();
        // Stored on the slide so that dismissDialogs can close the task's progress dialog.
        handler.slide.restoreTask = handler.slide.new RestoreTask(handler.slide.contact.index, false);
        handler.slide.restoreTask.execute();
    }
}
