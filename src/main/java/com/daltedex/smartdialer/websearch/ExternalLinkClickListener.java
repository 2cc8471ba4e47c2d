/*
 * Passes every click on the view it is attached to straight to the owning web view activity's
 * goForward method.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class ExternalLinkClickListener implements View.OnClickListener{

    final ExternalLinkWebViewActivity activity;

    ExternalLinkClickListener(ExternalLinkWebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goForward();
    }

}
