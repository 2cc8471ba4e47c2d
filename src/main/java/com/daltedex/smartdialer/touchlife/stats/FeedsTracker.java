/*
 * Tracks which feed rows scroll into view and turns that into stat requests. Callers register rows
 * through addEdurl or addSspEdurl with a key, a pixel start and a length. refreshVisible takes the
 * current scroll window and reports each pending key once through reportKey. It also keeps a cache
 * of visible news items; items that leave the window, or the whole cache when flushCached runs,
 * are sent as a news transform with in and out times. The singleton is built lazily, and
 * startSession clears reported keys and registered rows but leaves the cached items in place.
 */
package com.daltedex.smartdialer.touchlife.stats;

import android.text.TextUtils;

import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedsTracker
{
    /**
     * Base of the close-out requests built in sendCachedList.
     */
    private static final String NEWS_TRANSFORM_URL = String.format("%s/news/transform", "http://ws2.stats.example");

    /**
     * Created lazily by getInstance and cleared by reset or destroy; getInstance takes no lock.
     */
    public static FeedsTracker instance = null;

    /**
     * Rows not yet reported, keyed by the edurl string, so a duplicate key replaces the earlier
     * row; addPending caps it at 300 entries.
     */
    private HashMap<String, EdurlItem> pendingEdurls;

    /**
     * Keys already passed to reportKey. reportKey checks it so each key is reported once per
     * session, and refreshVisible uses it to drop those keys from pendingEdurls.
     */
    private ArrayList<String> reportedKeys;

    /**
     * News rows that carry a source and ctId, with absolute start and end; capped at 600.
     * refreshVisible does nothing while this is null.
     */
    private ArrayList<EdurlItem> allEditems;

    /**
     * News items visible at the last refresh, with the time each was first seen; null after a
     * flush until the next refresh.
     */
    private ArrayList<EdurlItem> cachedItems;

    public static FeedsTracker getInstance() {
        if (instance == null)
            instance = new FeedsTracker();
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private FeedsTracker() {
    }

    /**
     * Reports pending edurls whose rows are at least half inside the visible range,
     * and closes out cached news items that have left it.
     */
    public void refreshVisible(int start, int length, int offset1, int offset2,
                               int offset3) {

        // Nothing runs until allEditems exists, that is after startSession, resetAllEditems or an
        // addEdurl call with a source and ctId.
        if(allEditems != null) {
            initLists();

            for (Map.Entry<String, EdurlItem> item : pendingEdurls.entrySet()) {
                String k = item.getKey();
                EdurlItem v = item.getValue();

                int type = v.type;
                int realStart = v.start;
                int realEnd = v.end;

                // Each row type is shifted by its own section offset; any other type keeps its
                // stored position.
                switch (type) {
                    case 2:
                        realStart += offset1;
                        realEnd += offset1;
                        break;
                    case 3:
                        realStart += offset2;
                        realEnd += offset2;
                        break;
                    case 4:
                        realStart += offset3;
                        realEnd += offset3;
                        break;
                }

                int half = (realEnd - realStart) / 2;

                int previewPos = realStart - start;
                int endPos = realEnd - start;

                // A row counts as visible when no more than half its height sticks out above or
                // below the window. Example: start 100, length 500 and a row at 80..140 give half
                // 30, previewPos -20 and endPos 40, so the row is reported.
                if (-half <= previewPos
                        && endPos <= length + half) {
                    reportKey(k);
                }
            }

            // Reported keys are removed after the map loop, because removing inside the entrySet
            // iteration would throw ConcurrentModificationException; this also drops keys reported
            // in earlier refreshes that were registered again.
            for (int i = 0, len = reportedKeys.size(); i < len; i++) {
                String k = reportedKeys.get(i);
                if (pendingEdurls.containsKey(k)) {
                    pendingEdurls.remove(k);
                }
            }

            ArrayList<EdurlItem> currentList = new ArrayList<EdurlItem>();

            for (int i = 0, len = allEditems.size(); i < len; i++) {

                EdurlItem item = allEditems.get(i);

                // News rows are always shifted by offset3, whatever their type.
                int realStart = item.start + offset3;
                int realEnd = item.end + offset3;

                int previewPos = realStart - start;
                int endPos = realEnd - start;
                int half = (realEnd - realStart) / 2;

                if (-half <= previewPos
                        && endPos <= length + half) {
                    // startTime is kept from the cached item with the same ctId, so tsin is the
                    // first refresh that saw the item; a new item takes the time of this refresh.
                    currentList.add(new EdurlItem(item.source, item.ctId, findCachedStartTime(item.ctId, System.currentTimeMillis())));
                }
            }
            // Must run after currentList is complete, because anything cached and missing from it
            // is closed out as gone.
            mergeCachedItems(currentList);
        }

    }

    /**
     * Linear search by ctId. The first match wins, and now is returned when nothing matches or
     * there is no cache.
     */
    private long findCachedStartTime(String ctId, long now) {
        if (cachedItems != null) {
            for (EdurlItem cached : cachedItems) {
                if (cached.ctId.equals(ctId)) {
                    return cached.startTime;
                }
            }
        }
        return now;
    }

    private void initLists() {
        if (pendingEdurls == null) {
            pendingEdurls = new HashMap<String, EdurlItem>();
        }
        if (reportedKeys == null) {
            reportedKeys = new ArrayList<String>();
        }
    }

    /**
     * The first refresh only stores the list. Later ones send every cached item whose ctId is
     * absent from nowList, with closetype 7 and the current time as tsout, and then replace the
     * cache, so each item is closed once.
     */
    private void mergeCachedItems(ArrayList<EdurlItem> nowList) {
        if (cachedItems == null) {
            cachedItems = nowList;
        } else {
            ArrayList<EdurlItem> toProbeList = new ArrayList<EdurlItem>();
            for (int i = 0, len = cachedItems.size(); i < len; i++) {
                EdurlItem cachedItem = cachedItems.get(i);
                boolean flag = false;
                for (int j = 0, len2 = nowList.size(); j < len2; j++) {
                    EdurlItem nowItem = nowList.get(j);
                    if (cachedItem.ctId.equals(nowItem.ctId)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    toProbeList.add(new EdurlItem(cachedItem.source, cachedItem.ctId, cachedItem.startTime, System.currentTimeMillis()));
                }
            }
            sendCachedList(toProbeList, 7);
            cachedItems = nowList;
        }
    }

    /** A new index session: nothing reported yet, no news on screen. */
    public void startSession() {
        resetReported();
        resetAllEditems();
    }

    /** The index slide was left: the news on screen are closed out as hidden. */
    public void onSlideOut() {
        flushType4();
    }

    /** Back was pressed on the index: the news on screen are closed out. */
    public void onBackPressed() {
        flushType5();
    }

    /** The index slide is going away: the news on screen are closed out and the tracker dropped. */
    public static void destroy() {
        // Flushes with closetype 6 before dropping the instance, so cached items still get their
        // close-out.
        if (instance != null) {
            instance.flushType6();
        }
        reset();
    }

    /**
     * Both collections are replaced, so rows pending from before are forgotten without being
     * reported.
     */
    public void resetReported() {
        reportedKeys = new ArrayList<String>();
        pendingEdurls = new HashMap<String, EdurlItem>();
    }

    public void resetAllEditems() {
        allEditems = new ArrayList<EdurlItem>();
    }

    public void addSspEdurl(int order, int cacheType, int sspCacheType,
                            String source, String source2, String ftrId, int start, int end) {
        // Encodes the SSP fields into the key. reportKey splits it on '#' and reads the fields
        // back by position 1 to 6, so no field may contain '#'.
        String editem = String.format("SSP#%s#%s#%s#%s#%s#%s", order, cacheType, sspCacheType, source, source2, ftrId);
        // Type 4 rows are shifted by offset3; with no source or ctId the row is never added to
        // allEditems.
        addEdurl(editem, 4, start, end, null, null);
    }

    public void addEdurl(String editem, int type, int start, int end,
                         String source, String ctId) {
        // pendingEdurls must exist before addPending runs, because addPending does not create it.
        initLists();
        addPending(editem, type, start, end);
        addAllEditem(start, end, source, ctId);
    }

    private void addPending(String editem, int type, int start, int end) {

        // Empty keys and the literal string "null" are ignored.
        if (!TextUtils.isEmpty(editem)
                && !"null".equals(editem)) {
            // The size check and put run under the tracker's lock. At 300 rows new ones are
            // dropped with an error log and a custom event.
            synchronized (this) {
                if (pendingEdurls.size() >= 300) {
                    DebugLog.logError("ycs", "NewsViewStatistician edurl data size reach max!");
                    WebSearchStats.reportCustomEvent("native_index edurl_data_reach_max_300");
                } else {
                    EdurlItem item = new EdurlItem(editem, type, start, end);
                    pendingEdurls.put(editem, item);
                }
            }
        }
    }

    private void addAllEditem(int start, int end, String source, String ctId) {
        if(!TextUtils.isEmpty(source) && !TextUtils.isEmpty(ctId)) {
            if (allEditems == null) {
                allEditems = new ArrayList<EdurlItem>();
            }
            if (allEditems.size() >= 600) {
                DebugLog.logError("ycs", "NewsViewStatistician all_editem data size reach max!");
                WebSearchStats.reportCustomEvent("native_index all_editem_data_reach_max_600");
            } else {
                // The end argument is a length: the stored end is start plus it, as in the
                // key-based EdurlItem constructor.
                allEditems.add(new EdurlItem(start, start + end, source, ctId));
            }
        }
    }

    public void flushType2() {
        flushCached(2);
    }

    public void flushType4() {
        flushCached(4);
    }

    public void flushType5() {
        flushCached(5);
    }

    public void flushType6() {
        flushCached(6);
    }

    /**
     * Sends every cached item with the given closetype and now as tsout, then nulls the cache so
     * the next refresh only stores its list and nothing is sent twice. Does nothing when no
     * refresh has cached items.
     */
    private void flushCached(int type) {
        if(cachedItems != null) {
            ArrayList<EdurlItem> toProbeList = new ArrayList<EdurlItem>();
            for (int i = 0, len = cachedItems.size(); i < len; i++) {
                EdurlItem cachedItem = cachedItems.get(i);
                toProbeList.add(new EdurlItem(cachedItem.source, cachedItem.ctId, cachedItem.startTime, System.currentTimeMillis()));
            }
            sendCachedList(toProbeList, type);
            cachedItems = null;
        }
    }

    private void sendCachedList(ArrayList<EdurlItem> list, int type) {
        if(list != null) {
            for (EdurlItem item : list) {

                // A failure while building or queueing one request is swallowed, so the rest of
                // the list is still sent.
                try {
                    String source = item.source;
                    String ctId = item.ctId;
                    long tsin = item.startTime;
                    long tsout = item.endTime;

                    // type and tu are fixed. closetype is the reason the item left: 2, 4, 5 or 6
                    // from the flush methods, or 7 from a refresh.
                    String url = NEWS_TRANSFORM_URL
                            + "?type=2"
                            + String.format("&s=%s", source)
                            + String.format("&ct_id=%s", ctId)
                            + String.format("&tsin=%s", tsin)
                            + String.format("&tsout=%s", tsout)
                            + String.format("&closetype=%s", type)
                            + "&tu=101";
                    enqueueUrl(5, url);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Inner class holding one of three things: a pending row (key, type, start, end), a registered
     * news row (start, end, source, ctId) or a cached news item (source, ctId and in/out times).
     * Each constructor fills only its own fields.
     */
    public class EdurlItem
    {
        public String key;

        public long startTime;

        public long endTime;

        public String source;

        public String ctId;

        public int type;

        public int start;

        public int end;

        public EdurlItem(String key, int type, int start, int end) {
            this.key = key;
            this.type = type;
            this.start = start;
            // The end argument here is a length, so end becomes an absolute position.
            this.end = start + end;
        }

        public EdurlItem(int start, int end, String source, String ctId) {
            this.start = start;
            this.end = end;
            this.source = source;
            this.ctId = ctId;
        }

        public EdurlItem(String source, String ctId, long startTime) {
            this.source = source;
            this.ctId = ctId;
            this.startTime = startTime;
        }

        public EdurlItem(String source, String ctId, long startTime,
                         long endTime) {
            this.source = source;
            this.ctId = ctId;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    /**
     * SSP keys go to SspStatReporter with their fields parsed back; any other key is taken as a
     * URL and queued as task 4.
     */
    public void reportKey(String key) {
        if (!TextUtils.isEmpty(key)
                && !"null".equals(key)) {
            if (reportedKeys == null) {
                reportedKeys = new ArrayList<String>();
            }
            if (!reportedKeys.contains(key)) {
                reportedKeys.add(key);//开始渐入记录
                if(key.startsWith("SSP")) {
                    //处理ssp
                    String[] sspParams = key.split("#");
                    int order = Integer.parseInt(sspParams[1]);
                    int cacheType = Integer.parseInt(sspParams[2]);
                    int sspCacheType = Integer.parseInt(sspParams[3]);
                    String source = sspParams[4];
                    String source2 = sspParams[5];
                    String ftrId = sspParams[6];
                    // Orders 1, 100 and 101 use the detailed call with 101 as the last argument;
                    // any other order uses the default call. Both calls pass 3 as the second
                    // argument.
                    if(order == 1 || order == 100 || order == 101) {
                        SspStatReporter.getInstance().sendDetailStat(order, 3, cacheType, sspCacheType, source, source2, ftrId, 101);
                    } else {
                        SspStatReporter.getInstance().sendDetailStatDefault(order, 3, cacheType, sspCacheType, source, source2, ftrId);
                    }
                } else {
                    enqueueUrl(4, key);
                }
            }
        }
    }

    /**
     * Every request goes through the TouchLifeManager queue; the task number is 4 for shown keys
     * and 5 for close-outs.
     */
    private void enqueueUrl(int task, String url) {
        TouchLifeManager tlm = TouchLifeManager.getInstance();
        tlm.enqueueTask(task, url, true);
    }
}
