package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The keyword index of the touch-life tags: for each keyword, the identifiers of the elements
 * it finds. It is kept in the preferences, rebuilt whenever the index brings other keywords.
 */
public class TagIndexManager {
    static final String KEY = "touchlife_tag_keyword_index";

    private static final TagIndexManager sInstance = new TagIndexManager();

    public static TagIndexManager getInstance() {
        return sInstance;
    }

    public synchronized void updateKeywordIndex(Map<String, ? extends List<String>> keywordIndex) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, ? extends List<String>> entry : keywordIndex.entrySet()) {
                json.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        } catch (org.json.JSONException e) {
            return;
        }
        PrefUtil.setKey(KEY, json.toString());
    }
}
