/*
 * Click listener that opens the activity's exit dialog with true, where ToggleBarClickListener
 * passes false.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class TopBarClickListener implements View.OnClickListener {
    final ExternalLinkWebViewActivity activity;

    TopBarClickListener(ExternalLinkWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showExitDialog(true);
    }
}
