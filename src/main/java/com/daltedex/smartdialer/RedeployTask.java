package com.daltedex.smartdialer;

import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.utils.ZipUtil;

/**
 * Deploys the index's local web pages again, off the main thread; when that worked the slide-in
 * goes on.
 */
class RedeployTask implements Runnable {
    final DefaultSkinItem item;

    RedeployTask(DefaultSkinItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        if (ZipUtil.deployWebpages()) {
            WebSearchStats.reportCustomEvent("index_native redeploy_webpages_success");
            if (WebSearchLocalAssistant.isWebpagesReady()) {
                item.postUiTask();
            }
        } else {
            WebSearchStats.reportCustomEvent("index_native redeploy_webpages_failed");
        }
    }
}
