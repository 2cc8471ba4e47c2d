/*
 * Click listener that opens the activity's exit dialog with false, where TopBarClickListener
 * passes true.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class ToggleBarClickListener implements View.OnClickListener {
    final ExternalLinkWebViewActivity activity;

    ToggleBarClickListener(ExternalLinkWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showExitDialog(false);
    }
}
