/*
 * Sends page load timings of a news or ad item to the transform stat endpoint. setBaseInfo fixes
 * the source, item id and track type on one shared TrackItem. reportLoadInfos then parses a JSON
 * list of load infos; for each one it writes the timings into that item and queues one URL built
 * from it, so setBaseInfo must come first.
 */
package com.daltedex.smartdialer.touchlife.stats;

import android.text.TextUtils;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.websearch.loadinfo.FragmentLoadInfo;
import com.daltedex.smartdialer.websearch.loadinfo.FragmentLoadTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NewsTracker {

    private static NewsTracker instance;

    private TrackItem item;

    /**
     * Double-checked creation under the class lock.
     */
    public static NewsTracker getInstance() {
        if (instance == null) {
            synchronized (NewsTracker.class) {
                if (instance == null) {
                    instance = new NewsTracker();
                }
            }
        }

        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private NewsTracker() {
        item = new TrackItem();
    }

    public void setBaseInfo(String source, String itemId, String trackType) {
        item.setBase(1, source, itemId, trackType);
    }

    /** The same as reportLoadInfos, as the index slide names it. */
    public void recordPageLoadInfo(String infos) {
        reportLoadInfos(infos);
    }

    /** Drops this tracker; the next getInstance builds a fresh one. */
    public static void destroy() {
        reset();
    }

    public void reportLoadInfos(String infos) {
        List<FragmentLoadInfo> loadInfos = FragmentLoadTracker.parseFromJson(infos);
        for (FragmentLoadInfo info : loadInfos) {
            // The finish time goes into the loadTime slot (sent as flts) and the pause time into
            // the finishTime slot (sent as tsout), following setTiming's parameter order.
            item.setTiming(info.getUrl(), info.getStartTime(), info.getFinishTime(), info.getPauseTime());
            String url = buildTransformUrl();
            TouchLifeManager tlm = TouchLifeManager.getInstance();
            tlm.enqueueTask(2, url, true);
        }
    }

    /**
     * Track type "101" selects the news endpoint with ctid, and any other type selects the ad
     * endpoint with adid. With no track type nothing is built and null is returned.
     */
    private String buildTransformUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://ws2.stats.example");

        String url = null;
        String eduKey = null;
        if (!TextUtils.isEmpty(item.getTrackType())) {
            if ("101".equals(item.getTrackType())) {
                sb.append("/news/transform");
                eduKey = "ctid";
            } else {
                sb.append("/ad/transform");
                eduKey = "adid";
            }
            sb.append(String.format("?type=%s", item.getKind()));
            sb.append(String.format("&s=%s", item.getSource()));
            sb.append(String.format("&tu=%s", item.getTrackType()));
            try {
                // If UTF-8 encoding fails, the url parameter is left out.
                sb.append(String.format("&url=%s", URLEncoder.encode(item.getUrl(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
            }
            sb.append(String.format("&tsin=%s", item.getStartTime()));
            sb.append(String.format("&tsout=%s", item.getFinishTime()));
            sb.append(String.format("&flts=%s", item.getLoadTime()));
            sb.append(String.format("&%s=%s", eduKey, item.getItemId()));

            url = sb.toString();
        }
        return url;
    }
}
