/*
 * Click handler that tries to open the security app's main guide activity by explicit component,
 * then closes the vivo guide screen.
 */
package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

class OpenVivoSecureClickListener implements View.OnClickListener {

    final VivoPermissionGeneralGuide guide;

    OpenVivoSecureClickListener(VivoPermissionGeneralGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
            guide.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        guide.finish();
    }
}
