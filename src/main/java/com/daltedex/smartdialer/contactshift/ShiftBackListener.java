/*
 * Finishes the entry screen directly on a click, without going through onBackPressed as the other
 * back listeners do.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class ShiftBackListener implements View.OnClickListener {

    final ShiftContactsActivity activity;

    ShiftBackListener(ShiftContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
