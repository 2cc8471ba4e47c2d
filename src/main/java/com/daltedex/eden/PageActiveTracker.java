/*
 * Records page visits and relays activation queries to the activate service. Page-in times go into
 * the static inTimes map keyed by path. savePageActive pairs an in-time with its out-time into a
 * record that includes the time-zone raw offset. When the in-time's day differs from the day
 * stored for that path, it first saves an extra first-entry record. Page events and queries run
 * through a worker HandlerThread driven by EdenHandler, and each fetch method blocks on a
 * semaphore before calling remote. Static helpers start EdenActivateService with intents for
 * activation and token storage.
 */
package com.daltedex.eden;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

final class PageActiveTracker {

    /**
     * Static and shared; each new tracker replaces it, dropping any in-times not yet paired.
     */
    static Map inTimes;

    /** The tracker that EdenActive hands page events to; null until the first one. */
    static PageActiveTracker sInstance;

    private static final String KEY_FIRST_IN = "first_in";

    private static final int MSG_PAGE_IN = 1;
    private static final int MSG_PAGE_OUT = 2;
    private static final int MSG_UNINITIALIZE = 3;
    private static final int MSG_GET_TOKEN = 4;
    private static final int MSG_GET_RECOMMEND = 5;
    private static final int MSG_GET_ACTIVATE_STATUS = 6;

    private static final String KEY_IN_TIME = "inTime";
    private static final String KEY_OUT_TIME = "outTime";
    private static final String KEY_PATH = "path";

    private static final String KEY_RAW_OFFSET = "raw_offset";

    HandlerThread workerThread;

    private Handler handler;
    ActiveRecordStore store;
    /**
     * Milliseconds from UTC, ignoring daylight saving, captured once at construction; UTC+8 gives
     * 28800000.
     */
    int rawOffset;
    private static final String PATH_PAGE_ACTIVE = "eden_path_pageactive";
    private static final String PATH_FIRST = "eden_path_first";
    private static final String PREF_START_TIME = "eden_preferences_starttime";
    /**
     * Sentinel for a path with no stored day.
     */
    private static final int NO_VALUE = -1;

    SharedPreferences startTimePrefs;

    /**
     * Interface the fetch methods call once their semaphore permit is released.
     */
    IEdenActivate remote;

    /**
     * Treats its argument as milliseconds and truncates to whole UTC days since the epoch, so
     * 86400000 gives 1 and 172799999 still gives 1.
     */
    private static long toDays(long second) {
        long days = (second / 1000) / 60 / 60 / 24;
        return days;
    }

    PageActiveTracker() {
        inTimes = new HashMap();
        workerThread = new HandlerThread("EdenHandler");
        workerThread.start();
        handler = new EdenHandler(this, workerThread.getLooper());
        rawOffset = TimeZone.getDefault().getRawOffset();
        // Requires EdenActive.assist to be set before a tracker is built.
        startTimePrefs = EdenActive.assist.getContext().getSharedPreferences(PREF_START_TIME, Context.MODE_PRIVATE);
    }

    /**
     * Maps the enum to the strings the service compares against; an unmatched value leaves the
     * extra null.
     */
    static void startActivate(ActivateType type, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EdenActivateService.class);
        String type_str = null;
        switch (type) {
            case NEW:
                type_str = "new";
                break;
            case UPGRADE:
                type_str = "upgrade";
                break;
            case EFFECTIVE:
                type_str = "effective";
                break;
            case RENEW:
                type_str = "renew";
                break;
            default:;
        }
        intent.putExtra(EdenActivateService.ACTIVATE_TYPE, type_str);
        intent.putExtra(EdenActivateService.FEATURE_TYPE, EdenActivateService.ACTIVATE);
        // Returns at once; the service handles the intent later on its own thread.
        context.startService(intent);
    }

    static void setToken(String token, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EdenActivateService.class);
        intent.putExtra(EdenActivateService.FEATURE_TYPE, EdenActivateService.SET_TOKEN);
        intent.putExtra(EdenActivateService.TOKEN_TYPE, token);
        context.startService(intent);
    }

    /**
     * Send the request from client, fetch the token.
     */
    final void fetchToken(ITokenRequirer requirer) {

        // Blocks the caller until the permit is released. Calling this from the worker thread
        // would block the very thread that must handle the message.
        final Semaphore sem = new Semaphore(0);
        Message msg = handler.obtainMessage(MSG_GET_TOKEN, sem);
        handler.sendMessage(msg);
        try {
            sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            String token = remote.getToken();
            Log.i("EdenProcessor", "token available: " + (token != null));
            // The callback runs on the caller's thread. A RemoteException skips it, so the
            // requirer is not notified.
            requirer.onTokenAvailable(token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    final void fetchRecommendChannel(ITokenRequirer requirer) {

        final Semaphore sem = new Semaphore(0);
        Message msg = handler.obtainMessage(MSG_GET_RECOMMEND, sem);
        handler.sendMessage(msg);
        try {
            sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            String recommend = remote.getRecommendChannel();
            Log.i("EdenProcessor", "recommend: " + recommend);
            requirer.onRecommendAvailable(recommend);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    final void fetchActivateStatus(ITokenRequirer requirer) {

        final Semaphore sem = new Semaphore(0);
        Message msg = handler.obtainMessage(MSG_GET_ACTIVATE_STATUS, sem);
        handler.sendMessage(msg);
        try {
            sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            boolean status = remote.getActivateStatus();
            Log.i("EdenProcessor", "activate status: " + status);
            requirer.onActivateResult(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send the uninitialize message
     */
    final void requestUninitialize() {
        if (EdenActive.assist.isDebugMode()) {
            Log.i("Eden:uninitialize", "Sending uninitialize message.");
        }
        // Queued behind any page events already posted, so those are handled first.
        Message msg = handler.obtainMessage(MSG_UNINITIALIZE);
        handler.sendMessage(msg);
    }

    void quitHandlerThread() {
        if (EdenActive.assist.isDebugMode()) {
            Log.i("Eden:uninitialize", "The HandlerThread will quit.");
        }
        // Quitting drops any messages still queued before EdenActive.release() runs.
        workerThread.quit();
        EdenActive.release();
    }

    static void putInTime(String path, long time) {
        // Written directly rather than through the worker. A later entry for the same path
        // overwrites an earlier one.
        inTimes.put(path, time);
    }

    final void onPageIn(String path, long time) {
        Message msg = handler.obtainMessage(MSG_PAGE_IN, new Pair(path, time));
        handler.sendMessage(msg);
    }

    final void onPageOut(String path, long time) {
        Message msg = handler.obtainMessage(MSG_PAGE_OUT, new Pair(path,
                time));
        handler.sendMessage(msg);
    }

    /**
     * Does nothing for a path with no recorded in-time. The entry is removed, so each in-time
     * produces at most one record.
     */
    void savePageActive(String path, long outTime) {
        Map data = new HashMap();
        long inTime;
        if(inTimes.containsKey(path)) {
            inTime = (Long)inTimes.remove(path);
            data.put("inTime", inTime);
            data.put("outTime", outTime);
            data.put("path", path);
            data.put("raw_offset", rawOffset);
            long newInDay = toDays(inTime);
            boolean firstActive = false;
            long firstInTarget;
            // Guards the read-compare-write of the stored day.
            synchronized(this) {
                firstInTarget = startTimePrefs.getLong(path, NO_VALUE);
                // This amounts to "missing or on a different day". A stored 19000 with an in-day
                // of 19001 writes 19001 and flags a first entry, while an equal day flags nothing.
                if(firstInTarget == NO_VALUE || firstInTarget != NO_VALUE && firstInTarget != newInDay) {
                    SharedPreferences.Editor editor = startTimePrefs.edit();
                    editor.putLong(path, newInDay);
                    editor.commit();
                    firstActive = true;
                }
            }
            if (firstActive) {
                Map firstMap = new HashMap();
                firstMap.put("path", path);
                firstMap.put(KEY_FIRST_IN, inTime);
                if (EdenActive.assist.isDebugMode()) {
                    Log.i("Eden:active_First", "firstInTime: " + inTime + "\npath: " + path);
                }
                // The first-entry record is saved before the page record for the same visit.
                EdenActive.assist.saveActive(PATH_FIRST, firstMap);
            }
            if (EdenActive.assist.isDebugMode()) {
                Log.i("Eden:active", "A new active:\ninTime: " + inTime + "\noutTime: " + outTime + "\npath: " + path + "\nrawoffset: " + rawOffset);
            }
            EdenActive.assist.saveActive(PATH_PAGE_ACTIVE, data);
        }
    }

}
