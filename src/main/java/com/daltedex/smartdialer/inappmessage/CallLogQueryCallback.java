/*
 * Turns a call-log query result into a JSON summary and passes it to a named JavaScript function
 * in the handler's web view. It counts the entries first seen after the given timestamp and keeps
 * the times of up to limit of them, in cursor order. A null or empty cursor still triggers the
 * page callback, with count 0. Insert and delete results are ignored.
 */
package com.daltedex.smartdialer.inappmessage;

import android.database.Cursor;
import android.webkit.WebView;

import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.hmt.analytics.HMTHttpFilter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new instance is made for each query, so that query's timestamp, limit and page callback name
 * travel with its result.
 */
class CallLogQueryCallback implements ModelCalllog.CalllogOperationListener{
    final PresentationJSHandler handler;
    final long timestamp;
    final int limit;
    final String callbackName;

    CallLogQueryCallback(PresentationJSHandler handler, long timestamp, int limit, String callbackName){
        this.handler = handler;
        this.timestamp = timestamp;
        this.limit = limit;
        this.callbackName = callbackName;
    }

    @Override
    public void onQueryComplete(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            int count = 0;
            ArrayList<Long> timeList = new ArrayList<Long>();
            while (cursor.moveToNext()) {
                // The cast assumes the model always hands back a CachedEntityCursor; any other
                // cursor type throws ClassCastException here.
                CachedEntityCursor entityCursor = (CachedEntityCursor) cursor;
                SimpleContactResult entry = entityCursor.getEntry();
                if (entry != null &&
                        entry.firstSeenTime > timestamp ) {
                    // The limit caps only the list, while count keeps rising. For example, limit 2
                    // with five newer entries gives count 5 but only two times.
                    if(timeList.size() < limit) {
                        timeList.add(entry.firstSeenTime);
                    }
                    count ++;
                }
            }
            JSONObject data = new JSONObject();
            try {
                data.put("count", count);
                data.put("calllogs_ts", new JSONArray(timeList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebView webView = handler.mWebview;
            // The JSON is wrapped in single quotes, so the page function receives a string and has
            // to parse it itself.
            String url = "javascript:" + callbackName + "('" + data.toString() + "')";
            if (!(webView instanceof WebView)) {
                webView.loadUrl(url);
            } else {
                HMTHttpFilter.loadUrl(webView, url);
            }
        }
        else
        {
            JSONObject data = new JSONObject();
            try {
                data.put("count", 0);
                // Here calllogs_ts is an empty string rather than an empty array, so the page sees
                // a different type in this branch.
                data.put("calllogs_ts", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebView webView = handler.mWebview;
            String url = "javascript:" + callbackName + "('" + data.toString() + "')";
            if (!(webView instanceof WebView)) {
                webView.loadUrl(url);
            } else {
                HMTHttpFilter.loadUrl(webView, url);
            }
        }
    }

    /**
     * Only query results matter to this listener, so insert and delete completions need no action.
     */
    @Override
    public void onInsertComplete(long rowId) {

    }

    @Override
    public void onDeleteComplete() {

    }
}
