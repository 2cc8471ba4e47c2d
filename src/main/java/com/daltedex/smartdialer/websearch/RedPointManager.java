/*
 * Keeps the red-dot badge state and a persisted list of cached content strings in preferences, and
 * notifies registered listeners when they change. notifyCacheUpdated sets the badge and merges new
 * strings into the list. removeCachedUrls and the prefix removers shrink the list; when it becomes
 * empty they store null, clear the badge and notify listeners with false. The list is stored as a
 * JSON array string and read back through getCachedArray.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class RedPointManager {
    /**
     * Shared by all the static methods; listeners are called in the order they were added.
     */
    private static ArrayList<RedPointListener> listeners = new ArrayList<>();

    public static void notifyCacheUpdated(boolean isShow, JSONArray types) {
        setWebSearchRedPoint(isShow);
        String obj = null;
        // Listeners receive only the newly supplied strings, not the merged cache, and a null or
        // empty array gives them null.
        if (types != null && types.length() > 0) {
            obj = types.toString();
        }
        //累计缓存
        addCachedUrls(types);

        // 刷新绑定示例
        for (RedPointListener listener : listeners) {
            listener.onRedPointChanged(isShow, obj);
        }

        Map<String, Object> attrs = new HashMap<>();
        attrs.put("oidList", types != null ? types.toString() : "");
    }

    public static void addListener(RedPointListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(RedPointListener listener) {
        listeners.remove(listener);
    }

    public static void setWebSearchRedPoint(boolean show) {
        // 更新服务中心的红点状态
        PrefUtil.setKey("websearch_show_tabbar_red_point", show);
    }

    public static boolean isWebSearchRedPoint() {
        // 获取服务中心的红点状态
        return PrefUtil.getKeyBoolean("websearch_show_tabbar_red_point", false);
    }

    public static void setNoahPushRedPoint(boolean show) {
        PrefUtil.setKey("NOAH_PUSH_RED_POINT_FLAG", show);
    }

    public static boolean isNoahPushRedPoint() {
        return PrefUtil.getKeyBoolean("NOAH_PUSH_RED_POINT_FLAG", false);
    }

    /**
     * Appends each incoming string that is not already cached and keeps the existing order, so
     * cached ["a","b"] plus ["b","c"] gives ["a","b","c"]. Incoming strings are checked only
     * against the old cache, so a value repeated within the input is appended each time.
     */
    public static void addCachedUrls(JSONArray types) {
        if (types == null || types.length() == 0) {
            return;
        }
        JSONArray cached = getCachedArray();
        // With nothing cached, the input is stored as it is, including any repeats.
        if (cached == null || cached.length() == 0) {
            setCachedContent(types.toString());
        } else {
            JSONArray array = new JSONArray();
            for (int i = 0; i < cached.length(); i += 1) {
                array.put(cached.optString(i));
            }
            for (int i = 0; i < types.length(); i += 1) {
                String content = types.optString(i);
                for (int k = 0; k < cached.length(); k += 1) {
                    if (content.equals(cached.optString(k))) {
                        break;
                    }
                    // Reaching the last cached entry without a match means the string is new.
                    if (k == cached.length() - 1) {
                        array.put(content);
                    }
                }
            }
            setCachedContent(array.toString());
        }
    }

    /**
     * Keeps the cached strings that match none of arr, so cached ["a","b","c"] minus ["b"] gives
     * ["a","c"]. Nothing happens when there is no cache or when arr is null or empty.
     */
    public static void removeCachedUrls(JSONArray arr) {
        JSONArray cachedArray = getCachedArray();
        if (cachedArray == null || arr == null || arr.length() == 0) {
            return;
        }
        JSONArray result = new JSONArray();

        for (int i = 0; i < cachedArray.length(); i += 1) {
            for (int j = 0; j < arr.length(); j += 1) {
                String cont = cachedArray.optString(i);
                String content = arr.optString(j);
                if (cont == null || content == null) {
                    continue;
                }
                if (cont.equals(content)) {
                    break;
                }
                if (j == arr.length() - 1) {
                    result.put(cont);
                }
            }
        }

        String data = null;
        if (result.length() > 0) {
            data = result.toString();
        }

        // An emptied list is stored as null rather than as an empty array.
        setCachedContent(data);

        if (data == null) {
            setWebSearchRedPoint(false);
            for (RedPointListener listener : listeners) {
                listener.onRedPointChanged(false, null);
            }
        }
    }

    public static void removeCachedWithPrefix(String prefix) {
        removeWithPrefix(prefix);
    }

    /**
     * Behaves exactly like removeCachedWithPrefix, since both delegate to removeWithPrefix.
     */
    public static void clearCachedWithPrefix(String prefix) {
        removeWithPrefix(prefix);
    }

    private static void removeWithPrefix(String prefix) {
        JSONArray cachedArray = getCachedArray();
        if (cachedArray == null) {
            return;
        }
        JSONArray result = new JSONArray();
        DebugLog.logInfo("abc GetuiPushManager", "delByPrefix cache: " + cachedArray.toString());
        for (int i = 0; i < cachedArray.length(); i ++) {
            String cont = cachedArray.optString(i);
            // String.startsWith is case-sensitive, so "web" removes "web1" and "website" but not
            // "Web1".
            if (!cont.startsWith(prefix)) {
                result.put(cont);
            }
        }

        String data = null;
        if (result.length() > 0) {
            data = result.toString();
        }

        setCachedContent(data);

        if (data == null) {
            setWebSearchRedPoint(false);
            for (RedPointListener listener : listeners) {
                listener.onRedPointChanged(false, null);
            }
        }
    }

    public static void setCachedContent(String data) {
        // 保存红点缓存内容
        PrefUtil.setKey("websearch_red_point_web_content", data);
    }

    public static String getCachedContent() {
        // 读取红点缓存内容
        return PrefUtil.getKeyString("websearch_red_point_web_content", null);
    }

    public static JSONArray getCachedArray() {
        return JsonArrayUtil.parseJsonArray(getCachedContent());
    }
}
