/*
 * Decides when to fetch caller-id packages and starts the downloads. update first deletes week-old
 * files from the callerid dir and then runs checkForUpdates, which re-registers missing national
 * databases and, on Wi-Fi at most once a day, compares the remote package list with local
 * versions. The outcome is kept in the preferences has_yp_update and can_download_immediately:
 * packages are fetched right away when a night-time run left the second flag set, or during hours
 * 0 to 6 on Wi-Fi. collectUpdateUrls builds the id-to-URL map, and downloadPackages hands it to a
 * WifiFlushTask on the app handler.
 */
package com.daltedex.smartdialer.yellowpage;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class YellowPageUpdater {
    public void update() {
        removeStaleFiles();
        checkForUpdates();
    }

    public void checkForUpdates() {
        DebugLog.logInfo(YellowPageManager.class, "update");
        YellowPageManager manager = AppContext2.getApp().getYellowPages().getYellowPageManager();

        // Add national dbs Path if it's absent now.
        if (manager.isNationalDbMissing()) {
            DebugLog.logInfo(YellowPageUpdater.class, "national removed need retry add");
            manager.addNationalPaths();
        }

        // With automatic loading switched off, only the national database check above runs; the
        // preference defaults to on.
        if (!PrefUtil.getKeyBoolean("wifi_auto_load_and_update", true)) {
            return;
        }

        // Read once, so the daily check and the night branch use the same hour.
        int hour_of_day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (NetworkUtil.isWifi()) {
            DebugLog.logInfo(YellowPageUpdater.class, "check update");
            long now = System.currentTimeMillis();
            // check frequency
            long interval = now - PrefUtil.getKeyLong("last_success_update_callerid", 0);

            // update interval is once a day
            if (interval >= DateUtils.DAY_IN_MILLIS) {
                DebugLog.logInfo(YellowPageUpdater.class, "updateCallerIdPkgList");

                HashMap<String, String> download_map = new HashMap<String, String>();
                // Also stored as has_yp_update, which lets a later night-time run download without
                // waiting for the daily check.
                boolean local_has_update = collectUpdateUrls(download_map);
                PrefUtil.setKey("has_yp_update", local_has_update);
                boolean can_download_immediately = PrefUtil.getKeyBoolean("can_download_immediately", false);
                // An update found here is fetched right away only if an earlier night run without
                // Wi-Fi left can_download_immediately set; otherwise it waits for the night branch
                // below.
                if (local_has_update && can_download_immediately) {
                    downloadPackages(download_map);
                    PrefUtil.setKey("can_download_immediately", false);
                    StatsLogger.log("path_offline_callerid", "callerid_package_number", download_map.size());
                    if (hour_of_day >= 0 && hour_of_day < 7) {
                        StatsLogger.log("path_offline_callerid", "download_in_free_time", true);
                    } else {
                        StatsLogger.log("path_offline_callerid", "download_in_free_time", false);
                    }
                }

                // Set after every check that got this far, including one where the package list
                // came back null, so the next check waits a full day.
                PrefUtil.setKey("last_success_update_callerid", now);
            }

        }
        // During hours 0 to 6 with an update pending, the flag is raised first; without Wi-Fi it
        // stays raised for the daily branch, and with Wi-Fi the map is rebuilt, downloaded and
        // both flags cleared.
        if ((hour_of_day >= 0 && hour_of_day < 7) && PrefUtil.getKeyBoolean("has_yp_update", false)) {
            PrefUtil.setKey("can_download_immediately", true);
            if (NetworkUtil.isWifi()) {
                HashMap<String, String> download_map = new HashMap<String, String>();
                collectUpdateUrls(download_map);
                downloadPackages(download_map);
                PrefUtil.setKey("has_yp_update", false);
                PrefUtil.setKey("can_download_immediately", false);
                StatsLogger.log("path_offline_callerid", "download_in_free_time", true);
            }
        }
    }

    /**
     * Deletes each file accepted by TmpEtagFileFilter whose last modification is more than a week
     * old.
     */
    public void removeStaleFiles() {
        // Remove stale files
        File root = StorageUtil.getDir("callerid");
        if (root != null) {
            File[] list = root.listFiles(new TmpEtagFileFilter(this));
            if (list != null) {
                for (File f : list) {
                    if ((System.currentTimeMillis() - f.lastModified())
                            > DateUtils.WEEK_IN_MILLIS) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Only posts the task; the downloads start later on the app handler's thread.
     */
    private void downloadPackages(Map<String, String> map) {
        AppContext2.getApp().getHandler().post(new WifiFlushTask(this, map));
    }

    /**
     * Returns false when the list is null or empty. With a map, every found URL is stored under
     * its package id and true is returned if any was found; with a null map nothing is stored and
     * the result only tells whether any package has an update.
     */
    public boolean collectUpdateUrls(Map<String, String> result) {
        boolean local_has_update = false;
        YellowPagePackage[] packages = YellowPageManager.getPackageList();
        if (packages == null) {
            // network error, defer to next check
            DebugLog.logInfo(YellowPageUpdater.class, "network err, try again later");
            return local_has_update;
        } else {
            DebugLog.logDebug(YellowPageUpdater.class, "packages size: %d", packages.length);
            if (packages.length == 0) {
                return local_has_update;
            }
        }

        // The current city, when set and resolvable, names one more required database, e.g. a
        // resolved code "2100" makes "2100.db".
        String db_name = PrefUtil.getKeyString("current_city", "");
        String currentDB;
        YellowPageManager ypMgr = AppContext2.getApp().getYellowPages().getYellowPageManager();
        String pre = null;
        if (!TextUtils.isEmpty(db_name)) {
            pre = ypMgr.getCityDbName(db_name);
            if (pre != null) {
                currentDB = String.format("%s.db", pre);
                DebugLog.logDebug(YellowPageUpdater.class, "currentDB: %s", currentDB);
            } else {
                currentDB = null;
            }
        } else {
            currentDB = null;
        }

        HashMap<String, CountedKey> local_ids = null;
        local_ids = loadLocalVersions(currentDB);
        for (YellowPagePackage p : packages) {
            DebugLog.logDebug(YellowPageUpdater.class, "id: %s, mainVersion: %s, mainUrl: %s, updateVersion: %s, updateUrl: %s", p.id, p.mainVersion, p.mainUrl, p.updateVersion, p.updateUrl);
            ArrayList<String> urls = getUpdateUrls(p, local_ids, currentDB);
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    DebugLog.logDebug(YellowPageUpdater.class, "update url: %s", url);
                    if (result != null) {
                        result.put(p.id, url);
                    } else {
                        local_has_update = true;
                        break;
                    }
                    local_has_update = true;
                }
            }
        }

        return local_has_update;
    }

    /**
     * Maps each required main database's base name, such as "1000" for "1000.db", to a CountedKey
     * built with its version; files whose version reads as -1 are left out. Each update file then
     * looks up its base name ("1000_up.db" gives "1000"), and when that key's type equals the
     * update's target version, the update's main version is written into the key's count.
     */
    private HashMap<String, CountedKey> loadLocalVersions(String currentDB) {
        HashMap<String, CountedKey> result = new HashMap<String, CountedKey>();

        File dir = StorageUtil.getDir("callerid");
        if (dir == null) {
            return result;
        }

        YellowPageManager ypMgr = AppContext2.getApp().getYellowPages().getYellowPageManager();
        File[] normalList = dir.listFiles(new DataFileFilter(this, ypMgr));
        File[] updateList = dir.listFiles(new CacheFileFilter(this, ypMgr));

        if (normalList != null) {
            for (File f : normalList) {
                if (f != null && f.exists()) {
                    String name = f.getName();
                    if (isRequiredDb(name, currentDB)) {
                        int version = ypMgr.getMainVersion(f.getAbsolutePath());
                        if (version != -1) {
                            CountedKey key = new CountedKey(name, version, -1);
                            result.put(name.substring(0, name.indexOf(".db")), key);
                        }
                    }
                }
            }
        }

        if (updateList != null) {
            for (File f : updateList) {
                if (f != null && f.exists()) {
                    String name = f.getName();
                    int mainVersion = ypMgr.getMainVersion(f.getAbsolutePath());
                    int targetVersion = ypMgr.getUpdateVersion(f.getAbsolutePath());
                    CountedKey key = result.get(name.substring(0, name.indexOf("_up.db")));
                    if (key != null && key.type == targetVersion) {
                        key.count = mainVersion;
                    }
                }
            }
        }

        return result;
    }

    /**
     * "1000.db" and "1100.db" are always required; another name only when it equals currentDB, so
     * a null currentDB leaves just those two.
     */
    private boolean isRequiredDb(String name, String currentDB) {
        return name.equals("1000.db") ? true : name.equals("1100.db") ? true : ((currentDB != null && currentDB.equals(name)) ? true : false);
    }

    /**
     * Yields at most one URL. With a local entry, a remote main version above info.type picks
     * mainUrl, e.g. remote 5 over local 4; an equal main version with a remote update version
     * above info.count picks updateUrl. Without a local entry, mainUrl is taken only for a
     * required database, and an empty URL is never added.
     */
    private ArrayList<String> getUpdateUrls(YellowPagePackage pkg, HashMap<String, CountedKey> map, String currentDB) {
        ArrayList<String> urls = new ArrayList<String>();
        if (pkg != null) {
            CountedKey info = map.get(pkg.id);
            if (info != null) {
                DebugLog.logDebug(YellowPageUpdater.class, "remote main version: %d, updateVersion: %d, local main version: %d, local update version: %d", pkg.mainVersion, pkg.updateVersion, info.type, info.count);
                if (pkg.mainVersion > info.type && pkg.mainUrl.length() > 0)
                    urls.add(pkg.mainUrl);
                else if (pkg.mainVersion == info.type && pkg.updateVersion > info.count && pkg.updateUrl.length() > 0)
                    urls.add(pkg.updateUrl);
            } else if (isRequiredDb(String.format("%s.db", pkg.id), currentDB)) {
                if (pkg.mainUrl.length() > 0)
                    urls.add(pkg.mainUrl);
            }
        }

        return urls;
    }
}
