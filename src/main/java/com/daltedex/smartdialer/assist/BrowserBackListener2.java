package com.daltedex.smartdialer.assist;

import android.view.View;

/**
 * Closes the browser outright; web history is not walked back.
 */
class BrowserBackListener2 implements View.OnClickListener {

    final BrowserActivity activity;

    BrowserBackListener2(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
