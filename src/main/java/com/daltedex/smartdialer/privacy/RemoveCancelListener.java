/*
 * Closes the remove confirmation dialog held on the slide, leaving the contact untouched.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class RemoveCancelListener implements View.OnClickListener {
    final PrivateDetailClickListener handler;

    RemoveCancelListener(PrivateDetailClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.slide.removeDialog.dismiss();
    }
}
