/*
 * Runnable that calls getLocationInfo on the WebSearchLocateManager singleton on whatever thread
 * runs it.
 */
package com.daltedex.smartdialer.permission;

import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

class ReportRunnable implements Runnable {
    private final MeizuPermissionGuideStrategy owner;

    ReportRunnable(MeizuPermissionGuideStrategy owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WebSearchLocateManager.getInstance().getLocationInfo();
    }
}
