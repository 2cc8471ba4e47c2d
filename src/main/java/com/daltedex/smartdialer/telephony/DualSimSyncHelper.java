/*
 * Keeps the device's dual-SIM configuration in step with a server and with a bundled gzip asset,
 * storing the results under PrefUtil keys. syncDualSimInfo drives it: a newer manual version from
 * the server triggers a fresh fetch through fetchCloudDualSimInfo. While DualSimSync-Synced is
 * false, the stored SIM mode decides whether to upload the packed local info, mark the device
 * synced, or fetch and store cloud fields. readCloudConfig instead looks up the local key in the
 * asset, falling back to the nearest key. The launch methods reload SIM state and restart the
 * startup screen.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Pair;

import com.daltedex.smartdialer.feedback.FeedBackAndCrashUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DualSimSyncHelper {

    /**
     * Reloads with mode 0 and no info, schedules contact reloads and notifies the app context
     * before starting the startup intent; launchSimSetupForSlot does the same with a mode and info
     * from the caller.
     */
    public static void launchSimSetup(Context context) {
        DualSimManager.getInstance().reload(0, null);
        ContactSnapshot.getInstance().scheduleReloadTasks();
        AppContext2.getInst().onSimModeChanged();
        context.startActivity(IntentFactory.getStartupIntent(context));
    }

    public static void launchSimSetupForSlot(Context context, int mode, DualSimInfo info) {
        DualSimManager.getInstance().reload(mode, info);
        ContactSnapshot.getInstance().scheduleReloadTasks();
        AppContext2.getInst().onSimModeChanged();
        context.startActivity(IntentFactory.getStartupIntent(context));
    }

    /**
     * Runs in two phases; the first acts only when the server reports a manual version above the
     * stored dualsim_manual_version, which it then stores while clearing DualSimSync-Synced.
     */
    public static void syncDualSimInfo(Context context) {

        do {
            NetEngine netEngine = NetEngine.getInst();

            DualSimManualInfo info = netEngine.judgeDualSimInfoManual(DualSimConst.getManufacturer(), DualSimConst.getModel(), DualSimConst.getBrand(), DualSimConst.getOsVersion(), PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", 0));
            if (info != null && info.manualVersion > PrefUtil.getKeyInt("dualsim_manual_version", 0)) {
                PrefUtil.setKey("dualsim_manual_version", info.manualVersion);
                PrefUtil.setKey("DualSimSync-Synced", false);
            } else {
                break;
            }

            Pair<Boolean, String> pair = fetchCloudDualSimInfo();
            if (pair == null)
                break;
            // A usable result needs at least 27 fields split on '$'. The -1 limit keeps trailing
            // empty fields, so a string with 26 '$' characters counts as 27 fields even when it
            // ends in '$'.
            if (pair.second.equals("<single>")) {
                PrefUtil.setKey("DualSimSync-Synced", true);
                return;
            } else if (!pair.second.equals("<dual-empty>")
                    && pair.second.split("\\$", -1).length >= 27) {
                PrefUtil.setKey("TelephonyManager-DSI-Cloud-Type", pair.first.booleanValue());
                PrefUtil.setKey("TelephonyManager-DSI-Cloud-Fields", pair.second);
                return;
            }
        } while (false);

        // Reached when there is no newer manual version or the fresh fetch gave nothing usable;
        // skipped entirely once DualSimSync-Synced is true.
        if ((!(PrefUtil.getKeyBoolean("DualSimSync-Synced", false)))) {
            // The mode defaults to -1 here, unlike the 0 sent in the server queries, so an unset
            // mode takes the fetch branch below.
            int mode = PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1);
            // Mode 3 uploads the packed local info without fetching, and mode 0 is marked synced
            // with no network call.
            if (mode == 3) {
                uploadDualSimInfo(context, DualSimManager.getInstance().getPackedDualSimInfo());
            } else if (mode == 0) {
                PrefUtil.setKey("DualSimSync-Synced", true);
            } else {
                Pair<Boolean, String> pair = fetchCloudDualSimInfo();
                if (pair != null) {
                    if (pair.second.equals("<single>")) {
                        PrefUtil.setKey("DualSimSync-Synced", true);
                    } else if (pair.second.equals("<dual-empty>")
                            || pair.second.split("\\$", -1).length < 27) {
                        // Missing or short cloud fields lead to an upload only in mode 2; other
                        // modes leave the flag unset, so this phase runs again on the next call.
                        if (mode == 2) {
                            uploadDualSimInfo(context, DualSimManager.getInstance().getPackedDualSimInfo());
                        }
                    } else {
                        PrefUtil.setKey("TelephonyManager-DSI-Cloud-Type", pair.first.booleanValue());
                        PrefUtil.setKey("TelephonyManager-DSI-Cloud-Fields", pair.second);
                    }
                }
            }
        }

    }

    /**
     * Each call re-extracts the asset and then reads the gzip text. The first line must split on
     * "Version" into exactly two parts: for example, "Version2.0" gives ["", "2.0"] and version 2,
     * the only version that is read further.
     */
    public static Pair<Boolean, String> readCloudConfig(Context context) {

        Pair<Boolean, String> matched = null;
        File zip = extractCloudFile(context);
        if (zip != null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(zip))));
                String line = reader.readLine();
                // The second line is discarded so the field lookup starts at the data lines.
                reader.readLine();
                String[] text = line.split("Version");
                if (text.length == 2) {
                    int ver = -1;
                    try {
                        // Parsing as a double accepts values like "2.0"; a bad number leaves ver
                        // at -1, which matches no case.
                        ver = Double.valueOf(text[1]).intValue();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    switch (ver) {
                        case 2:
                            matched = readCloudFields(reader);
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // A failed extraction, an unknown version or a missing match all yield (false,
        // "<dual-empty>"), so callers never receive null.
        if (matched == null)
            matched = Pair.create(false, "<dual-empty>");

        return matched;
    }

    private static Pair<Boolean, String> readCloudFields(BufferedReader reader) throws IOException {

        String key = DualSimConst.getLocalKey();
        String prefix = DualSimConst.getKeyPrefix();

        return findMatchingLine(reader, key, prefix);
    }

    /**
     * Expects lines sorted by first character and shaped "key,fields". Lines whose first character
     * comes before the prefix's first character are skipped, and the first later character or the
     * end of input ends the scan.
     */
    private static Pair<Boolean, String> findMatchingLine(BufferedReader reader, String key, String prefix) throws IOException {
        Pair<Boolean, String> matched = null;

        do {
            // Only a non-empty key that starts with the prefix is searched; any other key gets the
            // dual-empty fallback.
            if (key.startsWith(prefix) && key.length() > 0) {
                Map<String, String> map = new HashMap<String, String>();
                char preChar = prefix.charAt(0);

                String line = null;
                do {
                    line = reader.readLine();
                    // On leaving the prefix's block, the nearest collected key is used and paired
                    // with false, meaning not an exact match.
                    if ((line == null) || (line.charAt(0) > preChar)) {
                        if (map.size() > 0) {
                            String finalKey = findClosestKey(key, prefix, map.keySet());
                            matched = Pair.create(false, map.get(finalKey));
                        }
                        break;
                    } else if (line.charAt(0) < preChar) {
                        continue;
                    } else if (line.startsWith(prefix)) {
                        int comma = line.indexOf(',');
                        if (comma > 0) {
                            String fieldKey = line.substring(0, comma);
                            // An exact key match returns true with the trimmed text after the
                            // first comma. Other keys are collected, and a repeated key keeps its
                            // last value.
                            if (fieldKey.equals(key)) {
                                matched = Pair.create(true, line.substring(comma + 1).trim());
                                break;
                            }
                            map.put(fieldKey, line.substring(comma + 1).trim());
                            continue;
                        }
                    }
                } while (true);
            }
        } while (false);

        if (matched == null)
            matched = Pair.create(false, "<dual-empty>");
        return matched;
    }

    // Picks the key sharing the longest run of characters with the local key after the prefix.
    private static String findClosestKey(String key, String prefix, Collection<String> keys) {
        String answer = "";
        // Comparison starts one character past the prefix and counts only the run from there up to
        // the first mismatch. With prefix "AB" (offset 3), key "ABCx12" scores 2 against "ABCx19"
        // and 0 against "ABCy12", so "ABCx19" wins.
        int offset = prefix.length() + 1;
        int maxMatch = 0;
        for (String k : keys) {
            // A key equal to the prefix is taken unscored only while nothing has been chosen;
            // maxMatch stays 0, so any later key replaces it.
            if (!answer.isEmpty() || !k.equals(prefix)) {
                int len = Math.min(k.length(), key.length());
                int c = offset;
                int match = 0;
                while (c < len && key.charAt(c) == k.charAt(c)) {
                    match++;
                    c++;
                }

                // Using >= lets a later key win a tie, and HashMap iteration order decides which
                // key comes later.
                if (match >= maxMatch) {
                    maxMatch = match;
                    answer = k;
                }
            } else {
                answer = k;
            }
        }
        return answer;
    }

    /**
     * Copies the bundled "telephony" asset over the private file of the same name on every call
     * and returns that file, or null if opening or copying throws.
     */
    private static File extractCloudFile(Context context) {
        File zip = null;
        do {
            File file = context.getFileStreamPath("telephony");
            if (file != null) {
                AssetManager am = context.getAssets();
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = am.open("telephony");
                    os = new FileOutputStream(file);
                    FileUtil.copyStream(is, os);
                    zip = file;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } while (false);
        return zip;
    }

    /**
     * Uses the stored fields without a network call only when they are not "<dual-empty>" and the
     * stored type is true. Otherwise it asks the server and falls back to the stored values if the
     * server returns null.
     */
    public static Pair<Boolean, String> fetchCloudDualSimInfo() {
        do {
            boolean type = false;
            String fields = "<dual-empty>";

            do {
                type = PrefUtil.getKeyBoolean("TelephonyManager-DSI-Cloud-Type", false);
                String cloud = PrefUtil.getKeyString("TelephonyManager-DSI-Cloud-Fields", "<dual-empty>");
                if (cloud.equals("<dual-empty>")) {
                    ;
                } else if (type == true) {
                    fields = cloud;
                    break;
                }

                NetEngine netEngine = NetEngine.getInst();
                DualsimRemoteInfo remoteInfo = netEngine.getRemoteDualSimInfo(DualSimConst.getManufacturer(), DualSimConst.getModel(), DualSimConst.getBrand(), DualSimConst.getOsVersion(), PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", 0));
                if (remoteInfo == null) {
                    fields = cloud;
                    break;
                } else {
                    fields = remoteInfo.dsi;
                    type = remoteInfo.matched;
                    // The device flag follows the server, which lets uploadDeviceInfo skip
                    // devices the server already has.
                    PrefUtil.setKey("DualSimSync-Device-Synced", remoteInfo.deviceExist);
                }
            } while (false);

            // Every path builds a new Pair, so the result is never null.
            return Pair.create(type, fields);
        } while (false);

    }

    /**
     * DualSimSync-Synced is set only after a successful upload, but the device-info upload follows
     * whatever the result.
     */
    public static void uploadDualSimInfo(Context context, String info) {
        NetEngine netEngine = NetEngine.getInst();
        if (netEngine.uploadDualSimInfo(DualSimConst.getManufacturer(), DualSimConst.getModel(), DualSimConst.getBrand(), DualSimConst.getOsVersion(), info, PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", 0)))
            PrefUtil.setKey("DualSimSync-Synced", true);

        uploadDeviceInfo(context);
    }

    /**
     * Sends the local key, the ad hoc value and the manual value as three newline-ended lines of
     * raw data, with the same escaped label as the first two feedback arguments. It then uploads
     * device info on a new thread.
     */
    public static void sendDualSimFeedback(Context context, String dsi4Adhoc, String manualDsi, String content) {
        String local = DualSimConst.getLocalKey();
        String raw = String.format(Locale.ENGLISH, "%s\n%s\n%s\n", local, dsi4Adhoc, manualDsi);
        FeedBackAndCrashUtil.getInstance().sendFeedBackMessage("\u53cc\u5361\u9002\u914d", "\u53cc\u5361\u9002\u914d", content, raw);
        new Thread(new DualSimUploadTask(context)).start();
    }

    /**
     * Does nothing while DualSimSync-Device-Synced is true. A successful upload sets that flag,
     * and fetchCloudDualSimInfo overwrites it with the server's deviceExist value. Collection uses
     * the application context.
     */
    static void uploadDeviceInfo(Context context) {
        Context appContext = context.getApplicationContext();

        if ((!PrefUtil.getKeyBoolean("DualSimSync-Device-Synced", false))) {
            DeviceInfoCollector collector = new DeviceInfoCollector();
            String info = collector.collect(appContext);

            NetEngine netEngine = NetEngine.getInst();
            boolean success = netEngine.uploadDeviceInfo(DualSimConst.getManufacturer(), DualSimConst.getModel(), DualSimConst.getBrand(), DualSimConst.getOsVersion(), DualSimConst.getDeviceKey(), info);
            if (success)
                PrefUtil.setKey("DualSimSync-Device-Synced", true);
        }
    }

}
