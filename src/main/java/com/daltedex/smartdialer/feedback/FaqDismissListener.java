/*
 * Finishes the FAQ activity when the dialog this listener is attached to is dismissed while
 * FAQActivity.sLoadingDone is still false; after loading is done, dismissing it leaves the screen
 * open.
 */
package com.daltedex.smartdialer.feedback;

import android.content.DialogInterface;

class FaqDismissListener implements DialogInterface.OnDismissListener {
    final FAQActivity.FaqWebViewClient owner;
    FaqDismissListener(FAQActivity.FaqWebViewClient client) {
        owner = client;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!FAQActivity.sLoadingDone) {
            owner.activity.finish();
        }
    }
}
