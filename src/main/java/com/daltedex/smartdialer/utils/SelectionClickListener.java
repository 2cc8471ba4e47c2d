/*
 * Applies the clicked view's id as the number state for the main key and for every entry of the
 * optional key array. It then dismisses the dialog and passes the same id to the optional
 * placeholder provider.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class SelectionClickListener implements View.OnClickListener {
    final String key;
    final String[] keys;
    final ConfirmDialog dialog;
    final PlaceholderProvider listener;
    final Context context;

    SelectionClickListener(String key, String[] keys, ConfirmDialog dialog,
                           PlaceholderProvider listener, Context context) {
        this.key = key;
        this.keys = keys;
        this.dialog = dialog;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        AppContext2.getModel().setNumberState(key, viewId);
        // A null array leaves only the main key updated.
        if (keys != null) {
            // The loop variable shadows the key field, so inside the loop key names each array
            // entry, not the main key.
            for (String key : keys) {
                AppContext2.getModel().setNumberState(key, viewId);
            }
        }
        dialog.dismiss();
        if (listener != null) {
            listener.createPlaceholder(context, viewId);
        }
    }
}
