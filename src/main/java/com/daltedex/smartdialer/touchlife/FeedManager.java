/*
 * Holds the state of one news feed and builds the list shown to callers. loadFeedsWithCallback
 * clears the previous results and starts a FeedLoadTask on a new thread. That task fills newsItems
 * and the three ad lists, then calls buildFeedList, which places ads after news items in
 * feedItems. Channel ids and the sets of already placed ad titles outlive a single load, so later
 * loads request the same channels and skip ads already placed. Only reset clears both;
 * clearChannels clears just the channels.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.ControlServerData;
import com.daltedex.smartdialer.touchlife.element.AdElement;
import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedManager {

    /**
     * Each load ends in one of these three calls. Without a listener, TouchLifeManager receives
     * dispatch code 4 in each of the three cases instead.
     */
    public interface FeedCallback {
        public void onSuccess(ArrayList<FeedItem> items);  // 成功获取到了新闻和广告
        public void onFailed();  // 新闻请求过程中发生异常
        public void onEmpty();  // 新闻为空
    }

    // 自有、百度、广点通
    final static int[] platformIds = {
            1,
            100,
            101,
    };

    private static final String adUrl = String.format("%s%s", "http://ws2.feeds.example", "/ad/voip");

    String adChannelId;
    String newsChannelId;
    /**
     * Also starts a fresh title history; the constructor and reset use this, while a normal load
     * calls only clearResults.
     */
    private void resetState() {
        newsChannelId = "";
        adChannelId = "";

        baiduTitles = new HashSet<>();
        gdtTitles = new HashSet<>();
        clearResults();
    }

    /**
     * Nulls the lists rather than emptying them, because the load logic treats null as "not
     * arrived" and any list, even an empty one, as a result.
     */
    private void clearResults() {
        newsItems = null;
        internalAds = null;
        baiduAds = null;
        gdtAds = null;
    }

    /**
     * Shared instances reused by every load: each load wraps them in new FutureTask objects, so
     * the same Callable runs once per load.
     */
    Callable<ArrayList<AdElement>> adTask = new AdFetchCallable(this);
    Callable<ArrayList<AdElement>> newsTask = new NewsFetchTask(this);

    ArrayList<AdElement> newsItems;
    ArrayList<AdElement> internalAds;
    ArrayList<NativeResponse> baiduAds;
    ArrayList<NativeADDataRef> gdtAds;

    private HashSet<String> baiduTitles;  // 新闻流位置上百度广告的唯一标示（标题+描述），用以处理重复异常广告的情况
    private HashSet<String> gdtTitles;

    ArrayList<FeedItem> feedItems;  // 数据最终是由这个列表统一向外暴露

    int category;  // 新闻流类别，可由外界调用set修改
    int sceneId;  // 场景id，随统计一起上报
    String version;  // 新闻请求参数中的版本号

    /**
     * The scene id starts equal to the category, and setCategory keeps the two in step.
     */
    public FeedManager(int category) {
        resetState();
        this.category = category;
        sceneId = category;
        version = "1";
    }

    public ArrayList<FeedItem> getFeedItems() {
        return feedItems;
    }

    public void reset() {
        resetState();
    }

    public void clearChannels() {
        newsChannelId = "";
        adChannelId = "";
    }

    public void loadFeeds(Context context) {
        loadFeedsWithCallback(context, null);
    }

    /**
     * The lock covers only clearing the results and starting the thread; the load runs afterwards
     * on its own thread, and this method returns at once.
     */
    public void loadFeedsWithCallback(Context context, FeedCallback listener) {
        synchronized (this) {
            clearResults();

            FeedLoadTask task = new FeedLoadTask(this, context, listener);
            new Thread(task).start();
        }
    }

    /**
     * Called by FeedLoadTask.finishLoad after it copies any arrived SDK ads onto this manager. Ads
     * are collected per platform in the order of the control data's entries, skipping Baidu and
     * GDT ads whose title plus description was placed in an earlier build. They are then dealt out
     * after news items according to each item's followAdn count.
     */
    final void buildFeedList(String internalStatToken, String baiduStatToken, String gdtStatToken) {
        feedItems = new ArrayList<>();

        // Only the first item's page key is taken, and only while no channel is set, so the
        // channel stays the same across loads until clearChannels or reset.
        if (TextUtils.isEmpty(newsChannelId) && newsItems instanceof ArrayList) {
            for (AdElement e : newsItems) {
                newsChannelId = e.pageKey;
                break;
            }
        }

        if (TextUtils.isEmpty(adChannelId) && internalAds instanceof ArrayList) {
            for (AdElement e : internalAds) {
                adChannelId = e.pageKey;
                break;
            }
        }

        ArrayList<FeedItem> adItems = new ArrayList<>();

        int expId = 0;
        ControlServerData serverData = CommercialDataManagerImpl.getInstance().
                getControlServerData(3);
        // Without control data no ads are collected at all, not even in-house ones, so the feed
        // holds news only.
        if (serverData != null) {
            expId = serverData.expid;
            for (ControlServerData.DataId adData : serverData.dataId) {
                int sourceType = adData.adPlatformId;
                String adStyle = adData.style;
                switch (sourceType) {
                    case 1:
                        if (!(internalAds instanceof ArrayList)) {
                            break;
                        }
                        for (AdElement item : internalAds) {
                            FeedItem item2 = new FeedItem();
                            item2.setAdItem(item, internalStatToken, expId);
                            adItems.add(item2);
                        }
                        break;
                    case 100:
                        // A blank style falls back to multi for Baidu here and to small for GDT
                        // below.
                        if (TextUtils.isEmpty(adStyle)) {
                            adStyle = "multi";
                        }
                        if (!(baiduAds instanceof ArrayList)) {
                            break;
                        }
                        for (final NativeResponse ad : baiduAds) {
                            String uniqueTitle = String.format("%s%s", ad.getTitle(), ad.getDesc());
                            // A title enters this set only when its ad is actually placed further
                            // down, so an ad that found no slot can appear in a later load.
                            if (baiduTitles.contains(uniqueTitle)) {
                                continue;
                            }
                            FeedItem item = new FeedItem();
                            item.setBaiduAd(ad, baiduStatToken, expId, adStyle);
                            adItems.add(item);
                        }
                        break;
                    case 101:
                        if (TextUtils.isEmpty(adStyle)) {
                            adStyle = "small";
                        }
                        if (!(gdtAds instanceof ArrayList)) {
                            break;
                        }
                        for (NativeADDataRef item : gdtAds) {
                            String uniqueTitle = String.format("%s%s", item.getTitle(), item.getDesc());
                            if (gdtTitles.contains(uniqueTitle)) {
                                continue;
                            }
                            FeedItem item2 = new FeedItem();
                            item2.setTencentAd(item, gdtStatToken, expId, adStyle);
                            adItems.add(item2);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Ads are used up in one pass: adIndex carries over between news items, and each item
        // allows followAdn more. For example, three ads and news items with followAdn 2, 0 and 2
        // give news1, ad0, ad1, news2, news3, ad2, with slots 1 to 3 counting ads only.
        if (newsItems instanceof ArrayList) {
            int position = 0;
            int adIndex = 0;
            for (AdElement item : newsItems) {
                FeedItem item2 = new FeedItem();
                item2.setNewsItem(item);
                feedItems.add(item2);

                int limit = adIndex + item.followAdn;
                int adSize = adItems.size();
                while (adIndex < limit && adIndex < adSize) {
                    FeedItem adItem = adItems.get(adIndex);

                    // Type 2 reads the Baidu ad and type 3 the Tencent ad; recording their keys
                    // here is what lets later builds skip them.
                    switch (adItem.getSourceType()) {
                        case 2:
                            String uniqueTitle1 = String.format("%s%s", adItem.getBaiduAd().getTitle(), adItem.getBaiduAd().getDesc());
                            baiduTitles.add(uniqueTitle1);
                            break;
                        case 3:
                            String uniqueTitle2 = String.format("%s%s", adItem.getTencentAd().getTitle(), adItem.getTencentAd().getDesc());
                            gdtTitles.add(uniqueTitle2);
                            break;
                    }
                    position++;
                    adItem.setSlot(position);
                    adItem.setChannelName(item.time);
                    feedItems.add(adItem);
                    adIndex++;
                }
            }
        }

    }

    /**
     * Returns an empty list for a blank response but null when the JSON lacks the expected shape.
     * Only the first entry of the ad array is read, and its s value goes to every parsed ad. A bad
     * single ad is skipped instead of failing the whole parse.
     */
    final ArrayList<AdElement> parseAdResponse(String responseStr) {
        int i, count;
        ArrayList<AdElement> adItems = new ArrayList<>();
        if (TextUtils.isEmpty(responseStr)) {
            return adItems;
        }
        
        try {
            JSONObject adResult = new JSONObject(responseStr);
            JSONArray adResultItems = adResult.getJSONArray("ad");
            JSONObject item = adResultItems.getJSONObject(0);
            String adnType = item.getString("s");
            JSONArray feedsArr = item.getJSONArray("ads");
            for (i = 0, count = feedsArr.length(); i < count; ++i) {
                try {
                    JSONObject feedJson = feedsArr.getJSONObject(i);
                    AdElement feedItem = AdElement.parseAd(feedJson, adnType);
                    // The instanceof check also drops a null result from parseAd.
                    if (feedItem instanceof AdElement) {
                        adItems.add(feedItem);
                    }
                } catch (Exception e) {
                    continue;
                }
            }
            return adItems;
        } catch (JSONException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike parseAdResponse, a blank response yields null, which FeedLoadTask reports as failure,
     * while a well-formed response with no items yields an empty list, reported as empty. If the
     * news array has no first entry, optJSONObject returns null and the next call throws, which
     * also ends in null.
     */
    final ArrayList<AdElement> parseNewsResponse(String responseStr) {
        int i, count;
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        try {
            JSONObject newsResult = new JSONObject(responseStr);
            JSONArray newsResultArr = newsResult.getJSONArray("news");
            ArrayList<AdElement> newsItems = new ArrayList<>();
            JSONObject modelItem = newsResultArr.optJSONObject(0);
            String adnType = modelItem.getString("s");
            JSONArray itemsArr = modelItem.getJSONArray("cts");
            for (i = 0, count = itemsArr.length(); i < count; ++i) {
                try {
                    JSONObject newsItemJson = itemsArr.getJSONObject(i);
                    AdElement newsItem = AdElement.parseSlotAd(newsItemJson, adnType);
                    if (newsItem instanceof AdElement) {
                        newsItems.add(newsItem);
                    }
                } catch (Exception e) {
                    continue;
                }
            }
            return newsItems;
        } catch (JSONException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.sceneId = category;
        this.category = category;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
