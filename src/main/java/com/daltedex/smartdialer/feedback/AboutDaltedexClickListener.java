/*
 * Routes clicks on the about screen to actions on the owning AboutDaltedexActivity, chosen by view
 * id. The back bar calls the activity's back handling. The update view starts an update check
 * through AppUpdater. The license text opens BrowserActivity. The listener keeps no state beyond
 * its owner reference.
 */
package com.daltedex.smartdialer.feedback;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.tools.AppUpdater;
import com.daltedex.common.R;

class AboutDaltedexClickListener implements View.OnClickListener {
    final AboutDaltedexActivity activity;
    AboutDaltedexClickListener(AboutDaltedexActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                activity.onBackPressed();
                break;
            case R.id.about_view_update:
                AppUpdater.checkForUpdate(activity);
                break;
            case R.id.about_tv_license:
                // The page URL and title reach BrowserActivity as extras under target_forward_url
                // and target_forward_title, both read from string resources.
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("target_forward_url", activity.getResources().getText(R.string.privacy_statement_link));
                intent.putExtra("target_forward_title", activity.getResources().getText(R.string.settings_license_agreement));
                activity.startActivity(intent);
                break;
        }
    }
}
