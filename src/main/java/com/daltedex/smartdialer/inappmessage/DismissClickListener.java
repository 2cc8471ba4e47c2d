/*
 * Click listener that closes the given confirm dialog; the handler is stored but onClick does not
 * use it.
 */
package com.daltedex.smartdialer.inappmessage;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {
    final PresentationJSHandler handler;
    final ConfirmDialog dialog;

    DismissClickListener(PresentationJSHandler handler, ConfirmDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
