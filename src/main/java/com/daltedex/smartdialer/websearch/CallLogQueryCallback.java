/*
 * Answers the page's call-log query. It walks the cursor returned by the call-log model and keeps
 * the entries first seen after a given timestamp. It then sends the page's callback a JSON object
 * holding their total count and at most limit of their timestamps. A null or empty cursor still
 * gets a reply, with count 0.
 */
package com.daltedex.smartdialer.websearch;

import android.database.Cursor;

import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CallLogQueryCallback implements ModelCalllog.CalllogOperationListener
{
	/**
	 * Entries must have a firstSeenTime strictly greater than this value to be counted.
	 */
	final long timestamp;

	/**
	 * Caps only the list of timestamps sent, not the count.
	 */
	final int limit;

	final String callbackName;

	final WebSearchJavascriptInterface owner;

	CallLogQueryCallback(WebSearchJavascriptInterface owner, long timestamp, int limit, String callbackName) {
		this.owner = owner;
		this.timestamp = timestamp;
		this.limit = limit;
		this.callbackName = callbackName;
	}

	@Override
	public void onQueryComplete(Cursor cursor) {
		 if ( null != cursor && cursor.getCount() > 0){
	            // The cursor is assumed to be a CachedEntityCursor, because getEntry reads the
	            // entry at the current position.
	            CachedEntityCursor entityCursor = (CachedEntityCursor)cursor;
	            ArrayList<Long> calllogs = new ArrayList<Long>();
	            int count = 0;
	            while (cursor.moveToNext()) {
	                SimpleContactResult entry = entityCursor.getEntry();
	                if (null != entry){
	                    // An entry whose time equals the timestamp is excluded.
	                    if (entry.firstSeenTime > timestamp){
	                    	// With limit 2 and five newer entries, count ends at 5 while
	                    	// calllogs_ts holds only the first 2 timestamps.
	                    	if (calllogs.size() < limit)
	                    		calllogs.add(entry.firstSeenTime);
	                        count++;
	                    }
	                }
	            }
	            JSONObject obj = new JSONObject();
	    		try {
	    			obj.put("count", count);
	    			obj.put("calllogs_ts", new JSONArray(calllogs));
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	    		// The JSON text is embedded in single quotes, so the callback receives it as a
	    		// string to parse.
	    		owner.webView.loadUrl("javascript:" + callbackName + "('" + obj.toString() + "')");
	        } else {
	        	// In this branch calllogs_ts is an empty string, not an empty array, so the page
	        	// must handle both shapes.
	        	JSONObject obj = new JSONObject();
	    		try {
	    			obj.put("count", 0);
	    			obj.put("calllogs_ts", "");
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	        	owner.webView.loadUrl("javascript:" + callbackName + "('" + obj.toString() + "')");
	        }	
	} // end method onQueryComplete

	@Override
	public void onDeleteComplete() {
	}

	@Override
	public void onInsertComplete(long rowId) {
	}
} // end class CallLogQueryCallback
