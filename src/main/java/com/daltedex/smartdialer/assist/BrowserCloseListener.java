/*
 * Closes the owning browser activity whenever the view this listener is attached to is clicked.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

class BrowserCloseListener implements View.OnClickListener {

    final BrowserActivity activity;

    BrowserCloseListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
