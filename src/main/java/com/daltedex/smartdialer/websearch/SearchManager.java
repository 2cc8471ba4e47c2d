/*
 * Serves search data and opens search pages. The tips, keys and categories getters all read one
 * cached SearchItem. loadSearchItem fills that cache on first use, from saved state, a file cache
 * or bundled assets. openLocalFileLink adds city, token and location parameters to a URL. For
 * local-provider URLs it also strips the query, saves its parameters as JSON in
 * SearchLocalStorage, and then opens the page. openExternalLink opens a URL unchanged, and the
 * version getters report app, web-search and schema versions.
 */
package com.daltedex.smartdialer.websearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.SearchItem;
import com.daltedex.smartdialer.net.SearchUpdater;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchManager {

    /**
     * Returns the installed package's versionCode, or 0 when the package manager cannot find the
     * package.
     */
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo info = AppContext2.getContext().getPackageManager()
                    .getPackageInfo(AppContext2.getContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logException(e);
        }
        return versionCode;
    }
    
    /**
     * A non-empty saved preference wins; otherwise the version comes from WebSearchLocalUpdater. A
     * non-numeric preference makes parseLong throw, and intValue truncates the long.
     */
    public static int getWebSearchVersion() {
        Long version = 0l;
        if (!TextUtils.isEmpty(PrefUtil.getKeyString("pref_websearch_version", ""))) {
            version = Long.parseLong(PrefUtil.getKeyString("pref_websearch_version", "0"));
        } else {
            version = WebSearchLocalUpdater.readLocalVersion();
        }
        return version.intValue();
    }

    public static int getSearchSchemaVersion() {
        return 42;
    }

    /**
     * Shared cache filled by loadSearchItem. It stays null if every source fails, and each getter
     * then tries to load again.
     */
    public static SearchItem searchItem = null;

    /**
     * Returns an empty string when no item could be loaded.
     */
    public static String getSearchTips() {
        if (searchItem == null) {
            loadSearchItem();
        }
        if (searchItem == null) {
            return "";
        } else {
            return searchItem.getSearchTips().getTips();
        }
    }

    /**
     * Copies only the key strings into a new list, in the item's order. The list is empty when
     * nothing loaded.
     */
    public static List<String> getSearchKeys() {
        if (searchItem == null) {
            loadSearchItem();
        }
        if (searchItem == null) {
            return new ArrayList<String>();
        } else {
            List<String> list = new LinkedList<String>();
            for (SearchItem.SearchKey key : searchItem.getSearchKeys()) {
                list.add(key.getSearchKey());
            }
            return list;
        }
    }

    public static List<SearchItem.SearchCategory> getSearchCategories() {
        if (searchItem == null) {
            loadSearchItem();
        }
        if (searchItem == null) {
            return new ArrayList<SearchItem.SearchCategory>();
        } else {
            return searchItem.getSearchCategories();
        }
    }

    /**
     * Opens the URL as given in ExternalLinkWebViewActivity, marked as coming from search.
     */
    public static void openExternalLink(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, ExternalLinkWebViewActivity.class);
        intent.putExtra("EXTRA_URL_STRING", url);
        intent.putExtra("EXTRA_COME_FROM", "search");
        intent.putExtra("EXTRA_RECEIVED_TITLE", title);
        activity.startActivity(intent);
    }

    public static void openLocalFileLink(Activity activity, String url) {
        final String urlFinal = buildServiceUrl(activity, url);
        Uri uri = Uri.parse(urlFinal);
        String query = uri.getQuery();
        String urlProcessed = urlFinal;
        // Because buildServiceUrl always adds parameters, the query is never empty here. The
        // provider prefix alone decides whether the URL is rewritten.
        if (!TextUtils.isEmpty(query) && urlFinal.startsWith("content://local.file.provider/")) {
            int queryIndex = urlFinal.indexOf("?");
            urlProcessed = queryIndex > 0 ? urlFinal.substring(0, queryIndex) : urlFinal;
            JSONObject reqData = new JSONObject();
            // From API 11 the Uri parses names and values itself; older versions split the query
            // by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                reqData = parseQueryParams(uri);
            } else {
                List<String> queryList = new ArrayList<String>();
                // Splitting on '=' and then '&' flattens "a=1&b=2" into [a, 1, b, 2]. Even indexes
                // are names and odd ones are values. A trailing name with no value hits
                // IndexOutOfBounds and is skipped.
                String[] queryArr = query.split("=");
                for (int i=0; i<queryArr.length; ++i) {
                    queryList.addAll(Arrays.asList(queryArr[i].split("&")));
                }
                for (int i=0; i<queryList.size(); i+=2) {
                    try {
                        reqData.put(queryList.get(i), queryList.get(i+1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The storage must be ready before put and save, so it is initialised here on demand
            // with the app context.
            if (!SearchLocalStorage.isStorageReady()) {
                SearchLocalStorage.initStorage(AppContext2.getContext());
            }
            SearchLocalStorage.getStorage().put(
                    "content_query_string", reqData.toString());
            SearchLocalStorage.getStorage().save();
        }
        // For local-provider links urlProcessed has no query left; for other links it is the full
        // built URL.
        activity.startActivity(TouchLifeManager.getInstance().createPageIntent(
                activity, urlProcessed, true, true));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) // API 11
    private static JSONObject parseQueryParams(Uri uri) {
        // getQueryParameter returns a name's first value, so a name that repeats keeps only its
        // first value.
        Set<String> queryNames = uri.getQueryParameterNames();
        Iterator<String> iter = queryNames.iterator();
        JSONObject reqData = new JSONObject();
        while(iter.hasNext()) {
            String name = iter.next();
            try {
                reqData.put(name, uri.getQueryParameter(name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reqData;
    }
    
    /**
     * Reloads when nothing is cached or when the pref_search_exist flag is false. With the flag
     * set it restores the saved item; otherwise it reads the file cache. In both cases the bundled
     * asset is the fallback. Finally the flag records whether any source gave an item, so after a
     * failed load the next call tries again.
     */
    public static void loadSearchItem() {
        boolean isSearchExist = PrefUtil.getKeyBoolean("pref_search_exist", false);

        if(searchItem == null || !isSearchExist) {
            if(isSearchExist) {
                searchItem = SearchUpdater.restoreSearchItem();
                if(searchItem == null) {
                    searchItem = SearchUpdater.readFromAssert();
                }
            } else {
                searchItem = SearchUpdater.readFromFileCache();
                if(searchItem == null) {
                    searchItem = SearchUpdater.readFromAssert();
                }
            }

            PrefUtil.setKey("pref_search_exist", searchItem != null);

        }
    }

    /**
     * Appends _city, _token, _loc_city and _address. _latitude and _longitude are added only when
     * both come from a JSON array of two or more elements. Example: "s/list" becomes
     * "s/list?_city=…&_token=…".
     */
    private static String buildServiceUrl(Context context, String url) {
        WebSearchLocalStorage storage = new WebSearchLocalStorage(context);
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        // Picks '?' or '&' so the parameters join any existing query correctly.
        sb.append(url.contains("?")? "&": "?");
        sb.append("_city");
        sb.append("=");
        sb.append(Uri.encode(storage.get("city")));

        sb.append("&");
        sb.append("_token");
        sb.append("=");
        sb.append(WebSearchLocalAssistant.getAuthToken());

        String latitude = null;
        String longitude = null;
        String location = storage.get("native_param_location");
        try {
            // A missing or malformed location throws here and is caught. Both values stay null, so
            // the coordinates are left out.
            JSONArray arr = new JSONArray(location);
            latitude = String.valueOf(arr.get(0));
            longitude = String.valueOf(arr.get(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            sb.append("&");
            sb.append("_latitude");
            sb.append("=");
            sb.append(latitude);
            sb.append("&");
            sb.append("_longitude");
            sb.append("=");
            sb.append(longitude);
        }

        String city = storage.get("native_param_city");
        String address = storage.get("native_param_addr");
        sb.append("&");
        sb.append("_loc_city");
        sb.append("=");
        // City and address are URI-encoded; the token and coordinates are appended as they are.
        sb.append(Uri.encode(city));

        sb.append("&");
        sb.append("_address");
        sb.append("=");
        sb.append(Uri.encode(address));
        return sb.toString();
    }
    
}
