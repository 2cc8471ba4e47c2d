/*
 * Chooses which splash ad to show for one ad slot by walking a list of platform ids taken from the
 * slot's control server data. Each call to show moves to the next entry: id 1 asks the callback to
 * show the house ad, 100 and 101 start the Baidu and Tencent SDK splash ads, and unknown ids are
 * skipped. Once the list runs out, the callback shows a local ad. BaiduSplashListener and
 * TencentSplashListener call show again when their ad fails, which moves the sequence on, and they
 * read listener, adSlotId and config directly.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.qq.e.ads.splash.SplashAD;

import java.util.ArrayList;
import java.util.List;

public class SplashAdLoader {
    public static final int[] adPlatformIds = new int[]{1, 100, 101};
    SplashAdCallback listener;
    private List<Integer> platforms;
    /**
     * Index into platforms of the entry being tried. It starts at -1 so that the first advance
     * selects entry 0.
     */
    private int currentIndex;
    int adSlotId;
    private int scene;
    /**
     * Control server data for adSlotId, fetched once in the constructor; null when the data
     * manager has none for the slot.
     */
    ControlServerData config;

    public SplashAdLoader(SplashAdCallback listener, int adSlotId, int scene) {
        this.listener = listener;
        this.platforms = new ArrayList();
        this.currentIndex = -1;
        this.adSlotId = adSlotId;
        this.scene = scene;
        this.config = CommercialDataManagerImpl.getInstance().getControlServerData(adSlotId);
        this.loadPlatforms();
    }

    public void show(Activity activity, ViewGroup container) {
        this.advance();
        if(this.currentIndex >= this.platforms.size()) {
            if(this.listener != null) {
                DebugLog.logInfo("splashad", "show local ad");
                this.listener.onLocalAdShow();
            }
        } else {
            // Example: platforms are [1, 100] and the house ad is not ready. The first show moves
            // the index from -1 to 0, skips the house ad to 1 and starts Baidu. If Baidu fails,
            // its listener calls show, the index reaches 2 and the local ad is shown.
            switch(this.platforms.get(this.currentIndex).intValue()) {
                case 1:
                    if(this.listener != null) {
                        DebugLog.logInfo("splashad", "show house ad");
                        this.listener.onHouseAdShow(1);
                    }
                    break;
                case 100:
                    DebugLog.logInfo("splashad", "show baidu ad");
                    this.showBaiduAd(activity, container);
                    break;
                case 101:
                    DebugLog.logInfo("splashad", "show tencent ad");
                    this.showTencentAd(activity, container);
                    break;
                default:
                    // Each recursive call advances the index first, so a run of unknown ids ends
                    // at the local ad.
                    this.show(activity, container);
            }
        }

    }

    /**
     * Asks for the house ad at position getPosition() + 1 and returns true only when three things
     * hold: the current entry is the house ad, canShowMore() is false and a callback is set.
     * Otherwise it does nothing and returns false.
     */
    public boolean tryShowHouseAd() {
        boolean isShown = false;
        if(this.currentIndex >= 0 && this.currentIndex < this.platforms.size() && this.platforms.get(this.currentIndex).intValue() == 1 && !CommercialDataManagerImpl.getInstance().canShowMore() && this.listener != null) {
            int pos = CommercialDataManagerImpl.getInstance().getPosition() + 1;
            this.listener.onHouseAdShow(pos);
            isShown = true;
        }

        return isShown;
    }

    /**
     * With no control data, the list holds only the house ad. With data whose adPlatformId is
     * null, the list stays empty, so the first show goes straight to the local ad. Duplicate ids
     * are kept in their order.
     */
    private void loadPlatforms() {
        if(this.config == null) {
            this.platforms.add(Integer.valueOf(1));
        } else if(this.config.adPlatformId != null) {
            int[] platformIds = this.config.adPlatformId;
            int count = platformIds.length;

            for(int index = 0; index < count; ++index) {
                int platform = platformIds[index];
                this.platforms.add(Integer.valueOf(platform));
            }
        }

    }

    /**
     * With no control data, or data without dataId entries, only platform 1 is allowed. Otherwise
     * a platform is allowed only if some dataId entry carries its id; for example, entries for 100
     * and 101 alone make platform 1 not allowed.
     */
    public static boolean isPlatformAllowed(int adSlot, int platform) {
        boolean isPlatformAllowed = true;
        ControlServerData config = CommercialDataManagerImpl.getInstance().getControlServerData(adSlot);
        if(config == null) {
            if(platform != 1) {
                isPlatformAllowed = false;
            }
        } else {
            ControlServerData.DataId[] dataIds = config.dataId;
            if(dataIds != null) {
                ControlServerData.DataId[] ids = dataIds;
                int count = dataIds.length;

                for(int index = 0; index < count; ++index) {
                    ControlServerData.DataId dataId = ids[index];
                    if(dataId.adPlatformId == platform) {
                        return isPlatformAllowed;
                    }
                }

                return false;
            }

            if(platform != 1) {
                isPlatformAllowed = false;
            }
        }

        return isPlatformAllowed;
    }

    /**
     * When the newly selected entry is the house ad and that ad is not ready, exactly one more
     * step is taken. The entry after it is used without any readiness check.
     */
    private void advance() {
        ++this.currentIndex;
        if(this.currentIndex < this.platforms.size() && this.platforms.get(this.currentIndex).intValue() == 1) {
            boolean isHouseAdReady = CommercialDataManagerImpl.getInstance().isAdReady(this.adSlotId);
            if(!isHouseAdReady) {
                ++this.currentIndex;
            }
        }

    }

    private void showBaiduAd(Activity activity, ViewGroup container) {
        String placementId = this.getPlacementId(100);
        // TextUtils.isEmpty also catches a null placement id, so the SDK always receives a
        // non-null string.
        if(TextUtils.isEmpty(placementId)) {
            placementId = "";
        }

        SplashAd splashAd = new SplashAd(activity, container, new BaiduSplashListener(this, activity, container), placementId, true);
        // The show stat is sent as soon as the SDK ad object is created, before the SDK reports
        // success or failure.
        SspStatReporter.getInstance().sendShowStat(100, this.adSlotId, 1, placementId);
        // A platform-0 show stat is also sent when the house ad is not allowed for the slot and
        // Baidu is the first entry in the list.
        if(!isPlatformAllowed(this.adSlotId, 1) && this.platforms.indexOf(Integer.valueOf(100)) == 0) {
            SspStatReporter.getInstance().sendShowStat(0, this.adSlotId, 1, placementId);
        }

        StatsLogger.logEvent("path_c2c_disconnect", "show_commercial_baidu", Integer.valueOf(this.scene));
    }

    private void showTencentAd(Activity activity, ViewGroup container) {
        String placementId = this.getPlacementId(101);
        if(TextUtils.isEmpty(placementId)) {
            placementId = "";
        }

        SplashAD ad = new SplashAD(activity, container, "", placementId, new TencentSplashListener(this, activity, container));
        SspStatReporter.getInstance().sendShowStat(101, this.adSlotId, 1, placementId);
        if(!isPlatformAllowed(this.adSlotId, 1) && this.platforms.indexOf(Integer.valueOf(101)) == 0) {
            SspStatReporter.getInstance().sendShowStat(0, this.adSlotId, 1, placementId);
        }

        StatsLogger.logEvent("path_c2c_disconnect", "show_commercial_tencent", Integer.valueOf(this.scene));
    }

    /**
     * Returns the placementId of the first dataId entry for platform, or an empty string when
     * there is none. The entry's own value may be null, which the callers turn into an empty
     * string.
     */
    private String getPlacementId(int platform) {
        String placementId = "";
        if(this.config != null && this.config.dataId != null) {
            ControlServerData.DataId[] dataIds = this.config.dataId;
            int count = dataIds.length;

            for(int index = 0; index < count; ++index) {
                ControlServerData.DataId data = dataIds[index];
                if(data.adPlatformId == platform) {
                    placementId = data.placementId;
                    break;
                }
            }
        }

        return placementId;
    }

    /**
     * Receives the splash outcome. SplashAdLoader calls onHouseAdShow and onLocalAdShow, and the
     * SDK listeners call onPlatformAdPresent, onAdShown and onAdClicked.
     */
    public interface SplashAdCallback {
        void onHouseAdShow(int position);

        void onPlatformAdPresent();

        void onLocalAdShow();

        void onAdClicked(int adSlotId, int platformId);

        void onAdFinished();

        void onAdShown(int adSlotId, int platformId);
    }
}
