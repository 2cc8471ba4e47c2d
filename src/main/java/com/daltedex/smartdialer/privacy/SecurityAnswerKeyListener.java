/*
 * Lets the enter key in the answer field submit the form by clicking the activity's submit button.
 */
package com.daltedex.smartdialer.privacy;

import android.view.KeyEvent;
import android.view.View;

class SecurityAnswerKeyListener implements View.OnKeyListener {
    final PrivateContactSecurityActivity activity;

    SecurityAnswerKeyListener(PrivateContactSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only key-down acts, so one press does not submit again on the matching key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    activity.submitButton.performClick();
                    return true;
                default:
                    break;
            }
        }
        // Returning false passes every other key on, so normal typing still reaches the field.
        return false;
    }
}
