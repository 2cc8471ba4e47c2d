/*
 * Callback the activity registers while it waits: new data is shown at once if nothing has been
 * shown yet, and is otherwise cached for a later startup.
 */
package com.daltedex.smartdialer.startup;

import com.daltedex.smartdialer.voip.disconnect.CommercialData;

class CommercialCacheListener implements StartupCommercialManager.CommercialDataCallback {
    final StartupCommercialActivity activity;

    CommercialCacheListener(StartupCommercialActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCommercialData(CommercialData data) {
        if (!activity.commercialShown) {
            activity.showCommercial(data);
        } else {
            StartupCommercialManager.getInstance().cacheData(data);
        }
    }
}
