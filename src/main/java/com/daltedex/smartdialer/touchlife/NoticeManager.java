/*
 * Keeps the index page's mini banners and full-screen ads, parsed from JSON stored in preferences,
 * and picks which one to show. handleNoticeResponse takes a server reply, stores a changed section
 * with its identifiers, resets the image-ready flag and reloads the matching list, and the reload
 * can start image preloading through BitmapCache. The getters walk the loaded lists under the
 * instance lock. The tab-bar methods turn the chosen item into a cached icon path, dispatch it to
 * TouchLifeManager and report show or clear events. Read identifiers and the icon-assigned flags
 * also live in preferences, so they survive restarts.
 */
package com.daltedex.smartdialer.touchlife;

import android.text.TextUtils;

import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.ElementFilter;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.element.TabGuide;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {

    private static final String TAG = "ycs notice_dm";
    private static final String TAG_YCSS = "ycsss";

    /**
     * Created lazily by getInstance; the constructor loads both lists from preferences straight
     * away.
     */
    private static NoticeManager instance = null;
    private static boolean initialized = false;

    private List<ElementInfo> miniBanners = null;
    private ElementFilter miniBannerFilter = null;

    private List<ElementInfo> fullScreenAds = null;
    private ElementFilter fullScreenFilter = null;

    private NoticeManager() {
        loadMiniBanners();
        loadFullScreenAds();
    }

    /**
     * The outer test avoids locking once the instance exists. The inner test stops two threads
     * that both saw null from building two instances.
     */
    public static NoticeManager getInstance() {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager();
                    initialized = true;
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds miniBanners from INDEX_MINI_BANNER_DATA under the instance lock, the same lock the
     * getters take, so they never see a half-filled list. The list is replaced and the filter
     * reset first, so missing or unparseable data leaves an empty list and a null filter.
     * Malformed items are skipped one by one, while a JSON error on the outer object is only
     * logged.
     */
    private void loadMiniBanners() {
        synchronized (this) {
            miniBanners = new ArrayList<ElementInfo>();
            miniBannerFilter = null;
            String data = PrefUtil.getKeyString("INDEX_MINI_BANNER_DATA", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonIndexNotice = new JSONObject(data);
                    miniBannerFilter = ElementFilter.fromJson(jsonIndexNotice.optJSONObject("filter"));
                    JSONArray items = jsonIndexNotice.optJSONArray("mini_banners");
                    if (items instanceof JSONArray) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            if (item != null) {
                                ElementInfo notice = ElementInfo.fromJson(item);
                                if (notice != null) {
                                    miniBanners.add(notice);
                                }
                            }
                        }
                        // Preloading starts only when at least one item parsed and
                        // INDEX_MINI_BANNER_IMAGE_READY is still false; handleNoticeResponse
                        // clears that flag before reloading new data.
                        if (miniBanners.size() != 0 && !PrefUtil.getKeyBoolean("INDEX_MINI_BANNER_IMAGE_READY", false)) {
                            BitmapCache.preloadImages(miniBanners, 3);
                        }
                    }
                } catch (JSONException e) {
                    DebugLog.logError(TAG, "parseNotices error");
                }
            }
        }
    }

    /**
     * Same steps as loadMiniBanners, applied to INDEX_FULL_SCREEN_AD_DATA and its full_screen_ads
     * array; the preload call here passes no second argument.
     */
    private void loadFullScreenAds() {
        synchronized (this) {
            fullScreenAds = new ArrayList<ElementInfo>();
            fullScreenFilter = null;
            String data = PrefUtil.getKeyString("INDEX_FULL_SCREEN_AD_DATA", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonIndexNotice = new JSONObject(data);
                    fullScreenFilter = ElementFilter.fromJson(jsonIndexNotice.optJSONObject("filter"));
                    JSONArray items = jsonIndexNotice.optJSONArray("full_screen_ads");
                    if (items instanceof JSONArray) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            if (item != null) {
                                ElementInfo notice = ElementInfo.fromJson(item);
                                if (notice != null) {
                                    fullScreenAds.add(notice);
                                }
                            }
                        }
                        if (fullScreenAds.size() != 0 && !PrefUtil.getKeyBoolean("INDEX_FULL_SCREEN_AD_IMAGE_READY", false)) {
                            BitmapCache.preloadImages(fullScreenAds);
                        }
                    }
                } catch (JSONException e) {
                    DebugLog.logError(TAG, "parseNotices error");
                }
            }
        }
    }

    /**
     * Returns the first mini banner that passes its own filter, is not in the read list and has a
     * tab guide. It returns null when the section filter rejects or nothing qualifies. Example:
     * for items [A read, B without tab guide, C], the result is C.
     */
    public ElementInfo getMiniBanner() {
        synchronized (this) {
            ElementInfo notice = null;
            if (miniBanners != null && miniBanners.size() != 0) {
                if (ElementFilter.isAllowed(miniBannerFilter)) {
                    for (int i = 0; i < miniBanners.size(); i++) {
                        notice = miniBanners.get(i);
                        if (ElementFilter.isAllowed(notice.filter) && !isNoticeRead(notice.identifier)) {
                            if (notice.tabGuide == null) {
                                continue;
                            }
                            return notice;
                        }
                    }
                    // Reset because notice still holds the last item checked, which failed the
                    // tests.
                    notice = null;
                }
            }
            return notice;
        }
    }

    /**
     * Same search as getMiniBanner but without the read-list check, so an ad stays selectable
     * after markNoticeRead has recorded it.
     */
    public ElementInfo getFullScreenAd() {
        synchronized (this) {
            ElementInfo notice = null;
            if (fullScreenAds != null && fullScreenAds.size() != 0) {
                if (ElementFilter.isAllowed(fullScreenFilter)) {
                    for (int i = 0; i < fullScreenAds.size(); i++) {
                        notice = fullScreenAds.get(i);
                        if (ElementFilter.isAllowed(notice.filter)) {
                            if (notice.tabGuide == null) {
                                continue;
                            }
                            return notice;
                        }
                    }
                    notice = null;
                }
            }
            return notice;
        }
    }

    /**
     * Only a reply with result_code 2000 is processed. result.sections must then exist, or
     * getJSONObject/getJSONArray throws and the catch drops the rest of the reply. Sections of
     * other types are ignored.
     */
    public void handleNoticeResponse(String data) {
        DebugLog.logInfo(TAG, "get notice data " + data);

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jobj = new JSONObject(data);
            if (jobj.optInt("result_code") == 2000) {
                JSONObject result = jobj.getJSONObject("result");
                JSONArray sessions = result.getJSONArray("sections");

                for (int i = 0, len = sessions.length(); i < len; ++i) {
                    JSONObject section = sessions.getJSONObject(i);
                    String sectionType = section.optString("type");
                    if ("mini_banner".equals(sectionType)) {
                        String prevData = PrefUtil.getKeyString("INDEX_MINI_BANNER_DATA", null);
                        String newData = String.valueOf(section);
                        // A section is considered when its serialized text differs from the stored
                        // copy or its images are not marked ready. For example, an identical reply
                        // still goes on if the earlier preload never set the ready flag.
                        if (!newData.equals(prevData) || PrefUtil.getKeyBoolean("INDEX_MINI_BANNER_IMAGE_READY", false) == false) {
                            JSONArray newItems = section.optJSONArray("mini_banners");
                            String prevIdentifiers = PrefUtil.getKeyString("INDEX_MINI_BANNER_LAST_IDENTIFIERS", null);
                            // The section is saved only when hasUnseenIdentifier is false: no
                            // identifiers stored yet, or some new identifier missing from them. If
                            // every identifier was already stored, the stored section is left as
                            // it was.
                            if (!hasUnseenIdentifier(newItems, prevIdentifiers)) {
                                // Data and a false ready flag are written before loadMiniBanners,
                                // which reads them back and uses that flag to decide whether to
                                // preload.
                                PrefUtil.setKey("INDEX_MINI_BANNER_DATA", newData);
                                PrefUtil.setKey("INDEX_MINI_BANNER_IMAGE_READY", false);
                                saveIdentifiers(section.optJSONArray("mini_banners"), "INDEX_MINI_BANNER_LAST_IDENTIFIERS");
                                loadMiniBanners();
                            }
                        }
                    } else if ("full_screen_ad".equals(sectionType)) {
                        String prevData = PrefUtil.getKeyString("INDEX_FULL_SCREEN_AD_DATA", null);
                        String newData = String.valueOf(section);
                        if (!newData.equals(prevData) || PrefUtil.getKeyBoolean("INDEX_FULL_SCREEN_AD_IMAGE_READY", false) == false) {
                            JSONArray newItems = section.optJSONArray("full_screen_ads");
                            String prevIdentifiers = PrefUtil.getKeyString("INDEX_FULL_SCREEN_LAST_IDENTIFIERS", null);
                            if (!hasUnseenIdentifier(newItems, prevIdentifiers)) {
                                PrefUtil.setKey("INDEX_FULL_SCREEN_AD_DATA", newData);
                                PrefUtil.setKey("INDEX_FULL_SCREEN_AD_IMAGE_READY", false);
                                saveIdentifiers(section.optJSONArray("full_screen_ads"), "INDEX_FULL_SCREEN_LAST_IDENTIFIERS");
                                loadFullScreenAds();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the non-empty identifier fields of items as a JSON array string under key. For
     * example, items with identifiers a, empty and b give ["a","b"]. When items is null nothing is
     * written and the old list stays.
     */
    private void saveIdentifiers(JSONArray items, String key) {
        if (items instanceof JSONArray) {
            JSONArray idArray = new JSONArray();

            for (int i = 0, len = items.length(); i < len; ++i) {
                JSONObject item = items.optJSONObject(i);
                if (item instanceof JSONObject) {
                    String id = item.optString("identifier");
                    if (!TextUtils.isEmpty(id)) {
                        idArray.put(id);
                    }
                }
            }
            DebugLog.logInfo(TAG_YCSS, "saveIdentifiers length:"+idArray.length());
            PrefUtil.setKey(key, String.valueOf(idArray));
        }
    }

    // Returns true only when every identifier in items is already among the stored ids.
    private boolean hasUnseenIdentifier(JSONArray items, String idsText) {
        // The answer is false when nothing is stored yet, when items is missing or when the stored
        // text is not a JSON array. Items without an identifier are skipped, so an array of only
        // such items yields true. Example: with stored [a,b], items a,b give true and items a,c
        // give false.
        if (TextUtils.isEmpty(idsText)) {
            return false;
        }

        if (!(items instanceof JSONArray)) {
            return false;
        }

        JSONArray idArray = null;

        try {
            idArray = new JSONArray(idsText);
        } catch (JSONException ignored) {
        }

        if (!(idArray instanceof JSONArray)) {
            return false;
        }

        boolean allFound = true;
        for (int i = 0, ilen = items.length(); i < ilen; ++i) {
            JSONObject item = items.optJSONObject(i);
            if (item instanceof JSONObject) {
                String id = item.optString("identifier");
                if (!TextUtils.isEmpty(id)) {
                    DebugLog.logInfo(TAG_YCSS, "check id:"+id);
                    boolean found = false;
                    // The scan does not stop at a match; found only records whether any stored
                    // entry equals id.
                    for (int j = 0, jlen = idArray.length(); j < jlen; ++j) {
                        if (id.equals(idArray.optString(j))) {
                            found = true;
                        }
                    }

                    if (!found) {
                        allFound = false;
                    }
                }
            }
        }
        if (allFound) {
            DebugLog.logInfo(TAG_YCSS, "not find new identifier");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan of the stored read ids. When getReadIds returns null for unparseable text, every
     * notice counts as unread.
     */
    private boolean isNoticeRead(String identifier) {
        JSONArray idArray = getReadIds();
        if (idArray != null) {
            for (int i = 0; i < idArray.length(); i++) {
                String id = idArray.optString(i);
                if (TextUtils.isEmpty(id) == false) {
                    if (id.equals(identifier)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A missing key gives an empty array, but unparseable text gives null.
     */
    private JSONArray getReadIds() {
        String data = PrefUtil.getKeyString("index_notice_id_read", null);
        JSONArray idArray = null;
        if (data == null) {
            idArray = new JSONArray();
        } else {
            try {
                idArray = new JSONArray(data);
            } catch (JSONException e) {
            }
        }
        return idArray;
    }

    /**
     * Appends identifier without checking for duplicates, so marking the same notice twice stores
     * it twice. If the stored text is not a JSON array, idArray stays null and nothing is saved.
     */
    public void markNoticeRead(String identifier) {
        JSONArray idArray = null;
        String data = PrefUtil.getKeyString("index_notice_id_read", null);
        if (data == null) {
            idArray = new JSONArray();
        } else {
            try {
                idArray = new JSONArray(data);
            } catch (JSONException ignored) {
            }
        }

        if (idArray != null) {
            idArray.put(identifier);
            // Once the list exceeds 50, the oldest 25 are dropped. Example: 51 entries keep
            // indexes 25 to 50, i.e. 26 ids; empty ids are dropped only in this path.
            if (idArray.length() > 50) {
                JSONArray newIdArray = new JSONArray();
                for (int i = 25; i < idArray.length(); ++i) {
                    String id = idArray.optString(i);
                    if (!TextUtils.isEmpty(id)) {
                        newIdArray.put(id);
                    }
                }
                PrefUtil.setKey("index_notice_id_read", String.valueOf(newIdArray));
            } else {
                PrefUtil.setKey("index_notice_id_read", String.valueOf(idArray));
            }
        }
    }

    /**
     * Returns the cached icon path of the selected full-screen ad's tab guide. This works only
     * after showFullScreenRedPoint has set the assigned flag and until clearFullScreenIcon resets
     * it; otherwise the result is null.
     */
    public String getTabbarFullScreenIconUrl() {
        String url = null;
        if (PrefUtil.getKeyBoolean("websearch_tabbar_full_screen_ad_assigned_icon", false)) {
            ElementInfo fullScreenAd = getFullScreenAd();
            if (fullScreenAd != null) {
                TabGuide tabGuide = fullScreenAd.tabGuide;
                // tabGuide is non-null here because getFullScreenAd skips items without one.
                url = BannerCache.getInstance().getCachePath(tabGuide.image);
            }
        }
        return url;
    }

    /**
     * The path comes from BannerCache for the ad's full-screen image link, regardless of the
     * assigned flag.
     */
    public String getFullScreenAdIconUrl() {
        ElementInfo notice = getFullScreenAd();
        if (notice == null) {
            return null;
        }
        return BannerCache.getInstance().getCachePath(notice.fullScreenAdImageLink);
    }

    /**
     * Mini-banner counterpart of getTabbarFullScreenIconUrl, gated by
     * websearch_tabbar_assigned_icon. Because of getMiniBanner's read-list check, a banner marked
     * read yields null.
     */
    public String getTabbarIconUrl() {
        String url = null;
        if (PrefUtil.getKeyBoolean("websearch_tabbar_assigned_icon", false)) {
            ElementInfo notice = getMiniBanner();
            if (notice != null) {
                TabGuide tabGuide = notice.tabGuide;
                url = BannerCache.getInstance().getCachePath(tabGuide.image);
            }
        }
        return url;
    }

    /**
     * The flag is set first because getTabbarIconUrl returns null while it is false. The red point
     * is dispatched and a show event reported only if a path came back, and the flag stays set
     * even when nothing is shown.
     */
    public void showTabbarRedPoint() {
        markTabbarIconAssigned();
        String iconUrl = getTabbarIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            TouchLifeManager.getInstance().dispatchParams(iconUrl, "redpoint");
            reportTabbarShow();
        }
    }

    public void showFullScreenRedPoint() {
        markFullScreenIconAssigned();
        String iconUrl = getTabbarFullScreenIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            TouchLifeManager.getInstance().dispatchParams(iconUrl, "redpoint");
            reportFullScreenTabbarShow();
        }
    }

    private void markTabbarIconAssigned() {
        PrefUtil.setKey("websearch_tabbar_assigned_icon", true);
    }

    private void markFullScreenIconAssigned() {
        PrefUtil.setKey("websearch_tabbar_full_screen_ad_assigned_icon", true);
    }

    /**
     * Only resets the flag; the clear event is sent separately by reportTabbarClear.
     */
    public void clearTabbarIcon() {
        PrefUtil.setKey("websearch_tabbar_assigned_icon", false);
    }

    /**
     * The event name is a fixed prefix plus the identifier of the banner currently selected, e.g.
     * identifier n1 gives index_native notice_clear_n1. Nothing is sent when no banner qualifies.
     */
    public void reportTabbarClear() {
        ElementInfo notice = getMiniBanner();
        if (notice == null) {
            return;
        }
        WebSearchStats.reportCustomEvent("index_native notice_clear_" + notice.identifier);
    }

    /**
     * Looks the banner up again instead of reusing the one showTabbarRedPoint found. It is called
     * only after a non-empty icon path, and that path needs a selected banner.
     */
    private void reportTabbarShow() {
        WebSearchStats.reportCustomEvent("index_native notice_show_" + getMiniBanner().identifier);
    }

    public void clearFullScreenIcon() {
        PrefUtil.setKey("websearch_tabbar_full_screen_ad_assigned_icon", false);
    }

    /**
     * The event name appends the identifier of the ad that getFullScreenAd currently selects.
     */
    public void reportFullScreenTabbarClear() {
        WebSearchStats.reportCustomEvent("index_native full_screen_ad_tabbar_clear_" + getFullScreenAd().identifier);
    }

    private void reportFullScreenTabbarShow() {
        WebSearchStats.reportCustomEvent("index_native full_screen_ad_tabbar_show_" + getFullScreenAd().identifier);
    }
}
