/*
 * Re-extracts the bundled local webpages, then either reloads the page or switches the fragment to
 * its error view. ReloadClickListener starts it on a new Thread. On success it records the skin, a
 * "deploySuccess" report and the new local version, then posts ReloadAfterDeployTask to the
 * fragment's messageHandler, so the web view is touched from that handler's thread.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ZipUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Task that deploys the local webpages again after the index page failed to load.
 *
 * @see ReloadClickListener#onClick(android.view.View)
 */
class DeployWebpagesTask implements Runnable {

    final ReloadClickListener clickListener;

    DeployWebpagesTask(ReloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        DebugLog.logInfo("WebSearchFragment", "reload begin deploy webpages! " + System.currentTimeMillis());
        boolean flag = ZipUtil.deployWebpages();
        DebugLog.logInfo("WebSearchFragment", "reload end deploy webpages! flag: " + flag + "  " + System.currentTimeMillis());
        if (flag) {
            WebSearchLocalAssistant.addAvailableSkin(AppContext2.getContext().getPackageName());
            WebSearchLocalAssistant.reportLoadFailure("deploySuccess");
            PrefUtil.setKey("pref_websearch_version", "" + WebSearchLocalUpdater.readLocalVersion());
            clickListener.fragment.messageHandler.post(new ReloadAfterDeployTask(this));
        } else {
            WebSearchLocalAssistant.reportLoadFailure("deployFailed");
            // loadState 1 followed by an empty message makes WebSearchStateHandler show the error
            // container.
            clickListener.fragment.loadState = 1;
            clickListener.fragment.messageHandler.sendEmptyMessage(0);
        }
    }
}
