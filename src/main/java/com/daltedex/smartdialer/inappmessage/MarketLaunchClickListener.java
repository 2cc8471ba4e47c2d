/*
 * Click listener that opens an app-store details page through a market: URI, then closes the
 * confirm dialog.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class MarketLaunchClickListener implements View.OnClickListener {
    final PresentationJSHandler handler;
    final ConfirmDialog dialog;

    MarketLaunchClickListener(PresentationJSHandler handler, ConfirmDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent goToMarket;
        goToMarket = new Intent();
        Uri uri = Uri.parse("market://details?id=com.tencent.mm");
        goToMarket.setAction(Intent.ACTION_VIEW);
        goToMarket.setData(uri);
        // Required because handler.mContext may not be an Activity, and starting an activity from
        // any other context needs a new task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no store app to handle the URI, the exception is swallowed and the dialog is still
        // dismissed below.
        try {
            handler.mContext.startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
        }
        dialog.dismiss();
    }
}
