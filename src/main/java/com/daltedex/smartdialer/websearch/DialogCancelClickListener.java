/*
 * Click handler for a ConfirmDialog button that only dismisses the dialog. Unlike
 * DialogConfirmClickListener, it makes no exit callback and does not finish the activity.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialogCancelClickListener implements View.OnClickListener {
    final WebSearchController fragment;
    final ConfirmDialog dialog;

    DialogCancelClickListener(WebSearchController fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
