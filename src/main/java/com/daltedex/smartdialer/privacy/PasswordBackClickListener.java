/*
 * Back button on the password input screen, sent through onBackPressed so the activity's own back
 * behaviour applies.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class PasswordBackClickListener implements View.OnClickListener {

    final PrivateContactInputPasswordActivity activity;

    PasswordBackClickListener(PrivateContactInputPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
