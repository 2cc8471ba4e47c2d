/*
 * Click handler that passes every click to the permission activity's confirmExit, whichever view
 * was clicked.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

class TutorialClickListener implements View.OnClickListener {

    final SpecificPermissionActivity activity;

    TutorialClickListener(SpecificPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmExit();
    }
}
