/*
 * Handles clicks in the abroad guide screen. The button launches the app's startup intent and,
 * when a stored secret string is non-empty, switches C2C mode on. Every click then finishes the
 * wizard.
 */
package com.daltedex.smartdialer.abroad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.common.R;

class AbroadGuideClickListener implements View.OnClickListener {

    final AbroadGuideWizard wizard;

    AbroadGuideClickListener(AbroadGuideWizard wizard){
        this.wizard = wizard;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                Intent intent = IntentFactory.getStartupIntent(wizard);
                wizard.startActivity(intent);

                // The preference is read with a null default, so a missing key counts as empty and
                // leaves C2C mode untouched.
                if(!TextUtils.isEmpty(PrefEssentialUtil.getKeyString("seattle_tp_secret", null))){
                    VoipC2cUtils.setC2cModeOn(true);
                }
                break;
            default:
                break;
        }
        // Runs for any view id, so both the close icon and the button dismiss the screen.
        wizard.finish();
        DebugLog.logDebug("AbroadGuideWizard", "AbroadGuideWizard, clicked");
    }
}
