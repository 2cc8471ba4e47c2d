/*
 * Receives the GDT native SDK's callbacks for one FeedLoadTask. Only onADLoaded stores anything,
 * handing the list to the task's synchronized setter so its polling loop and finishLoad can see
 * it, while every callback sends a stat under the task's GDT token and the feed's scene id.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

class GdtAdListener implements NativeAD.NativeAdListener {

    final FeedLoadTask loader;

    GdtAdListener(FeedLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        DebugLog.logInfo("ycss", "gdt ad length:" + list.size() + " " + System.currentTimeMillis());
        loader.handleGdtResult(0, list);
        SspStatReporter.getInstance().sendFailStatNoCode(101,
                3, list.size(), loader.gdtStatToken, loader.feedManager.sceneId);
    }

    @Override
    public void onNoAD(int i) {
        // With no ads, the task's GDT result stays null, so the load keeps polling until the wait
        // budget ends; this callback and the status callback send fixed codes rather than an SDK
        // value.
        DebugLog.logInfo("ycss", "gdt ad onNoAD:" + i);
        WebSearchStats.reportCustomEvent("native_index gdt_onNoAD");
        SspStatReporter.getInstance().sendFailStat(101,
                3, 0, loader.gdtStatToken, loader.feedManager.sceneId, "-1");
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
        DebugLog.logInfo("ycss", "gdt ad onADStatusChanged:" + nativeADDataRef.getTitle() + " progress" + nativeADDataRef.getProgress());
        SspStatReporter.getInstance().sendFailStat(101,
                3, 0, loader.gdtStatToken, loader.feedManager.sceneId, "-2");
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, int i) {
        // A per-ad error leaves the stored list untouched and reports the SDK's integer code.
        DebugLog.logInfo("ycss", "gdt ad onADError:" + nativeADDataRef.getTitle() + " i:" + i);
        WebSearchStats.reportCustomEvent("native_index gdt_onADError");
        SspStatReporter.getInstance().sendFailStat(101,
                3, 0, loader.gdtStatToken, loader.feedManager.sceneId, "" + i);
    }
}
