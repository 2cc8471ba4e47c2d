/*
 * Closes the slide's delete confirmation dialog, reached through the click handler that created
 * it, and restores nothing.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final PrivateDetailClickListener handler;

    DeleteCancelListener(PrivateDetailClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.slide.deleteDialog.dismiss();
    }
}
