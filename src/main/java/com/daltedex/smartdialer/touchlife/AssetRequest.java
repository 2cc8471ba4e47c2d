/*
 * Background job that fetches account asset information and passes it to AssetInfoManager.
 * TouchLifeManager starts it on its own thread after checking the network and login.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class AssetRequest implements Runnable
{
    final TouchLifeManager manager;

    AssetRequest(final TouchLifeManager manager_) {
        this.manager = manager_;
    }

    @Override
    public void run() {
        DebugLog.logInfo("ycsss", "begin req asset " + System.currentTimeMillis());
        // The call blocks, and its result is forwarded exactly as returned, so AssetInfoManager
        // sees whatever the call yields.
        AccountInfoItem item = NetEngine.getInst().getAccountInfo();
        DebugLog.logInfo("ycsss", "end req asset " + System.currentTimeMillis());

        AssetInfoManager.getInstance().onAssetInfoUpdated(item);
    }
}
