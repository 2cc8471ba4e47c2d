/*
 * Click handler that closes the vivo general permission guide screen by calling its finish method.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

class FinishGuideClickListener implements View.OnClickListener {

    final VivoPermissionGeneralGuide guide;

    FinishGuideClickListener(VivoPermissionGeneralGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        guide.finish();
    }
}
