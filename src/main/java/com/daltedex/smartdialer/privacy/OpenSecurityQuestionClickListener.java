/*
 * Opens the security question screen from the settings activity, passing security_type 1 in the
 * intent.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

class OpenSecurityQuestionClickListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;

    OpenSecurityQuestionClickListener(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PrivateContactSecurityActivity.class);
        // Type 1 matches the change-question branches in QuestionTextHelper and
        // SecurityNextClickListener.
        intent.putExtra("security_type", 1);
        activity.startActivity(intent);
    }
}
