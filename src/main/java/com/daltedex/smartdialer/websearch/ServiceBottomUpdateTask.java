/*
 * Renders the service info fetched by LoadServiceMenuTask into that task's activity bottom layout;
 * it runs on the main handler, and the info may be null.
 */
package com.daltedex.smartdialer.websearch;

class ServiceBottomUpdateTask implements Runnable {
    final String serviceInfo;
    final  LoadServiceMenuTask owner;

    ServiceBottomUpdateTask(LoadServiceMenuTask owner, String ret) {
        this.owner = owner;
        this.serviceInfo = ret;
    }

    @Override
    public void run() {
        owner.activity.bottomLayout.renderMenus(this.serviceInfo);
    }
}
