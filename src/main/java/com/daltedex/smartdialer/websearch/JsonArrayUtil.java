/*
 * Turns a string into a JSONArray and also holds three public static array slots.
 */
package com.daltedex.smartdialer.websearch;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayUtil {

    public static JSONArray cachedArray1 = null;
    public static JSONArray cachedArray2 = null;
    public static JSONArray cachedArray3 = null;

    /**
     * Returns null when the content is null, when it is empty, and when parsing throws, so callers
     * must check for null.
     */
    public static JSONArray parseJsonArray(String content) {
        JSONArray array = null;

        if (content != null && content.length() != 0) {
            try {
                array = new JSONArray(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

}
