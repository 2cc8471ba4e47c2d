/*
 * Swallows long clicks: returning true marks the event as consumed, so no default long-press
 * handling runs on that view.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

class BrowserLongClickListener implements View.OnLongClickListener {

    final BrowserActivity activity;

    BrowserLongClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

}
