/*
 * Records a list of load timings, one FragmentLoadInfo per load, and converts them to and from
 * JSON keyed by URL. Until enable is called, every method that changes state returns early.
 * startLoad pauses the previous entry and appends a new one; setCurrentUrl finishes the current
 * entry; pauseCurrent and onRestart mark pause and resume. Once enabled, setCurrentUrl and
 * pauseCurrent need startLoad to have run once, because currentIndex starts at -1.
 */
package com.daltedex.smartdialer.websearch.loadinfo;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLoadTracker {
	private ArrayList<FragmentLoadInfo> loadInfos;
	/**
	 * Index of the newest entry, or -1 while the list is empty.
	 */
	private int currentIndex;
	private boolean enabled;

	public FragmentLoadTracker() {
		this.loadInfos = new ArrayList<FragmentLoadInfo>();
		this.currentIndex = -1;
		this.enabled = false;
	}
	
	public void enable() {
		this.enabled=true;
	}

	public void startLoad() {
		if (!enabled)
			return;
		// The entry being left is paused, so it no longer accepts a URL or finish time.
		if (currentIndex > -1) {
			pauseAt(currentIndex);
		}
		loadInfos.add(new FragmentLoadInfo());
		currentIndex++;
		return;
	}

	public void setCurrentUrl(String url) {
		if (!enabled)
			return;
		FragmentLoadInfo fli = loadInfos.get(currentIndex);
		// A paused entry keeps its URL and finish time unchanged.
		if (fli.getPauseTime() <= 0) {
			fli.markFinished();
			fli.setUrl(url);
		}
		return;
	}

	private void pauseAt(int index) {
		if (!enabled)
			return;
		FragmentLoadInfo fli = loadInfos.get(index);
		fli.markPaused();
	}

	public void pauseCurrent() {
		if (!enabled)
			return;
		pauseAt(currentIndex);
	}

	/**
	 * Each entry becomes a key for its URL with the value [start, finish, pause]. For example, url
	 * "a" with 1000, 1500, 0 gives {"a":[1000,1500,0]}. Entries with the same URL leave only the
	 * last one. A put that fails is logged and that entry is skipped.
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		for (FragmentLoadInfo fli : loadInfos) {
			JSONArray fliArray = new JSONArray();
			fliArray.put(fli.getStartTime());
			fliArray.put(fli.getFinishTime());
			fliArray.put(fli.getPauseTime());

			try {
				json.put(fli.getUrl(), fliArray);
			} catch (JSONException e) {
				DebugLog.logError("ycs", "serializeFragmentLoadInfoArray2JsonString error, url:" + fli.getUrl());
			}
		}
		return String.valueOf(json);
	}

	/**
	 * Reverses toJsonString. On any JSON error it logs the error and returns the entries parsed up
	 * to that point.
	 */
	public static ArrayList<FragmentLoadInfo> parseFromJson(String jsonString) {
		ArrayList<FragmentLoadInfo> fliArray = new ArrayList<FragmentLoadInfo>();
		try {
			JSONObject json = new JSONObject(jsonString);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String url = keys.next();
				JSONArray fliArray2 = json.getJSONArray(url);
				long startTime=0;
				long finishTime=0;
				long pauseTime=0;
				for(int i=0;i<3;i++){
					startTime=fliArray2.getLong(0);
					finishTime=fliArray2.getLong(1);
					pauseTime=fliArray2.getLong(2);
				}
				fliArray.add(new FragmentLoadInfo(url,startTime,finishTime,pauseTime));
			}
		} catch (JSONException e) {
			DebugLog.logError("ycs", "parseFragmentLoadInfoArrarFromJsonString JSONException error");
		}
		return fliArray;
	}
	
	public void onRestart(){
		// Logs even when tracking is disabled, since the log comes before the enabled check.
		DebugLog.logInfo("ycs", "webviewOnRestart");
		if (!enabled) {
			return;
		}
		int l=loadInfos.size();
		if(l>0)
		loadInfos.get(l-1).markResumed();
	}
}
