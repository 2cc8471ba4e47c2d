/*
 * Closes the remove dialog and starts a RestoreTask with the contact's index and keepData set to
 * true.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class RemoveConfirmListener implements View.OnClickListener {
    final PrivateDetailClickListener handler;

    RemoveConfirmListener(PrivateDetailClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.slide.removeDialog.dismiss();
        // Stored on the slide so that dismissDialogs can close the task's progress dialog.
        handler.slide.restoreTask = handler.slide.new RestoreTask(handler.slide.contact.index, true);
        handler.slide.restoreTask.execute();
    }
}
