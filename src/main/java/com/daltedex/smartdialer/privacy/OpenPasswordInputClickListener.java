/*
 * Opens the password input screen from the settings activity, passing input_type 2 in the intent.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

class OpenPasswordInputClickListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;

    OpenPasswordInputClickListener(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PrivateContactInputPasswordActivity.class);
        // This entry passes 2; the forgotten-password path in SecurityNextClickListener passes 0
        // together with only_password.
        intent.putExtra("input_type", 2);
        activity.startActivity(intent);
    }
}
