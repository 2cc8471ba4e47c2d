/*
 * Keeps the offline caller-id databases open and answers lookups against them. Each database is
 * registered in queryPaths by file name and opened in the shared OfflineDataStore; reload
 * registers the two national databases first, then files in the callerid dir with their matching
 * update files, while clearAll empties both. A finished download goes to PackageUnzipTask, which
 * closes everything, unpacks the archive into the callerid dir, reloads and then notifies the
 * listeners. Path registration and lookups lock on the manager, and reportSurvey turns a user's or
 * the system's tagging of a number into a SurveyData record for sending.
 */
package com.daltedex.smartdialer.yellowpage;

import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.net.android.MultiPackDownloader;
import com.daltedex.smartdialer.tools.DataSender;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.ZipUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.SurveyData;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.smartdialer.yellowpage.data.cache.OfflineDataStore;
import com.daltedex.smartdialer.yellowpage.data.datastruct.CallerIdRecord;
import com.daltedex.smartdialer.yellowpage.data.utils.OfflineDataException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class YellowPageManager implements MultiPackDownloader.IDownloaderCallback {
    /**
     * Cached callerid dir; it stays null while storage gives none, so getCallerIdDir asks again on
     * each call.
     */
    private File cacheDir;
    /**
     * Created on the first downloadPackage call and again whenever DownloadManager reports it is
     * not initialized.
     */
    private DownloadManager downloadManager;
    /**
     * Package-visible so PackageUnzipTask can notify it; both notifiers iterate over a clone, so a
     * listener may change the list during its callback.
     */
    ArrayList<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

    public enum CallerIdPhoneType {
        UNKNOWN, RECEIVED, MISSED, BLOCKED, DIALED
    }

    /**
     * Maps a database file name, such as "1000.db", to the absolute path it was opened from; a
     * later registration under the same name replaces the path. addLocalPaths uses it to find an
     * update file's main database, and isNationalDbMissing to see where a national database came
     * from.
     */
    private HashMap<String, String> queryPaths = new HashMap<String, String>();

    /**
     * Extraction scratch dir below the storage root; unzipPackage needs it whenever the archive
     * itself lies under that root.
     */
    public static final String TEMP_DIR_NAME = "callerid" + File.separator + "tmp";

    public interface DownloadListener2 {
        public abstract void onDownloadSucceeded(String db_name);

        public abstract void onDownloadFailed(String db_name);
    }


    /**
     * Runs reload on the constructing thread, so opening databases and any first-time copy of the
     * national databases from assets finish before the constructor returns.
     */
    public YellowPageManager() {
        StorageUtil.getDir("callerid");

        long time = System.currentTimeMillis();
        DebugLog.logInfo(YellowPageManager.class, "begin init YellowPageManager");
        reload();
        DebugLog.logDebug(YellowPageManager.class, "end init YellowPageManager %d", System.currentTimeMillis() - time);

        ensureNoMediaDir();
    }


    /**
     * National databases go first so that an update file in the callerid dir can find its main
     * database in queryPaths even when that main database lives in the internal files dir. Any
     * exception is dropped; one thrown from addNationalPaths also skips addLocalPaths.
     */
    public void reload() {
        try {
            addNationalPaths();
            addLocalPaths();
        } catch (Exception e) {

        }
    }

    /**
     * The path is stored before the open is tried, so a database that fails to open with one of
     * the three caught exceptions still stays in queryPaths; other exceptions reach the caller.
     */
    private void addQueryPath(String fName, String fPath) {
        DebugLog.logDebug(YellowPageManager.class, "addQueryPath name: %s, path: %s", fName, fPath);
        queryPaths.put(fName, fPath);

        try {
            OfflineDataStore.getInstance().openDatabase(fPath);
        } catch (OfflineDataException e) {
            e.printStackTrace();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves no database registered or open until reload runs again.
     */
    final void clearAll() {
        queryPaths.clear();
        OfflineDataStore.getInstance().closeAll();
    }

    /**
     * Returns null when the store has no record for the number and its location attribute, and
     * also when any exception is thrown during the lookup. Holding the manager's lock keeps the
     * query from running while addNationalPaths or addLocalPaths registers databases.
     */
    public YellowPageCallerIdResult queryCallerId(String number) {
        YellowPageCallerIdResult result = null;
        PhoneNumber phoneNumber = new PhoneNumber(number);
        String location = phoneNumber.getLocationAttr();

        synchronized (this) {
            try {
                CallerIdRecord info = OfflineDataStore.getInstance().queryPhoneInfo(number, location);
                if (info != null) {
                    String classify =  toClassifyKey(info.getClassifyCode());
                    String subClassify = toClassifyKey(info.getSubClassifyCode());
                    result = new YellowPageCallerIdResult(info.getName(), classify, info.getCity(), info.getTagId(), subClassify, info.getVipId(), 0);
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Only codes 1, 5, 10 and 11 map to a classify key; any other code, say 3, yields the empty
     * string.
     */
    private String toClassifyKey(int classifyCode) {
        String key = "";
        switch (classifyCode) {
            case 1:
                key = AbsCallerIdResult.Classify.HOUSE_AGENT.key;
                break;
            case 5:
                key = AbsCallerIdResult.Classify.PROMOTE_SALES.key;
                break;
            case 10:
                key = AbsCallerIdResult.Classify.CRANK.key;
                break;
            case 11:
                key = AbsCallerIdResult.Classify.FRAUD.key;
                break;
        }
        return key;
    }


    public boolean isMainDbName(String name) {
        return (name != null && name.endsWith(".db") && !name.endsWith("_up.db"));
    }

    public boolean isUpDbName(String name) {
        return (name != null && name.endsWith("_up.db"));
    }

    /**
     * For each of "1000.db" and "1100.db", a copy in the external callerid dir wins; otherwise the
     * copy in the internal files dir is used, copied there from the assets on first use. The
     * internal dir is created if absent; if it still doesn't exist, that name is skipped.
     */
    public void addNationalPaths() {
        synchronized (this) {
            String[] names = new String[]{"1000.db", "1100.db"};
            File dir = StorageUtil.getDir("callerid");
            File dir2 = new File(AppContext2.getContext().getFilesDir(), "callerid");
            if (!dir2.exists()) {
                dir2.mkdir();
            }
            for (String n : names) {
                boolean needCopy = true;
                if (dir != null && dir.exists()) {
                    File f = new File(dir, n);
                    if (f.exists()) {
                        needCopy = false;
                        addQueryPath(f.getName(), f.getAbsolutePath());
                        DebugLog.logDebug(YellowPageManager.class, "add national path from sdcard %s", n);
                    }
                }
                if (needCopy && dir2.exists()) {
                    File f = new File(dir2, n);
                    if (!f.exists()) {
                        copyNationalFromAssets(n, f);
                    } else {
                        addQueryPath(f.getName(), f.getAbsolutePath());
                        DebugLog.logDebug(YellowPageManager.class, "add national path from data/data %s", n);
                    }
                }
            }
        }
    }

    /**
     * Registers every file YellowPageFileFilter accepts in the external callerid dir, then adds an
     * update file only when its main database is already registered and both report the same
     * version.
     */
    private void addLocalPaths() {
        synchronized (this) {
            File dir = StorageUtil.getDir("callerid");
            if (dir != null && dir.exists()) {
                File[] list = dir.listFiles(new YellowPageFileFilter(this));
                if (list != null) {
                    for (File f : list) {
                        if (f != null) {
                            addQueryPath(f.getName(), f.getAbsolutePath());
                            DebugLog.logDebug(YellowPageManager.class, "add other main path %s", f.getAbsolutePath());
                        }
                    }
                }

                File[] files = dir.listFiles(new UpdateDbFilter(this));
                if (files != null) {
                    for (File f : files) {
                        if (f != null) {
                            String fName = f.getName();
                            // The main name is the update name with "_up.db" replaced by ".db":
                            // "2100_up.db" gives "2100.db".
                            String mainName = fName.substring(0, fName.indexOf("_up.db")) + ".db";
                            String mFPath = queryPaths.get(mainName);
                            if (mFPath != null) {
                                int mainVersion = getMainVersion(mFPath);
                                int updateVersion = getUpdateVersion(f.getAbsolutePath());

                                // Both version readers return -1 on failure, so excluding -1 keeps
                                // two unreadable files from counting as a match; main 7 with
                                // update 7 is added, main 7 with update 6 is not.
                                if (mainVersion != -1 && mainVersion == updateVersion) {
                                    addQueryPath(f.getName(), f.getAbsolutePath());
                                    DebugLog.logDebug(YellowPageManager.class, "add other main path %s", f.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies asset "callerid/<name>" to destFile and registers it. On IOException the partial
     * destination is deleted, so the next reload finds no file and copies again; close errors in
     * the finally block are ignored.
     */
    private boolean copyNationalFromAssets(String name, File destFile) {
        AssetManager am = AppContext2.getContext().getAssets();
        boolean res = true;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = am.open("callerid/" + name);
            out = new FileOutputStream(destFile);
            FileUtil.copy(in, out);
            addQueryPath(destFile.getName(), destFile.getAbsolutePath());
            DebugLog.logDebug(YellowPageManager.class, "add national path from %s after copy from assets %s", name, destFile.getAbsolutePath());
        } catch (IOException e) {
            res = false;
            destFile.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }

    /**
     * With a callerid dir, true means a national database is registered at its path in that dir
     * but the file there is gone. When getDir returns null, the Files are built from the bare
     * name, and a registered path equal to their absolute path counts as missing. Returns false
     * whenever storage is not ready.
     */
    public boolean isNationalDbMissing() {
        if (StorageUtil.isStorageReady()) {
            File dir = StorageUtil.getDir("callerid");
            String fPath1 = queryPaths.get("1000.db");
            String fPath2 = queryPaths.get("1100.db");
            File f1 = new File(dir, "1000.db");
            File f2 = new File(dir, "1100.db");
            String fp1 = f1.getAbsolutePath();
            String fp2 = f2.getAbsolutePath();

            if (dir != null) {
                if ((!f1.exists() && fp1.equals(fPath1))
                        || (!f2.exists() && fp2.equals(fPath2))) {
                    return true;
                }
            } else if (fp1.equals(fPath1) || fp2.equals(fPath2)) {
                return true;
            }
        }
        return false;
    }

    private File getCallerIdDir() {
        if (cacheDir == null)
            cacheDir = StorageUtil.getDir("callerid");
        return cacheDir;
    }

    /**
     * The file name is the URL text after the last '/', and the database name drops its last
     * extension: "a/b/2100.zip" gives "2100.zip" and "2100". Returns that database name when
     * downloadYP hands back a tag, and null when it doesn't or when there is no callerid dir, in
     * which case a toast is shown instead.
     */
    public String downloadPackage(String urlStr, Boolean force) {
        String res = null;


        if (downloadManager == null || !DownloadManager.isInitialized()) {
            DownloadManager.init(AppContext2.getContext());
            downloadManager = DownloadManager.getInstance();
        }

        String fileName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());

        File dir = getCallerIdDir();
        if (dir == null) {
            ToastUtil.show(AppContext2.getContext(), R.string.sdcard_not_ready_message, Toast.LENGTH_LONG);
        } else {
            File file = new File(dir, fileName);

            String db_name = fileName.substring(0, fileName.lastIndexOf('.'));

            Pair<Integer, SingleFileDownloader> ypDownloadTag = DownloadManager.getInstance().downloadYP(urlStr, file.getAbsolutePath(), db_name);
            if (ypDownloadTag != null) {
                res = db_name;
            }
        }

        return res;
    }

    /**
     * Unzipping and reloading run off the calling thread in a task. Listeners are told of success,
     * or of failure when the archive could not be unpacked, from that task's post-execute step.
     */
    @Override
    public void onFileDownloaded(File file, String url) {
        PackageUnzipTask task = new PackageUnzipTask(this, file);
        task.execute(new Void[0]);
    }

    @Override
    public void OnFileDownloadFailed(File file) {
        // Strips the last extension as downloadPackage does, so "2100.zip" is reported as "2100",
        // the name downloadPackage returned for it.
        String fileName = file.getName();
        String db_name = fileName.substring(0, fileName.lastIndexOf('.'));

        if (listeners != null) {
            ArrayList<DownloadListener2> modifiedListeners = (ArrayList<DownloadListener2>) listeners.clone();
            for (DownloadListener2 l : modifiedListeners) {
                l.onDownloadFailed(db_name);
            }
        }
    }

    /**
     * Runs when the archive sits outside the storage root, or when the temp dir is available. The
     * archive is deleted after the extract attempt whether or not extraction succeeded. Returns
     * whether the archive was unpacked.
     */
    boolean unzipPackage(File file) {
        if (file.getParentFile() != null &&
                (!file.getParentFile().getAbsolutePath().startsWith(StorageUtil.getRootDir().getAbsolutePath()) || StorageUtil.getDir(YellowPageManager.TEMP_DIR_NAME) != null)) {
            // Extracts by way of the temp dir into the callerid dir, which reload then scans.
            boolean unzipped = ZipUtil.unzip(
                    file,
                    StorageUtil.getDir(YellowPageManager.TEMP_DIR_NAME),
                    StorageUtil.getDir("callerid"));
            if (!unzipped) {
                DebugLog.logInfo(YellowPageManager.class, "unZipPkg fail cause extract fail");
            }

            file.delete();
            DebugLog.logInfo(YellowPageManager.class, "unZipPkg success");
            return unzipped;
        } else {
            DebugLog.logInfo(YellowPageManager.class, "unZipPkg fail cause dir not exist");
            return false;
        }
    }

    /**
     * A system survey needs oldData and a user report needs newData; a call without the needed one
     * is logged and dropped. Fields not set below keep SurveyData's defaults.
     */
    public void reportSurvey(String phoneNumber,
                             YellowPageCallerIdResult oldData,
                             YellowPageCallerIdResult newData,
                             boolean isSystemSurvey,
                             int queriedCallLogType,
                             boolean systemCorrect) {
        if (oldData == null && isSystemSurvey) {
            DebugLog.logError(toString(), "oldData shouldn't be null if isSurvey is true.");
            return;
        } else if (newData == null && !isSystemSurvey) {
            DebugLog.logError(toString(), "newData shouldn't be null if isSurvey is false.");
            return;
        }

        SurveyData data = new SurveyData();
        data.phone = phoneNumber;
        data.isSurvey = isSystemSurvey;
        CallerTag customTag = newData != null ? newData.getCallerTagDisplay() : null;
        // For a system survey, the user's classify is sent only when it differs from the old one;
        // a nonzero call log type sends the old classify, while zero sends the old name.
        if (isSystemSurvey) {
            if (newData != null && !newData.classify.equals(oldData.classify)) {
                data.userTag = newData.classify;
            }
            data.systemCorrect = systemCorrect;
            if (queriedCallLogType != 0) {
                data.systemTag = oldData.classify;
            } else {
                data.systemName = oldData.name;
            }
            data.customTag = customTag != null ? customTag.tagText : null;
        } else {
            data.customTag = customTag != null ? customTag.tagText : null;
            // A user report that picks the OTHERS classify with no custom tag for a number with no
            // old data carries nothing to send.
            if (AbsCallerIdResult.Classify.OTHERS.key.equals(newData.classify) && TextUtils.isEmpty(data.customTag) && oldData == null) {
                return;
            }
            // Only the first matching case applies: no old data, a changed non-null name, a
            // changed classify, a custom tag, else a confirmation. For example, the same name with
            // classify moved from the FRAUD key to the CRANK key sends userTag CRANK, systemTag
            // FRAUD and systemCorrect false.
            if (oldData == null) {
                data.userTag = newData.classify;
            } else if (newData.name != null && !newData.name.equals(oldData.name)) {
                data.systemCorrect = false;
                data.systemName = oldData.name;
            } else if (!newData.classify.equals(oldData.classify)) {
                data.userTag = newData.classify;
                data.systemCorrect = false;
                data.systemTag = oldData.classify;
            } else if (!TextUtils.isEmpty(data.customTag)) {
                data.systemCorrect = false;
            } else {
                data.systemCorrect = systemCorrect;
                data.systemName = oldData.name;
                // The old classify is sent only when there is no old name to confirm.
                if (TextUtils.isEmpty(data.systemName)) {
                    data.systemTag = oldData.classify;
                }
            }
        }

        DataSender.saveObject(data, true);
    }

    /**
     * Creates the logos subdir and an empty .nomedia file in it, which Android's media scanner
     * takes as a sign to skip that folder; nothing happens without a callerid dir.
     */
    public static void ensureNoMediaDir() {
        File dir = StorageUtil.getDir("callerid");
        if (dir != null) {
            File logoDir = new File(dir, "logos");
            if (!logoDir.exists()) {
                logoDir.mkdir();
            }
            File nomedia = new File(logoDir, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static YellowPagePackage[] getPackageList() {
        return NetEngine.getInst().getCallerIdPackageList();
    }

    /**
     * Returns -1 when the store has no version or throws one of the two caught exceptions; a
     * version string that is not a whole number makes parseInt throw NumberFormatException to the
     * caller.
     */
    public int getMainVersion(String path) {
        try {
            String version = OfflineDataStore.getInstance().getMainVersion(path);
            if (version != null) {
                return Integer.parseInt(version);
            }
        } catch (OfflineDataException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Works like getMainVersion but reads the store's target version for the file.
     */
    public int getUpdateVersion(String path) {
        try {
            String version = OfflineDataStore.getInstance().getTargetVersion(path);
            if (version != null) {
                return Integer.parseInt(version);
            }
        } catch (OfflineDataException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Cuts the city name before the first occurrence of a fixed character, keeps it whole when
     * that character is absent, and resolves the rest through the store; returns null for a null
     * city or when resolving throws.
     */
    public String getCityDbName(String city) {
        String cityDbName = null;

        if (city != null) {
            int pos = city.indexOf("\u5e02");
            String var = pos != -1 ? city.substring(0, pos) : city;
            try {
                cityDbName = OfflineDataStore.getInstance().resolveCode(var);
            } catch (OfflineDataException e) {
                e.printStackTrace();
            }
        }

        return cityDbName;
    }

    /**
     * Logs how many main databases the external callerid dir holds, update files excluded, and 0
     * when the dir is missing.
     */
    public void reportLocalDbCount() {
        int res = 0;
        File dir = StorageUtil.getDir("callerid");
        if (dir != null && dir.exists()) {
            File[] list = dir.listFiles(new MainDbFilter(this));
            if (list != null) {
                res = list.length;
            }
        }

        StatsLogger.log("path_callerid", "callerid_db_count", Integer.valueOf(res));
    }
}
