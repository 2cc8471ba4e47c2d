/*
 * Reports show, transform and click stats for feed items through FeedItem's own report methods,
 * run on one named HandlerExecutor. updateEdurls is fed the visible window of the list and
 * remembers when each item entered it. When an item leaves, updateEdurls sends its transform and,
 * if the item stayed more than a second, its show once. reportAdTransform builds an ad transform
 * URL for the item last passed to setCurrentItem, and sendUrl sends it once per track type. The
 * eager singleton holds these sets, and nothing in the class clears them.
 */
package com.daltedex.smartdialer.touchlife.stats;

import android.text.TextUtils;

import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.touchlife.element.ElementTask;
import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NewsReporter
{

    private static NewsReporter instance = new NewsReporter();

    private static int counter = 0;

    /**
     * Items currently in the window, keyed by tracking key, with the time each was first seen
     * there.
     */
    private HashMap<String, PendingEdurl> pending = new HashMap<String, PendingEdurl>();

    /**
     * Keys whose show was sent; stops a second show for the same key.
     */
    private HashSet<String> sentEdurls = new HashSet<String>();
    private HashSet<String> trackedEdurls = new HashSet<String>();

    /**
     * Track types already sent by sendUrl.
     */
    private HashSet<String> sentUrls = new HashSet<String>();

    /**
     * Passed to every FeedItem report call; 102 until setReportType changes it.
     */
    private int reportType = 102;

    private int lastStart;

    private int lastCount;

    private int lastSize;

    private long lastTime;

    private FeedItem currentItem;

    public class PendingEdurl {
        public long time;

        public FeedItem item;
    }

    private HandlerExecutor statsHandler = new HandlerExecutor("NewsViewStatistician");

    public static NewsReporter getInstance() {
        return instance;
    }

    private NewsReporter() {
    }

    public void setReportType(int type) {
        reportType = type;
    }

    public void updateEdurls(int start, int count, List<FeedItem> edurls, int offset, boolean isTrans) {
        DebugLog.logInfo("EdurlManager", "updateEdurls start -- " + String.valueOf(start) + "," + String.valueOf(count)
                + "," + String.valueOf(offset));
        DebugLog.logDebug("EdurlManager", "updateEdurls start --mSendedEdurls: %d", sentEdurls.size());
        DebugLog.logDebug("EdurlManager", "updateEdurls start --mSendUrls: %d", sentUrls.size());

        if (edurls == null) {
            return;
        }

        // Skips the scan when start and count are unchanged and the list size equals lastSize;
        // otherwise the new window is remembered first.
        if (lastStart != start || lastCount != count || edurls.size() != lastSize) {
            lastCount = count;
            lastStart = start;
        } else {
            return;
        }

        HashSet<String> keys = new HashSet<String>();

        // put edurl into pending
        for (int i = start; i < start + count; i++) {
            // Running past the end of the list returns from the whole method, so no departed items
            // are handled on that call.
            if (i >= edurls.size()) {
                return;
            }
            FeedItem item = edurls.get(i);
            keys.add(item.getTrackingKey());
            // The first sighting fixes the time and later calls leave it, so time is when the item
            // entered the window.
            if (pending.get(item.getTrackingKey()) == null) {
                PendingEdurl pi = new PendingEdurl();
                pi.time = System.currentTimeMillis();
                pi.item = edurls.get(i);
                pending.put(item.getTrackingKey(), pi);
            }
        }

        // check if pending map is valid
        long curTime = System.currentTimeMillis();
        HashSet<String> removeKeys = new HashSet<String>();
        for (String key : pending.keySet()) {
            if (!keys.contains(key)) {
                PendingEdurl pe = pending.get(key);
                // A show is sent only if the item stayed in the window more than 1000 ms. An item
                // first seen at 0 and gone at the update at 1500 gets a show and a transform; one
                // gone at 800 gets only the transform.
                if (curTime - pe.time > 1000) {
                    if (!sentEdurls.contains(key)) {
                        reportShow(pe.item);
                        sentEdurls.add(key);


                        if (count <= 0 || !(start > 0 || isTrans)) {

                        } else {
                            counter++;
                            if(counter >= 1) {
                                counter = 0;
                            }
                        }
                        if(count > 0) {
                            trackedEdurls.add(key);
                        }
                    } else {
                        if (count > 0 && !trackedEdurls.contains(key)) {
                            trackedEdurls.add(key);
                            if (start > 0 || isTrans) {
                                counter++;
                                if(counter >= 1) {
                                    counter = 0;
                                }
                            }
                        }
                    }
                }
                // Runs for every departed item, however short its stay, and passes the entry time.
                sendPending(pe, offset);
                removeKeys.add(key);
            }
        }

        // remove pending items that has been sent
        for (String key : removeKeys) {
            pending.remove(key);
        }

        DebugLog.logDebug("EdurlManager", "updateEdurls end -- mSendedEdurls: %d", sentEdurls.size());
        DebugLog.logDebug("EdurlManager", "updateEdurls end -- mSendUrls: %d", sentUrls.size());
    }

    public void setCurrentItem(FeedItem item){
        lastTime = System.currentTimeMillis();
        currentItem = item;
    }

    public void reportAdTransform(String trackType, long startFetch, long startLoad,
                                  long finishLoad){
        // Only source type 1 sends anything, and only once an item was clicked. tu is fixed at
        // 3, and startLoad goes into flts.
        if (currentItem == null) {
            return;
        }
        if(currentItem.getSourceType() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("http://ws2.stats.example");
            sb.append("/ad/transform");

            String s = currentItem.getAdItem().source;
            String id = currentItem.getAdItem().adId;
            sb.append(String.format("?type=%s", 1));
            sb.append(String.format("&s=%s", s));
            sb.append(String.format("&tu=%s", 3));
            try {
                // If encoding fails, the url parameter is left out.
                sb.append(String.format("&url=%s", URLEncoder.encode(trackType, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
            }
            sb.append(String.format("&tsin=%s", String.valueOf(startFetch)));
            sb.append(String.format("&tsout=%s", String.valueOf(finishLoad)));
            sb.append(String.format("&flts=%s", String.valueOf(startLoad)));
            sb.append(String.format("&adid=%s", id));
            String url = sb.toString();


            sendUrl(url, trackType);
        }
    }

    private void sendPending(PendingEdurl p, int offset) {
        p.item.reportTransform(reportType, offset, p.time, statsHandler);
    }

    private void sendUrl(String url, String trackType) {
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            // An empty track type never blocks a send; any other track type is sent once.
            if (!"".equals(trackType) && sentUrls.contains(trackType)) {
                return;
            }
            sentUrls.add(trackType);
            DebugLog.logInfo("Send Url:", url);
            statsHandler.post(new ElementTask(2, url, true));
        }
    }

    private void reportShow(FeedItem item) {
        item.reportShow(reportType, statsHandler);
    }

    public void reportClick(FeedItem item){
        item.reportClick(reportType, statsHandler);
    }
}
