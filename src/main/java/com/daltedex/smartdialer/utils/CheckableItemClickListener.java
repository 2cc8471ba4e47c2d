/*
 * When an option view is clicked, its view id is stored against the contact id in the app model,
 * both as the block type and as a flag that is true only when the id is 3. The dialog is then
 * closed, and the optional provider is asked for a placeholder with the same view id.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class CheckableItemClickListener implements View.OnClickListener {
    final long id;
    final ConfirmDialog dialog;
    final PlaceholderProvider listener;
    final Context context;

    CheckableItemClickListener(long id, ConfirmDialog dialog, PlaceholderProvider listener, Context context) {
        this.id = id;
        this.dialog = dialog;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        AppContext2.getModel().setContactFlag(id, viewId == 3);
        AppContext2.getModel().setContactBlockType(id, viewId);
        dialog.dismiss();
        if (listener != null) {
            listener.createPlaceholder(context, viewId);
        }
    }
}
