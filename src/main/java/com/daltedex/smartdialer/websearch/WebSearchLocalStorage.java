/*
 * A NativeLocalStorage kept in "web_search_local_storage.dat". It puts the screen height and width
 * in pixels, as strings, when it is constructed, and its get returns "" instead of null for
 * missing keys.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.util.DisplayMetrics;

import com.daltedex.nativejsapis.NativeLocalStorage;

public class WebSearchLocalStorage extends NativeLocalStorage{

	private Context appContext;
	
	public WebSearchLocalStorage(Context context) {
		super(context, "web_search_local_storage.dat");
		appContext = context;
		// Runs after the super constructor, so the metrics are available from the moment the
		// object exists.
		putScreenMetrics();
	}

	// native_param_metrics_width
	// native_param_metrics_height
	public void putScreenMetrics(){
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		this.put("native_param_metrics_height", Integer.toString(metrics.heightPixels));
		this.put("native_param_metrics_width", Integer.toString(metrics.widthPixels));
	}
	
	@Override
	public void load() {
		super.load();
	}

	@Override
	public void save() {
		super.save();
	}

	@Override
	public void put(String key, String value) {
		super.put(key, value);
	}

	public void remove(String key) {
		super.remove(key);
	}

	@Override
	public String get(String key) {
		String result = super.get(key);
		return result == null ? "" : result;
	}
}
