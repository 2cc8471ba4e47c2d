/*
 * When clicked, opens the system Settings screen from the owner's context and leaves any dialog
 * open.
 */
package com.daltedex.smartdialer.voip;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class OpenSettingsClickListener implements View.OnClickListener {

    final C2CCallDialogs owner;

    OpenSettingsClickListener(C2CCallDialogs owner){
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        try {
            Intent settings = new Intent(android.provider.Settings.ACTION_SETTINGS);
            owner.context.startActivity(settings);
        }catch (ActivityNotFoundException e){
            DebugLog.logException(e);
        }
    }
}
