/*
 * Parses search hints from JSON: a keyword list, a business name and its index. Returns null when
 * the keywords array is missing or business is empty. An array holding only empty strings still
 * passes and gives an empty keyword list, and a missing businessIndex gives 0.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchInfo {
    public List<String> keywords;
    public String business;
    public int businessIndex;

    public SearchInfo(List<String> keywords, String business, int businessIndex)
    {
        super();
        this.keywords = keywords;
        this.business = business;
        this.businessIndex = businessIndex;
    }

    public static SearchInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONArray keywordsJson = jsonObject.optJSONArray("keywords");
        if (keywordsJson == null) {
            return null;
        }

        List<String> keywords = new ArrayList<>();
        for (int i = 0, size = keywordsJson.length(); i < size; i++) {
            String keyword = keywordsJson.optString(i);
            if (!TextUtils.isEmpty(keyword)) {
                keywords.add(keyword);
            }
        }

        String business = jsonObject.optString("business");
        if (TextUtils.isEmpty(business))
            return null;

        int businessIndex = jsonObject.optInt("businessIndex");

        return new SearchInfo(keywords, business, businessIndex);
    }
}
