/*
 * Runs a remote search for a keyword and turns the reply into shop items and service items for a
 * SearchCallback. Shops come straight from the reply. Services come from cached category nodes
 * whose titles contain the keyword, plus reply services that match a cached node or one special
 * title, and a title list keeps them unique. Each run logs timing, network type, emptiness and the
 * stored city. A static field tracks the newest keyword, and onCompleted drops the results of
 * older tasks.
 */
package com.daltedex.smartdialer.supersearch;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.provider.ShopSearchItem;
import com.daltedex.smartdialer.model.provider.TouchLifeSearchItem;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.element.ElementFilter;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.element.ElementRef;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class YellowPageSearchTask extends TTask {
    private boolean stale;

    protected ArrayList<SearchResultItem> shopResults = new ArrayList<SearchResultItem>();
    protected ArrayList<SearchResultItem> serviceResults = new ArrayList<SearchResultItem>();

    private SuperSearchType searchType = SuperSearchType.All;
    private SearchCallback callback;
    private YellowPageSearchResult searchResult;

    private String category;
    private String keyword;
    private String city;
    private String region;

    /**
     * Shared by all tasks; each constructor overwrites it, so only the newest task reports.
     */
    private static String currentKeyword = null;

    public YellowPageSearchTask(int priority, String keyword, String category, String city, String region, boolean showProgress, SuperSearchType searchType, SearchCallback callback) {
        super(priority, showProgress);
        this.keyword = keyword;
        YellowPageSearchTask.currentKeyword = this.keyword;
        this.city = city;
        this.region = region;
        this.category = category;
        this.callback = callback;
        this.searchType = searchType;
    }

    @Override
    protected void onExecute() {
        // When offline, nothing is fetched and searchResult stays null, so onCompleted sends no
        // callback.
        if(NetworkUtil.isNetworkAvailable()){
            long startTime = System.currentTimeMillis();

            searchResult = NetEngine.getInst().searchYellowPage(keyword, category, city, region);

            long endTime = System.currentTimeMillis();

            HashMap<String, Object> params = new HashMap<>();
            params.put("network_type", NetworkUtil.getNetworkType().toString());
            // Elapsed request time in milliseconds; for example, a start of 1000 and an end of
            // 1350 give 350.
            params.put("search_time", (endTime - startTime));

            boolean resultEmpty = true;

            // Shop items are skipped for the Service search type, but services are still built.
            if(searchType != SuperSearchType.Service){
                if(searchResult.res != null && searchResult.res.length > 0) {
                    for (YellowPageSearchShopInfo shopInfo : searchResult.res) {
                        ShopSearchItem item = new ShopSearchItem(shopInfo);
                        shopResults.add(item);
                    }
                    resultEmpty = false;
                }
            }
            ArrayList<String> titleList = new ArrayList<>();
            HashMap<String,ElementInfo> nodeMap = new HashMap<>();
            // Every cached node is indexed by title in nodeMap, even when it doesn't match the
            // keyword, so that reply services can later be mapped onto it.
            Iterator<ArrayList<ElementRef>> iterator = BannerCache.getInstance().buildCategoryIndex().getItemsByTag()
                    .values().iterator();
            while(iterator.hasNext()){
               ArrayList<ElementRef> list = iterator.next();
                for(ElementRef elementRef:list){
                    if(elementRef.hasNode()){
                        ElementInfo info = elementRef.getNode();
                        nodeMap.put(info.title,info);
                        // Case-insensitive substring test: keyword "Taxi" matches a node titled
                        // "Airport taxi".
                        String title = info.title.toLowerCase(Locale.getDefault());
                        String key = keyword.toLowerCase(Locale.getDefault());
                        if(title.contains(key)){
                            if(!titleList.contains(info.title) && ElementFilter.isAllowed(info.filter)) {
                                TouchLifeSearchItem item  = new TouchLifeSearchItem(info);
                                titleList.add(info.title);
                                serviceResults.add(item);
                            }

                            // resultEmpty turns false on any title match, even when the node is
                            // filtered out or already listed.
                            resultEmpty = false;
                        }
                    }
                }
            }

            if(searchResult.services != null && searchResult.services.length > 0) {
                for (YellowPageSearchServiceInfo info : searchResult.services) {
                    // A reply service becomes an item only through a matching cached node, or
                    // through the one special title built from the reply's link; all others are
                    // dropped.
                    if(nodeMap.containsKey(info.title)){
                        if(!titleList.contains(info.title)) {
                            ElementInfo nodeInfo = nodeMap.get(info.title);
                            TouchLifeSearchItem item = new TouchLifeSearchItem(nodeInfo);
                            titleList.add(info.title);
                            serviceResults.add(item);
                        }
                    }else if("服务后门".equals(info.title)){
                        WebLinkConfig webLinkConfig = new WebLinkConfig(info.link,"","");
                        ElementInfo nodeInfo = new ElementInfo(info.title,webLinkConfig,"",-1,null,null,null,null,null,0L,
                                null,null,null,null,0);
                        TouchLifeSearchItem item = new TouchLifeSearchItem(nodeInfo);
                        serviceResults.add(item);
                    }
                }
                // Any non-empty services array marks the result non-empty, even if no item was
                // added.
                resultEmpty = false;
            }
            params.put("result_empty", resultEmpty);
            WebSearchLocalStorage localStorage = new WebSearchLocalStorage(AppContext2.getContext());
            // Shadows the city field, so the logged city is the stored value, not the one sent
            // with the query.
            String city = localStorage.get("city");
            params.put("search_city", city);
            StatsLogger.logEvent("path_supersearch", "remote_search_info", (Object) params);
        }
    }

    @Override
    protected void onCompleted() {
        // Only the newest task delivers, and only after a network result exists.
        if (callback != null && searchResult != null && isCurrentKeyword(keyword)) {
            callback.onRemoteResult(keyword, searchResult.statusCode, searchResult.errorCode, searchResult.ref, shopResults, serviceResults);
        }
    }

    private boolean isCurrentKeyword(String keyword) {
        // Reads the static keyword again at completion, so a task overtaken while it waited on the
        // network is discarded.
        stale = !keyword.equals(YellowPageSearchTask.currentKeyword);
        return !stale;
    }
}
