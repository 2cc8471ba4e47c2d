package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProxyBlackListDownloader {
    private static final String RELATIVE_SEARCH_FILE = "webpages/proxyurllist.txt";
    private static final String TEMP_ZIP_PATH = "proxyurllist.temp";
    private static final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);

    /**
     * Never returns null. If the asset cannot be opened, the saved copy is left as is. A read
     * error partway through still saves and returns the lines read so far.
     */
    public static List<String> readFromAssert() {
        List<String> proxyBlacklist = new ArrayList<>();
        try {
            proxyBlacklist = readFromStream(AppContext2.getContext().getAssets().open(RELATIVE_SEARCH_FILE));
            saveBlackList(proxyBlacklist);
        } catch (IOException e) {
            DebugLog.logVerbose("jordan.lee", "proxyblacklist readFromAssert file not found");
            DebugLog.logException(e);
        }
        return proxyBlacklist;
    }

    /**
     * Returns null when the file cannot be opened, unlike readFromAssert, which returns an empty
     * list.
     */
    public static List<String> readFromFileCache() {
        List<String> proxyBlacklist = null;
        try {
            proxyBlacklist = readFromStream(new FileInputStream(AppContext2.getContext().getFilesDir().getPath() + '/' + RELATIVE_SEARCH_FILE));
        } catch (IOException e) {
            DebugLog.logVerbose("jordan.lee", "proxyblacklist readFromFileCache file not found");
            DebugLog.logException(e);
        }
        return proxyBlacklist;
    }

    /**
     * One entry per line with terminators stripped, and blank lines stay as empty strings. Text is
     * decoded with the platform default charset.
     */
    private static List<String> readFromStream(InputStream in) {
        List<String> proxyBlacklist = new ArrayList<>();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            while (true) {
                String line = br.readLine();
                if (line != null) {
                    proxyBlacklist.add(line);
                } else {
                    br.close();
                    DebugLog.logVerbose("jordan.lee", "proxyblacklist readFromStream succeed");
                    return proxyBlacklist;
                }
            }
        } catch (IOException e) {
            DebugLog.logVerbose("jordan.lee", "proxyblacklist readFromStream file not found");
            DebugLog.logException(e);
            // Returns the lines read before the error, so a partial list is possible.
            return proxyBlacklist;
        }
    }

    /**
     * Overwrites proxyurllist.temp with the whole list. Failures are only logged.
     */
    public static void saveBlackList(List<String> fileHasRead) {
        try {
            File file = AppContext2.getContext().getFileStreamPath(TEMP_ZIP_PATH);
            try (FileOutputStream bl = new FileOutputStream(file);
                 ObjectOutputStream out = new ObjectOutputStream(bl)) {
                out.writeObject(fileHasRead);
                out.flush();
            }
            DebugLog.logVerbose("jordan.lee", "save proxyblacklist succeed");
        } catch (FileNotFoundException ex) {
            DebugLog.logException(ex);
        } catch (IOException ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Returns null on any read or deserialisation failure, including a missing file.
     */
    public static List<String> restoreBlackList() {
        List<String> restoreData = null;
        try {
            File file = AppContext2.getContext().getFileStreamPath(TEMP_ZIP_PATH);
            try (FileInputStream bl = new FileInputStream(file);
                 ObjectInputStream input = new ObjectInputStream(bl)) {
                restoreData = (List) input.readObject();
            }
            DebugLog.logVerbose("jordan.lee", "restore proxyblacklist succeed");
        } catch (FileNotFoundException ex) {
            DebugLog.logException(ex);
        } catch (IOException ex) {
            DebugLog.logException(ex);
        } catch (ClassNotFoundException ex) {
            DebugLog.logException(ex);
        }
        return restoreData;
    }
}
