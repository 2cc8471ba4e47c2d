/*
 * Retry button of the skin error panel. It reloads the last URL, and OnlineSkinView.loadUrl then
 * hides the error panel again.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final OnlineSkinView owner;

    RetryClickListener(OnlineSkinView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.loadUrl(this.owner.currentUrl);
    }
}
