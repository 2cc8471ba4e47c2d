/*
 * Tracks the skin packages available to the dialer and the downloads that fetch new ones.
 * scanPackages builds the packages array from installed apps that answer the plugin action with
 * the skin category and from .tcs archives in the skinV5 storage directory. It keeps only plugins
 * whose plugin XML declares a skin with the accepted version. getPackageState, installPackage and
 * setCurrentIdentifier compare array entries with currentIdentifier by location. Downloads started
 * through DownloadManager are held by package name and polled with getPackageProgress, and the
 * last handler built is kept statically so refreshPackages can rescan after storage changes.
 */
package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.MultiPackDownloader;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SkinInfoHandler {
    /**
     * Called by getPackageProgress when a download reports failure while the network is down.
     */
    static public interface WebErrorListener {
        void onWebError();
    }

    public static final String ACTION_PANDA = "com.nd.android.pandahome.THEME_INFO";

    private final String pluginAction = "com.daltedex.smartdialer.intent.action.PLUGIN";
    private final String skinCategory = "com.daltedex.smartdialer.intent.category.SKIN";
    private final String skinPackagePrefix = "com.daltedex.smartdialer.skin";
    /**
     * Set by each constructor call, so refreshPackages always rescans the most recently built
     * handler.
     */
    private static SkinInfoHandler instance;

    public static final String UNINSTALL = "UNINSTALL";
    public static final String DOWNLOADED = "DOWNLOADED";
    public static final String INSTALLED = "INSTALLED";
    public static final String ACTION_SKINLISTCHANGED = "com.daltedex.smartdialer.action.SKINLIST_CHANGED";

    public static final String ACITON_PANDA_ASK = "com.nd.android.pandahome.ASK_THEME";


    /**
     * Keyed by skin package name; each value is the pair returned by DownloadManager. Entries
     * leave when getPackageProgress sees 100 or -1, or all at once on a network failure.
     */
    private Hashtable<String, Pair<Integer, SingleFileDownloader>> downloaders;

    /**
     * Location of the skin in use; a package counts as INSTALLED only when its location equals
     * this.
     */
    private String currentIdentifier;
    /**
     * Rebuilt by each scanPackages call, holding one entry per accepted skin tag, so a plugin with
     * two accepted tags appears twice.
     */
    private PluginPackage[] packages;

    private Context context;
    /**
     * Set by installPackage and cleared by the first isInstallInWeb call after it.
     */
    private boolean installedInWeb;

    private WebErrorListener webErrorListener = null;

    public boolean isInAppGuideHere;

    /**
     * Package name of the entry whose location matched the last setCurrentIdentifier call, or
     * empty when none matched.
     */
    public String mCurrentPackageName;

    public SkinInfoHandler(Context context, String id) {
        this.context = context;

        downloaders = new Hashtable<String, Pair<Integer, SingleFileDownloader>>();
        // setCurrentIdentifier runs scanPackages, so packages is filled before getPackageState
        // reads packages.length without a null check.
        setCurrentIdentifier(id);
        installedInWeb = false;
        instance = this;

        isInAppGuideHere = false;
    }

    /**
     * Static entry point for storage receivers; if no handler has been built yet it does nothing.
     */
    static void refreshPackages() {
        if (instance != null) {
            instance.scanPackages();
        }
    }

    /**
     * Linear search that returns at the first entry with this package name. Found at the current
     * location gives INSTALLED, found elsewhere gives DOWNLOADED, and not found gives UNINSTALL.
     */
    public String getPackageState(String packageName) {
        for (int i = 0; i < packages.length; i++) {
            if (packages[i].getPackageName().equals(packageName)) {
                if (packages[i].getLocation().equals(currentIdentifier)) {
                    return INSTALLED;
                } else {
                    return DOWNLOADED;
                }
            }
        }
        return UNINSTALL;
    }

    /**
     * Rescans first so a just-finished download is seen, then makes the package's location the
     * current skin, applies it through SkinManager and records that the choice was manual.
     */
    public void installPackage(String packageName, String skinName) {
        scanPackages();
        String identifier = "";
        // The loop does not break, so if the name occurs more than once the last matching entry's
        // location is used.
        for (int i = 0; i < packages.length; i++) {
            if (packages[i].getPackageName().equals(packageName)) {
                identifier = packages[i].getLocation();
            }
        }

        currentIdentifier = identifier;
        // Lets the caller learn once, through isInstallInWeb, that this install happened.
        installedInWeb = true;
        SkinManager.getInstance().setSkin(identifier, true);

        ToastUtil.showToast(context, context.getString(R.string.skin_use, skinName), Toast.LENGTH_SHORT);

        PrefUtil.setKey("skin_manual_set", true);
    }

    /**
     * Returns the downloader's percentage, or 0 when nothing is tracked under this name.
     */
    public int getPackageProgress(String packageName) {
        int progress = 0;

        Pair<Integer, SingleFileDownloader> downloader = downloaders.get(packageName);

        if (downloader == null) {
            progress = 0;
        } else {
            progress = downloader.second.getProgress();
        }

        // 100 means done and -1 means failed, so either result is reported once and then the entry
        // is dropped; the next call for that name returns 0.
        if (progress == 100 || progress == -1) {
            downloaders.remove(packageName);
        }

        // Any negative result while offline clears every tracked download. For example, -1 with no
        // network removes this entry, clears the rest, fires onWebError and still returns -1.
        if (progress < 0 && !NetworkUtil.isNetworkAvailable()) {
            downloaders.clear();
            if (webErrorListener != null) {
                webErrorListener.onWebError();
            }
        }

        return progress;
    }

    /**
     * Finds the XML resource named "plugin" in the plugin's own package. An unknown name gives id
     * 0, and getXml then throws NotFoundException, which becomes null here.
     */
    private XmlResourceParser getPluginXml(Resources pluginResources, String pluginName) {
        int skinResId = pluginResources.getIdentifier("plugin", "xml", pluginName);
        try {
            return pluginResources.getXml(skinResId);
        } catch (Resources.NotFoundException e) {
            DebugLog.logDebug("SkinInfoHandler", "skin load error " + pluginName + " res id " + skinResId);
            return null;
        }
    }

    /**
     * Walks the plugin XML and adds one SkinPackage per skin start tag whose version attribute
     * equals "5.8.2". Other versions are skipped, so such a plugin never reaches the packages
     * array.
     */
    private void collectSkinsFromXml(PluginPackage plugin, ArrayList<SkinItem> results) {
        XmlResourceParser parser = getPluginXml(plugin.getResources(), plugin.getPackageName());
        if (parser == null) {
            return;
        }
        try {
            int eventType;
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("skin")) {
                        SkinPackage item = new SkinPackage();
                        item.skin = plugin;
                        item.version = parser.getAttributeValue(null, "version");
                        if ("5.8.2".equals(item.version)) {
                            results.add(item);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Starts a download with notification for a package not yet present. It returns 0 when storage
     * is missing (after a toast) or the package is already known, and otherwise returns 1.
     */
    public int downloadPackage(String packageName, String downloadUrl, String remark) {
        DebugLog.logDebug("SkinInfoHandler", "in_web_action downlaodPackage");
        // The remark is stored before any check, so it is saved even when the download is refused.
        PrefUtil.setKey("download_skin_package", remark);

        File dir = StorageUtil.getDirectory("skinV5");
        if (dir == null) {
            ToastUtil.showToast(context, R.string.sdcard_not_ready_message, Toast.LENGTH_LONG);
            return 0;
        }

        // Downloaded or installed packages are never fetched again.
        if (!getPackageState(packageName).equals(UNINSTALL)) {
            return 0;
        }

        // The file name is the last URL segment with ".apk" replaced by ".tcs", for example
        // ".../blue.apk" becomes "blue.tcs", which is the extension scanPackages later looks for
        // in skinV5.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1,
                downloadUrl.length()).replace(".apk", ".tcs");
        File downloadFile = new File(dir, fileName);

        if (!DownloadManager.isInitialized())
            DownloadManager.init(context);

        Pair<Integer, SingleFileDownloader> downloadInfo = DownloadManager.getInstance().downloadSkin(
                downloadUrl, downloadFile.getAbsolutePath(), remark, true, null);

        // Only a returned pair is tracked for progress polling; the method returns 1 even when
        // DownloadManager gives null.
        if (downloadInfo != null) {
            downloaders.put(packageName, downloadInfo);
        }
        return 1;
    }

    /**
     * Same checks and file naming as downloadPackage, but it shows no toast, stores no remark and
     * passes false plus the caller's callback to DownloadManager.
     */
    public int downloadPackageWithOutNoti(String packageName, String downloadUrl, String remark,
            MultiPackDownloader.IDownloaderCallback callback) {
        File dir = StorageUtil.getDirectory("skinV5");
        if (dir == null) {
            //Do nothing now
            return 0;
        }

        if (!getPackageState(packageName).equals(UNINSTALL)) {
            return 0;
        }

        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1,
                downloadUrl.length()).replace(".apk", ".tcs");
        File downloadFile = new File(dir, fileName);

        if (!DownloadManager.isInitialized())
            DownloadManager.init(context);

        Pair<Integer, SingleFileDownloader> downloadInfo = DownloadManager.getInstance().downloadSkinWithOutNoti(
                downloadUrl, downloadFile.getAbsolutePath(), remark, false, callback);

        if (downloadInfo != null) {
            downloaders.put(packageName, downloadInfo);
        }

        return 1;
    }

    /**
     * Puts an existing DownloadManager download for this URL back under the package name so
     * getPackageProgress can poll it again; an unknown URL leaves the table unchanged.
     */
    public void updateDownloaderList(String packageName, String downloadUrl) {
        if (!DownloadManager.isInitialized())
            DownloadManager.init(context);

        Pair<Integer, SingleFileDownloader> downloadInfo = DownloadManager.getInstance().getDownloader(
                downloadUrl);

        if (downloadInfo != null) {
            downloaders.put(packageName, downloadInfo);
        }
    }

    /**
     * Read-and-clear: returns true at most once after each installPackage call.
     */
    public boolean isInstallInWeb() {
        boolean returnValue = installedInWeb;
        installedInWeb = false;
        return returnValue;
    }

    /**
     * Replaces packages on each call, so entries for removed apps or unmounted storage disappear
     * and new ones appear.
     */
    private void scanPackages() {
        Intent skinIntent = new Intent(pluginAction);
        skinIntent.addCategory(skinCategory);

        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> skinList = pm.queryIntentActivities(skinIntent, 32);

        ArrayList<SkinItem> skins = new ArrayList<SkinItem>();

        // A package that cannot be opened as a context is skipped and the scan goes on.
        for (ResolveInfo info : skinList) {
            try {
                Context skinContext = context.createPackageContext(info.activityInfo.packageName,
                        Context.CONTEXT_IGNORE_SECURITY);

                InstalledPackageContext ipContext = new InstalledPackageContext(skinContext);
                if (ipContext != null) {
                    collectSkinsFromXml(ipContext, skins);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        if (!TextUtils.isEmpty(".tcs")) {
            File skinDir = StorageUtil.getDirectory("skinV5");
            if (skinDir != null) {
                // Reads archives from the skinV5 directory when storage gives one; with no
                // directory, only installed apps contribute.
                File[] skinFiles = skinDir.listFiles(new TcsFileFilter(this));
                if (skinFiles != null) {
                    for (File file : skinFiles) {
                        PluginPackage pp = loadSkinFromFile(file.getAbsolutePath());
                        // Archive skins must have a package name starting with the dialer's skin
                        // prefix before their XML is read.
                        if (pp != null && pp.getPackageName().startsWith(skinPackagePrefix)) {
                            collectSkinsFromXml(pp, skins);
                        }
                    }
                }
            }
        }

        // The array is built from the collected skin items, so only plugins with an accepted skin
        // tag are known to getPackageState.
        packages = new PluginPackage[skins.size()];
        for (int i = 0; i < skins.size(); i++) {
            packages[i] = skins.get(i).skin;
        }
    }

    /**
     * Builds a Resources object for an uninstalled archive so its XML and drawables can be read.
     * It returns null when the archive cannot be parsed or when any reflective step fails.
     */
    private PluginPackage loadSkinFromFile(String filePath) {
        PackageManager pm = context.getPackageManager();
        File file = new File(filePath);
        Resources res = context.getResources();
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
        String packageName = null;
        boolean supportSound = false;
        if (info != null) {
            packageName = info.packageName;
            supportSound = SkinManager.supportsSound(pm, info);
        }
        Resources skinRes = null;
        AssetManager asset = null;
        if (packageName != null) {
            try {
                // Reflection creates an AssetManager, adds the archive path to it and wraps it in
                // Resources using the host's display metrics and configuration, so skin resources
                // resolve for the same screen.
                asset = AssetManager.class.getConstructor().newInstance();
                AssetManager.class.getDeclaredMethod("addAssetPath", String.class).invoke(asset, filePath);
                skinRes = Resources.class.getConstructor(AssetManager.class, DisplayMetrics.class, Configuration.class).newInstance(
                        asset, res.getDisplayMetrics(), res.getConfiguration());
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Any failure above leaves one of these null, and then no package is produced.
        if (skinRes == null || packageName == null || asset == null) {
            return null;
        }

        return new ApkPackage(skinRes, packageName, asset, filePath, supportSound);
    }

    public boolean hasDownloadingItem() {
        return downloaders.size() > 0;
    }

    /**
     * Returns a copy so callers can iterate while getPackageProgress removes entries.
     */
    public Set<String> getDownloadingItemName() {
        return new HashSet<String>(downloaders.keySet());
    }

    public void setCurrentIdentifier(String identifier) {
        // The rescan comes before the lookup so the package name is matched against current
        // packages. The first entry at this location supplies mCurrentPackageName.
        scanPackages();
        currentIdentifier = identifier;
        mCurrentPackageName = "";
        if (packages != null)
            for (PluginPackage pp : packages) {
                if (pp.getLocation().equals(identifier)) {
                    mCurrentPackageName = pp.getPackageName();
                    break;
                }
            }
    }

    public void setOnWebErrListener(WebErrorListener listener) {
        this.webErrorListener = listener;
    }
}
