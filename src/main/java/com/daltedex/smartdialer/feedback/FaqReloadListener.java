/*
 * Retry handler for the FAQ page: it hides the error widget, reloads the web view and sets the
 * activity's reloading flag.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;

class FaqReloadListener implements View.OnClickListener {
    final FAQActivity activity;
    FaqReloadListener(FAQActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View view) {
        activity.errorWidget.setVisibility(View.GONE);
        activity.webView.reload();
        activity.reloading = true;
    }
}
