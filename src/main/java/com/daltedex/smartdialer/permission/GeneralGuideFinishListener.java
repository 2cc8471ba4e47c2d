/*
 * Click listener for MiuiPermissionGeneralGuide that finishes the guide activity for any clicked
 * view, with no id check.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

class GeneralGuideFinishListener implements View.OnClickListener {
    private final MiuiPermissionGeneralGuide owner;

    GeneralGuideFinishListener(MiuiPermissionGeneralGuide owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
