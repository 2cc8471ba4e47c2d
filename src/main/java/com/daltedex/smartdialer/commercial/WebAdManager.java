/*
 * A process-wide singleton that keeps web ad packages fresh and reports ad shows, retrying reports
 * that fail. Packages are cached per type in cachedPackages and refilled by
 * RefreshPackagesRunnable under the refreshing guard. Failed reports wait in pendingAds until
 * retryPendingAds resends them. reportShowAsync, retryPendingAds, clearCompletedUrls,
 * addPendingUrl and refreshPackages each start a new Thread and return at once; reportShowSync
 * works on the caller's thread.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WebAdManager {
    private static WebAdManager instance;
     int[] webAdTypes = new int[]{1, 33, 39};
    /**
     * Types accepted for show reports; 4 and 32 are accepted here but are not in webAdTypes.
     */
    private ArrayList<Integer> supportedTypes = new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(1), Integer.valueOf(4), Integer.valueOf(32), Integer.valueOf(33), Integer.valueOf(39)}));
    HashMap<Integer, CommercialWebPackage> cachedPackages = new HashMap();
    ConcurrentHashMap<String, PendingWebAd> pendingAds = new ConcurrentHashMap();
    List<String> pendingUrls = new ArrayList();
    private Timer timer = new Timer();
    private int refreshIntervalMs = 600000;
    public boolean refreshing = false;

    private WebAdManager() {
    }

    public static WebAdManager getInstance() {
        if(instance == null) {
            instance = new WebAdManager();
        }

        return instance;
    }

    public void reportShowAsync(int adType, String path, String query, int mode) {
        try {
            // Only supported types with mode below 2 are sent; for example, type 4 with mode 1
            // goes out, while type 2 or mode 2 is dropped silently.
            if(this.supportedTypes.contains(Integer.valueOf(adType)) && mode < 2) {
                DebugLog.logError("webads", "发送展示时机url：tu = " + adType + "" + path + "" + query);
                (new Thread(new SendShowRunnable(this, adType, path, query))).start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public void reportShowSync(int adType, String path, String query, int mode) {
        try {
            if(this.supportedTypes.contains(Integer.valueOf(adType)) && mode < 2) {
                DebugLog.logError("webads", "发送展示时机url：tu = " + adType + "" + path + "" + query);
                String result = SspStatReporter.getInstance().fetchPrefetchStat(adType, path, query);
                SendShowCommercialResponse response = null;
                if(result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        response = new SendShowCommercialResponse(json.getString("message"), json.getBoolean("success"));
                    } catch (Exception parseException) {
                        parseException.printStackTrace();
                    }
                }

                // On failure the report is queued for RetryPendingRunnable, replacing any entry
                // with the same path-plus-query key.
                if(response == null || response != null && !response.success) {
                    this.pendingAds.put(path + query, this.new PendingWebAd(adType, path, query));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public void retryPendingAds() {
        (new Thread(new RetryPendingRunnable(this))).start();
    }

    public void clearCompletedUrls() {
        (new Thread(new ClearUrlRunnable(this))).start();
    }

    public void addPendingUrl(String url) {
        (new Thread(new AddUrlRunnable(this, url))).start();
    }

    public void refreshPackages() {
        try {
            // The flag is set before the thread starts and cleared by RefreshPackagesRunnable at
            // the end of its run, so a call made during a refresh does nothing.
            if(!this.refreshing) {
                this.refreshing = true;
                (new Thread(new RefreshPackagesRunnable(this))).start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.refreshing = false;
        }

    }

    public void scheduleRefresh() {
        // Runs ScheduleRefreshTask with no initial delay, every refreshIntervalMs (600000 ms).
        // Each call adds another schedule to the same Timer.
        this.timer.schedule(new ScheduleRefreshTask(this), 0L, (long)this.refreshIntervalMs);
    }

    public void removePackage(int adType) {
        this.cachedPackages.remove(Integer.valueOf(adType));
        this.refreshPackages();
    }

    class PendingWebAd {
        public int retryCount = 3;
        public int adType;
        public String path;
        public String query;
        public String note = "";

        /**
         * A null path or query is stored as an empty string.
         */
        public PendingWebAd(int adType, String path, String query) {
            this.path = "";
            this.query = "";
            this.adType = adType;
            if(path != null) {
                this.path = path;
            }

            if(query != null) {
                this.query = query;
            }

            this.retryCount = 3;
        }
    }
}
