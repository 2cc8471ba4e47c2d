/*
 * Downloads one icon on a worker thread. When the download reports success, it posts an
 * AdapterRefreshTask to the main handler so the list redraws and picks up the new file.
 */
package com.daltedex.smartdialer.touchlife.services;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class IconDownloadTask implements Runnable {

    final ServiceListAdapter adapter;
    final String iconLink;
    final String localPath;
    
    IconDownloadTask(ServiceListAdapter adapter, 
            String iconLink, String localPath) {
        this.adapter = adapter;
        this.iconLink = iconLink;
        this.localPath = localPath;
    }
    
    @Override
    public void run() {
        // On failure nothing is posted, so the list is not refreshed for this icon.
        if (ImageUtil.downloadImage(iconLink, localPath)) {
            DebugLog.w("ycs", "downloadImage suc, iconLink:" + iconLink);
            // The adapter is notified from the main handler because list views may only be updated
            // on the main thread.
            AppContext2.getInstance().getMainHandler().post(new AdapterRefreshTask(this));
        }
    }
}
