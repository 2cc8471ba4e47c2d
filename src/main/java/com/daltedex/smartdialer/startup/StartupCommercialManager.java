/*
 * Process-wide holder for startup commercial data. It requests new ads, keeps the latest
 * CommercialData in memory and in the startup_commercial.cache file, and hands fresh results to an
 * optional listener. initialize must run before getInstance, which keeps the value produced by the
 * AsyncCallable wrapping StartupCommercialManagerFactory; the constructor loads the cached file.
 * requestCommercial may launch StartupCommercialActivity for an unexpired cached ad, then starts a
 * new CommercialDataRequest whose result returns through CommercialRequestCallback to the listener
 * or to cacheData. File writes are posted to a HandlerExecutor as CommercialCacheTask, while the
 * in-memory field changes at once.
 */
package com.daltedex.smartdialer.startup;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.abtest.SixpackManager;
import com.daltedex.smartdialer.analytics.AnalyticsLogger;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.thread.AsyncCallable;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.ObjectFileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.disconnect.CommercialData;
import com.daltedex.smartdialer.voip.disconnect.CommercialDataRequest;
import com.daltedex.smartdialer.voip.disconnect.CommercialResourceManager;

import java.util.HashMap;
import java.util.Map;

public class StartupCommercialManager {
    /**
     * Set by initialize; getInstance throws NullPointerException if it is called first.
     */
    private static AsyncCallable<StartupCommercialManager> instanceHolder;
    private static StartupCommercialManager instance;
    private CommercialData cachedData;
    /**
     * Reset to false by each requestCommercial and set true by the callback on the first accepted
     * result, so one result is used per request.
     */
    boolean requesting = false;
    /**
     * Set by StartupCommercialActivity while it waits and cleared by its finish and onDestroy.
     * When it is null, results go to the cache.
     */
    CommercialDataCallback listener;

    private CommercialResourceManager.ResourceDownloadListener requestCallback = new CommercialRequestCallback(this);
    private HandlerExecutor cacheExecutor;

    StartupCommercialManager() {
        // A failed cast is swallowed, which leaves cachedData null as if no cache existed.
        Object object = ObjectFileUtil.loadObject("startup_commercial.cache");
        if (object != null) {
            try {
                cachedData = (CommercialData) object;
            } catch (Exception e) {
            }
        }
        cacheExecutor = new HandlerExecutor("StartupCommercialManager");
    }

    public static void initialize() {
        instanceHolder = new AsyncCallable<>(new StartupCommercialManagerFactory());
    }

    public static StartupCommercialManager getInstance() {
        // Keeps the holder's result after the first call, so later calls return the same instance.
        if (instance == null) {
            instance = instanceHolder.get();
        }
        return instance;
    }

    public void setListener(CommercialDataCallback listener) {
        this.listener = listener;
    }

    public CommercialData getCachedData() {
        return cachedData;
    }

    public void cacheData(CommercialData cachedData) {
        // Memory is updated immediately but the file write is queued, so a read of the file right
        // after may still see older data.
        this.cachedData = cachedData;
        cacheExecutor.post(new CommercialCacheTask(cachedData));
    }

    public void clearCachedData(CommercialData commercialData) {
        // Compares by reference: only the exact object held in the cache is cleared, and the file
        // is then overwritten with null.
        if (cachedData != null && cachedData == commercialData) {
            cachedData = null;
            cacheExecutor.post(new CommercialCacheTask(null));
        }
    }

    public void requestCommercial(Context context, boolean fromStart) {
        DebugLog.logInfo(TStartup.class, "decideShowCommercialAndCacheInfo");
        FeatureConfig featureConfig = FeatureConfig.getInstance();
        // Everything, including the cached-ad launch, is skipped unless the smartdialer_ad config
        // equals show_ad.
        if (featureConfig.getConfig("smartdialer_ad").equals("show_ad")) {
            String storePackageVersion = String.valueOf(TPApplication.getVersionCode());
            // Request timestamp in seconds, unlike the millisecond times used elsewhere here.
            long currentTime = System.currentTimeMillis() / 1000;
            NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType();
            String networkTypeString = "";
            // Wi-Fi, low-speed and high-speed cellular map to WIFI, 2G and 3G; any other type
            // sends an empty string.
            if (networkType == NetworkUtil.NetworkType.TYPE_WIFI) {
                networkTypeString = "WIFI";
            } else if (networkType == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED) {
                networkTypeString = "2G";
            } else if (networkType == NetworkUtil.NetworkType.TYPE_CELLULAR_HIGH_SPEED) {
                networkTypeString = "3G";
            }
            String city = PrefUtil.getKeyString("websearch_loc_city", "");
            String addr = PrefUtil.getKeyString("websearch_loc_addr", "");
            Double longitude = 0.0;
            Double latitude = 0.0;
            // Both coordinates default to 0.0. If only latitude fails to parse, longitude keeps
            // the value already parsed.
            try {
                longitude = Double.parseDouble(PrefUtil.getKeyString("websearch_loc_longitude", "0.0"));
                latitude = Double.parseDouble(PrefUtil.getKeyString("websearch_loc_latitude", "0.0"));
            } catch (NumberFormatException e) {
                DebugLog.logException(e);
            }
            Map<String, Object> location = new HashMap<>();
            location.put("commercial_city", city);
            location.put("commercial_address", addr);
            location.put("commercial_latitude", latitude);
            location.put("commercial_longitude", longitude);
            StatsLogger.record("path_startup_commercial", "commercial_location", (Object) location);
            int phoneBookType = 0;
            // phoneBookType is 1 when either the system_contact or the system_dialer preference is
            // set, and 0 otherwise.
            if (PrefUtil.getKeyBoolean("system_contact", false) || PrefUtil.getKeyBoolean("system_dialer", false)) {
                phoneBookType = 1;
            }
            int fromStartInt = 0;
            if (fromStart) {
                fromStartInt = 1;
            }
            // The cached ad is shown first only when idws is set and the first ad's etime is still
            // later than now in ms. The intent passes the current time and wtime, which the
            // activity uses to wait out the rest of that delay.
            if (cachedData != null && cachedData.idws && cachedData.ads[0].etime > System.currentTimeMillis()) {
                com.seatgeek.sixpack.Experiment abTestClient = ((TPApplication) context.getApplicationContext()).getAbTestConfig().getExperiment();
                SixpackManager.getInstance().participate(abTestClient);
                AnalyticsLogger.recordTime("startupAd", System.currentTimeMillis());
                Intent intent = new Intent(context, StartupCommercialActivity.class);
                intent.putExtra("start_up_time", System.currentTimeMillis());
                intent.putExtra("ad_id", cachedData.ads[0].adId);
                intent.putExtra("source", cachedData.ads[0].source);
                intent.putExtra("delay_time", cachedData.wtime);
                context.startActivity(intent);
            }
            // Cleared before the new request so its callback accepts the first matching result.
            requesting = false;
            ConfigHolder.DeviceInfoSnapshot deviceInfo = ConfigHolder.getSnapshot();
            boolean isFlipOverOn = VoipC2cUtils.isC2cModeOn();
            // The "26" passed here is the tu value CommercialRequestCallback checks for; results
            // with any other tu are dropped.
            new CommercialDataRequest(requestCallback).execute(
                    "com.daltedex.smartdialer",
                    storePackageVersion,
                    currentTime,
                    "IMG",
                    "26", //tu
                    1,
                    "EMBEDDED",
                    networkTypeString,
                    "JSON",
                    deviceInfo.width,
                    deviceInfo.height,
                    city,
                    addr,
                    longitude,
                    latitude,
                    "",
                    "",
                    "",
                    phoneBookType,
                    fromStartInt,
                    isFlipOverOn,
                    ""
            );
            StatsLogger.record("path_start_up", "request_commercial", 1);
        }
    }

    /**
     * Writes the given data, or null when clearing, to the cache file on the executor's thread.
     */
    private static class CommercialCacheTask extends TTask {
        private CommercialData data;

        public CommercialCacheTask(CommercialData data) {
            super(1, false);
            this.data = data;
        }

        @Override
        protected void onExecute() {
            ObjectFileUtil.saveObject("startup_commercial.cache", data);
        }
    }

    /**
     * Receiver for freshly downloaded data while an activity is waiting for it.
     */
    public interface CommercialDataCallback {
        void onCommercialData(CommercialData commercialData);
    }
}
