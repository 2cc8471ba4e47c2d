/*
 * Caches the data behind the home page in one process-wide instance. It parses an index JSON (from
 * the storage root, then the webpages directory, then bundled assets) into recommendations, a
 * category tree and classify entries, and parses JSON arrays held in preferences into banner,
 * sub-banner, activity-icon and find lists. The constructor and refresh run loadIndex and then the
 * four preference loaders. handleActivityResponse writes newer server data into those preferences
 * and reloads the matching list, and the getters return newly built lists that hold only the items
 * whose filter allows them. buildCategoryIndex joins the classify tags with the filtered category
 * tree, and the path helpers map image URLs and names to files on the device.
 */
package com.daltedex.smartdialer.touchlife;

import android.text.TextUtils;
import android.util.Base64;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.activity.ScreenLockActivity;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.banner.FileReadUtil;
import com.daltedex.smartdialer.touchlife.element.ElementFilter;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.element.ElementRef;
import com.daltedex.smartdialer.touchlife.element.HighlightInfo;
import com.daltedex.smartdialer.touchlife.element.ItemCategoryGroup;
import com.daltedex.smartdialer.touchlife.element.NewsCard;
import com.daltedex.smartdialer.touchlife.element.NewsCategory;
import com.daltedex.smartdialer.touchlife.element.NewsSection;
import com.daltedex.smartdialer.touchlife.element.RewardCard;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerCache
{
    /**
     * volatile is what lets the unsynchronized first null check in getInstance see a fully
     * constructed cache when another thread built it.
     */
    private static volatile BannerCache instance = null;
    /**
     * Set to true right after the first instance is built, and never reset by this class.
     */
    private static boolean initialized = false;

    /**
     * Set by buildCategoryIndex to the filtered tree whose section positions are written into each
     * category entry's source.
     */
    public static NewsCategory sRootSection = null;

    /**
     * Rebuilt by loadBanners under the instance lock, so getBanners, which takes the same lock,
     * never iterates a list that is still being filled.
     */
    private List<ElementInfo> bannerItems = null;
    private List<ElementInfo> subBannerItems = null;
    /**
     * Filled by parseRecommends from the "recommend" and "extra_recommend" sections in file order.
     * The all_service element is kept apart in allServiceItem.
     */
    private List<ElementInfo> recommendItems = null;
    /**
     * Replaced by loadActivityIcons, read by getActivityIcons.
     */
    private List<ElementInfo> activityIcons = null;
    /**
     * The parsed "category" section with no filtering applied. getFilteredSection copies it and
     * never changes it.
     */
    private NewsCategory indexSection = null;
    /**
     * The identifier-to-element map last sent to the keyword index. updateTagIndex compares
     * against it to skip rebuilding when nothing changed.
     */
    private HashMap<String, ElementInfo> tagItemMap = null;
    /**
     * Classify ids in index order, only those with a non-empty tag. Parallel to sectionTags, which
     * maps each id to its tag.
     */
    private ArrayList<String> sectionIds = null;
    private HashMap<String, String> sectionTags = null;
    /**
     * One entry per (classify id, category or item) pair, unsorted. buildCategoryIndex groups and
     * sorts them per id.
     */
    private ArrayList<ClassifyEntry> classifyEntries = null;
    /**
     * Gate for the whole first screen: when it disallows, getFirstScreenItems returns an empty
     * list.
     */
    private ElementFilter recommendFilter = null;
    /**
     * Cards parsed from the INDEX_FIND_DATA preference. getSupplierItems reads the one whose
     * identifier is "supplier".
     */
    private List<NewsCard> findItems = null;
    /**
     * Taken from the index when a recommendation has identifier all_service, otherwise built once
     * by getFirstScreenItems and reused after that.
     */
    private ElementInfo allServiceItem = null;

    /**
     * Inclusive upper bound for a supplier's recommendIndex in getSupplierItems, so the accepted
     * range is 0 to 10.
     */
    final static Integer DEFAULT_LIMIT = 10;

    /**
     * Runs once per process, from inside getInstance's lock, so the first caller pays for all file
     * and preference parsing.
     */
    private BannerCache()
    {
        // The index goes first. The later loaders read preferences only and do not depend on it.
        loadIndex();
        loadBanners();
        loadSubBanners();
        loadActivityIcons();
        loadFinds();
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the cache exists, and
     * the inner check stops two racing threads from both constructing it.
     */
    public static BannerCache getInstance()
    {
        if (instance == null)
        {
            synchronized (BannerCache.class)
            {
                if (instance == null)
                {
                    instance = new BannerCache();
                    // The flag is set only after the constructor has returned, so isInitialized
                    // stays false while the first parse is running.
                    initialized = true;
                }
            }
        }

        return instance;
    }

    /**
     * Lets callers check whether the cache exists without triggering the parsing that getInstance
     * would start.
     */
    public static boolean isInitialized()
    {
        return initialized;
    }

    /** Whether the cache has been built; the same as isInitialized. */
    public static boolean isLoaded()
    {
        return initialized;
    }

    /** The count of an element that is an activity icon. */
    public static final String ACTIVITY_TYPE = "activity";

    /** The index as last read from the device (index.v2.json). */
    public static JSONObject indexData = null;
    public static JSONObject cachedData = null;

    /**
     * Reads only the copy under the storage root, with none of loadIndex's fallbacks. It may
     * return null, as loadIndex's own null check shows.
     */
    public JSONObject loadIndexData()
    {
        return FileReadUtil.readJsonObject(WebSearchLocalAssistant.getStorageRoot(), "index.v2.json");
    }

    /**
     * Returns a new read of the same file as loadIndexData.
     */
    public JSONObject loadCachedData()
    {
        return loadIndexData();
    }

    /** Reads the index and every list again, after a new index was downloaded. */
    public void refresh()
    {
        // Each list is replaced rather than merged. Lists already returned by the getters are
        // separate copies and keep their old contents.
        loadIndex();
        loadBanners();
        loadSubBanners();
        loadActivityIcons();
        loadFinds();
    }

    /** Downloaded images are kept here, each under its cache key. */
    public String getCacheDir()
    {
        // Sits under the same storage root as the downloaded index, not under the webpages
        // directory.
        return WebSearchLocalAssistant.getStorageRoot() + File.separator + "image_cache";
    }

    /** The key of an image URL, in the memory and file caches: the URL's MD5. */
    public String getCacheKey(String url)
    {
        // A null URL gives a null key rather than a hash.
        return url == null ? null : ScreenLockActivity.md5(url);
    }

    /** Where the image at url is, or is to be, kept on the device. */
    public String getCachePath(String url)
    {
        // A null url is hashed as an empty string, so the path never ends in the literal text
        // "null" that concatenating a null key would produce.
        return getCacheDir() + File.separator + getCacheKey(url == null ? "" : url);
    }

    /** Icons (of categories, notices, recommendations) are kept here under their file names. */
    public String getIconDir()
    {
        return WebSearchLocalAssistant.getStorageRoot() + File.separator + "icons";
    }

    /** Keeps the icon at url in the icon directory too, so that it is found there next time. */
    public void markIconRequested(final String url)
    {
        // The existence check runs on the calling thread before any download starts. An empty URL,
        // or an icon already on disk, costs nothing.
        if (TextUtils.isEmpty(url) || new File(getIconPath(url)).exists())
            return;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The icon directory may not exist yet on first use, so it is created before the
                // download writes into it.
                new File(getIconDir()).mkdirs();
                com.daltedex.smartdialer.utils.ImageUtil.downloadImage(url, getIconPath(url));
            }
        }).start();
    }

    /** The icon of name, or of the URL whose last part is its file name. */
    public String getIconPath(String name)
    {
        // Keeps only the text after the last '/'. For "x/y/a.png" this gives "a.png". A name with
        // no '/' is used whole, because lastIndexOf returns -1 and -1 + 1 = 0. A null name gives
        // the directory path followed by a separator.
        String fileName = name == null ? "" : name.substring(name.lastIndexOf('/') + 1);
        return getIconDir() + File.separator + fileName;
    }

    /**
     * Looks for the index first under the storage root, then in the webpages directory, then in
     * the bundled assets, reporting a stats event for each fallback. When every source fails, or
     * the chosen file has no "sections", it returns early and leaves all index-derived fields as
     * they were.
     */
    public void loadIndex()
    {
        long start = System.currentTimeMillis();
        JSONObject itemJson = FileReadUtil.readJsonObject(WebSearchLocalAssistant.getStorageRoot(), "index.v2.json");
        if (itemJson == null)
        {
            itemJson = FileReadUtil.readJsonObject(WebSearchLocalAssistant.getWebpagesDir(), "index.v2.json");
            if (itemJson == null){
                WebSearchStats.reportCustomEvent("index_native parseRecomCate_null");
                itemJson = FileReadUtil.readJsonObjectFromAssets(AppContext2.getContext().getAssets(), "webpages" + File.separator + "index.v2.json");
                if (itemJson != null){
                    WebSearchStats.reportCustomEvent("index_native parseRecomCate_from_assets_suc");
                }else{
                    WebSearchStats.reportCustomEvent("index_native parseRecomCate_from_assets_failed");
                    return;
                }
            }
        }

        JSONArray sectionArray = itemJson.optJSONArray("sections");
        if (sectionArray == null){
            WebSearchStats.reportCustomEvent("index_native parseRecomCate_sections_null");
            return;
        }
        start = System.currentTimeMillis();
        // Recreated before the loop so a reload through refresh does not append to the previous
        // recommendations.
        recommendItems = new ArrayList<ElementInfo>();
        JSONObject sectionJson = null;
        // The three section types are handled in the order they appear, so extra recommendations
        // follow the main ones whenever they come later in the array.
        for (int i = 0, size = sectionArray.length(); i < size; ++i)
        {
            sectionJson = sectionArray.optJSONObject(i);
            if (sectionJson != null)
            {
                String type = sectionJson.optString("type");
                if ("recommend".equals(type))
                {
                    JSONArray entriesJson = sectionJson.optJSONArray("recommends");
                    // Only the first inner array of "recommends" is parsed. Any further arrays are
                    // ignored.
                    JSONArray recommendJson = entriesJson.optJSONArray(0);
                    parseRecommends(recommendJson);

                    // The section-level filter is stored separately from the per-item filters, and
                    // getFirstScreenItems checks it first.
                    recommendFilter = ElementFilter.fromJson(sectionJson.optJSONObject("filter"));
                }
                else if ("extra_recommend".equals(type))
                {
                    JSONArray recommendJson = sectionJson.optJSONArray("extra_recommends");

                    parseRecommends(recommendJson);
                }
                else if ("category".equals(type))
                {
                    // Parsing the category tree must come before updateTagIndex, which reads
                    // indexSection.
                    parseIndexSection(sectionJson);
                    updateTagIndex();
                }
            }
        }
        start = System.currentTimeMillis();

        //parse classify node
        JSONArray classifyArray = itemJson.optJSONArray("classify");
        // When the chosen file has no classify data, both classify and sections are re-read from
        // the bundled assets. Classify entries can then come from the assets while recommendations
        // and indexSection come from the downloaded file.
        if (classifyArray == null || classifyArray.length() == 0){
            WebSearchStats.reportCustomEvent("index_native parse_classify_null_0");
            JSONObject itemJsonFromAssets = FileReadUtil.readJsonObjectFromAssets(AppContext2.getContext().getAssets(), "webpages" + File.separator + "index.v2.json");
            classifyArray = itemJsonFromAssets.optJSONArray("classify");
            sectionArray = itemJsonFromAssets.optJSONArray("sections");
            if (classifyArray instanceof JSONArray && classifyArray.length() > 0){
                WebSearchStats.reportCustomEvent("index_native parse_classify_from_assets_suc");

                if (!(sectionArray instanceof JSONArray) || sectionArray.length() <= 0){
                    WebSearchStats.reportCustomEvent("index_native parse_sections_from_assets_failed");
                    return;
                }
                WebSearchStats.reportCustomEvent("index_native parse_sections_from_assets_suc");

            }else{
                WebSearchStats.reportCustomEvent("index_native parse_classify_from_assets_failed");
                return;
            }
        }
        // Both results are needed together by buildCategoryIndex: the tag list decides which ids
        // appear, and the entries fill them.
        parseSectionTags(classifyArray);
        parseClassifies(sectionArray);
        start = System.currentTimeMillis();

    }

    /**
     * Builds sectionIds and sectionTags from the top-level classify array, skipping objects whose
     * tag or id is empty. A repeated id is listed twice in sectionIds, but the map keeps the last
     * tag: [{id:a,tag:X},{id:a,tag:Y}] gives ids [a,a] and tags {a:Y}.
     */
    private void parseSectionTags(JSONArray classifyArray){
        int size = classifyArray.length();
        sectionTags = new HashMap<String, String>();
        sectionIds = new ArrayList<String>();
        JSONObject classifyObject = null;
        for(int i = 0; i < size; i ++){
            classifyObject = classifyArray.optJSONObject(i);
            if(classifyObject != null){
                String tag = classifyObject.optString("tag");
                String id = classifyObject.optString("id");
                if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(id)){
                    sectionIds.add(id);
                    sectionTags.put(id, tag);
                }
            }
        }
    }

    /**
     * Takes the categories of the first "category" section only. A category with its own
     * "classify" array becomes one entry per classify object, each wrapping a newly parsed
     * NewsSection. Otherwise its "itemRecommand" sections are searched for items that carry
     * classify arrays, and each such item becomes one entry per non-empty id, all sharing one
     * ElementInfo.
     */
    private void parseClassifies(JSONArray sectionArray)
    {
        classifyEntries = new ArrayList<ClassifyEntry>();

        JSONArray categories = null;
        for(int i = 0, size = sectionArray.length(); i < size; i ++){
            JSONObject sectionObject = sectionArray.optJSONObject(i);
            if(sectionObject != null){
                String type = sectionObject.optString("type");
                if(type.equals("category")){
                    categories = sectionObject.optJSONArray("categories");
                    break;
                }
            }
        }

        // If no category section exists, classifyEntries stays empty, and buildCategoryIndex then
        // yields no ids.
        if(categories != null){
            for(int i = 0, size = categories.length(); i < size; i ++){
                JSONObject categoryObject = categories.optJSONObject(i);
                if(categoryObject != null){
                    if(categoryObject.has("classify")){
                        JSONArray classify = categoryObject.optJSONArray("classify");
                        if(classify != null){
                            for(int j = 0, size_classify = classify.length(); j < size_classify; j ++){
                                JSONObject classifyObject = classify.optJSONObject(j);
                                if(classifyObject != null){
                                    String id = classifyObject.optString("id");
                                    // optInt falls back to 0 when "index" is missing, so such
                                    // entries sort before any positive index.
                                    int sortIndex = classifyObject.optInt("index");
                                    // Here empty ids are not skipped, but they never match in
                                    // buildCategoryIndex, because parseSectionTags keeps only
                                    // non-empty ids.
                                    NewsSection newsSection = NewsSection.parse(categoryObject);
                                    ClassifyEntry entry = new ClassifyEntry(id, sortIndex, newsSection);
                                    classifyEntries.add(entry);
                                }
                            }
                        }
                    }else{
                        JSONArray sections = categoryObject.optJSONArray("sections");
                        for(int j = 0, size_2 = sections.length(); j < size_2; ++j){
                            JSONObject section = sections.optJSONObject(j);
                            if(section != null && "itemRecommand".equals(section.optString("type"))){
                                JSONArray itemArray = section.optJSONArray("itemRecommands");
                                if(itemArray == null) continue;
                                for(int k = 0, size_3 = itemArray.length(); k < size_3; ++k){
                                    JSONObject item = itemArray.optJSONObject(k);
                                    if(item != null){
                                        JSONArray classifyArray = item.optJSONArray("classify");
                                        if(classifyArray != null){
                                            // The item is parsed once, outside the classify loop,
                                            // so the same object can be listed under several ids.
                                            ElementInfo elementInfo = ElementInfo.fromJson(item);
                                            if(elementInfo != null){
                                                for(int q = 0, size_classify = classifyArray.length(); q < size_classify; ++q){
                                                    JSONObject classify = classifyArray.optJSONObject(q);
                                                    if(classify != null){
                                                        String id = classify.optString("id");
                                                        int index = classify.optInt("index");
                                                        if(TextUtils.isEmpty(id))
                                                            continue;
                                                        ClassifyEntry entry = new ClassifyEntry(id, index, elementInfo);
                                                        classifyEntries.add(entry);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the banner list from the JSON array that handleActivityResponse stores in
     * preferences. A missing or empty preference leaves the list empty.
     */
    private void loadBanners()
    {
        synchronized (this)
        {
            bannerItems = new ArrayList<ElementInfo>();

            // The stored array was already passed through filterValidItemsJson when written, and
            // getBanners filters it again at read time.
            String bannerData = PrefUtil.getKeyString("INDEX_BANNER_DATA", null);
            if (!TextUtils.isEmpty(bannerData))
            {
                try
                {
                    JSONArray bannerArrays = new JSONArray(bannerData);
                    JSONObject bannerJson = null;
                    for (int i = 0, size = bannerArrays.length(); i < size; ++i)
                    {
                        bannerJson = bannerArrays.optJSONObject(i);
                        if (bannerJson != null)
                        {
                            ElementInfo bannerItem = ElementInfo.fromJson(bannerJson);
                            bannerItems.add(bannerItem);
                        }
                    }

                    // The image preload starts only while the image-ready flag is false.
                    // handleActivityResponse clears that flag whenever it stores new banners.
                    if (!PrefUtil.getKeyBoolean("INDEX_BANNER_IMAGE_READY_20150122", false))
                        BitmapCache.preloadImages(bannerItems, 1);
                }
                catch (JSONException e)
                {
                    // On a parse error the message is logged and the list keeps only what was
                    // added before the failure.
                    DebugLog.logError("IndexDataManager", "parseBanners error");
                }
            }
        }
    }

    /**
     * Same steps as loadBanners for the sub-banner preference, but with no image preload, and
     * parse errors are dropped silently.
     */
    private void loadSubBanners()
    {
        synchronized (this)
        {
            subBannerItems = new ArrayList<ElementInfo>();

            String bannerData = PrefUtil.getKeyString("INDEX_SUB_BANNER_DATA", null);
            if (!TextUtils.isEmpty(bannerData))
            {
                try
                {
                    JSONArray bannerArrays = new JSONArray(bannerData);
                    JSONObject bannerJson = null;
                    for (int i = 0, size = bannerArrays.length(); i < size; ++i)
                    {
                        bannerJson = bannerArrays.optJSONObject(i);
                        if (bannerJson != null)
                        {
                            ElementInfo bannerItem = ElementInfo.fromJson(bannerJson);
                            subBannerItems.add(bannerItem);
                        }
                    }
                }
                catch (JSONException e)
                {
                }
            }
        }
    }

    /**
     * Rebuilds the activity icons from their preference. While the ready flag is false, only the
     * first icon is handed to prefetchFirstIcon.
     */
    private void loadActivityIcons()
    {
        activityIcons = new ArrayList<ElementInfo>();

        String activityData = PrefUtil.getKeyString("INDEX_ACTIVITY_ICON_DATA", null);
        if (!TextUtils.isEmpty(activityData))
        {
            try
            {
                JSONArray activityArrays = new JSONArray(activityData);
                JSONObject activityJson = null;
                for (int i = 0, size = activityArrays.length(); i < size; ++i)
                {
                    activityJson = activityArrays.optJSONObject(i);
                    if (activityJson != null)
                    {
                        ElementInfo activityItem = ElementInfo.fromJson(activityJson);
                        activityIcons.add(activityItem);
                    }
                }

                if (!PrefUtil.getKeyBoolean("INDEX_ACTIVITY_ICON_READY", false))
                    prefetchFirstIcon(activityIcons);
            }
            catch (JSONException e)
            {
            }
        }
    }

    /**
     * Builds find cards with NewsCard.parse. Catching every Exception means a card that fails to
     * parse stops the loop without leaving the constructor or refresh.
     */
    private void loadFinds()
    {
        synchronized (this)
        {
            findItems = new ArrayList<NewsCard>();

            String bannerData = PrefUtil.getKeyString("INDEX_FIND_DATA", null);
            if (!TextUtils.isEmpty(bannerData))
            {
                try
                {
                    JSONArray bannerArrays = new JSONArray(bannerData);
                    JSONObject item = null;
                    for (int i = 0, size = bannerArrays.length(); i < size; ++i)
                    {
                        item = bannerArrays.optJSONObject(i);
                        if (item != null)
                        {
                            NewsCard findItem = NewsCard.parse(item);
                            findItems.add(findItem);
                        }
                    }
                }
                catch (Exception e)
                {
                    DebugLog.logError("IndexDataManager", "parseFinds error");
                }
            }
        }
    }

    /**
     * Keeps only the text after the last '/' of url, so different hosts with the same file name
     * map to the same banner file. Gives the same result as getBannerPath.
     */
    public String getBannerImagePath(String url)
    {
        String imageName = url.substring(url.lastIndexOf("/") + 1);
        return getBannerDir() + File.separator + imageName;
    }

    /**
     * Lives under the webpages directory, not under the storage root used by getCacheDir and
     * getIconDir.
     */
    public String getBannerDir()
    {
        return WebSearchLocalAssistant.getWebpagesDir() + File.separator + "webpages/res/image/index/banner";
    }

    public String getSubBannerDir()
    {
        return WebSearchLocalAssistant.getWebpagesDir() + File.separator + "webpages/res/image/index/subbanner";
    }

    public String getOpenPlatformDir()
    {
        return WebSearchLocalAssistant.getWebpagesDir() + File.separator + "webpages/res/image/index/openPlatform";
    }

    /**
     * Uses the same last-segment rule as getBannerImagePath, but under the open platform
     * directory.
     */
    public String getOpenPlatformImagePath(String url)
    {
        String imageName = url.substring(url.lastIndexOf("/") + 1);
        return getOpenPlatformDir() + File.separator + imageName;
    }

    public String getActivityDir()
    {
        return WebSearchLocalAssistant.getWebpagesDir() + File.separator + "webpages/res/image/index/activity";
    }

    /**
     * Only the first element is handed to ActivityIconTask, on a new thread. An empty or null list
     * does nothing.
     */
    private void prefetchFirstIcon(List<ElementInfo> iconList)
    {
        if (iconList == null || iconList.size() == 0)
            return;

        ElementInfo singleItem = iconList.get(0);
        new Thread(new ActivityIconTask(this, singleItem)).start();
    }

    /**
     * Accepts a bare file name or a full URL: the part after the last '/' is used either way.
     */
    public String getBannerPath(String fileName)
    {
        String imageName = fileName.substring(fileName.lastIndexOf("/") + 1);
        return getBannerDir() + File.separator + imageName;
    }

    public String getSubBannerPath(String fileName)
    {
        String imageName = fileName.substring(fileName.lastIndexOf("/") + 1);
        return getSubBannerDir() + File.separator + imageName;
    }

    /**
     * Each call with a non-empty name starts its own download thread.
     */
    public void downloadActivityIcon(String fileName)
    {
        if (!TextUtils.isEmpty(fileName))
            new Thread(new ImageDownloadTask(this, fileName)).start();
    }

    /**
     * Builds the first-screen grid in this order: allowed recommendations, suppliers inserted at
     * their positions, up to three built-in entries when the grid is short, then the all-service
     * entry. For example, 6 recommendations plus 2 suppliers give 8 items, the three built-ins
     * make 11, and all-service goes in at index 9, making 12.
     */
    public List<ElementInfo> getFirstScreenItems()
    {
        ArrayList<ElementInfo> items = new ArrayList<ElementInfo>();

        // When the section filter disallows, none of the steps run, and the result is empty with
        // no all-service entry either.
        if (ElementFilter.isAllowed(recommendFilter))
        {
            for (ElementInfo item : recommendItems)
            {
                if (ElementFilter.isAllowed(item.filter))
                {
                    items.add(item);
                }
            }

            // Each supplier is inserted at its own recommendIndex in turn, or at the end when that
            // is past the list, so a later insert can shift an earlier one.
            for (ElementInfo item : getSupplierItems())
            {
                // Example: with 5 items and suppliers at indexes 2 and then 1, the first goes in
                // at 2, and the second goes in at 1 and pushes the first to 3.
                items.add(Math.min(item.recommendIndex, items.size()), item);
            }

            // Only a grid of at most 8 items gets the three built-in entries. A grid of 9 or more
            // gets none.
            if (items.size() <= 8){
                // 租房
                try
                {
                    // Each built-in entry is assembled as JSON and run through
                    // ElementInfo.fromJson, so it takes the same form as downloaded entries. A
                    // failure in one try block skips only that entry.
                    JSONObject zufang  = new JSONObject();
                    zufang.put("identifier", "zufang");
                    zufang.put("title", "租房");
                    zufang.put("subTitle", "整租 合租 短租");
                    zufang.put("iconLink", "http://search.dialer.example/res/image/index/first_icon/zufang.png");
                    zufang.put("iconPath", "/res/image/index/first_icon/zufang.png");
                    zufang.put("fontColor", "#3fabe2");
                    JSONObject linkObject = new JSONObject();
                    JSONArray paramArray = new JSONArray();
                    paramArray.put("_city");
                    paramArray.put("_loc_city");
                    paramArray.put("_lat");
                    paramArray.put("_lng");
                    linkObject.put("url", "http://life.dialer.example/native_index/redirect");
                    linkObject.put("params", "type=ganjizf");
                    linkObject.put("nativeParams", paramArray);

                    zufang.put("link", linkObject);

                    // The nativeParams names listed above are passed in the link next to the fixed
                    // params string.
                    ElementInfo itemInfo = ElementInfo.fromJson(zufang);
                    if (itemInfo!=null){
                        DebugLog.logInfo("IndexDebug", "add i1");
                        items.add(itemInfo);
                    }
                }
                catch (JSONException e)
                {
                }
                catch (Exception e)
                {
                }

                try
                {
                    // This entry has a plain URL link and no nativeParams.
                    JSONObject i3 = new JSONObject();
                    i3.put("identifier", "flight");
                    i3.put("title", "查航班");
                    i3.put("iconLink", "http://search.dialer.example/res/image/index/first_icon/flight_v4.png");
                    i3.put("iconPath", "/res/image/index/first_icon/flight_v4.png");

                    JSONObject linkObject = new JSONObject();
                    linkObject.put("url", "http://search.dialer.example/page/flight.html");
                    i3.put("link", linkObject);

                    ElementInfo itemInfo = ElementInfo.fromJson(i3);
                    if (itemInfo!=null){
                        DebugLog.logInfo("IndexDebug", "add i3");
                        items.add(itemInfo);
                    }
                }
                catch (JSONException e)
                {
                }
                catch (Exception e)
                {
                }
                // 饿了么
                try
                {
                    JSONObject i2 = new JSONObject();
                    i2.put("identifier", "com.eleme.waimai");
                    i2.put("title", "外卖");
                    i2.put("iconLink", "http://search.dialer.example/res/image/index/first_icon/eleme_v4.png");
                    i2.put("iconPath", "/res/image/index/first_icon/eleme_v4.png");
                    i2.put("fontColor", "#3fabe2");

                    JSONObject linkObject = new JSONObject();
                    JSONArray paramArray = new JSONArray();
                    paramArray.put("_city");
                    paramArray.put("_loc_city");
                    paramArray.put("_lat");
                    paramArray.put("_lng");
                    linkObject.put("url", "http://life.dialer.example/native_index/redirect");
                    linkObject.put("params", "type=eleme");
                    linkObject.put("nativeParams", paramArray);

                    i2.put("link", linkObject);

                    ElementInfo itemInfo = ElementInfo.fromJson(i2);
                    if (itemInfo!=null){
                        DebugLog.logInfo("IndexDebug", "add i2");
                        items.add(itemInfo);
                    }
                }
                catch (JSONException e)
                {
                }
                catch (Exception e)
                {
                }
            }

            // 全部
            if (allServiceItem == null) {
                try
                {
                    // Built only while no all_service element came from the index. Once built, it
                    // is kept in the field and reused on later calls.
                    JSONObject i4 = new JSONObject();
                    i4.put("identifier", "all_service");
                    i4.put("title", "全部");
                    i4.put("iconLink", "http://search.dialer.example/res/image/index/first_icon/all_service_20160118.png");
                    i4.put("iconPath", "/res/image/index/first_icon/all_service_20160118.png");

                    JSONObject linkObject = new JSONObject();

                    // Unlike the entries above, this one opens an activity by name instead of
                    // following a URL link.
                    linkObject.put("name", "AllServiceActivity");
                    i4.put("activity", linkObject);

                    ElementInfo itemInfo = ElementInfo.fromJson(i4);
                    if (itemInfo!=null){
                        DebugLog.logInfo("IndexDebug", "add all_service_item");
                        allServiceItem = itemInfo;
                    }
                } catch (JSONException e)
                {
                }
                catch (Exception e)
                {
                }
            }

            // Puts all-service at index 9, or at the end when the grid has 9 or fewer items. With
            // 6 items it goes to index 6, and with 12 it becomes the tenth of 13.
            items.add(Math.min(9, items.size()), allServiceItem);
        }

        return items;
    }

    /**
     * Copies the category tree, keeping only the items whose own filter allows them. Groups left
     * empty are dropped, and so are sections left with neither recommends nor groups. Returns null
     * when no category section was parsed.
     */
    public NewsCategory getFilteredSection()
    {
        NewsCategory result = null;

        if (indexSection != null)
        {
            // The copies are filled here, and indexSection itself is left untouched, so each call
            // filters against the current filter state.
            result = new NewsCategory(indexSection);

            NewsSection newSection = null;
            ItemCategoryGroup newCategoryGroup = null;
            for (NewsSection section : indexSection.sections)
            {
                newSection = new NewsSection(section);

                for (ItemCategoryGroup categoryGroup : section.categories)
                {
                    newCategoryGroup = new ItemCategoryGroup(categoryGroup);

                    for (ElementInfo item : categoryGroup.itemCategories)
                    {
                        if (ElementFilter.isAllowed(item.filter))
                        {
                            newCategoryGroup.itemCategories.add(item);
                        }
                    }

                    if (newCategoryGroup.itemCategories.size() > 0)
                    {
                        newSection.categories.add(newCategoryGroup);
                    }
                }

                for (ElementInfo item : section.recommends)
                {
                    if (ElementFilter.isAllowed(item.filter))
                    {
                        newSection.recommends.add(item);
                    }
                }

                // A section survives if either its recommends or its category groups still hold an
                // item.
                if (newSection.recommends.size() > 0 || newSection.categories.size() > 0)
                    result.sections.add(newSection);
            }
        }

        return result;
    }

    /**
     * Returns a new list, so callers may change it without touching the cache.
     */
    public List<ElementInfo> getActivityIcons()
    {
        ArrayList<ElementInfo> result = new ArrayList<ElementInfo>();

        for (ElementInfo item : activityIcons)
        {
            if (ElementFilter.isAllowed(item.filter))
            {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Appends to recommendItems, which loadIndex has just recreated. A later all_service element
     * replaces an earlier one in allServiceItem.
     */
    private void parseRecommends(JSONArray array)
    {
        if (array == null || array.length() == 0)
            return;

        for (int i = 0, size = array.length(); i < size; ++i)
        {
            JSONObject jsonObject = array.optJSONObject(i);

            if (jsonObject == null)
                continue;

            ElementInfo item = ElementInfo.fromJson(jsonObject);

            // 全部服务入口单独保存，不放入推荐列表
            if ("all_service".equals(item.identifier)){
                allServiceItem = item;
            }else{
                recommendItems.add(item);
            }
        }
    }

    /**
     * Replaces indexSection only for a non-null object. A null argument keeps the previous tree.
     */
    private void parseIndexSection(JSONObject sectionObj)
    {
        if (sectionObj != null)
        {
            indexSection = NewsCategory.parse(sectionObj);
        }
    }

    /**
     * Sends the keyword index a map from each search keyword to the identifiers of the
     * recommendations that carry it. It rebuilds only when the set of identifiers or their
     * keywords changed since the last call.
     */
    private void updateTagIndex()
    {
        if (indexSection == null || indexSection.sections == null)
            return;

        // Only recommendations with at least one keyword are indexed. When two share an
        // identifier, the later one wins.
        HashMap<String, ElementInfo> temp = new HashMap<String, ElementInfo>();
        for (NewsSection item : indexSection.sections)
        {
            if (item.recommends != null)
            {
                for (ElementInfo query : item.recommends)
                {
                    if (query.search == null ||
                            query.search.keywords == null ||
                            query.search.keywords.size() == 0)
                        continue;

                    temp.put(query.identifier, query);
                }
            }
        }

        // With no keyworded recommendations, the previous map and keyword index stay as they were
        // rather than being cleared.
        if (temp.size() == 0)
            return;

        boolean changed = false;

        // A different size is a change. With equal sizes, each old key is checked for presence and
        // for an equal keyword list.
        if (tagItemMap == null || tagItemMap.size() != temp.size())
        {
            changed = true;
        }
        else
        {
            for (String key : tagItemMap.keySet())
            {
                if (!temp.containsKey(key))
                {
                    changed = true;
                    break;
                }

                ElementInfo oItem = tagItemMap.get(key);
                ElementInfo nItem = temp.get(key);

                // Matching size plus containsAll compares the lists loosely: [a,a,b] and [a,b,b]
                // count as equal, and order is ignored.
                if (oItem.search.keywords.size() != nItem.search.keywords.size() ||
                        !oItem.search.keywords.containsAll(nItem.search.keywords))
                {
                    changed = true;
                    break;
                }
            }
        }

        if (!changed)
            return;

        tagItemMap = new HashMap<String, ElementInfo>(temp);
        // Inverts the map. For example, A with [x,y] and B with [y] give x→[A] and y→[A,B], with
        // identifier order following HashMap iteration.
        HashMap<String, List<String>> tagKeywordMap = new HashMap<String, List<String>>();
        for (ElementInfo query : tagItemMap.values())
        {
            if (query.search == null)
                continue;

            for (String keyword : query.search.keywords)
            {
                if (tagKeywordMap.containsKey(keyword))
                {
                    tagKeywordMap.get(keyword).add(query.identifier);
                }
                else
                {
                    List<String> temp2 = new ArrayList<String>();
                    temp2.add(query.identifier);
                    tagKeywordMap.put(keyword, temp2);
                }
            }
        }

        if (!tagKeywordMap.isEmpty())
            TagIndexManager.getInstance().updateKeywordIndex(tagKeywordMap);
    }

    /**
     * Returns a new list of allowed banners, built under the same lock that loadBanners holds
     * while replacing the list.
     */
    public List<ElementInfo> getBanners()
    {

        synchronized (this)
        {
            ArrayList<ElementInfo> result = new ArrayList<ElementInfo>();

            for (ElementInfo item : bannerItems)
            {
                if (ElementFilter.isAllowed(item.filter))
                {
                    result.add(item);
                }
            }
            return result;
        }
    }

    /**
     * Returns the allowed sub-banners, or an empty list when the stored sub-banner filter
     * disallows the whole group.
     */
    public List<ElementInfo> getSubBanners()
    {
        synchronized (this)
        {
            ArrayList<ElementInfo> result = new ArrayList<ElementInfo>();

            boolean fitFilter = true;
            try
            {
                // When the stored filter is missing, or is the text "null" written by
                // handleActivityResponse for an absent filter, the JSONObject constructor throws,
                // fitFilter stays true, and every allowed item is shown.
                String subBannerFilter = PrefUtil.getKeyString("INDEX_SUB_BANNER_FILTER", null);
                fitFilter = ElementFilter.isAllowed(ElementFilter.fromJson(new JSONObject(subBannerFilter)));
            }
            catch (Exception e)
            {
            }

            if (fitFilter)
            {
                for (ElementInfo item : subBannerItems)
                {
                    if (ElementFilter.isAllowed(item.filter))
                    {
                        result.add(item);
                    }
                }
            }

            return result;
        }
    }

    /**
     * Collects allowed items from every find card whose identifier is "supplier", keeps those with
     * recommendIndex from 0 to DEFAULT_LIMIT, and returns at most the first two in card order.
     */
    public ArrayList<ElementInfo> getSupplierItems()
    {
        synchronized (this)
        {
            ArrayList<ElementInfo> supplierItems = new ArrayList<ElementInfo>();

            for (NewsCard findItem : findItems)
            {
                if ("supplier".equals(findItem.identifier))
                {
                    for (ElementInfo item : findItem.items)
                    {
                        if (ElementFilter.isAllowed(item.filter) &&
                                item.recommendIndex >= 0 && item.recommendIndex <= DEFAULT_LIMIT)
                            supplierItems.add(item);
                    }
                }
            }

            // Two or fewer are returned as collected. With more, only the first two are copied, so
            // for example five qualifying suppliers yield the first two.
            if (supplierItems.size() <= 2)
                return supplierItems;

            ArrayList<ElementInfo> result = new ArrayList<ElementInfo>();
            for (int i = 0; i < 2; i++)
                result.add(supplierItems.get(i));

            return result;
        }
    }

    /**
     * Applies a server response section by section. Only a result_code of 2000 is processed. Each
     * list type is written to its preference and reloaded only when the new data differs from what
     * is stored.
     */
    public void handleActivityResponse(String response)
    {
        DebugLog.logInfo("IndexDataManager", "get activity data " + response);

        if (TextUtils.isEmpty(response))
            return;

        try
        {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("result_code") == 2000)
            {
                // getJSONObject and getJSONArray throw when these are missing. The catch below
                // then ends processing, and sections already applied stay applied.
                JSONObject result = jsonObject.getJSONObject("result");
                JSONArray sectionArray = result.getJSONArray("sections");
                for (int i = 0, size = sectionArray.length(); i < size; ++i)
                {
                    JSONObject section = sectionArray.getJSONObject(i);
                    String type = section.optString("type");
                    if ("banner".equals(type))
                    {
                        JSONArray banners = section.optJSONArray("banners");
                        if (banners instanceof JSONArray)
                        {
                            // New banners are filtered before the comparison, so a response that
                            // differs only in items already disallowed counts as unchanged.
                            String cachedBanners = PrefUtil.getKeyString("INDEX_BANNER_DATA", null);
                            String bannersData = filterValidItemsJson(String.valueOf(banners));
                            // Banners are also rewritten while the image-ready flag is false,
                            // which sends them through the preload in loadBanners again.
                            if (!bannersData.equals(cachedBanners) || !PrefUtil.getKeyBoolean("INDEX_BANNER_IMAGE_READY_20150122", false))
                            {
                                PrefUtil.setKey("INDEX_BANNER_DATA", bannersData);
                                PrefUtil.setKey("INDEX_BANNER_IMAGE_READY_20150122", false);

                                loadBanners();
                            }
                        }
                    }
                    else if ("activityV3".equals(type))
                    {
                        // This local array shadows the field; loadActivityIcons is what rebuilds
                        // the field from the preference. An empty array leaves the stored icons in
                        // place.
                        JSONArray activityIcons = section.optJSONArray("activityIcons");
                        if (activityIcons instanceof JSONArray && activityIcons.length() > 0)
                        {
                            String cachedData = PrefUtil.getKeyString("INDEX_ACTIVITY_ICON_DATA", null);
                            String iconsData = filterValidItemsJson(String.valueOf(activityIcons));
                            if (!iconsData.equals(cachedData) || !PrefUtil.getKeyBoolean("INDEX_ACTIVITY_ICON_READY", false))
                            {
                                PrefUtil.setKey("INDEX_ACTIVITY_ICON_DATA", iconsData);
                                PrefUtil.setKey("INDEX_ACTIVITY_ICON_READY", false);
                                loadActivityIcons();
                            }
                        }
                    }
                    else if ("sub_banner".equals(type))
                    {
                        JSONArray subBanners = section.optJSONArray("sub_banners");
                        // String.valueOf turns an absent filter into the text "null", which then
                        // gets stored and compared like any other filter.
                        String subBannerFilter = String.valueOf(section.optJSONObject("filter"));
                        if (subBanners instanceof JSONArray)
                        {
                            String cachedBanners = PrefUtil.getKeyString("INDEX_SUB_BANNER_DATA", null);
                            String subBannersData = filterValidItemsJson(String.valueOf(subBanners));
                            String oldFilter = PrefUtil.getKeyString("INDEX_SUB_BANNER_FILTER", null);

                            // A change in either the items or the filter rewrites both, reloads,
                            // and notifies TouchLifeManager with code 5.
                            if(!subBannersData.equals(cachedBanners) || !subBannerFilter.equals(oldFilter)){
                                PrefUtil.setKey("INDEX_SUB_BANNER_DATA", subBannersData);
                                PrefUtil.setKey("INDEX_SUB_BANNER_FILTER", subBannerFilter);
                                loadSubBanners();
                                TouchLifeManager.getInstance().dispatchCode(5);
                            }
                        }
                    }
                    else if ("finds".equals(type))
                    {
                        JSONArray finds = section.optJSONArray("finds");
                        if (finds instanceof JSONArray)
                        {
                            String cachedData = PrefUtil.getKeyString("INDEX_FIND_DATA", null);
                            // Finds are stored unfiltered, unlike banners and icons.
                            // getSupplierItems applies filters when reading.
                            String findsData = String.valueOf(finds);

                            if(!findsData.equals(cachedData)){
                                PrefUtil.setKey("INDEX_FIND_DATA", findsData);
                                loadFinds();
                            }
                        }
                    }
                    else if ("asset".equals(type))
                    {
                        JSONArray highlights = section.optJSONArray("highlights");
                        if (highlights instanceof JSONArray)
                        {
                            for (int j = 0, size2 = highlights.length(); j < size2; ++j)
                            {
                                JSONObject highlightObject = highlights.optJSONObject(j);
                                if (highlightObject instanceof JSONObject)
                                {
                                    String typeStr = highlightObject.optString("type");
                                    // Highlights whose type has no slot in
                                    // AssetInfoManager.keyIndexMap are skipped before parsing.
                                    if (TextUtils.isEmpty(typeStr) || !AssetInfoManager.keyIndexMap.containsKey(typeStr))
                                        continue;

                                    int index = AssetInfoManager.keyIndexMap.get(typeStr);
                                    HighlightInfo highlightInfo = HighlightInfo.parse(highlightObject);
                                    // Only a parsed and active highlight is dispatched, with the
                                    // slot index looked up from its type.
                                    if (highlightInfo != null &&
                                            HighlightInfo.isActive(highlightInfo))
                                    {
                                        TouchLifeManager.getInstance().dispatchElement(index, highlightInfo);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses reward cards from result.tasks and dispatches them as one batch. Each failure path
     * (empty response, other result code, JSON error, no cards) reports its own stats event and
     * dispatches nothing.
     */
    public void handleProfitTaskResponse(String response)
    {
        DebugLog.logInfo("IndexDataManager", "get profit tasks data " + response);

        if (TextUtils.isEmpty(response))
        {
            WebSearchStats.reportCustomEvent("index_native profit_task_response_failed_1");
            return;
        }

        try
        {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("result_code") == 2000)
            {
                JSONObject result = jsonObject.getJSONObject("result");
                JSONArray sectionArray = result.getJSONArray("tasks");
                JSONObject taskJson = null;
                RewardCard rewardCard = null;
                ArrayList<RewardCard> items = new ArrayList<RewardCard>();
                for (int i = 0, size = sectionArray.length(); i < size; ++i)
                {
                    taskJson = sectionArray.optJSONObject(i);
                    if (taskJson != null)
                    {
                        rewardCard = RewardCard.fromJson(taskJson);
                        if (rewardCard != null)
                        {
                            items.add(rewardCard);
                        }
                    }
                }

                if (items.size() > 0)
                    TouchLifeManager.getInstance().dispatchElements(items);
                else
                    WebSearchStats.reportCustomEvent("index_native profit_task_response_empty_task");//task list.size()==0
            }else{
                WebSearchStats.reportCustomEvent("index_native profit_task_response_failed_2");
            }
        }
        catch (JSONException e)
        {
            WebSearchStats.reportCustomEvent("index_native profit_task_response_failed_3");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a JSON array from only the objects whose parsed ElementInfo filter allows them.
     * Non-object elements are dropped. On any exception, such as input that is not an array, the
     * input string is returned unchanged.
     */
    public String filterValidItemsJson(String key)
    {
        try
        {
            JSONArray result = new JSONArray();
            JSONArray data = new JSONArray(key);
            for (int i = 0, size = data.length(); i < size; ++i)
            {
                JSONObject object = data.optJSONObject(i);
                if (object == null)
                    continue;

                ElementInfo element = ElementInfo.fromJson(object);
                // Parsing is used only to read the filter. The original JSON object, not a
                // re-serialized element, goes into the result.
                if (ElementFilter.isAllowed(element.filter))
                {
                    result.put(object);
                }
            }

            // key is replaced only after the whole loop succeeds, so a failure partway through
            // returns the unfiltered input.
            key = result.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return key;
    }

    public String getImageLocalPath(String uri)
    {
        String index = "res/image";
        // indexOf finds the first occurrence, so everything from there on, including later
        // subdirectories, is kept.
        int index0 = uri.indexOf(index);

        String localPath = null;
        if (index0 > -1)
        {
            localPath = WebSearchLocalAssistant.getWebpagesDir() + File.separator + uri.substring(index0);
        }
        else
        {
            String name = Base64.encodeToString(uri.getBytes(), Base64.DEFAULT);
            localPath = WebSearchLocalAssistant.getWebpagesDir() + File.separator + index + File.separator + name;
        }

        return localPath;
    }

    /**
     * Follows the same rules as getImageLocalPath, except that a URI without "res/image" is placed
     * under the sub-banner directory.
     */
    public String getImageFallbackPath(String uri)
    {
        String index = "res/image";
        int index0 = uri.indexOf(index);

        String localPath = null;
        if (index0 > -1)
        {
            localPath = WebSearchLocalAssistant.getWebpagesDir() + File.separator + uri.substring(index0);
        }
        else
        {
            String name = Base64.encodeToString(uri.getBytes(), Base64.DEFAULT);
            // The encoded name is appended below the sub-banner dir.
            localPath = getSubBannerDir() + File.separator + name;
        }

        return localPath;
    }

    /**
     * Builds the data for the all-services view. For each tag id in index order it collects the
     * classify entries that are allowed, sorts them by sortIndex, and wraps them as ElementRefs.
     * Ids left with no entries are omitted from all three outputs.
     */
    public ServiceDataProvider buildCategoryIndex()
    {
        NewsCategory root = getFilteredSection();
        // A category page shows the section of this root that its entry's source points at.
        sRootSection = root;
        // An empty list stands in when the filtered tree is null or has no sections, so category
        // entries keep their existing source.
        List<NewsSection> gancheckers = new ArrayList<NewsSection>();
        if(root != null && root.sections != null && root.sections.size() > 0){
            gancheckers = root.sections;
        }

        ArrayList<String> finalIds = new ArrayList<String>();
        ArrayList<String> finalTags = new ArrayList<String>();
        HashMap<String, ArrayList<ElementRef>> itemMap = new HashMap<String, ArrayList<ElementRef>>();

        // An id listed twice in sectionIds is processed twice, which gives two identical groups
        // and the same map key written twice.
        for(int i = 0; i < sectionIds.size(); i ++){
            String id = sectionIds.get(i);

            ArrayList<ClassifyEntry> entries = new ArrayList<ClassifyEntry>();
            for(int j = 0; j < classifyEntries.size(); j ++){
                ClassifyEntry entry = classifyEntries.get(j);
                if(id.equals(entry.tagId)){
                    // Only item entries are filtered here. Category entries are always kept, even
                    // when getFilteredSection dropped their section.
                    if(entry.item != null && !ElementFilter.isAllowed(entry.item.filter)){
                        continue;
                    }else{
                        entries.add(entry);
                    }
                }
            }
            if(entries.size() == 0){
                continue;
            }

            finalIds.add(id);
            String tag = sectionTags.get(id);
            finalTags.add(tag);

            // Collections.sort is stable, so entries with equal sortIndex keep their parse order.
            // For example, A(3), C(1), B(3) become C, A, B.
            Collections.sort(entries, new ByIndexComparator());
            ArrayList<ElementRef> items = new ArrayList<ElementRef>();

            for(int j = 0; j < entries.size(); j ++){
                ClassifyEntry entry = entries.get(j);
                if(entry.item != null){
                    items.add(new ElementRef(entry.item));
                }else if(entry.category != null){
                    // Source becomes the position in the filtered root of the first section with
                    // the same categoryId. With no match, the value from earlier is kept. This
                    // changes the shared NewsSection object stored in classifyEntries.
                    for(int k = 0; k < gancheckers.size(); k ++){
                        if(entry.category.categoryId.equals(gancheckers.get(k).categoryId)){
                            entry.category.source = k;
                            break;
                        }
                    }
                    items.add(new ElementRef(entry.category));
                }
            }
            itemMap.put(id, items);
        }

        // The three collections are passed in without copying. finalIds and finalTags stay
        // parallel by position.
        return new ServiceDataProvider(finalIds, finalTags, itemMap);
    }

    /**
     * Casts both arguments, so it is only meant for lists of ClassifyEntry, as used by
     * buildCategoryIndex.
     */
    private class ByIndexComparator implements Comparator<Object>{

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByIndex((ClassifyEntry)lhs, (ClassifyEntry)rhs);
        }

        /**
         * Orders ascending by sortIndex: 1 against 3 gives -2, so 1 comes first.
         */
        public int compareByIndex(ClassifyEntry lhs, ClassifyEntry rhs){
            return lhs.sortIndex - rhs.sortIndex;
        }
    }

    /**
     * Pairs a classify id and a sort position with either a category or an item. Each constructor
     * sets exactly one of the two, and buildCategoryIndex checks item first.
     */
    private class ClassifyEntry{
        public String tagId;
        public int sortIndex;
        public NewsSection category;
        public ElementInfo item;

        public ClassifyEntry(String tagId, int sortIndex, ElementInfo item){
            this.tagId = tagId;
            this.sortIndex = sortIndex;
            this.item = item;
        }

        public ClassifyEntry(String tagId, int sortIndex, NewsSection category){
            this.tagId = tagId;
            this.sortIndex = sortIndex;
            this.category = category;
        }
    }

    /**
     * Holds buildCategoryIndex's result. The two lists are parallel by position, and the map is
     * keyed by section id.
     */
    public class ServiceDataProvider{
        private ArrayList<String> sectionIds = null;
        private ArrayList<String> sectionTags = null;
        private HashMap<String, ArrayList<ElementRef>> itemsByTag = null;

        /**
         * Keeps the given collections themselves, so changes to them are visible through the
         * getters.
         */
        public ServiceDataProvider(ArrayList<String> sectionIds, ArrayList<String> sectionTags, HashMap<String, ArrayList<ElementRef>> itemtByTag){
            this.sectionIds = sectionIds;
            this.sectionTags = sectionTags;
            itemsByTag = itemtByTag;
        }

        public ArrayList<String> getSectionIds(){
            return sectionIds;
        }

        public ArrayList<String> getSectionTags(){
            return sectionTags;
        }

        /**
         * Despite its name, the map's keys are the section ids from getSectionIds, not the tags.
         */
        public HashMap<String, ArrayList<ElementRef>> getItemsByTag(){
            return itemsByTag;
        }
    }
}
