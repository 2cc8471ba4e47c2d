/*
 * Holds the inputs of one web search: keyword, title, url, source, mode, silence flag, JavaScript
 * callback and JSON params, plus an optional contact id. A static shortcut starts a SearchTask
 * directly, without building a request.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;

import org.json.JSONObject;

public class SearchRequest {
    public static int STATE_IDLE = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_DONE = 2;

    public static int MODE_0 = 0;
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;

    public static int MODE_3 = 3;
    public static int MODE_4 = 4;
    /**
     * MODE_DEFAULT takes MODE_2's value once, when the class loads; reassigning MODE_2 later does
     * not change it.
     */
    public static int MODE_DEFAULT = MODE_2;

    public String keyword;
    public String title;
    public String url;
    /**
     * contactId stays at -1 until setContactId is called, because the constructor never sets it.
     */
    public Long contactId = -1L;
    public String source;
    public int type = MODE_0;
    public boolean silent = false;
    public WebSearchJavascriptInterface.JsCallback callback;
    public JSONObject params;

    public SearchRequest(String key, String title,
                  String url, String source, int type,
                  boolean silent,
                  WebSearchJavascriptInterface.JsCallback jscallback, JSONObject params) {
        this.keyword = key;
        this.title = title;
        this.url = url;
        this.source = source;
        this.type = type;
        this.silent = silent;
        this.callback = jscallback;
        this.params = params;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public static void search(String url, String keyword, String source, int type, WebSearchJavascriptInterface.JsCallback callback) {
        // The task receives only the callback, url, keyword, type and source; title, silent and
        // params have no counterpart in this path.
        new SearchTask(callback, url, keyword, type, source).execute();
    }

}
