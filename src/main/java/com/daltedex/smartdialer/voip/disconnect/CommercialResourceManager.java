/*
 * Lazily created singleton that fetches ad data through NetEngine and keeps each ad's first
 * material file in a local folder named commercial_data, falling back to the app's files directory
 * when StorageUtil gives no folder. prepareCommercialResource checks isResourceCached and either
 * calls the listener at once or downloads the material to getResourcePath with
 * SingleFileDownloader, which reports back through ResourceDownloadHandler messages. Both lookup
 * methods derive the same file name, so a change to one must be made to the other.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CommercialResourceManager implements CommercialSource {

    private static CommercialResourceManager instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building one.
     */
    public static CommercialResourceManager getInstance() {
        if (instance == null) {
            synchronized(CommercialResourceManager.class){
                if (instance == null) {
                    instance = new CommercialResourceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Construction creates the .nomedia marker, so through getInstance it happens once per
     * process.
     */
    private CommercialResourceManager() {
        ensureNoMediaFile();
    }

    /**
     * Passes every argument to NetEngine in the same order and returns its array unchanged, with
     * no caching or filtering here.
     */
    public CommercialData[] queryCommercialData(String packageName, String version, long timestamp,
                                                String adType, String placement, int adNumber, String adStyle,
                                                String networkType, String format, int width, int height, String city,
                                                String address, double longitude, double latitude, String numberKey,
                                                String callDirection, String callMode, int provinceKey,
                                                int sdkVersion, boolean isReconnect, String tu) {
        CommercialData[] data = NetEngine.getInst().getCommercialData(packageName, version, timestamp,
                adType, placement, adNumber, adStyle, networkType, format, width, height, city,
                address, longitude, latitude, numberKey, callDirection, callMode, provinceKey, sdkVersion, isReconnect, tu);

        return data;
    }

    /**
     * Only the first ad's material is handled. When cached, the listener runs synchronously on the
     * calling thread before this returns; otherwise it is called later through the handler, and a
     * null path means no download and no callback.
     */
    public void prepareCommercialResource(CommercialData cd, ResourceDownloadListener listener) {
        DebugLog.logVerbose(CommercialResourceManager.class, "prepare commercial resource %s", cd.ads[0].adId);
        if (!isResourceCached(cd)) {
            DebugLog.logVerbose(CommercialResourceManager.class, "commercial resource not exist %s", cd.ads[0].adId);
            String resPath = getResourcePath(cd);
            if (resPath != null) {
                File dest = new File(resPath);
                if (!DownloadManager.isInitialized()) {
                    DownloadManager.init(AppContext2.getContext());
                }
                SingleFileDownloader downloader = new SingleFileDownloader(cd.ads[0].material, dest,
                    0, new ResourceDownloadHandler(cd, listener));
                downloader.download();
            }
        } else {
            if (listener != null) {
                listener.onResourceReady(cd);
                DebugLog.logVerbose(CommercialResourceManager.class, "commercial resource exist %s", cd.ads[0].adId);
            }
        }
    }

    /**
     * Returns false for null data, null ads or adNumber of zero or less. The file name is the last
     * slash-separated part of the first ad's material, e.g. "img/ads/banner.png" gives banner.png;
     * split drops a trailing empty part, so "img/ads/" gives ads.
     */
    public boolean isResourceCached(CommercialData cd) {
        boolean ret = false;

        if (cd != null && cd.ads != null) {
            if (cd.adNumber > 0) {
	            File resDir = StorageUtil.getStorageDir("commercial_data");
	            if (resDir == null) {
		            resDir = AppContext2.getContext().getFilesDir();
            	}
                String[] segments = cd.ads[0].material.split("/");
                String fileName = segments[segments.length-1];
                File resFile = new File(resDir, fileName);
                ret = resFile.exists();
            }
        }
        return ret;
    }

    /**
     * Same directory and name rule as isResourceCached, given as an absolute path; null in exactly
     * the cases where that method returns false without checking the disk.
     */
    public String getResourcePath(CommercialData cd) {
        String ret = null;

        if (cd != null && cd.ads != null) {
            if (cd.adNumber > 0) {
	            File resDir = StorageUtil.getStorageDir("commercial_data");
	            if (resDir == null) {
		            resDir = AppContext2.getContext().getFilesDir();
	            }
                String[] segments = cd.ads[0].material.split("/");
                String fileName = segments[segments.length-1];
                File resFile = new File(resDir, fileName);
                ret = resFile.getAbsolutePath();
            }
        }
        return ret;
    }

    /**
     * Android's media scanner skips folders holding a .nomedia file, keeping downloaded ad images
     * out of gallery apps. A failed create is only printed and construction goes on.
     */
    private void ensureNoMediaFile() {
    	File resDir = StorageUtil.getStorageDir("commercial_data");
    	if (resDir == null) {
		    resDir = AppContext2.getContext().getFilesDir();
	    }
        File noMediaFile = new File(resDir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the default Handler constructor on the thread calling prepareCommercialResource,
     * so that thread needs a Looper and receives the messages. The listener is held weakly: if
     * nothing else keeps it reachable until the download ends, onResourceReady is not called.
     */
    private static class ResourceDownloadHandler extends Handler {

        ResourceDownloadHandler(CommercialData cd, ResourceDownloadListener listener) {
            listenerRef = new WeakReference<>(listener);
            commercialData = cd;
        }

        @Override
        public void handleMessage(Message msg) {
            // A what of 200 means ready, 0 to 100 is a progress value passed on with arg1 and
            // arg2, and -1 or -3 is failure; any other value is ignored.
            int t = msg.what;
            if (t == 200) {
                notifyReady();
            } else if (t >= 0 && t <= 100) {
                handleProgress(t, msg.arg1, msg.arg2);
            } else if (t == -1 || t == -3) {
                handleFailure();
            }
        }

        private void notifyReady() {
            // The data passed on is the instance captured at construction, so callers may drop
            // their own reference once the download starts.
            ResourceDownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onResourceReady(commercialData);
            }
        }

        private void handleProgress(int progress, int extra1, int extra2) {}

        private void handleFailure() {}

        private WeakReference<ResourceDownloadListener> listenerRef;
        private CommercialData commercialData;
    }

    public interface ResourceDownloadListener {
        void onResourceReady(CommercialData cd);
    }
}
