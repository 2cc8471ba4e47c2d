/*
 * Button handler for the guide alert: closes the dialog, then starts the startup screen built by
 * IntentFactory, using the clicked view's context.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;

final class LaunchIntentClickListener implements View.OnClickListener {
    final Dialog dialog;

    LaunchIntentClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.dialog.dismiss();
        Intent intent = IntentFactory.getStartupIntent(v.getContext());
        v.getContext().startActivity(intent);
    }
}
