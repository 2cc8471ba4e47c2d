/*
 * Keeps one shared registry of AppDownloader objects keyed by download key, and records each
 * download's state in SearchLocalStorage as a string such as "DOWNLOADING#42". isFinished later
 * reads that string back to check for "FINISHED". The map and the stored strings are kept apart:
 * add, get and remove touch only the map.
 */
package com.daltedex.smartdialer.touchlife.download;

import com.daltedex.smartdialer.touchlife.SearchLocalStorage;

import java.util.HashMap;
import java.util.Map;

public class AppDownloadManager {
	
	private static AppDownloadManager instance = null;
	
	private Map<String, AppDownloader> downloads = new HashMap<String, AppDownloader>();
	
	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static AppDownloadManager getInstance() {
		if (instance == null) {
			instance = new AppDownloadManager();
		}
		return instance;
	}
	
	public AppDownloader getDownload(String downloadKey) {
		return downloads.get(downloadKey);
	}
	
	/**
	 * The first registration wins: adding a key that is already present keeps the existing
	 * downloader and returns false.
	 */
	public boolean addDownload(String downloadKey, AppDownloader download) {
		if (!downloads.containsKey(downloadKey)) {
			downloads.put(downloadKey, download);
			return true;
		}
		
		return false;
	}

	public void removeDownload(String key) {
		downloads.remove(key);
	}

	/**
	 * key: download key
	 * value: "DOWNLOADING#percent"
	 * 		  "PAUSE#percent"
	 * 		  "FAILED#percent"
	 * 		  "FINISHED"
	 */
	public void updateStatus(String key, int state, Integer value) {
		// States 2, 3 and 4 call value.toString(), so a null value throws there and is printed
		// rather than passed on. For example, state 3 with value 40 stores "PAUSE#40", while
		// unlisted states write nothing.
		try {
			if (SearchLocalStorage.getStorage() != null) {
				if (state == 2) {
					SearchLocalStorage.getStorage().put(key, "DOWNLOADING#" + value.toString());
				}
				else if (state == 3) {
					SearchLocalStorage.getStorage().put(key, "PAUSE#" + value.toString());
				}
				else if (state == 5) {
					SearchLocalStorage.getStorage().put(key, "FINISHED");
				}
				else if (state == -1) {
					// State -1 deletes the entry, so isFinished returns false for this key
					// afterwards.
					SearchLocalStorage.getStorage().remove(key);
				}
				else if (state == 4) {
					SearchLocalStorage.getStorage().put(key, "FAILED#" + value.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isFinished(String key) {
		// Any exception from storage is caught, and the method then returns false.
		try {
			if (SearchLocalStorage.getStorage() != null) {
				if (SearchLocalStorage.getStorage().get(key).equals("FINISHED")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
