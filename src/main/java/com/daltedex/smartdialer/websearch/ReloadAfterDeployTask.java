/*
 * Second half of a redeploy: once DeployWebpagesTask has re-extracted the pages, this reloads the
 * fragment's url in its web view.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class ReloadAfterDeployTask implements Runnable {
    final DeployWebpagesTask deployTask;

    ReloadAfterDeployTask(DeployWebpagesTask deployTask) {
        this.deployTask = deployTask;
    }

    @Override
    public void run() {
        DebugLog.logInfo("WebSearchFragment", "begin reload, " + System.currentTimeMillis());
        deployTask.clickListener.fragment.webView.loadUrl(deployTask.clickListener.fragment.url);
    }
}
