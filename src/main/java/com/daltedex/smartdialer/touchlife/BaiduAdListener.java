/*
 * Receives the Baidu native SDK's load callbacks for one FeedLoadTask: a successful load hands the
 * ad list to the task's synchronized setter, where its polling loop and finishLoad pick it up, and
 * both outcomes send a stat under the task's Baidu token and the feed's scene id.
 */
package com.daltedex.smartdialer.touchlife;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.List;

class BaiduAdListener implements BaiduNative.BaiduNativeNetworkListener {

    final FeedLoadTask loader;

    BaiduAdListener(FeedLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        DebugLog.logInfo("ycss", "baidu ad length:" + list.size() + " " + System.currentTimeMillis());
        loader.handleBaiduResult(0, list);  // 0在同步块中写入结果
        SspStatReporter.getInstance().sendFailStatNoCode(100,
                3, list.size(), loader.baiduStatToken, loader.feedManager.sceneId);
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        // On failure nothing is stored, so the task's Baidu result stays null and its polling loop
        // keeps waiting until the time budget runs out; the stat carries the error enum's ordinal
        // as a string.
        DebugLog.logInfo("ycss", "onNativeFail errorCode:" + nativeErrorCode);
        WebSearchStats.reportCustomEvent("native_index baidu_failed");
        SspStatReporter.getInstance().sendFailStat(100,
                3, 0, loader.baiduStatToken, loader.feedManager.sceneId, "" + nativeErrorCode.ordinal());
    }
}
