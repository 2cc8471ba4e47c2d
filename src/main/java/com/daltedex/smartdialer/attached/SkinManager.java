/*
 * Resolves the app's themed resources (colors, color lists, dimensions, strings, drawables, raw
 * files) by translating each built-in resource id into the active skin package through
 * ResourceIdCache, and falling back to the app's own resources when there is no match. It also
 * re-applies those lookups to freshly inflated layouts by walking the layout XML alongside the
 * view tree. Skin choice lives in the "skin" preference; setSkin and switchToDefaultSkin swap the
 * currentSkin/currentResources pair and post a SkinChangeTask to the main looper, which updates
 * sound prefs, icon fonts and every registered listener. Skin lists are cached lazily, split by
 * whether a package's version equals the target version string, and dropped whenever packages are
 * added, removed or downloaded. Skins that do not match that version are recorded in preferences
 * so they can be downloaded and upgraded later.
 */
package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.RateApp;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.MultiPackDownloader;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SkinLoader;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Process-wide singleton built lazily by getInstance; it listens to PluginManager for plugin
 * readiness and to MultiPackDownloader for finished downloads, and most lookups read currentSkin
 * and currentResources, which must always be set together through setCurrentSkin.
 */
public class SkinManager implements PluginListener, MultiPackDownloader.IDownloaderCallback {
    private static SkinManager instance = null;
    /**
     * Listener lists are static, so registrations outlive release() and carry over to the next
     * instance that getInstance builds.
     */
    private static ArrayList<OnSkinChangedListener> skinChangedListeners = new ArrayList();
    private static ArrayList<OnSkinListChangedListener> skinListListeners = new ArrayList();
    /**
     * Lazy cache filled by getCompatibleSkins; null means "not built yet", and both lists are
     * rebuilt together and cleared together under the instance lock.
     */
    private ArrayList<SkinItem> compatibleSkins = null;
    private ArrayList<SkinItem> incompatibleSkins = null;
    /**
     * Image file names that may come from the bundled "skinpush" assets; getDrawable2 uses this
     * set to decide whether to start PushSkinLoader.
     */
    private HashSet<String> pushSkinNames = null;
    /**
     * Names of image files already present in the app's "skinpush" directory; filled from disk by
     * loadPushSkinList and refilled by PushSkinLoader after a copy succeeds.
     */
    private HashSet<String> pushSkinFiles = null;
    /**
     * Festival period bounds in epoch milliseconds, set once by initFestivalSkins and compared
     * against in checkEasterEgg.
     */
    private long easterEggEndMillis;
    private long easterEggStartMillis;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When true, SkinColorResolver is asked first for colors, color lists and drawables; mirrored
     * to the "skin_panda_enable" preference by setPandaEnabled.
     */
    private boolean pandaEnabled = false;
    private PluginPackage currentSkin = null;
    private Resources currentResources = null;
    private PluginPackage defaultSkin = null;
    private Resources defaultResources = null;
    /**
     * The most recently posted SkinChangeTask, kept so a newer skin change can cancel one that has
     * not yet run.
     */
    private SkinChangeTask pendingSkinChangeTask = null;
    /**
     * Guards PushSkinLoader so only one copy runs at a time: getDrawable2 clears it before
     * starting the thread and the loader sets it back when done.
     */
    private boolean pushLoadReady = true;
    private float screenDensity;
    /**
     * Maps a built-in drawable id to its festival replacement id; SparseIntArray.get returns 0 for
     * absent keys, which getDrawable2 treats as "no replacement".
     */
    private SparseIntArray festivalDrawableMap = new SparseIntArray();
    private MultiPackDownloader.IDownloaderCallback downloadCallback;
    private PushSkinLoader pushSkinLoader;

    /**
     * Background job that rebuilds the app's "skinpush" directory from the bundled assets: it
     * empties the known file set, deletes the old directory, copies the assets, and only on a
     * successful copy marks every pushed name as available and records "has_load_push_skin".
     */
    class PushSkinLoader implements Runnable {
        PushSkinLoader() {
        }

        @Override
        public void run() {
            SkinManager.this.pushSkinFiles.clear();
            String skinPath = AppContext2.getContext().getFilesDir().getAbsolutePath();
            FileUtil.delete(new File(skinPath, "skinpush"));
            if (FileUtil.copyAssets(SkinManager.this.defaultResources.getAssets(), "skinpush", skinPath)) {
                SkinManager.this.pushSkinFiles.addAll(SkinManager.this.pushSkinNames);
                PrefUtil.setKey("has_load_push_skin", true);
            }
            // Reset even when the copy fails, so a later getDrawable2 call can start another
            // attempt.
            SkinManager.this.pushLoadReady = true;
        }
    }

    /**
     * Runs on the main looper after a skin switch; it carries the identifier of the skin that was
     * current when it was posted and passes that to each OnSkinChangedListener.
     */
    class SkinChangeTask implements Runnable {
        String skinIdentifier;

        SkinChangeTask(String skinIdentifier) {
            this.skinIdentifier = skinIdentifier;
        }

        @Override
        public void run() {
            // A sound-capable skin forces sound feedback on; if it was off beforehand,
            // "sound_feedback_seted_key" remembers that the skin turned it on. For example, sound
            // off, skin A supports sound: feedback goes on and the marker is set; switching to
            // skin B without sound then turns feedback off and clears the marker, while a user who
            // had sound on already keeps it.
            if (SkinManager.this.currentSkin.supportsSound()) {
                if (!PrefUtil.getKeyBoolean("sound_feedback", false)) {
                    PrefUtil.setKey("sound_feedback_seted_key", true);
                }
                PrefUtil.setKey("sound_feedback", true);
            } else if (PrefUtil.getKeyBoolean("sound_feedback_seted_key", false)) {
                PrefUtil.setKey("sound_feedback", false);
                PrefUtil.setKey("sound_feedback_seted_key", false);
            }
            IconFonts.apply(SkinManager.this.currentSkin, SkinManager.this.defaultSkin);
            for (OnSkinChangedListener listener : SkinManager.skinChangedListeners) {
                listener.onSkinChanged(this.skinIdentifier);
            }
            // Listeners are notified before SkinLoader reloads, so they see the new currentSkin
            // but not yet whatever SkinLoader rebuilds.
            SkinLoader.reload();
        }
    }

    public interface OnSkinListChangedListener {
        void onSkinListChanged();
    }

    public interface OnSkinChangedListener {
        void onSkinChanged(String str);
    }

    /**
     * The helper singletons are initialised before the constructor runs because the constructor
     * calls PluginManager.getInstance and receives ResourceIdCache.getInstance.
     */
    private static void init(Context context) {
        PluginManager.init(context);
        ResourceUtils.init(context);
        ResourceIdCache.init(context);
        instance = new SkinManager(context, ResourceIdCache.getInstance());
    }

    /**
     * Tears down the helper singletons and drops the instance; the next getInstance call rebuilds
     * everything from preferences, while the static listener lists are left as they are.
     */
    public static void release() {
        PluginManager.release();
        ResourceUtils.release();
        ResourceIdCache.release();
        instance = null;
    }

    public static SkinManager getInst() {
        return getInstance();
    }

    /**
     * Double-checked creation: the unsynchronised null check skips the lock on the common path,
     * and the second check inside the lock stops two threads from both running init.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    init(AppContext2.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Setup order matters: the default skin and resources must exist before setSkin, because
     * setSkin falls back to defaultSkin when the stored skin cannot be found. On this first
     * setSkin call currentSkin is still null, so no SkinChangeTask is posted and IconFonts is
     * applied directly here instead.
     */
    private SkinManager(Context context, ResourceIdCache resCache) {
        this.downloadCallback = new SkinPathCallback(this);
        this.pushSkinLoader = new PushSkinLoader();
        // The stored skin falls back to the app's own package id, which findCompatibleSkin treats
        // as "no external skin".
        String currentSkinFile = PrefUtil.getKeyString("skin", "com.daltedex.smartdialer");
        PluginManager.getInstance().addListener(this);
        this.defaultSkin = new InstalledPackageContext(context);
        this.defaultResources = context.getResources();
        this.screenDensity = this.defaultResources.getDisplayMetrics().density;
        this.pandaEnabled = PrefUtil.getKeyBoolean("skin_panda_enable", true);
        loadPushSkinList();
        setSkin(currentSkinFile, false);
        IconFonts.apply(this.currentSkin, this.defaultSkin);
        initFestivalSkins();
    }

    /**
     * Updates the field and the "skin_panda_enable" preference together so the setting survives a
     * rebuild of the singleton.
     */
    public void setPandaEnabled(boolean enabled) {
        this.pandaEnabled = enabled;
        PrefUtil.setKey("skin_panda_enable", enabled);
    }

    public boolean isPandaEnabled() {
        return this.pandaEnabled;
    }

    /**
     * Duplicate registrations are ignored, so each listener is called at most once per event.
     */
    public void addSkinChangedListener(OnSkinChangedListener listener) {
        if (!skinChangedListeners.contains(listener)) {
            skinChangedListeners.add(listener);
        }
    }

    public void removeSkinChangedListener(OnSkinChangedListener listener) {
        skinChangedListeners.remove(listener);
    }

    public void addSkinListListener(OnSkinListChangedListener listener) {
        if (!skinListListeners.contains(listener)) {
            skinListListeners.add(listener);
        }
    }

    public void removeSkinListListener(OnSkinListChangedListener listener) {
        skinListListeners.remove(listener);
    }

    /**
     * Drops both cached skin lists before notifying, so listeners that call getCompatibleSkins see
     * a freshly loaded list that includes the new package.
     */
    public void notifySkinPackageAdded(String skinPackage) {
        clearSkinCache();
        Iterator it = skinListListeners.iterator();
        while (it.hasNext()) {
            ((OnSkinListChangedListener) it.next()).onSkinListChanged();
        }
    }

    /**
     * Order matters: the cache is cleared and the current skin is reset in onSkinRemoved before
     * list listeners run, so they never see the removed package as current.
     */
    public void onSkinPackageRemoved(String skinPackage) {
        clearSkinCache();
        onSkinRemoved(skinPackage);
        Iterator it = skinListListeners.iterator();
        while (it.hasNext()) {
            ((OnSkinListChangedListener) it.next()).onSkinListChanged();
        }
    }

    /**
     * Besides refreshing the skin lists, the translated-id cache is emptied, so later lookups
     * translate ids again against the plugins that are loaded now.
     */
    @Override
    public void onPluginReady() {
        clearSkinCache();
        Iterator it = skinListListeners.iterator();
        while (it.hasNext()) {
            ((OnSkinListChangedListener) it.next()).onSkinListChanged();
        }
        ResourceIdCache.getInstance().clearCache();
    }

    @Override
    public int getPluginType() {
        return 0;
    }

    /**
     * getDrawable2 consults the festival drawable map only when this returns true.
     */
    public boolean isPushSkinEnabled() {
        return false;
    }

    /**
     * Compares the given time and the real clock against the festival period, and acts only while
     * the default skin is in use and the "apply_skin_easter_egg" preference is on. For example,
     * with now before the period start and the clock inside the period, changeState is false and
     * nowInRange is true, so the default skin is re-applied and a SkinCheckRunnable is posted to
     * the main looper.
     */
    public void checkEasterEgg(long now) {
        if (isDefaultSkin() && PrefUtil.getKeyBoolean("apply_skin_easter_egg", true)) {
            boolean changeState;
            boolean nowInRange;
            long nowTime = System.currentTimeMillis();
            if (now < this.easterEggStartMillis || now > this.easterEggEndMillis) {
                changeState = false;
            } else {
                changeState = true;
            }
            if (nowTime < this.easterEggStartMillis || nowTime > this.easterEggEndMillis) {
                nowInRange = false;
            } else {
                nowInRange = true;
            }
            // Refresh only when the given time and the current time lie on different sides of the festival period
            if (changeState != nowInRange) {
                // Re-applies the default skin and posts a SkinChangeTask, so listeners redraw and
                // pick up the festival drawables for the new state.
                switchToDefaultSkin();
                this.mainHandler.post(new SkinCheckRunnable(this));
            }
        }
    }

    /**
     * Uses the application context, so the start-up intent from IntentFactory is launched without
     * an activity as the caller.
     */
    final void openSkinStore() {
        Context context = AppContext2.getContext();
        context.startActivity(IntentFactory.getStartupIntent(context));
    }

    // Festival drawable replacements and the festival period
    private void initFestivalSkins() {
        // Each key is a built-in drawable id and each value is the id of its festival replacement
        // in the app's own resources; getDrawable2 returns the replacement through defaultSkin.
        this.festivalDrawableMap.put(R.drawable.background_dark_grey_n, R.drawable.spfestival_background_dark_grey_n);
        this.festivalDrawableMap.put(R.drawable.funcbar_bg, R.drawable.spfestival_background_light_grey);
        this.festivalDrawableMap.put(R.drawable.dialer_delete_fg_normal, R.drawable.spfestival_dialer_delete_fg_normal);
        this.festivalDrawableMap.put(R.drawable.dialer_delete_fg_pressed, R.drawable.spfestival_dialer_delete_fg_pressed);
        this.festivalDrawableMap.put(R.drawable.keyboard_bg, R.drawable.spfestival_keyboard_bg);
        this.festivalDrawableMap.put(R.drawable.tabbar_contact_normal, R.drawable.spfestival_tabbar_contact_normal);
        this.festivalDrawableMap.put(R.drawable.tabbar_contact_pressed, R.drawable.spfestival_tabbar_contact_pressed);
        this.festivalDrawableMap.put(R.drawable.tabbar_dialer_down_normal, R.drawable.spfestival_tabbar_dialer_down_normal);
        this.festivalDrawableMap.put(R.drawable.tabbar_dialer_down_pressed, R.drawable.spfestival_tabbar_dialer_down_pressed);
        this.festivalDrawableMap.put(R.drawable.tabbar_dialer_normal, R.drawable.spfestival_tabbar_dialer_normal);
        this.festivalDrawableMap.put(R.drawable.tabbar_dialer_up_normal, R.drawable.spfestival_tabbar_dialer_up_normal);
        this.festivalDrawableMap.put(R.drawable.tabbar_dialer_up_pressed, R.drawable.spfestival_tabbar_dialer_up_pressed);
        this.festivalDrawableMap.put(R.drawable.tabbar_websearch_normal, R.drawable.spfestival_tabbar_websearch_normal);
        this.festivalDrawableMap.put(R.drawable.tabbar_websearch_pressed, R.drawable.spfestival_tabbar_websearch_pressed);
        // Calendar.getInstance uses the device time zone and the current moment, so fields not set
        // here, such as milliseconds, keep their current values; the end bound differs from the
        // start only in the day of month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2016);
        calendar.set(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        this.easterEggStartMillis = calendar.getTimeInMillis();
        calendar.set(Calendar.DAY_OF_MONTH, 9);
        this.easterEggEndMillis = calendar.getTimeInMillis();
    }

    /**
     * Marks the recorded incompatible skin as downloaded and not yet upgraded, but only when the
     * downloaded file's absolute path is exactly the path stored in
     * "last_used_uncompatible_skin_apk_path".
     */
    private void markIncompatibleSkinReady(File skinFile) {
        if (skinFile != null) {
            String apkPath = skinFile.getAbsolutePath();
            if (PrefUtil.getKeyString("last_used_uncompatible_skin_apk_path", "").equals(apkPath)) {
                PrefUtil.setKey("last_used_uncompatible_skin_downloaded", true);
                PrefUtil.setKey("last_used_incompatible_skin_upgraded", false);
            }
        }
    }

    /**
     * Forgets the last used incompatible skin, including its failed-download count, so
     * downloadIncompatibleSkin stops retrying it.
     */
    private void clearIncompatibleSkinRecord() {
        PrefUtil.setKey("last_used_uncompatible_skin_apk_path", "");
        PrefUtil.setKey("last_used_uncompatible_skin_display_name", "");
        PrefUtil.setKey("last_used_incompatible_skin_download_failed_count", 0);
    }

    /**
     * Compares identity, not location: it is true only while currentSkin is the very defaultSkin
     * object, as set by setCurrentSkin.
     */
    public boolean isDefaultSkin() {
        return this.currentSkin == this.defaultSkin;
    }

    /**
     * Schedules a download of the recorded incompatible skin only when a path is stored, it is not
     * yet marked downloaded, and the network is available and not 2G. The download starts after
     * 10000 ms with isCompatible set to true.
     */
    public void downloadIncompatibleSkin() {
        String filePath = PrefUtil.getKeyString("last_used_uncompatible_skin_apk_path", "");
        if (!TextUtils.isEmpty(filePath)) {
            boolean apkDownloaded = PrefUtil.getKeyBoolean("last_used_uncompatible_skin_downloaded", false);
            boolean networkSuitable = NetworkUtil.isNetworkAvailable() && !NetworkUtil.is2G(AppContext2.getContext());
            DebugLog.logDebug("SkinManager", "downloadCurrentSkin, filePath = " + filePath + " apkDownloaded = " + apkDownloaded + " networkSuitable = " + networkSuitable);
            if (networkSuitable && !apkDownloaded) {
                downloadSkin(filePath, PrefUtil.getKeyString("last_used_uncompatible_skin_display_name", ""), true, 10000, new SkinDownloadCallback(this));
            }
        }
    }

    /**
     * Similar to downloadIncompatibleSkin but stricter: Wi-Fi only, a per-skin
     * "sp_skin_downloaded_" flag, a 5000 ms delay and the shared SkinPathCallback.
     */
    public void downloadSpSkin(String skinName) {
        String filePath = PrefUtil.getKeyString("download_sp_skin_apk_path", "");
        if (!TextUtils.isEmpty(filePath)) {
            boolean apkDownloaded = PrefUtil.getKeyBoolean("sp_skin_downloaded_" + skinName, false);
            boolean networkSuitable = NetworkUtil.isWifi();
            DebugLog.logDebug("SkinManager", "downloadCurrentSkin, filePath = " + filePath + " apkDownloaded = " + apkDownloaded + " networkSuitable = " + networkSuitable);
            if (networkSuitable && !apkDownloaded) {
                downloadSkin(filePath, skinName, false, 5000, this.downloadCallback);
            }
        }
    }

    /**
     * Does nothing unless findSkinInfo finds a package with a package name for filePath. The file
     * name is the text after the last occurrence of character code 47, and the middle
     * SkinDownloadRunnable argument is the text from just after its first occurrence up to and
     * including its last. Posting on the app handler with a delay defers the actual download work.
     */
    public void downloadSkin(String filePath, String uiSkinName, boolean isCompatible, int delayMillis, MultiPackDownloader.IDownloaderCallback callback) {
        SkinPackage skinPackage = getInstance().findSkinInfo(filePath);
        if (skinPackage != null && skinPackage.getPackageName() != null) {
            if (!DownloadManager.isInitialized()) {
                DownloadManager.init(AppContext2.getContext());
            }
            String fileName = filePath.substring(filePath.lastIndexOf(47) + 1, filePath.length());
            AppContext2.getInstance().getHandler().postDelayed(new SkinDownloadRunnable(this, skinPackage, filePath.substring(filePath.indexOf(47) + 1, filePath.lastIndexOf(47) + 1), fileName, uiSkinName, isCompatible, callback), delayMillis);
        }
    }

    /**
     * Applies the recorded incompatible skin once it has been downloaded, then clears the record's
     * path and name. force is false, so no SKIN_SET broadcast is sent and the rate prompt is not
     * marked.
     */
    public void upgradeIncompatibleSkin() {
        String apkPath = PrefUtil.getKeyString("last_used_uncompatible_skin_apk_path", "");
        if (!TextUtils.isEmpty(apkPath) && !apkPath.equals("com.daltedex.smartdialer")) {
            boolean downloaded = PrefUtil.getKeyBoolean("last_used_uncompatible_skin_downloaded", false);
            if (downloaded) {
                DebugLog.logDebug("SkinManager", "upgradeCurrentSkin, downloaded " + downloaded + " apkPath = " + apkPath);
                getInstance().setSkin(apkPath, false);
                PrefUtil.setKey("last_used_uncompatible_skin_apk_path", "");
                PrefUtil.setKey("last_used_uncompatible_skin_display_name", "");
            }
        }
    }

    /**
     * Creates both push sets fresh; only pushSkinFiles is seeded here, from the names already
     * present in the app's "skinpush" files directory, and a missing directory leaves it empty
     * because File.list returns null.
     */
    private void loadPushSkinList() {
        this.pushSkinNames = new HashSet();
        this.pushSkinFiles = new HashSet();
        File skinPushFile = AppContext2.getContext().getFileStreamPath("skinpush");
        if (skinPushFile != null) {
            String[] fileList = skinPushFile.list();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    this.pushSkinFiles.add(fileList[i]);
                }
            }
        }
    }

    @Override
    public void onFileDownloaded(File file, String filePath) {
        DebugLog.logDebug("SkinManager", "onFileDownloaded");
        if (filePath.equals(PrefUtil.getKeyString("download_skin_package", " "))) {
            getInstance().setSkin(file.getAbsolutePath(), true);
            ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(R.string.skin_use, new Object[]{filePath}), 0);
        }
        String skinFileName = getFileName(file);
        if (skinFileName != null) {
            StatsLogger.record("path_online_skin", "online_skin_downloaded_item", skinFileName);
        }
        markIncompatibleSkinReady(file);
        // Notifying PluginManager with type 0 lets other plugin listeners rescan before
        // notifySkinPackageAdded clears this cache and alerts the list listeners.
        PluginManager.getInstance().notifyListeners(0);
        notifySkinPackageAdded(file.getName());
    }

    @Override
    public void OnFileDownloadFailed(File file) {
    }

    /**
     * Builds both cached lists on first use by partitioning every skin plugin on whether its
     * version equals the target version string; null items are skipped. A copy of the compatible
     * list is returned, so callers can change it without touching the cache.
     */
    public ArrayList<SkinItem> getCompatibleSkins() {
        ArrayList<SkinItem> plugins;
        synchronized (this) {
            if (this.compatibleSkins == null) {
                plugins = PluginManager.getInstance().loadPluginItems(0);
                this.compatibleSkins = new ArrayList();
                this.incompatibleSkins = new ArrayList();
                Iterator it = plugins.iterator();
                while (it.hasNext()) {
                    SkinItem item = (SkinItem) it.next();
                    if (item != null) {
                        SkinPackage skin = (SkinPackage) item;
                        if ("5.8.2".equals(skin.version)) {
                            this.compatibleSkins.add(skin);
                        } else {
                            this.incompatibleSkins.add(skin);
                        }
                    }
                }
                // The loaded list is emptied once every item has been moved into the cache lists.
                plugins.clear();
            }
            plugins = new ArrayList(this.compatibleSkins);
        }
        return plugins;
    }

    /**
     * Returns the live cached list, which is null until getCompatibleSkins has run and again after
     * clearSkinCache.
     */
    public ArrayList<SkinItem> getIncompatibleSkins() {
        return this.incompatibleSkins;
    }

    /**
     * Returns the cache itself, not a copy, and null when it has not been built.
     */
    public ArrayList<SkinItem> getCachedCompatibleSkins() {
        return this.compatibleSkins;
    }

    /**
     * Empties the lists before dropping them, so any caller still holding a reference from
     * getIncompatibleSkins or getCachedCompatibleSkins sees them empty.
     */
    public void clearSkinCache() {
        synchronized (this) {
            if (this.compatibleSkins != null) {
                this.compatibleSkins.clear();
                this.compatibleSkins = null;
            }
            if (this.incompatibleSkins != null) {
                this.incompatibleSkins.clear();
                this.incompatibleSkins = null;
            }
        }
    }

    /**
     * Returns true when the requested skin is already current, when a compatible skin is found and
     * applied, or when the location names the default skin. An unknown or incompatible location
     * falls back to the default skin and returns false. For example, "pkg.a" not found while
     * "pkg.b" is current: the default skin becomes current, changed is true, listeners are told,
     * and the result is false.
     */
    public boolean setSkin(String location, boolean force) {
        boolean result;
        if (this.currentSkin == null || !this.currentSkin.getLocation().equals(location)) {
            String previousSkin = this.currentSkin == null ? "" : this.currentSkin.getLocation();
            boolean hadSkin = this.currentSkin != null;
            SkinPackage info = findCompatibleSkin(location);
            if (info == null) {
                DebugLog.logDebug(SkinManager.class, "info == null %s", location);
                setCurrentSkin(this.defaultSkin);
                result = this.defaultSkin.getLocation().equals(location);
            } else {
                setCurrentSkin(info.skin);
                result = true;
            }
            // Only counts as a change when a skin was already set and the location actually
            // differs, ignoring case; the constructor's first call therefore never notifies or
            // writes preferences.
            boolean changed = hadSkin & (true ^ previousSkin.equalsIgnoreCase(this.currentSkin.getLocation()));
            DebugLog.logDebug(getClass(), "%s changed", location);
            if (changed) {
                String appliedSkinPkg = this.currentSkin.getLocation();
                // Any real skin change turns the panda color mode off; moving back to the app's
                // own package also asks SkinStatusReceiver to request the panda theme again.
                setPandaEnabled(false);
                if (appliedSkinPkg.equalsIgnoreCase("com.daltedex.smartdialer")) {
                    SkinStatusReceiver.requestPandaTheme(AppContext2.getContext());
                }
                PrefUtil.setKey("skin_panda_last_theme", "0");
                PrefUtil.setKey("skin_panda_refresh_flag", false);
                PrefUtil.setKey("skin_panda_has_refresh_by_setskin", true);
                if (!TextUtils.isEmpty(appliedSkinPkg)) {
                    String lastApkPath;
                    PrefUtil.setKey("skin", appliedSkinPkg);
                    lastApkPath = PrefUtil.getKeyString("last_used_uncompatible_skin_apk_path", "");
                    // If the skin being applied is the recorded incompatible one, it is flagged as
                    // upgraded; either way the record is cleared because a skin has now been
                    // chosen on purpose.
                    if (!TextUtils.isEmpty(lastApkPath)) {
                        if (lastApkPath.equals(appliedSkinPkg)) {
                            PrefUtil.setKey("last_used_incompatible_skin_upgraded", true);
                        }
                        clearIncompatibleSkinRecord();
                    }
                }
                // Cancelling the earlier task, if it has not run yet, means a fast series of
                // changes leaves one notification, for the latest skin.
                if (this.pendingSkinChangeTask != null) {
                    this.mainHandler.removeCallbacks(this.pendingSkinChangeTask);
                }
                DebugLog.logDebug("sigma-skin", "changed");
                this.pendingSkinChangeTask = new SkinChangeTask(this.currentSkin.getLocation());
                this.mainHandler.post(this.pendingSkinChangeTask);
                if (force) {
                    Intent i = new Intent("com.daltedex.smartdialer.websearch.SKIN_SET");
                    i.putExtra("skin_package", this.currentSkin.getPackageName());
                    i.putExtra("skin_identifier", this.currentSkin.getLocation());
                    AppContext2.getContext().sendBroadcast(i);
                }
            }
            // Marks the skin rating as satisfied only for forced, successful choices of a
            // non-default skin.
            if (force && result && !this.defaultSkin.getLocation().equals(location)) {
                RateApp.markSkinRateSatisfied();
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Unlike setSkin, this always posts a SkinChangeTask, even when the default skin is already
     * current, and it neither writes the "skin" preference nor sends a broadcast.
     */
    public void switchToDefaultSkin() {
        if (this.currentSkin != this.defaultSkin) {
            setCurrentSkin(this.defaultSkin);
        }
        if (this.pendingSkinChangeTask != null) {
            this.mainHandler.removeCallbacks(this.pendingSkinChangeTask);
        }
        DebugLog.logDebug("simgma-skin", "changed to default");
        this.pendingSkinChangeTask = new SkinChangeTask(this.currentSkin.getLocation());
        this.mainHandler.post(this.pendingSkinChangeTask);
    }

    public String getCurrentSkinId() {
        return this.currentSkin != null ? this.currentSkin.getLocation() : this.defaultSkin.getLocation();
    }

    /**
     * Compares against the current skin's apk path; when the removed package is the one in use,
     * the default skin is applied with force and its package name is stored as the chosen skin.
     * The SKIN_REMOVED broadcast is sent whether or not it was current.
     */
    private void onSkinRemoved(String skinPackage) {
        if (skinPackage.equals(this.currentSkin.getApkPath())) {
            setSkin(this.defaultSkin.getApkPath(), true);
            PrefUtil.setKey("skin", this.defaultSkin.getPackageName());
        }
        Intent i = new Intent("com.daltedex.smartdialer.websearch.SKIN_REMOVED");
        i.putExtra("skin_package", skinPackage);
        AppContext2.getContext().sendBroadcast(i);
    }

    /**
     * Resolution order: id 0 gives 0; the panda resolver when enabled; the translated id in the
     * current skin's resources; otherwise the app's own color. A translated id of 0 or below means
     * the skin has no replacement.
     */
    public int getColor(int srcResId) {
        Integer skinColor;
        if (srcResId == 0) {
            return 0;
        }
        if (this.pandaEnabled) {
            skinColor = SkinColorResolver.getInstance().getColor(srcResId);
            if (skinColor != null) {
                return skinColor.intValue();
            }
        }
        int colorId = ResourceIdCache.getInstance().translateId(this.currentSkin, srcResId);
        if (colorId > 0) {
            return this.currentResources.getColor(colorId);
        }
        return this.defaultResources.getColor(srcResId);
    }

    /**
     * Same order as getColor, but a missing resource in the skin falls back to the app's own list,
     * and if that also fails the method returns null instead of throwing.
     */
    public ColorStateList getColorStateList(int srcResId) {
        ColorStateList colorStateList = null;
        if (srcResId == 0) {
            return null;
        }
        if (this.pandaEnabled) {
            colorStateList = SkinColorResolver.getInstance().getColorStateList(srcResId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        int colorId = ResourceIdCache.getInstance().translateId(this.currentSkin, srcResId);
        try {
            if (colorId > 0) {
                colorStateList = this.currentResources.getColorStateList(colorId);
            } else {
                colorStateList = this.defaultResources.getColorStateList(srcResId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            try {
                colorStateList = this.defaultResources.getColorStateList(srcResId);
            } catch (Resources.NotFoundException e2) {
                e2.printStackTrace();
            }
        }
        return colorStateList;
    }

    /**
     * The skin's value wins when translation succeeds and the resource exists there; a
     * NotFoundException from the skin falls back to the app's dimension for the original id.
     */
    public int getDimensionPixelSize(int srcResId) {
        if (srcResId == 0) {
            return 0;
        }
        int resId = ResourceIdCache.getInstance().translateId(this.currentSkin, srcResId);
        if (resId > 0) {
            try {
                return this.currentResources.getDimensionPixelSize(resId);
            } catch (Resources.NotFoundException e) {
                return this.defaultResources.getDimensionPixelSize(srcResId);
            }
        } else {
            return this.defaultResources.getDimensionPixelSize(srcResId);
        }
    }

    /**
     * Returns null for id 0; otherwise the skin's string when translated, else the app's.
     */
    public String getString2(int srcResId) {
        if (srcResId == 0) {
            return null;
        }
        int resId = ResourceIdCache.getInstance().translateId(this.currentSkin, srcResId);
        if (resId > 0) {
            return this.currentResources.getString(resId);
        }
        return this.defaultResources.getString(srcResId);
    }

    public int getResourceId(int srcResId) {
        return getSkinResId(srcResId);
    }

    /**
     * Returns the translated id when the skin has a replacement, else the original id unchanged,
     * so the result may be an id in the skin's resources rather than the app's.
     */
    public int getSkinResId(int srcResId) {
        if (srcResId == 0) {
            srcResId = 0;
        } else {
            int resId = ResourceIdCache.getInstance().translateId(this.currentSkin, srcResId);
            if (resId > 0) {
                srcResId = resId;
            }
        }
        return srcResId;
    }

    /**
     * Returns null for an empty path, a missing file, or a file BitmapFactory cannot decode.
     * Setting the bitmap density to 320 makes BitmapDrawable scale it against the screen density
     * using the app's resources.
     */
    public Drawable loadDrawableFromFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                Bitmap bm = BitmapFactory.decodeFile(filePath, null);
                if (bm != null) {
                    bm.setDensity(320);
                    return new BitmapDrawable(this.defaultResources, bm);
                }
            }
            DebugLog.logInfo("dev", "getDrawable null");
        }
        return null;
    }

    public Drawable getDrawable(int srcResId) {
        return getDrawable2(srcResId);
    }

    /**
     * Resolution order: festival replacement when push skins are enabled; the panda resolver;
     * pushed images while the default skin is active; the skin's translated drawable; finally the
     * app's own drawable, which is also the fallback on NotFoundException and OutOfMemoryError. Id
     * 0 returns null.
     */
    public Drawable getDrawable2(int srcResId) {
        if (srcResId == 0) {
            return null;
        }
        Drawable drawable;
        if (this.festivalDrawableMap.get(srcResId) > 0 && isPushSkinEnabled()) {
            return this.defaultSkin.getResources().getDrawable(this.festivalDrawableMap.get(srcResId));
        }
        if (this.pandaEnabled) {
            drawable = SkinColorResolver.getInstance().getDrawable(srcResId);
            if (drawable != null) {
                return drawable;
            }
        }
        // With the default skin, pushed skin images override the built-in drawables
        if (this.currentSkin == this.defaultSkin && (this.pushSkinFiles.size() > 0 || this.pushSkinNames.size() > 0)) {
            InputStream is = null;
            // Pushed images are matched by file name. Resources.getString on a drawable id yields
            // its file path; if that splits on "/" into exactly three parts the last one is used,
            // so "res/drawable/keyboard_bg.png" gives "keyboard_bg.png", and otherwise the entry
            // name plus ".png" is used.
            String name = this.defaultResources.getString(srcResId);
            String[] arr = name.split("/");
            if (arr.length != 3) {
                name = this.defaultResources.getResourceEntryName(srcResId) + ".png";
            } else {
                name = arr[2];
            }
            try {
                Bitmap bm;
                // A file already copied into the "skinpush" directory is preferred; it is decoded
                // at density 320 like loadDrawableFromFile.
                if (this.pushSkinFiles.contains(name)) {
                    File f = new File(AppContext2.getContext().getFileStreamPath("skinpush").getAbsolutePath(), name);
                    if (f != null && f.exists()) {
                        bm = BitmapFactory.decodeFile(f.getAbsolutePath(), null);
                        bm.setDensity(320);
                        return new BitmapDrawable(this.defaultResources, bm);
                    }
                }
                // The first request for a pushed name while no copy is running starts
                // PushSkinLoader in the background; this call still serves the image by opening an
                // asset stream.
                if (this.pushSkinNames.contains(name)) {
                    if (this.pushLoadReady) {
                        this.pushLoadReady = false;
                        new Thread(this.pushSkinLoader).start();
                    }
                    String savePath = AppContext2.getContext().getFileStreamPath("skinpush").getAbsolutePath();
                    is = this.defaultResources.getAssets().open(savePath + File.separator + name);
                    bm = BitmapFactory.decodeStream(is);
                    bm.setDensity(320);
                    drawable = new BitmapDrawable(this.defaultResources, bm);
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return drawable;
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e22) {
                        e22.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e222) {
                        e222.printStackTrace();
                    }
                }
                throw th;
            }
        }
        // Reached when no pushed image matched or reading it failed with an IOException.
        int resId = ResourceIdCache.getInstance().translateId(this.currentSkin, srcResId);
        try {
            if (resId > 0) {
                return this.currentResources.getDrawable(resId);
            }
            return this.defaultResources.getDrawable(srcResId);
        } catch (Resources.NotFoundException e2222) {
            e2222.printStackTrace();
            return this.defaultResources.getDrawable(srcResId);
        } catch (OutOfMemoryError e4) {
            return this.defaultResources.getDrawable(srcResId);
        }
    }

    /**
     * In panda mode a themed color, when present, becomes a flat ColorDrawable instead of the
     * drawable resource; otherwise the normal getDrawable2 lookup applies.
     */
    public Drawable getBackgroundDrawable(int srcResId) {
        if (srcResId == 0) {
            return null;
        }
        if (this.pandaEnabled) {
            Integer skinColor = SkinColorResolver.getInstance().getColor(srcResId);
            if (skinColor != null) {
                Drawable drawable = new ColorDrawable(skinColor.intValue());
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return getDrawable2(srcResId);
    }

    /**
     * An id of -1 leaves that state without a drawable. StateListDrawable picks the first state
     * set that matches, so the two single-state entries are checked in the order added and the
     * empty set added last acts as the default.
     */
    public StateListDrawable createCheckableDrawable(int checkedResId, int pressedResId, int normalResId) {
        Drawable pressed;
        StateListDrawable checkable = new StateListDrawable();
        Drawable checked = checkedResId == -1 ? null : getDrawable2(checkedResId);
        if (pressedResId == -1) {
            pressed = null;
        } else {
            pressed = getDrawable2(pressedResId);
        }
        Drawable normal = normalResId == -1 ? null : getDrawable2(normalResId);
        checkable.addState(new int[]{16842912}, checked);
        checkable.addState(new int[]{16842919}, pressed);
        checkable.addState(new int[0], normal);
        return checkable;
    }

    /**
     * Only a skin replacement is opened; unlike the other getters there is no fallback to the
     * app's own raw resource, so null means the skin has none or the id is 0.
     */
    public AssetFileDescriptor openRawResourceFd(int srcResId) {
        if (srcResId == 0) {
            return null;
        }
        int resId = ResourceIdCache.getInstance().translateId(this.currentSkin, srcResId);
        if (resId > 0) {
            return this.currentResources.openRawResourceFd(resId);
        }
        return null;
    }

    /**
     * Every inflate variant ends in the four-argument inflate2, which inflates normally and then
     * applies the skin to the result.
     */
    public View inflate(Context context, int resId) {
        return inflate2(context, resId, null, false);
    }

    public View inflate3(Context context, int resId) {
        return inflate(context, resId);
    }

    public View inflate(Context context, int resId, ViewGroup root, boolean attachRoot) {
        return inflate2(context, resId, root, attachRoot);
    }

    public View inflate2(Context context, int resId) {
        return inflate(context, resId);
    }

    /**
     * The view is inflated from the app's layout by the platform inflater, then applySkinToLayout
     * walks the same layout XML to replace backgrounds, colors and images with skin versions.
     */
    public View inflate2(Context context, int resId, ViewGroup root, boolean attachRoot) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, root, attachRoot);
        applySkinToLayout(view, resId);
        return view;
    }

    /**
     * Reads the layout from the app's resources; the AttributeSet is a live view of the parser, so
     * it always describes whichever element the parser is on as the walk advances. The loop skips
     * to the first start tag (2) or the end of the document (1), the root's attributes are
     * applied, and then its children. Parse errors and null views end the walk quietly, and the
     * parser is always closed.
     */
    public void applySkinToLayout(View view, int resId) {
        XmlResourceParser parser = this.defaultResources.getLayout(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        try {
            int type;
            do {
                type = parser.next();
                if (type == 2) {
                    break;
                }
            } while (type != 1);
            applySkinAttributes(view, attrs);
            applySkinToChildren(parser, view, 0, attrs);
        } catch (XmlPullParserException e) {
        } catch (IOException e2) {
        } catch (NullPointerException e3) {
        } finally {
            parser.close();
        }
    }

    /**
     * Walks the XML elements nested under parent and matches each one to the child view at the
     * same position, so the inflated view tree must mirror the XML element order. It stops at the
     * end tag (3) that closes the starting depth, or at the end of the document, and returns the
     * next child index so an include that expands into several views keeps later siblings aligned.
     */
    private int applySkinToChildren(XmlPullParser parser, View parent, int index, AttributeSet attrs) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if ((type == 3 && parser.getDepth() <= depth) || type == 1) {
                break;
            } else if (type == 2) {
                String tagName = parser.getName();
                // A requestFocus element creates no view, so it is skipped without advancing the
                // child index.
                if ("requestFocus".equals(tagName)) {
                    skipElement(parser, parent);
                } else if ("include".equals(tagName)) {
                    index = applyInclude(parser, parent, index, attrs);
                } else {
                    // For example, with children LinearLayout, requestFocus, TextView, the
                    // TextView element maps to child index 1 because requestFocus did not count.
                    View view = ((ViewGroup) parent).getChildAt(index);
                    index++;
                    applySkinAttributes(view, attrs);
                    applySkinToChildren(parser, view, 0, attrs);
                }
            }
        }
        return index;
    }

    /**
     * Consumes events until the end tag that closes the current element, or the end of the
     * document, leaving the parser just past it.
     */
    private void skipElement(XmlPullParser parser, View parent) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if ((type != 3 || parser.getDepth() > depth) && type != 1) {
            } else {
                return;
            }
        }
    }

    /**
     * Opens the layout named by the include tag's layout attribute in the app's resources and
     * applies it at the current child index. A merge root adds its children straight into parent,
     * so they are matched from that index onward; any other root is a single child at that index.
     */
    private int applyInclude(XmlPullParser parser, View parent, int index, AttributeSet attrs) throws XmlPullParserException, IOException {
        XmlResourceParser incParser = this.defaultResources.getLayout(attrs.getAttributeResourceValue(null, "layout", 0));
        int index2 = index;
        try {
            AttributeSet incAttrs = Xml.asAttributeSet(incParser);
            int type;
            do {
                type = incParser.next();
                if (type == 2) {
                    break;
                }
            } while (type != 1);
            if ("merge".equals(incParser.getName())) {
                index = applySkinToChildren(incParser, parent, index2, incAttrs);
            } else {
                View view = ((ViewGroup) parent).getChildAt(index2);
                index = index2 + 1;
                applySkinAttributes(view, incAttrs);
                applySkinToChildren(incParser, view, 0, incAttrs);
            }
        } finally {
            incParser.close();
        }
        // After the included layout is handled, the outer parser is moved past the include
        // element's own end tag so the caller's walk continues with its next sibling.
        int depth = parser.getDepth();
        int type;
        do {
            type = parser.next();
        } while ((type != 3 || parser.getDepth() > depth) && type != 1);
        return index;
    }

    /**
     * Skins a single view from its XML attributes. Background and text color may come from the
     * element directly or from its style; any drawable-like attribute is reloaded through
     * getDrawable2 and text color through getColorStateList.
     */
    private void applySkinAttributes(View view, AttributeSet attributeSet) {
        int index;
        int bgId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        int textColorId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
        int styleId = attributeSet.getAttributeResourceValue(null, "style", 0);
        // Style entries fill in only what the element did not set: an entry whose value string
        // contains "drawable" supplies the background and one containing "color" supplies the text
        // color, so a direct attribute always wins over the style.
        if (styleId != 0) {
            TypedArray typedArray = this.defaultResources.obtainTypedArray(styleId);
            for (index = 0; index != typedArray.length(); index++) {
                TypedValue typedValue = new TypedValue();
                typedArray.getValue(index, typedValue);
                if (!(typedValue.string == null || !typedValue.string.toString().contains("drawable") || bgId != 0)) {
                    bgId = typedValue.resourceId;
                }
                if (!(typedValue.string == null || !typedValue.string.toString().contains("color") || textColorId != 0)) {
                    textColorId = typedValue.resourceId;
                }
            }
            typedArray.recycle();
        }
        if (bgId != 0) {
            Drawable bdDrawable = getDrawable2(bgId);
            view.setBackgroundDrawable(bdDrawable);
            // Setting a background replaces the view's padding with the drawable's, so padding is
            // rebuilt: each side uses its own XML value, else the XML padding value, else the new
            // drawable's padding. For example, with no padding attributes and a drawable padding
            // of 8 on the left, the left padding becomes 8.
            Rect padding = new Rect();
            bdDrawable.getPadding(padding);
            int paddingAll = parseDimension(attributeSet, attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "padding"), 0);
            view.setPadding(parseDimension(attributeSet, attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "paddingLeft"), paddingAll == 0 ? padding.left : paddingAll),
                    parseDimension(attributeSet, attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "paddingTop"), paddingAll == 0 ? padding.top : paddingAll),
                    parseDimension(attributeSet, attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "paddingRight"), paddingAll == 0 ? padding.right : paddingAll),
                    parseDimension(attributeSet, attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "paddingBottom"), paddingAll == 0 ? padding.bottom : paddingAll));
        }
        if (view instanceof TextView) {
            int rightId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableRight", 0);
            int leftId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableLeft", 0);
            int topId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableTop", 0);
            int bottomId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableBottom", 0);
            // When any compound drawable is declared, all four are reset together; getDrawable2
            // returns null for id 0, so undeclared sides end up empty.
            if (!(rightId == 0 && leftId == 0 && topId == 0 && bottomId == 0)) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(getDrawable2(leftId), getDrawable2(topId), getDrawable2(rightId), getDrawable2(bottomId));
            }
            if (textColorId != 0) {
                ColorStateList textColor = getColorStateList(textColorId);
                if (textColor != null) {
                    ((TextView) view).setTextColor(textColor);
                }
            }
            // The variable index is reused for the textSize resource id; only a textSize that
            // references a resource is re-applied, as pixels scaled by DimenUtil.
            index = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textSize", 0);
            if (index != 0) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getScaledDimension(index));
            }
        }
        int srcId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (srcId != 0 && (view instanceof ImageView)) {
            ((ImageView) view).setImageDrawable(getDrawable2(srcId));
        }
        int checkmarkId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "checkMark", 0);
        if (checkmarkId != 0 && (view instanceof CheckedTextView)) {
            ((CheckedTextView) view).setCheckMarkDrawable(getDrawable2(checkmarkId));
        }
        int buttonId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "button", 0);
        if (buttonId != 0 && (view instanceof CheckBox)) {
            ((CheckBox) view).setButtonDrawable(getDrawable2(buttonId));
        }
    }

    /**
     * Turns a raw attribute string into pixels, returning the given fallback for null or
     * one-character values. "@" followed by digits is a resource id resolved through the skin;
     * values ending in "dip" or "sp" take the integer before the first character code 46 times the
     * screen density; any other value takes that integer as is. Each result passes through
     * DimenUtil.scale, and on a NumberFormatException the fallback itself is scaled.
     */
    private int parseDimension(AttributeSet attrs, String value, int currentDimension) {
        if (value == null || value.length() <= 1) {
            return currentDimension;
        }
        try {
            int index;
            if (value.startsWith("@")) {
                index = Integer.parseInt(value.substring(1));
                currentDimension = DimenUtil.scale((float) getDimensionPixelSize(index));
            } else if (value.endsWith("dip") || value.endsWith("sp")) {
                currentDimension = DimenUtil.scale(Integer.parseInt(value.substring(0, value.indexOf(46))) * this.screenDensity);
            } else {
                index = Integer.parseInt(value.substring(0, value.indexOf(46)));
                currentDimension = DimenUtil.scale((float) index);
            }
        } catch (NumberFormatException e) {
            currentDimension = DimenUtil.scale((float) currentDimension);
        }
        return currentDimension;
    }

    /**
     * Returns null for a null or missing file so that onFileDownloaded skips the statistics entry.
     */
    private String getFileName(File skinFile) {
        if (skinFile != null && skinFile.exists()) {
            return skinFile.getName();
        }
        return null;
    }

    /**
     * Reads the boolean "support_sound" entry from the package's application meta-data; an unknown
     * package, missing meta-data or a missing entry all give false.
     */
    public static boolean supportsSound(PackageManager pkgManager, PackageInfo pkgInfo) {
        PackageInfo info = null;
        boolean retValue = false;
        try {
            info = pkgManager.getPackageInfo(pkgInfo.packageName, PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null && info.applicationInfo.metaData != null) {
            Object obj = info.applicationInfo.metaData.get("support_sound");
            retValue = obj != null ? ((Boolean) obj).booleanValue() : false;
        }
        return retValue;
    }

    /**
     * Returns null for an empty id or the app's own package id. The cached compatible list is
     * searched first by file path, then the package is loaded from that path. A package whose
     * version differs from the target version string is returned only if a matching file in the
     * "skinV5" directory for the target version can be copied over it and reloading gives the
     * target version; otherwise null.
     */
    public SkinPackage findCompatibleSkin(String skinId) {
        SkinPackage skinFile = null;
        if (!(TextUtils.isEmpty(skinId) || "com.daltedex.smartdialer".equals(skinId))) {
            synchronized (this) {
                if (this.compatibleSkins != null) {
                    Iterator it = this.compatibleSkins.iterator();
                    while (it.hasNext()) {
                        SkinItem item = (SkinItem) it.next();
                        if (item.getFilePath().equals(skinId)) {
                            skinFile = (SkinPackage) item;
                            break;
                        }
                    }
                }
            }
            if (skinFile == null) {
                ArrayList<SkinItem> plugins = PluginManager.getInstance().loadItemsFrom(getPluginType(), skinId);
                if (plugins.size() != 0) {
                    skinFile = (SkinPackage) plugins.get(0);
                }
            }
            // Skins found in the compatible cache already carry the target version, so only
            // freshly loaded packages reach this upgrade attempt.
            if (!(skinFile == null || "5.8.2".equals(skinFile.version))) {
                File base = StorageUtil.getDirectory("skinV5");
                File versionBase = new File(base, "5.8.2");
                if (versionBase.exists()) {
                    File[] subFileList = versionBase.listFiles(new SkinFileNameFilter(this, skinId));
                    if (subFileList != null && subFileList.length > 0) {
                        FileUtil.copyFile(subFileList[0], new File(skinFile.getFilePath()));
                        ArrayList<SkinItem> plugins = PluginManager.getInstance().loadItemsFrom(getPluginType(), skinFile.getFilePath());
                        if (plugins.size() != 0) {
                            skinFile = (SkinPackage) plugins.get(0);
                        }
                        if ("5.8.2".equals(skinFile.version)) {
                            PrefUtil.setKey("last_used_uncompatible_skin_apk_path", "");
                            PrefUtil.setKey("last_used_uncompatible_skin_display_name", "");
                            PrefUtil.setKey("last_used_uncompatible_skin_downloaded", true);
                            return skinFile;
                        }
                    }
                }
                // Only the skin that is stored as the chosen one is recorded as the last used
                // incompatible skin, with downloaded false, which lets downloadIncompatibleSkin
                // and upgradeIncompatibleSkin act on it later.
                if (PrefUtil.getKeyString("skin", "").equals(skinFile.getIdentifier())) {
                    DebugLog.logDebug("SkinManager", "not compatible, Configs.SKIN_TARGET_VERSION = 5.8.2 pack version = " + skinFile.version);
                    PrefUtil.setKey("last_used_uncompatible_skin_apk_path", skinId);
                    PrefUtil.setKey("last_used_uncompatible_skin_display_name", skinFile.skinName);
                    PrefUtil.setKey("last_used_uncompatible_skin_downloaded", false);
                }
                skinFile = null;
            }
        }
        return skinFile;
    }

    /**
     * Unlike findCompatibleSkin, this searches the incompatible cache and does no version check,
     * so it returns a package of any version; downloadSkin relies on it to find the package it
     * should fetch.
     */
    public SkinPackage findSkinInfo(String skinId) {
        SkinPackage skin = null;
        if (!(TextUtils.isEmpty(skinId) || "com.daltedex.smartdialer".equals(skinId))) {
            synchronized (this) {
                if (this.incompatibleSkins != null) {
                    Iterator it = this.incompatibleSkins.iterator();
                    while (it.hasNext()) {
                        SkinItem item = (SkinItem) it.next();
                        if (item.getFilePath().equals(skinId)) {
                            skin = (SkinPackage) item;
                            break;
                        }
                    }
                }
            }
            if (skin == null) {
                ArrayList<SkinItem> plugins = PluginManager.getInstance().loadItemsFrom(getPluginType(), skinId);
                if (plugins.size() != 0) {
                    skin = (SkinPackage) plugins.get(0);
                }
            }
        }
        return skin;
    }

    /**
     * The translated-id cache is cleared on every switch; a null package selects the default skin,
     * and currentSkin and currentResources are always assigned as a pair.
     */
    private void setCurrentSkin(PluginPackage pack) {
        ResourceIdCache.getInstance().clearCache();
        if (pack == null) {
            this.currentSkin = this.defaultSkin;
            this.currentResources = this.defaultResources;
            return;
        }
        this.currentSkin = pack;
        this.currentResources = pack.getResources();
    }

    /**
     * Forces the cache to build, scans it by package name with no early exit so the last match
     * wins, then clears the cache again, so each call reloads the plugin list.
     */
    public PluginPackage findSkinPackage(String packageName) {
        getCompatibleSkins();
        PluginPackage skin = null;
        synchronized (this) {
            if (this.compatibleSkins != null) {
                Iterator it = this.compatibleSkins.iterator();
                while (it.hasNext()) {
                    SkinItem item = (SkinItem) it.next();
                    if (item.getPackageName().equals(packageName)) {
                        skin = item.skin;
                    }
                }
            }
            clearSkinCache();
            return skin;
        }
    }

    public String getCurrentSkinPackageName() {
        return this.currentSkin != null ? this.currentSkin.getPackageName() : this.defaultSkin.getPackageName();
    }

    /**
     * Reports whether the current skin supports sound, and false when no skin has been set yet.
     */
    public boolean isCurrentSkinEnabled() {
        return this.currentSkin != null ? this.currentSkin.supportsSound() : false;
    }
}
