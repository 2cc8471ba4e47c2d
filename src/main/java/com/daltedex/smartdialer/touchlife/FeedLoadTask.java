/*
 * Runs one feed load on its own thread. It reads which ad platforms the control data enables and
 * starts the news fetch, plus the in-house ad fetch if enabled, on a two-thread pool. It also asks
 * the Baidu and GDT SDKs for ads, whose listeners write back through the synchronized handle
 * methods. The news result decides the outcome: null fails, empty ends empty, and otherwise the
 * rest of a 3 second budget goes to waiting for in-house ads and then polling for the SDK ads
 * every 500 ms. finishLoad then copies what arrived onto the FeedManager, builds the feed list and
 * calls the callback.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.ControlServerData;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.touchlife.element.AdElement;
import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class FeedLoadTask implements Runnable {

    final FeedManager.FeedCallback listener;
    final Context context;
    final FeedManager feedManager;
    int threadCount;
    ExecutorService executor;
    /**
     * Set in run from the control data before requestBaiduAd and requestGdtAd read them.
     */
    String baiduPlacementId;
    String gdtPlacementId;

    /**
     * Written by SDK callbacks on other threads and read by the load thread, so every access goes
     * through handleBaiduResult and handleGdtResult, which lock this task; null means no result
     * yet.
     */
    ArrayList<NativeResponse> baiduAds;
    ArrayList<NativeADDataRef> gdtAds;

    /**
     * Tokens from the show stats start empty and are sent again with the matching result stats; a
     * platform that is never requested keeps the empty token.
     */
    String newsStatToken;
    String internalStatToken;
    String baiduStatToken;
    String gdtStatToken;

    FeedLoadTask(FeedManager feedManager, Context context, FeedManager.FeedCallback listener) {
        this.feedManager = feedManager;
        this.context = context;
        this.listener = listener;
        threadCount = 2;
        executor = Executors.newFixedThreadPool(threadCount);
        baiduAds = null;
        gdtAds = null;

        newsStatToken = "";
        internalStatToken = "";
        baiduStatToken = "";
        gdtStatToken = "";

    }

    @Override
    public void run() {
        // With no control data, only in-house ads are requested. With control data, each platform
        // is on only if an entry names it, and a later entry for the same platform overwrites the
        // placement id.
        boolean hasInternal = true;
        boolean hasBaidu = false;
        boolean hasGdt = false;

        ControlServerData serverData = CommercialDataManagerImpl.getInstance().
                getControlServerData(3);
        if (serverData != null) {
            hasInternal = false;
            for (ControlServerData.DataId adData : serverData.dataId) {
                if (adData.adPlatformId == 1) {
                    hasInternal = true;
                } else if (adData.adPlatformId == 100) {
                    hasBaidu = true;
                    if (TextUtils.isEmpty(adData.placementId)) {
                        baiduPlacementId = "YOUR_BAIDU_PLACEMENT_ID";
                    } else {
                        baiduPlacementId = adData.placementId;
                    }
                } else if (adData.adPlatformId == 101) {
                    hasGdt = true;
                    if (TextUtils.isEmpty(adData.placementId)) {
                        gdtPlacementId = "YOUR_GDT_PLACEMENT_ID";
                    } else {
                        gdtPlacementId = adData.placementId;
                    }
                }
            }
        }

        // The news task is always submitted. The in-house future is created either way but only
        // submitted when enabled, so when disabled it never runs and isDone stays false.
        FutureTask<ArrayList<AdElement>> newsTask = new FutureTask<>(feedManager.newsTask);
        executor.submit(newsTask);
        FutureTask<ArrayList<AdElement>> davinciAdTask = new FutureTask<>(feedManager.adTask);
        if (hasInternal) {
            executor.submit(davinciAdTask);
            internalStatToken = SspStatReporter.getInstance().sendShowStatWithFtu(1,
                    3, 3, "", feedManager.sceneId);
        }

        if (hasInternal || hasBaidu || hasGdt) {
            newsStatToken = SspStatReporter.getInstance().sendShowStatWithFtu(0,
                    3, 0, "", feedManager.sceneId);
        }

        executor.shutdown();  // shutdown后不接受新的任务，已提交的任务继续执行

        /* 请求其他广告平台的广告 */

        CommercialDataManagerImpl.getInstance().requestAdsAsync(3, FeedManager.platformIds, feedManager.sceneId);

        // The SDK requests start after the executor work, so their callbacks race the news fetch
        // and store their lists whenever they arrive.
        if (hasBaidu)
            requestBaiduAd();

        if (hasGdt)
            requestGdtAd();

        /* 优先获取自己平台的新闻广告 */

        long start = System.currentTimeMillis();
        // Stays null on interruption, execution failure or the 7 second timeout, any of which
        // leads to notifyFailed.
        ArrayList<AdElement> newsItems = null;
        try {
            newsItems = newsTask.get(7000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            WebSearchStats.reportCustomEvent("native_index news_task_timeout");
        } catch (Exception e) {
            WebSearchStats.reportCustomEvent("native_index news_task_exception");
        }

        long cost_t = System.currentTimeMillis() - start;
        DebugLog.logInfo("ycss", "request newsTask cost: " + cost_t);

        /* 根据新闻返回的状态，此次广告请求进行取舍 */

        if (newsItems == null) {  // 出现异常 或者 没联网
            notifyFailed();
        } else if (newsItems.size() == 0) {
            notifyEmpty();
        } else{
            // Stored before any ad wait, so buildFeedList has the news even when every ad source
            // times out.
            feedManager.newsItems = newsItems;

            /* 超过3秒的马上停止广告，结束本次loading */

            long currentTime = System.currentTimeMillis();
            cost_t = currentTime - start;
            // Once the news alone has used the 3 second budget, in-house ads are taken only if
            // already finished and the SDK ads are not waited for; finishLoad still picks up any
            // SDK list that has arrived by then.
            if (cost_t >= 3000L) {
                if (davinciAdTask.isDone()) {
                    WebSearchStats.reportCustomEvent("native_index news_cost_reach_max_and_davinci_done");
                    try {
                        feedManager.internalAds = davinciAdTask.get();
                        // A null in-house result counts as zero ads in the stat.
                        int cnt = feedManager.internalAds instanceof ArrayList ? feedManager.internalAds.size() : 0;
                        SspStatReporter.getInstance().sendFailStatNoCode(1, 3, cnt, internalStatToken, feedManager.sceneId);
                    } catch (InterruptedException e) {
                        WebSearchStats.reportCustomEvent("native_index news_cost_reach_max_and_davinci_interrupted");
                    } catch (ExecutionException e) {
                        WebSearchStats.reportCustomEvent("native_index news_cost_reach_max_and_davinci_execution");
                    }
                } else {
                    WebSearchStats.reportCustomEvent("native_index news_cost_reach_max_and_davinci_not");
                }
                finishLoad();
                return;
            }

            /* 阻塞剩余的时间，等待广告到达 */

            long tick = 3000L - cost_t;  // 等待的时间

            // 自家广告尝试阻塞，tick毫秒
            if (hasInternal) {
                // 已经返回了，就获取结果即可
                if (davinciAdTask.isDone()) {
                    try {
                        feedManager.internalAds = davinciAdTask.get();
                        int cnt = feedManager.internalAds instanceof ArrayList ? feedManager.internalAds.size() : 0;
                        SspStatReporter.getInstance().sendFailStatNoCode(1, 3, cnt, internalStatToken, feedManager.sceneId);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 没返回，等待指定时间
                    try {
                        // Waits only for the rest of the budget: news that took 1200 ms leaves
                        // 1800 ms here. A timeout leaves internalAds null and the load goes on
                        // without them.
                        feedManager.internalAds = davinciAdTask.get(tick, TimeUnit.MILLISECONDS);
                        int cnt = feedManager.internalAds instanceof ArrayList ? feedManager.internalAds.size() : 0;
                        SspStatReporter.getInstance().sendFailStatNoCode(1, 3, cnt, internalStatToken, feedManager.sceneId);
                        WebSearchStats.reportCustomEvent("native_index wait_davinci_ad_suc");
                    } catch (InterruptedException e) {
                        WebSearchStats.reportCustomEvent("native_index wait_davinci_ad_interrupted");
                    } catch (ExecutionException e) {
                        WebSearchStats.reportCustomEvent("native_index wait_davinci_ad_execution");
                    } catch (TimeoutException e) {
                        DebugLog.logInfo("ycss", "davinciAdTask timeout");
                        WebSearchStats.reportCustomEvent("native_index wait_davinci_ad_timeout");
                    }
                }
            }

            /* 轮询等待百度和广点通的广告在剩余时间内到达 */

            long current = System.currentTimeMillis();
            cost_t = current - start;
            DebugLog.logInfo("ycss", "step 2, total cost:" + cost_t + " " + current);
            tick = 3000L - cost_t; // 总共等待3000毫秒，减去之前已经花掉的时间，剩余的就是本阶段可以等待的时间
            // Polling needs at least one 500 ms step, and tick is recomputed after the in-house
            // wait. For example, 2100 ms spent leaves 900, so wait_times is 1: one check and one
            // sleep, and a list stored during that sleep is seen only by finishLoad's own check.
            // With under 500 ms left, the load goes straight to finishLoad.
            if (tick >= 500L) {
                int wait_times = (int) (tick / 500L);
                for (int i = 0; i < wait_times; i++) {  // 直接睡觉等待，判断结果
                    // Each check turns true once a listener has stored a list, even an empty one;
                    // a failed SDK request never stores one, so the loop then runs to its last
                    // step.
                    boolean stage1 = handleBaiduResult(1, null);
                    boolean stage2 = handleGdtResult(1, null);
                    boolean stage3 = stage1;  // 只考虑外部广告是否全部到达
                    boolean stage4 = stage2;
                    if (!hasBaidu) stage3 = true;  // 如果baidu广告不在下发点位里面，就直接从逻辑上判断达到，认为已经处理完成
                    if (!hasGdt) stage4 = true;  // 同baidu
                    if (stage3 && stage4) break;
                    DebugLog.logInfo("ycss", String.format("sleep step %s, baidu:%s, gdt:%s", i, stage3, stage4));
                    try {
                        // An interrupted sleep is swallowed and the loop moves on to the next
                        // check.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // 终于外部广告状态判断完成，默认是超时或者处理完成
                long end = System.currentTimeMillis();
                cost_t = end - start;
                DebugLog.logInfo("ycss", String.format("request end all cost:%s, %s", cost_t, System.currentTimeMillis()));
                // These buckets only report the total time and change nothing; loads of 2 seconds
                // or less send no event.
                if (2000 < cost_t && cost_t <= 3000) {
                    WebSearchStats.reportCustomEvent("native_index req_feeds_2_3s");
                } else if (3000 < cost_t && cost_t <= 4000) {
                    WebSearchStats.reportCustomEvent("native_index req_feeds_3_4s");
                } else if (4000 < cost_t && cost_t <= 5000) {
                    WebSearchStats.reportCustomEvent("native_index req_feeds_4_5s");
                } else if (5000 < cost_t) {
                    WebSearchStats.reportCustomEvent("native_index req_feeds_over5s");
                }
                finishLoad();
            } else{
                finishLoad();
            }
        }
    }

    /**
     * GDTAdListener hands results back to this task; loadAD is asked for 10 ads, and 10 is also
     * the count in the show stat.
     */
    private void requestGdtAd() {
        NativeAD gdtAd = new NativeAD(context, "YOUR_GDT_APP_ID", gdtPlacementId, new GdtAdListener(this));
        gdtAd.setBrowserType(BrowserType.Inner);
        gdtAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        gdtAd.loadAD(10);
        gdtStatToken = SspStatReporter.getInstance().sendShowStatWithFtu(101,
                3, 10, "YOUR_GDT_PLACEMENT_ID", feedManager.sceneId);
    }

    /**
     * Builds a Baidu native request with download confirmation enabled; BaiduAdListener hands the
     * results back to this task.
     */
    private void requestBaiduAd() {
        DebugLog.logInfo("ycss", "callBaiduSdk in, placementid:" + baiduPlacementId);
        BaiduNative mBaiduNative = new BaiduNative(context, baiduPlacementId, new BaiduAdListener(this));
        RequestParameters.Builder builder = new RequestParameters.Builder();
        builder.confirmDownloading(true);
        mBaiduNative.makeRequest(builder.build());
        baiduStatToken = SspStatReporter.getInstance().sendShowStatWithFtu(100,
                3, 0, baiduPlacementId, feedManager.sceneId);
    }

    /**
     * Copies only the SDK lists that have arrived. The manager's fields otherwise stay null, since
     * clearResults nulled them before the load. Lists that arrive after this point stay on the
     * task and are not used.
     */
    private void finishLoad() {
        executor.shutdownNow();  // 尝试暂停所有的正在执行的任务，并返回等待执行任务的列表
        if (handleBaiduResult(1, null)) feedManager.baiduAds = baiduAds;  // 1查询结果是否已到达，0写入结果
        if (handleGdtResult(1, null)) feedManager.gdtAds = gdtAds;
        boolean hasBaiduAd = feedManager.baiduAds instanceof List;
        boolean hasGdtAd = feedManager.gdtAds instanceof List;
        // The news stat here is sent only when at least one ad list exists, an empty list
        // included.
        if (hasBaiduAd || hasGdtAd || feedManager.internalAds instanceof ArrayList) {
            SspStatReporter.getInstance().sendFailStatNoCode(0, 3, 0, newsStatToken, feedManager.sceneId);
        }
        feedManager.buildFeedList(internalStatToken, baiduStatToken, gdtStatToken);
        if (listener != null) {
            // The callback receives a separate list, so a later build that replaces feedItems
            // leaves it unchanged.
            ArrayList<FeedItem> items = new ArrayList<>();
            for (FeedItem item : feedManager.feedItems) {
                items.add(item);
            }
            listener.onSuccess(items);  // 回调在加载线程中直接执行，不是主线程回调的
        } else {
            TouchLifeManager.getInstance().dispatchCode(4);
        }
    }

    private void notifyEmpty() {
        WebSearchStats.reportCustomEvent("native_index news_empty");
        executor.shutdownNow();  // 尝试暂停所有的正在执行的任务，并返回等待执行任务的列表
        // Empty news leaves an empty feedItems, while notifyFailed sets it to null, so
        // getFeedItems tells the two cases apart.
        feedManager.feedItems = new ArrayList<>();
        if (listener != null) {
            listener.onEmpty();
        } else {
            TouchLifeManager.getInstance().dispatchCode(4);
        }
    }

    private void notifyFailed() {
        WebSearchStats.reportCustomEvent("native_index news_failed");
        executor.shutdownNow();  // 尝试暂停所有的正在执行的任务，并返回等待执行任务的列表
        feedManager.feedItems = null;
        if (listener != null) {
            listener.onFailed();
        } else {
            TouchLifeManager.getInstance().dispatchCode(4);
        }
    }

    /**
     * op 0 stores the results and returns true. op 1 reports whether any list has been stored, an
     * empty one included. Any other op returns false. Locking on this task orders the SDK
     * callback's write with the load thread's read.
     */
    final boolean handleBaiduResult(int op, List<NativeResponse> results) {
        boolean ret;
        synchronized (this) {
            switch (op) {
                case 0:
                    baiduAds = (ArrayList) results;
                    ret = true;
                    break;
                case 1:
                    ret = baiduAds instanceof List;
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    /**
     * Same protocol as handleBaiduResult, for GDT lists and under the same lock.
     */
    final boolean handleGdtResult(int op, List<NativeADDataRef> results) {
        boolean ret;
        synchronized (this) {
            switch (op) {
                case 0:
                    gdtAds = (ArrayList) results;
                    ret = true;
                    break;
                case 1:
                    ret = gdtAds instanceof List;
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

}
