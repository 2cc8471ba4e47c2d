/*
 * Refreshes the AbTestManager and FeatureConfig singletons, then builds a SkinUpdater with the
 * alarm's context and runs its update, one after another on the runner thread.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.AbTestManager;
import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.attached.SkinUpdater;

class BetaRecordUploadTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        AbTestManager.getInstance().refresh();
        FeatureConfig.getInstance().refresh();
        new SkinUpdater(context).update();
    }
}
