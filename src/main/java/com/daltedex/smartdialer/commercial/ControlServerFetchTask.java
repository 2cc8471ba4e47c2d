/*
 * Fetches control-server data for one placement in the background and keeps it in the owner's map.
 * It sends a network label, the local IP address and the current time in seconds along with fixed
 * request arguments. It then posts a save task that persists the whole map on the owner's worker.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class ControlServerFetchTask implements Runnable{

    final CommercialDataManagerImpl owner;
    final int placementId;
    final int[] placementIds;
    final int source;

    ControlServerFetchTask(CommercialDataManagerImpl owner,
                           int placementId, int[] placementIds, int source){
        this.owner = owner;
        this.placementId = placementId;
        this.placementIds = placementIds;
        this.source = source;
    }

    @Override
    public void run(){
        //获取当前所使用的网络类型
        String netWorkType = "";
        // Only class 4 is labelled "WIFI" and class 0 "UNKNOWN". Classes 1 to 3, and any other
        // value, send an empty string.
        int type = NetworkUtil.getNetworkClass();
        if (type == 4) {
            netWorkType = "WIFI";
        } else if (type == 1) {
            netWorkType = "";
        } else if (type == 2){
            netWorkType = "";
        } else if (type == 3){
            netWorkType = "";
        } else if (type == 0){
            netWorkType = "UNKNOWN";
        }

        // Seconds since the epoch, narrowed to int by intValue() in the request below.
        Long time = System.currentTimeMillis() / 1000;
        ControlServerData data = NetEngine.getInst().getControlServerData(placementId, placementIds,
                NetworkUtil.getLocalIPAddress(), time.intValue(), 2, 0, netWorkType, 1, source);

        // A null response leaves any earlier entry for this placement in place, and no save is
        // posted.
        if (data != null){
            DebugLog.logInfo("", data.toString());
            // The entry for this placement is replaced before the save task is posted, so the
            // saved snapshot includes it.
            owner.controlServerDataMap.put(placementId, data);
            owner.worker.post(new CommercialDataManagerImpl.ControlServerSaveTask(owner.controlServerDataMap));
        }
    }

}
