/*
 * Handles clicks on the landing page's privacy and start controls, dispatching by view id. The
 * privacy checkbox state decides whether start_use goes on to login, and other ids are ignored.
 */
package com.daltedex.smartdialer.startup;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.common.R;

class LandingPageClickListener implements View.OnClickListener {
    final LandingPageActivity activity;

    LandingPageClickListener(LandingPageActivity angtivity) {
        activity = angtivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the read label or the checkbox toggles the checkbox and swaps its
            // text to match the new state. Nothing happens if the checkbox is absent.
            case R.id.privacy_read:
            case R.id.privacy_confirm:
                if (activity.privacyConfirm != null) {
                    activity.privacyConfirm.toggle();
                    if (activity.privacyConfirm.isChecked()) {
                        activity.privacyConfirm.setText(R.string.guide_checkbox_checked);
                        return;
                    }
                    activity.privacyConfirm.setText(R.string.guide_checkbox_unchecked);
                    return;
                }
                return;
            case R.id.privacy_link:
                // Opens the in-app browser on the privacy statement link, with its title; both
                // come from resources.
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("target_forward_url", activity.getResources().getText(R.string.privacy_statement_link));
                intent.putExtra("target_forward_title", activity.getResources().getText(R.string.privacy_statement));
                activity.startActivity(intent);
                return;
            case R.id.start_use:
                if (activity.privacyConfirm != null) {
                    // The checkbox state is saved as enable_privacy before it is tested, so an
                    // unchecked state is stored too. When unchecked, a tip is shown and the page
                    // stays.
                    PrefEssentialUtil.setKey("enable_privacy", activity.privacyConfirm.isChecked());
                    if (!activity.privacyConfirm.isChecked()) {
                        ToastUtil.show(activity, R.string.voip_guide_page_agree_tips, 0);
                        return;
                    }
                    StatsLogger.record("path_register_optimize", "start_use", 1);
                    // Clears the footer animation, then opens login with a start_guide origin and
                    // finishes the landing page so that back does not return to it.
                    activity.rootLayout.findViewById(R.id.footer).clearAnimation();
                    Intent intent2 = new Intent(activity, LoginDialogActivity.class);
                    intent2.putExtra("login_from", "start_guide");
                    intent2.putExtra("should_start_voip", true);
                    activity.startActivity(intent2);
                    activity.finish();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
