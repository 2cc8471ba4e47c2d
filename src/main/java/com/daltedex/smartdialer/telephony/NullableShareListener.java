/*
 * On click, closes the dialog if there is one and then opens an SMS composer built by
 * IntentFactory from a one-element list holding the text.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;

final class NullableShareListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final String text;
    final Context context;

    NullableShareListener(ConfirmDialog dialog, String text, Context context) {
        this.dialog = dialog;
        this.text = text;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A null dialog is allowed, so this listener also works where no confirmation dialog was
        // created.
        if (dialog != null) {
            dialog.dismiss();
        }
        ArrayList<String> list = new ArrayList<String>();
        list.add(text);
        Intent intent = IntentFactory.createSmsIntent(context, list, "");
        IntentFactory.startActivitySafely(intent, 0);
    }
}
