/*
 * From the guide's second slide, opens the feature description screen through the slide's owning
 * activity and logs a view_feature event with "guide" as the source.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

class GuideFeatureClickListener implements View.OnClickListener {

    final PrivateContactGuideActivity.GuideTwoSlide owner;

    GuideFeatureClickListener(PrivateContactGuideActivity.GuideTwoSlide owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, PrivateContactFeatureActivity.class);
        owner.activity.startActivity(intent);
        StatsLogger.record("path_private_contact", "view_feature", "guide");
    }
}
