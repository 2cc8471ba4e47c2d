// Stand-in for the Eguan analytics SDK (com.eguan.drivermonitor): an analytics service, not rebuilt. Nothing is recorded or sent.
package com.eguan.drivermonitor.manager;

import android.content.Context;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void startProgress(Context context, String appKey, String channel) {
    }
}
