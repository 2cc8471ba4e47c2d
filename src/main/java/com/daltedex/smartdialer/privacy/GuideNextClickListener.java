/*
 * "Next" button on the guide's second slide. It opens the password input screen with a
 * split-activity transition, finishes the guide, and logs the move to the password step. It logs
 * one extra event when the guide was launched from a web view.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.ActivitySplitAnimationUtil;

class GuideNextClickListener implements View.OnClickListener {

    final PrivateContactGuideActivity.GuideTwoSlide owner;

    GuideNextClickListener(PrivateContactGuideActivity.GuideTwoSlide owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, PrivateContactInputPasswordActivity.class);
        intent.putExtra("input_type", 0);
        ActivitySplitAnimationUtil.startSplitActivity(owner.activity, intent, -1, 2);
        // The guide finishes right after the password screen starts, so back from that screen does
        // not return here.
        owner.activity.finish();
        StatsLogger.record("path_private_contact", "private_contact_register_state", "password");
        // The isEmpty check guards against a null launchSource before equals is called.
        if (!TextUtils.isEmpty(owner.activity.launchSource) && owner.activity.launchSource.equals("webview")) {
            StatsLogger.recordEvent("path_private_contact", "html_guide_feature_turn_on");
        }
    }
}
