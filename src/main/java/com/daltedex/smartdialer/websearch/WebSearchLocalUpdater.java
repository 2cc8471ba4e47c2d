/*
 * A lazily created singleton that checks for, downloads, unzips and deploys updated web-search
 * page packages. checkForUpdate throttles checks by network type, then either starts a background
 * DownloadTask or, when the URL for the current local version is marked finished, resumes
 * unzipping. Progress is posted as Message codes to a DownloadHandler on the main looper.
 * Persistent state lives in PrefUtil under keys suffixed with currentStyle, which changes only
 * through refreshCurrentStyle. buildUrl and readLocalVersion, however, read the current skin from
 * SkinManager on every call.
 */
package com.daltedex.smartdialer.websearch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UpdateStrategyUtil;
import com.daltedex.smartdialer.utils.ZipUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class WebSearchLocalUpdater {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance.
     */
    private static volatile WebSearchLocalUpdater instance = null;
    ReentrantLock lock;

    private boolean updating;
    private String currentStyle;

    Handler handler = null;

    private WebSearchLocalUpdater() {
        setUpdating(false);
        refreshCurrentStyle();
        lock = new ReentrantLock();
        // Bound to the main looper, so messages are handled on the UI thread no matter which
        // thread sends them.
        handler = new DownloadHandler(this, Looper.getMainLooper());
    }

    final synchronized void refreshCurrentStyle() {
        this.currentStyle = SkinManager.getInstance().getCurrentSkinPackageName();
    }

    synchronized private String getCurrentStyle() {
        return currentStyle;
    }

    synchronized private void setUpdating(boolean isUpdating) {
        if (this.updating != isUpdating) {
            this.updating = isUpdating;
        }
    }

    synchronized private boolean isUpdating() {
        return this.updating;
    }

    public static WebSearchLocalUpdater getInstance() {
        if (instance == null) {
            synchronized (WebSearchLocalUpdater.class) {
                if (instance == null) {
                    instance = new WebSearchLocalUpdater();
                }
            }
        }
        return instance;
    }

    public void checkForUpdate() {
        if (isUpdating()) {
            return;
        }

        UpdateStrategyUtil.loadStrategy();
        NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
        switch (type) {
            case TYPE_WIFI:
                // 7200000 ms is two hours on Wi-Fi; 172800000 ms is 48 hours on cellular or
                // unknown networks. Any other network type skips the check. A missing timestamp
                // reads as 0, so the first check always proceeds.
                if (System.currentTimeMillis() - PrefUtil.getKeyLong(getLastCheckKey(), 0L) < 7200000L) {
                    return;
                }
                break;
            case TYPE_CELLULAR_HIGH_SPEED:
                if (System.currentTimeMillis() - PrefUtil.getKeyLong(getLastCheckKey(), 0L) < 172800000L) {
                    return;
                }
                break;
            case TYPE_CELLULAR_LOW_SPEED:
            case TYPE_UNKNOWN:
                if (System.currentTimeMillis() - PrefUtil.getKeyLong(getLastCheckKey(), 0L) < 172800000L) {
                    return;
                }
                break;
            default:
                return;
        }

        // The finished flag is keyed by the full URL, which includes the local version and style,
        // so it applies only to that version. pref_websearch_unzip is set to true when an unzip
        // starts and to false when it ends, so a true value means an earlier unzip did not reach
        // its end, and the unzip is run again.
        if (!PrefUtil.getKeyBoolean(buildUrl() + "_finish", false)) {
            startDownload();
        } else {
            handler.sendMessage(Message.obtain(handler, -2, 1));
            if (PrefUtil.getKeyBoolean("pref_websearch_unzip", false)) {
                unzipAndDeploy(SkinManager.getInstance().getCurrentSkinPackageName());
            }
        }
    }

    /**
     * Sends a conditional request with the stored ETag ("NONE" when absent) and the stored cookie.
     * On 200 it stores the new ETag and length, deletes the old zip, and returns false if the
     * update is not forced and the last update is within the strategy interval. On 304 it returns
     * false when the previous download completed, and true so an incomplete download resumes. Any
     * other code or an exception returns false.
     */
    final boolean checkEtag(String url) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) HMTHttpFilter.openConnection(u.openConnection());
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Cookie", PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
            conn.setRequestProperty("If-None-Match", PrefUtil.getKeyString(getEtagKey(), "NONE"));
            conn.connect();
            int code = conn.getResponseCode();
            DebugLog.logDebug("WebSearchLocalUpdater", "[checkEtag] code : %s", code);
            if (code == HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> map = conn.getHeaderFields();
                PrefUtil.setKey(getEtagKey(), map.get("ETag").get(0));
                PrefUtil.setKey(getLengthKey(), conn.getContentLength());
                getWebFile(getCurrentStyle()).delete();
                NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
                if (!UpdateStrategyUtil.isForcedUpdate(System.currentTimeMillis(), type)) {
                    if (System.currentTimeMillis() - PrefUtil.getKeyLong(getLastUpdateKey(), 0L) < UpdateStrategyUtil.getUpdateInterval(type)) {
                        return false;
                    }
                }
            } else if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                if (PrefUtil.getKeyBoolean(getDownloadCompleteKey(), false)) {
                    PrefUtil.setKey(getLastCheckKey(), System.currentTimeMillis());
                    return false;
                }
            } else {
                PrefUtil.setKey(getLastCheckKey(), System.currentTimeMillis());
                return false;
            }
            conn.disconnect();
            return true;
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Example: with local version 35, the built-in style gives "<base>?ver=35", while a skin gives
     * "<base>?ver=35&style=<skin>". The URL also serves as a preference-key prefix, so a version
     * change produces new keys.
     */
    final String buildUrl() {
        String baseUrl = WebSearchUrls.getYellowPageUpdateUrl();

        long version = readLocalVersion();
        String style = SkinManager.getInstance().getCurrentSkinPackageName();
        String url = "";
        if (style.equals(AppContext2.getContext().getPackageName())) {
            url = String.format("%s?ver=%s", baseUrl, String.valueOf(version));
        } else {
            url = String.format("%s?ver=%s&style=%s", baseUrl, String.valueOf(version), style);
        }
        return url;
    }

    private String getEtagKey() {
        return "Etag_" + getCurrentStyle();
    }

    private String getLengthKey() {
        return "Length_" + getCurrentStyle();
    }

    public static String getCanReplaceKey(String style){
        return "Canreplace_" + style;
    }

    final String getLastCheckKey() {
        return "Lastcheck_" + getCurrentStyle();
    }

    private String getLastUpdateKey() {
        return "Lastupdate_" + getCurrentStyle();
    }

    final String getDownloadCompleteKey() {
        return "Downcomplete_" + getCurrentStyle();
    }

    static File getFilesDir() {
        String filesDir = AppContext2.getContext().getFilesDir().getPath();
        File filesDirFile = new File(filesDir);
        return filesDirFile;
    }

    final String getWebKey() {
        return "web_" + getCurrentStyle();
    }

    /**
     * The downloaded zip is files/web_<style>.
     */
    private static File getWebFile(String style) {
        return new File(getFilesDir(), "web_" + style);
    }

    /**
     * For a skin, reads webpages/<skin>/version.txt and falls back to the built-in file after any
     * exception. Every line is parsed and the last one wins. A line that is not a plain number,
     * such as "35 beta", throws, so the built-in file then gives 0 instead of a trimmed value.
     */
    public static long readLocalVersion() {
        String rootDir = AppContext2.getContext().getFilesDir().getPath();
        String desDir = rootDir + File.separator + "webpages";
        String currentSkin = SkinManager.getInstance().getCurrentSkinPackageName();
        if (!AppContext2.getContext().getPackageName().equals(currentSkin)) {
            // 皮肤包的版本文件读取失败时，继续读取内置webpages的版本
            File skinVersion = new File(desDir + File.separator + currentSkin, "version.txt");
            BufferedReader skinReader = null;
            try {
                skinReader = new BufferedReader(new FileReader(skinVersion));
                long skinDataVersion = 0;
                String line = null;
                while ((line = skinReader.readLine()) != null) {
                    skinDataVersion = Long.parseLong(line);
                }
                return skinDataVersion;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (skinReader != null) {
                        skinReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        File version = new File(desDir, "version.txt");
        BufferedReader br = null;
        long dataVersion = 0;
        try {
            br = new BufferedReader(new FileReader(version));
            String line = null;
            while ((line = br.readLine()) != null) {
                dataVersion = Long.parseLong(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataVersion = 0;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dataVersion;
    }

    /**
     * Sends code -1 before starting the thread. If the thread cannot start, the check time is
     * recorded, so the next attempt waits out the throttle interval.
     */
    private void startDownload() {
        handler.sendMessage(Message.obtain(handler, -1, 1));
        try {
            new Thread(new DownloadTask(this)).start();
        } catch (Exception e) {
            PrefUtil.setKey(getLastCheckKey(), System.currentTimeMillis());
            handler.sendMessage(Message.obtain(handler, -100, 1));
        }
    }

    /**
     * Records the check time, marks the download complete and removes the URL-based progress keys.
     * The replace flag is set and then read back at once, so the unzip always runs here, after
     * which the flag is reset.
     */
    final void onDownloadComplete(long id, int retry, long startTime) {
        PrefUtil.setKey(getLastCheckKey(), System.currentTimeMillis());
        PrefUtil.setKey(getCanReplaceKey(getCurrentStyle()), true);
        PrefUtil.setKey(getDownloadCompleteKey(), true);
        PrefUtil.deleteKey(buildUrl());
        PrefUtil.deleteKey(buildUrl() + "_time");
        PrefUtil.deleteKey(buildUrl() + "_times");

        if (PrefUtil.getKeyBoolean(getCanReplaceKey(currentStyle), false)) {
            WebSearchLocalUpdater.getInstance().unzipAndDeploy(currentStyle);
            PrefUtil.setKey(getCanReplaceKey(currentStyle), false);
        }
    }

    /**
     * Clears tmpWebSearch, then tries to unzip up to four times in total, deleting a partial
     * tmpWebSearch after each failed retry. On failure it resets the complete and finished flags
     * so the next check downloads again. On success it marks pages as ready for deploy and records
     * the update time; deploy does the actual installation.
     */
    public void unzipAndDeploy(String style) {
        DebugLog.logInfo("dev.user", "unzip start");
        handler.sendMessage(Message.obtain(handler, 0, 2));
        PrefUtil.setKey("pref_websearch_unzip", true);
        // Marking the URL finished before unzipping makes a later check resume the unzip instead
        // of downloading again.
        PrefUtil.setKey(buildUrl() + "_finish", true);
        long time = System.currentTimeMillis();
        String filesDir = AppContext2.getContext().getFilesDir().getPath();
        File zip = getWebFile(style);
        File parent = new File(filesDir + File.separator + "tmpWebSearch");
        if (parent.exists()) {
            FileUtil.deleteFile(parent);
        }
        boolean flag = ZipUtil.unzip(zip);
        for (int i = 3; i > 0 && !flag; i--) {
            flag = ZipUtil.unzip(zip);
            if (parent.exists()) {
                if (!flag) {
                    FileUtil.deleteFile(parent);
                } else {
                    break;
                }
            }
        }

        if (!flag) {
            handler.sendMessage(Message.obtain(handler, 2, 2));

            if (parent.exists()) {
                FileUtil.deleteFile(parent);
            }

            PrefUtil.setKey(getDownloadCompleteKey(), false);
            PrefUtil.setKey(buildUrl() + "_finish", false);
        } else {
            handler.sendMessage(Message.obtain(handler, 1, 2));
            PrefUtil.setKey("pref_websearch_deploy", true);
            PrefUtil.setKey(getLastUpdateKey(), System.currentTimeMillis());
        }
        PrefUtil.setKey("pref_websearch_unzip", false);
    }

    /**
     * Runs ZipUtil.deployWebpages. On failure it rolls back and resets the flags. On success with
     * an unchanged version it also resets the flags, so the next check downloads again. After a
     * version change, buildUrl produces a new key with no finished flag, so the next check
     * downloads again too. On success it then reloads the strategy and search items and stores the
     * new version.
     */
    public boolean deploy() {
        long oldVersion = readLocalVersion();
        PrefUtil.setKey("websearch_has_deploy", true);
        handler.sendMessage(Message.obtain(handler, 0, 3));

        boolean flag = false, flag0 = false;

        long time = System.currentTimeMillis();
        flag = ZipUtil.deployWebpages();
        DebugLog.logInfo("dev.user", "deploy flag : " + flag);
        DebugLog.logInfo("dev.user", "deploy version old : " + oldVersion + ", new : " + readLocalVersion());
        if (!flag) {
            handler.sendMessage(Message.obtain(handler, 2, 3));
            flag0 = ZipUtil.rollback();
            if (!flag0) {
                handler.sendMessage(Message.obtain(handler, 3, 3));
            }

            PrefUtil.setKey(getDownloadCompleteKey(), false);
            PrefUtil.setKey(buildUrl() + "_finish", false);
        } else {
            if (oldVersion == readLocalVersion()) {
                PrefUtil.setKey(buildUrl() + "_finish", false);
                PrefUtil.setKey(getDownloadCompleteKey(), false);
            }
            PrefUtil.setKey("pref_websearch_zip_strategy", false);
            PrefUtil.setKey("pref_websearch_proxy_strategy", false);
            UpdateStrategyUtil.loadStrategy();
            PrefUtil.setKey("pref_search_exist", false);
            PrefUtil.setKey("pref_publicnumber_exist", false);
            SearchManager.loadSearchItem();
            handler.sendMessage(Message.obtain(handler, 1, 3));
            PrefUtil.setKey("pref_websearch_version", "" + readLocalVersion());
        }
        PrefUtil.setKey("pref_websearch_deploy", false);
        // Returns true when deployment succeeded; otherwise it returns the rollback result.
        return flag == true ? flag : flag0;
    }
}
