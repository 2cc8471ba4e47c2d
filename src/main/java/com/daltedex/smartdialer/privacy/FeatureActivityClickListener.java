/*
 * Handles the feature screen's title bar. Back finishes the activity. The right button opens the
 * in-app browser on the private contact FAQ page, titled with a localized string. Other ids are
 * ignored.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.common.R;

class FeatureActivityClickListener implements View.OnClickListener {

    final PrivateContactFeatureActivity activity;

    FeatureActivityClickListener(PrivateContactFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                activity.finish();
                break;
            case R.id.funcbar_right: {
                Intent intent = new Intent(activity, BrowserActivity.class);
                String title = activity.getString(R.string.private_contact_faq);
                // The page address and title travel as string extras for BrowserActivity to read.
                intent.putExtra("target_forward_url", "http://dialer.example/android/default/market/faq/private_contact/faq_private_contact_v2.html");
                intent.putExtra("target_forward_title", title);
                activity.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
