package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.tencent.smtt.sdk.QbSdk;

/**
 * The browser core's pre-initialisation is done: the loading service has no more work and stops.
 */
class X5PreInitCallback implements QbSdk.PreInitCallback {
    final LoadingX5CoreService service;

    X5PreInitCallback(LoadingX5CoreService service) {
        this.service = service;
    }

    @Override
    public void onCoreInitFinished() {
        DebugLog.logInfo("LoadingX5CoreService", "onCoreInitFinished " + System.currentTimeMillis());
    }

    @Override
    public void onViewInitFinished(boolean x5CoreLoaded) {
        DebugLog.logInfo("LoadingX5CoreService", "onViewInitFinished " + x5CoreLoaded);
        service.stopSelf();
    }
}
