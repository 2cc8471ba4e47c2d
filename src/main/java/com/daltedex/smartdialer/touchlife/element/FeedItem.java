/*
 * Wraps one feed entry behind a single set of getters used for display and statistics. The entry
 * can be a news element, an ad element, a NativeResponse ad or a NativeADDataRef ad. The setter
 * called last fixes sourceType (0, 1, 2 or 3 in that order), and most getters branch on it, so a
 * setter must run before any getter that dereferences the wrapped object. getWebConfig and
 * getTrackingKey compute their value once and cache it in a field. The report methods post monitor
 * URLs as ElementTask jobs to the given executor, and for ad types they also send a stat through
 * SspStatReporter.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem {
    public boolean selected;

    /**
     * Stays -1 until a setter runs. With -1 the getters fall through to their defaults: null
     * title, image list and source name, layout 0, and the static tag lists.
     */
    private int sourceType = -1;
    private AdElement newsItem;
    private AdElement adItem;
    private String channelName;
    private String feedId;
    private int position;
    private String trackingKey = null;
    private WebLinkConfig webConfig = null;
    private int slot;
    private String displayStyle = "";

    private NativeResponse baiduAd;
    private NativeADDataRef tencentAd;

    public void setNewsItem(AdElement item) {
        // Only the news path leaves feedId and position untouched, so they keep null and 0 unless
        // an earlier ad setter filled them. Switching setters later changes sourceType but keeps
        // the old wrapped object referenced.
        sourceType = 0;
        newsItem = item;
    }

    /**
     * feedId and position are later passed to the stat calls in reportShow and reportClick.
     */
    public void setAdItem(AdElement item, String feedID, int position) {
        sourceType = 1;
        adItem = item;
        this.feedId = feedID;
        this.position = position;
    }

    /**
     * The style string drives getLayoutType, which maps "large", "multi" and "small". getImageUrls
     * checks only for "large".
     */
    public void setBaiduAd(NativeResponse item, String feedID, int position, String style) {
        sourceType = 2;
        baiduAd = item;
        this.feedId = feedID;
        this.position = position;
        displayStyle = style;
    }

    public void setTencentAd(NativeADDataRef item, String feedID, int position, String style) {
        sourceType = 3;
        tencentAd = item;
        this.feedId = feedID;
        this.position = position;
        displayStyle = style;
    }

    /**
     * slot is sent with every ad stat and, for the two SDK ad types, is appended to feedId to form
     * the tracking key. Set it before getTrackingKey first caches a value.
     */
    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setChannelName(String name) {
        channelName = name;
    }

    /**
     * Fallback one-entry tag list that getTags returns for every non-news item; all such items
     * share this single static instance.
     */
    private final static ArrayList<String> TAGS = new ArrayList<String>() {
        {
            add("\u5267\u7ec6\u533b\u9053\u8272");
        }
    };

    /**
     * Id list paired by position with TAGS, returned by getTagIds for non-news items.
     */
    private final static ArrayList<Integer> TAG_IDS = new ArrayList<Integer>() {
        {
            add(0);
        }
    };

    public ArrayList<String> getTags() {
        return sourceType == 0 ? newsItem.tags : TAGS;
    }

    public ArrayList<Integer> getTagIds() {
        return sourceType == 0 ? newsItem.highlights : TAG_IDS;
    }

    public String getSourceName() {
        // Types 0 and 1 read the element's source field, types 2 and 3 return fixed literal names,
        // and -1 returns null.
        return sourceType == 0 ? newsItem.source : (sourceType == 1 ? adItem.source : (sourceType == 2 ? "\u767e\u5ea6" : (sourceType == 3 ? "\u817e\u8baf" : null)));
    }

    public String getTitle() {
        String title;
        if (sourceType == 0) {
            title = newsItem.title;
        } else if (sourceType == 1) {
            title = adItem.title;
        } else if (sourceType == 2) {
            // prefer the longer of title and description
            title = baiduAd.getTitle();
            String baiduDesc = baiduAd.getDesc();
            // Example: title "Sale" (4 chars) and description "Big sale" (8 chars) give the
            // description. On a tie the description also wins because of <=. An empty title always
            // takes the description, even when that is empty too.
            if (TextUtils.isEmpty(title)) {
                title = baiduDesc;
            } else if (!TextUtils.isEmpty(baiduDesc) && title.length() <= baiduDesc.length()) {
                title = baiduDesc;
            }
        } else if (sourceType == 3) {
            // Title and description are joined with no separator, and a null part becomes the text
            // "null" through string concatenation.
            title = tencentAd.getTitle() + tencentAd.getDesc();
        } else {
            title = null;
        }
        return title;
    }

    public ArrayList<String> getImageUrls() {
        if (sourceType == 0) {
            return newsItem.materials;
        } else if (sourceType == 1) {
            return adItem.materials;
        } else if (sourceType == 2) {
            ArrayList<String> materials = null;
            // For the large style a single main image is used when present. Otherwise the
            // multi-picture list is used as is only when it has at least three URLs. With fewer,
            // it falls back to the single image and then to the icon URL, so the result has either
            // one entry or at least three.
            if ("large".equals(getDisplayStyle()) && !TextUtils.isEmpty(baiduAd.getImageUrl())) {
                materials = new ArrayList<String>();
                materials.add(baiduAd.getImageUrl());
            } else {
                List<String> multiUrls = baiduAd.getMultiPicUrls();
                if (multiUrls instanceof List && multiUrls.size() >= 3) {
                    // The SDK's own list object is returned, not a copy.
                    materials = (ArrayList) multiUrls;
                } else if (!TextUtils.isEmpty(baiduAd.getImageUrl())) {
                    materials = new ArrayList<String>();
                    materials.add(baiduAd.getImageUrl());
                } else {
                    materials = new ArrayList<String>();
                    materials.add(baiduAd.getIconUrl());
                }
            }
            return materials;
        } else if (sourceType == 3) {
            ArrayList<String> materials = null;
            materials = new ArrayList<String>();
            // Always a one-element list, even when the image URL is null or empty.
            materials.add(tencentAd.getImgUrl());
            return materials;
        }
        return null;
    }

    public int getLayoutType() {
        // News and ad elements carry their own layout value. The SDK types map small to 1, large
        // to 2 and multi to 3, and any other style, including the default empty string, gives 0.
        int layout = 0;
        if (sourceType == 0) {
            layout = newsItem.layout;
        } else if (sourceType == 1) {
            layout = adItem.layout;
        } else if (sourceType == 2 || sourceType == 3) {
            if ("large".equals(getDisplayStyle())) {
                layout = 2;
            } else if ("multi".equals(getDisplayStyle())) {
                layout = 3;
            } else if ("small".equals(getDisplayStyle())) {
                layout = 1;
            }
        }
        return layout;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public AdElement getNewsItem() {
        return newsItem;
    }

    public AdElement getAdItem() {
        return adItem;
    }

    public NativeResponse getBaiduAd() {
        return baiduAd;
    }

    public NativeADDataRef getTencentAd() {
        return tencentAd;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getPosition() {
        return position;
    }

    public int getSlot() {
        return slot;
    }

    public String getChannelName() {
        // For news items the element's time field is returned in place of the name set by
        // setChannelName.
        return sourceType == 0 ? newsItem.time : channelName;
    }

    public WebLinkConfig getWebConfig() {
        // The config is built once and cached. Only types 0 and 1 produce one, so SDK ads and
        // unset items return null and retry on every call.
        if (webConfig != null) {
            return webConfig;
        }
        if (sourceType == 1) {
            // Points at the element's click URL with needWrap and needTitle false; every other key
            // takes WebLinkConfig.parse's defaults.
            JSONObject objUrl = new JSONObject();
            try {
                objUrl.put("url", adItem.clkUrl);
                objUrl.put("needWrap", false);
                objUrl.put("needTitle", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webConfig = WebLinkConfig.parse(objUrl);
        } else if (sourceType == 0) {
            JSONObject objUrl = new JSONObject();
            try {
                objUrl.put("url", newsItem.clkUrl);
                objUrl.put("needWrap", false);
                objUrl.put("needTitle", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webConfig = WebLinkConfig.parse(objUrl);
        }

        return webConfig;
    }

    public String getTrackingKey() {
        // Cached after the first non-null result. Ad elements key on adId and news on slotId. SDK
        // ads key on feedId followed by slot, so feedId "f1" with slot 4 gives "f14" and a null
        // feedId gives "null4". Unset items stay null.
        if (trackingKey != null) {
            return trackingKey;
        }
        if (sourceType == 1) {
            trackingKey = adItem.adId;
        } else if (sourceType == 0) {
            trackingKey = newsItem.slotId;
        } else if (sourceType == 2 || sourceType == 3) {
            trackingKey = feedId + slot;
        }

        return trackingKey;
    }

    public void reportShow(int tu, HandlerExecutor executor) {
        // The log prints the cached trackingKey field, which stays null until getTrackingKey has
        // run.
        DebugLog.logInfo("lalaqq statistic showItem", String.valueOf(sourceType) + " " + trackingKey);
        // News and ad elements post one ElementTask with kind 2 per URL in edMonitorUrls. These
        // tasks are queued on the executor, not run on this thread.
        if (sourceType == 0) {
            for (int i = 0, size = newsItem.edMonitorUrls.size(); i < size; i++) {
                String req = newsItem.edMonitorUrls.get(i);
                ElementTask task = new ElementTask(2, req, true);
                executor.post(task);
            }
        } else if (sourceType == 1) {
            for (int i = 0, size = adItem.edMonitorUrls.size(); i < size; i++) {
                String req = adItem.edMonitorUrls.get(i);
                ElementTask task = new ElementTask(2, req, true);
                executor.post(task);
            }

            // Ad elements also send a detail stat with code 1 and an empty description. The SDK
            // types use codes 100 and 101 and pass their own title and description. News items
            // send no stat.
            SspStatReporter.getInstance().sendDetailStat(1, 3, slot, position, getTitle(), "", feedId, tu);
        } else if (sourceType == 2) {
            SspStatReporter.getInstance().sendDetailStat(100, 3, slot, position, baiduAd.getTitle(), baiduAd.getDesc(), feedId, tu);
        } else if (sourceType == 3) {
            SspStatReporter.getInstance().sendDetailStat(101, 3, slot, position, tencentAd.getTitle(), tencentAd.getDesc(), feedId, tu);
        }
    }

    public void reportClick(int tu, HandlerExecutor executor) {
        DebugLog.logInfo("lalaqq statistic onClickItem", String.valueOf(sourceType) + " " + trackingKey);
        // Mirrors reportShow, but uses task kind 1 over the click-monitor URLs and sendListStat,
        // which takes no position, title or description.
        if (sourceType == 0) {
            for (int i = 0, size = newsItem.clkMonitorUrls.size(); i < size; i++) {
                String req = newsItem.clkMonitorUrls.get(i);
                ElementTask task = new ElementTask(1, req, true);
                executor.post(task);
            }
        } else if (sourceType == 1) {
            for (int i = 0, size = adItem.clkMonitorUrls.size(); i < size; i++) {
                String req = adItem.clkMonitorUrls.get(i);
                ElementTask task = new ElementTask(1, req, true);
                executor.post(task);
            }

            SspStatReporter.getInstance().sendListStat(1, 3, slot, feedId, tu);
        } else if (sourceType == 2) {
            SspStatReporter.getInstance().sendListStat(100, 3, slot, feedId, tu);
        } else if (sourceType == 3) {
            SspStatReporter.getInstance().sendListStat(101, 3, slot, feedId, tu);
        }
    }

    public void reportTransform(int tu, int closeType, long tsIn, HandlerExecutor executor) {
        DebugLog.logInfo("lalaqq statistic onTransFormItem", String.valueOf(sourceType) + " " + trackingKey + " " + String.valueOf(closeType) + " " + String.valueOf(tsIn));
        // Only news and ad elements report a transform. The query carries the page key, the item
        // id (ctid or adid), tsIn as passed, tsOut as the current time in milliseconds, closeType
        // and tu, and is posted as task kind 3. SDK ads send nothing.
        if (sourceType == 0) {
            try {
                // The return value is unused; the call only fills the trackingKey cache. Any
                // exception while building or posting is swallowed by the empty catch.
                getTrackingKey();
                long tsOut = System.currentTimeMillis();
                String req = "http://ws2.feeds.example/news/transform?type=2";
                req += String.format("&s=%s", newsItem.pageKey);
                req += String.format("&ctid=%s", newsItem.slotId);
                req += String.format("&tsin=%s", tsIn);
                req += String.format("&tsout=%s", tsOut);
                req += String.format("&closetype=%s", closeType);
                req += String.format("&tu=%s", tu);
                ElementTask task = new ElementTask(3, req, true);
                executor.post(task);
            } catch (Exception e) {
            }
        } else if (sourceType == 1) {
            try {
                getTrackingKey();
                long tsOut = System.currentTimeMillis();
                String req = "http://ws2.feeds.example/ad/transform?type=2";
                req += String.format("&s=%s", adItem.pageKey);
                req += String.format("&adid=%s", adItem.adId);
                req += String.format("&tsin=%s", tsIn);
                req += String.format("&tsout=%s", tsOut);
                req += String.format("&closetype=%s", closeType);
                req += String.format("&tu=%s", tu);
                ElementTask task = new ElementTask(3, req, true);
                executor.post(task);
            } catch (Exception e) {
            }
        }
    }
}
