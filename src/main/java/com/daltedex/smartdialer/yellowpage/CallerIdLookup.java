/*
 * Resolves phone numbers to caller-id records by racing a UDP and a TCP network lookup, saving the
 * outcome to a local table and serving reads through a 1024-entry in-memory LRU cache that refills
 * itself from that table. fetchCallerId starts both lookup threads and blocks on a semaphore until
 * their shared QueryState holds a usable answer or both have reported. It then writes the chosen
 * result, or an empty placeholder, through saveToDatabase and drops the number's cache entry so
 * the next read reloads it. Shop logos, recommendation icons, slot icons, promotion images and
 * advertisement banners are downloaded on one shared HandlerExecutor into the callerid storage
 * directory. Each network entry point first checks that the channel is not special and that the
 * secret_data_upload preference is on.
 */
package com.daltedex.smartdialer.yellowpage;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.CallerRecommendationStore;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.net.UDPCallerIdResult;
import com.daltedex.smartdialer.net.UDPChannel;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.tools.DataSender;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SleepUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.AdvertisementsDao;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerIdDao;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerIdNetworkResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTagDao;
import com.daltedex.smartdialer.yellowpage.callerid2.CancelSurveyData;
import com.daltedex.smartdialer.yellowpage.callerid2.PromotionDao;
import com.daltedex.smartdialer.yellowpage.callerid2.SlotsDao;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Every member is static, so all callers in the process share one cache, one executor and one
 * table.
 */
public class CallerIdLookup {
    /**
     * A miss in get runs CallerIdCache.create, so callers never load entries themselves. The
     * public paths here that rewrite a number's rows remove its entry afterwards, so the next get
     * rebuilds it from the table.
     */
    private static CallerIdCache cache = new CallerIdCache();
    /**
     * One executor runs ShopLogoTask, RecommendationTask and CallerIdExtrasTask, keeping image
     * downloads and item storage off the lookup threads.
     */
    private static HandlerExecutor logoExecutor = new HandlerExecutor("CallerIdShopLogoExcuter");

    /**
     * Only the in-memory entries go; stored rows stay, so later reads rebuild entries from the
     * table.
     */
    public static void clearCache() {
        cache.evictAll();
    }

    /**
     * Returns the number's entry, loading it on a miss. A logo download is scheduled whenever the
     * entry has a shop URL; this happens before the expiry check, so an expired entry still
     * triggers one.
     */
    public static YellowPageCallerIdResult getCachedResult(String number) {
        // LruCache rejects null keys, so a null number is answered here before reaching the cache.
        if (number == null) {
            return null;
        }
        YellowPageCallerIdResult result = cache.get(number);
        if (!(result == null || TextUtils.isEmpty(result.shopUrl))) {
            logoExecutor.post(new ShopLogoTask(number, result.shopUrl));
        }
        // Missing and still-valid entries are returned unchanged.
        if (result == null || !result.isExpired()) {
            return result;
        }
        // Removing the expired entry makes the next get run create again and rebuild from the
        // stored rows, or from the yellow page manager when off the main thread. The rebuilt
        // result is returned without a second expiry check.
        cache.remove(number);
        return cache.get(number);
    }

    /**
     * Serves a fresh cached answer when there is one and otherwise starts a blocking network
     * fetch. When the channel is special or the preference is off, nothing happens and the
     * listener is not called. Numbers that isServiceNumber rejects get a null result with
     * refreshing false.
     */
    public static void queryCallerId(String number, CallerIdListener listener, SingleResultListener callback, ConcurrentHashMap<String, Object> extras) {
        if (!ChannelUtil.isSpecialChannel() && PrefUtil.getKeyBoolean("secret_data_upload", true)) {
            if (!isServiceNumber(number)) {
                if (listener != null) {
                    listener.onResultWithFlag(null, false);
                }
            } else {
                YellowPageCallerIdResult result = cache.get(number);
                // A fetch runs when nothing is cached, the cached source ordinal is below ONLINE,
                // or the entry has expired. isServiceNumber accepts only "114" or strings of five
                // or more characters, so the length test holds for every number that reaches here.
                if ((result == null || result.source < YellowPageCallerIdResult.Source.ONLINE.ordinal() || result.isExpired()) && number.length() >= 3) {
                    fetchCallerId(number, listener, callback, extras, false);
                } else if (listener != null) {
                    // The cached entry is reported first with refreshing false. If it has no
                    // recommendations, a fetch follows with refreshing true, so the UDP thread's
                    // later report for the same number carries the refresh flag.
                    listener.onResultWithFlag(result, false);
                    if (result.getRecommendations() != null) {
                        callback.onResult(result);
                    } else {
                        fetchCallerId(number, listener, callback, extras, true);
                    }
                }
            }
        }
    }

    /**
     * Accepts exactly "114", or a string of at least five characters that fully matches one form.
     * The forms are: +86 then 7 to 11 digits, 400 or 800 then 7 digits, 1010 then 4, 95 then 3 or
     * 6, 96 then 3, 116114, 111 or 100 then 2, 12 then 3, or any 7 or 8 digits. For example,
     * "95555" matches 95 plus three digits and "10086" matches 100 plus two digits, while "1234"
     * fails the length check.
     */
    public static boolean isServiceNumber(String number) {
        return "114".equals(number) || (number != null && number.length() >= 5 && number.matches("^((\\+86\\d{7,11})|((400|800)\\d{7})|(1010\\d{4})|(95\\d{3})|(95\\d{6})|(96\\d{3})|(114)|(116114)|(111\\d{2})|(100\\d{2})|(12\\d{3})|(\\d{7,8}))$"));
    }

    /**
     * Runs the same blocking fetch with no SingleResultListener and refreshing false, skipping
     * both the cache and the service-number checks.
     */
    public static void queryCallerIdBasic(String number, CallerIdListener listener, ConcurrentHashMap<String, Object> extras) {
        fetchCallerId(number, listener, null, extras, false);
    }

    /**
     * Blocks the calling thread until the UDP/TCP race produces a usable answer or both threads
     * have reported, then saves the chosen result. The listener hears from each thread on its own:
     * onResultWithFlag from UDP, and onResult from TCP when TCP runs. refreshing is unboxed when
     * UdpQueryThread is built, so it must be non-null. Null or empty numbers, or a disabled
     * preference, return without any work.
     */
    public static void fetchCallerId(String number, CallerIdListener listener, SingleResultListener callback, ConcurrentHashMap<String, Object> extras, Boolean refreshing) {
        if (!ChannelUtil.isSpecialChannel() && PrefUtil.getKeyBoolean("secret_data_upload", true) && number != null && number.length() != 0) {
            // UDP and TCP lookups race; the semaphore is released once a usable result is in
            Semaphore semaphore = new Semaphore(0);
            // Each call gets its own QueryState. Both threads update it under its monitor, and
            // this thread reads it only after acquire returns.
            QueryState queryState = new QueryState();
            UdpQueryThread udpQueryThread = new UdpQueryThread(number, semaphore, queryState, extras, listener, callback, refreshing);
            TcpQueryThread tcpQueryThread = new TcpQueryThread(number, semaphore, queryState, extras, listener);
            udpQueryThread.start();
            tcpQueryThread.start();
            // The cache entry is dropped after both lookups have started, and again after
            // processResult rewrites the table, so the next cache.get reloads the saved entry.
            cache.remove(number);
            try {
                // Returns on the first release. When both threads release, the spare permit stays
                // on this per-call semaphore, which is dropped when the call ends.
                semaphore.acquire();
                // Only the answer present at this moment is saved. A result that arrives later
                // still reaches the listener but is not passed to processResult.
                processResult(number, queryState.pickResult());
                cache.remove(number);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefetches a batch and returns how many numbers got a network record. It returns 0 when the
     * caller-id manager is not connected to the cloud or the array is null or empty.
     */
    public static int prefetchCallerIds(String[] numbers) {
        if (!AppContext2.getInstance().getCallerIdManager().isConnectToCloud() || numbers == null || numbers.length == 0) {
            return 0;
        }
        return fetchCallerIdBatch(numbers);
    }

    /**
     * Reads slot items stored for the number by CallerIdExtrasTask.
     */
    public static SlotsItem[] getSlots(String number) {
        return SlotsDao.getInstance().getItems(number);
    }

    /**
     * Reads promotion items stored for the number by CallerIdExtrasTask.
     */
    public static PromotionItem[] getPromotions(String number) {
        return PromotionDao.getInstance().getItems(number);
    }

    /**
     * Stores a user-supplied entry with source CUSTOMIZED and the long arguments 0 and -1, drops
     * the cache entry and notifies CallerIdManager listeners. Rows are upserted by number and
     * source, so this replaces an earlier custom entry and leaves network rows alone. Because it
     * is not EMPTY, saving it also deletes the number's EMPTY placeholder rows.
     */
    public static void saveCustomCallerId(String number, String name, String classify, String shopUrl, String shopLogoId, int tagId) {
        if (number != null) {
            YellowPageCallerIdResult callerIdResult = new YellowPageCallerIdResult(name, classify, shopUrl, shopLogoId, tagId, 0L, -1L, YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal());
            CallerTag showCallerTag = callerIdResult.getCallerTagDisplay();
            String tagText = "";
            if (showCallerTag != null) {
                tagText = showCallerTag.tagText;
            }
            saveToDatabase(number, callerIdResult);
            cache.remove(number);
            AppContext2.getInstance().getCallerIdManager().notifyListeners();
        }
    }

    /**
     * Differs from saveCustomCallerId only in that CallerIdManager listeners are not notified.
     */
    public static void saveCustomCallerIdQuietly(String number, String name, String classify, String shopUrl, String shopLogoId, int tagId) {
        if (number != null) {
            saveToDatabase(number, new YellowPageCallerIdResult(name, classify, shopUrl, shopLogoId, tagId, 0L, -1L, YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()));
            cache.remove(number);
        }
    }

    /**
     * countRows deletes the number's CUSTOMIZED rows and returns how many were deleted. A
     * CancelSurveyData record is queued through DataSender only when at least one was deleted. The
     * cache entry and listeners are updated either way.
     */
    public static void cancelSurvey(String phone) {
        if (countRows(phone, YellowPageCallerIdResult.Source.CUSTOMIZED) > 0) {
            CancelSurveyData cancelSurveyData = new CancelSurveyData();
            cancelSurveyData.phone = phone;
            DataSender.saveObject(cancelSurveyData, true);
        }
        cache.remove(phone);
        AppContext2.getInstance().getCallerIdManager().notifyListeners();
    }

    /**
     * Used by the cache when no stored row exists and the call is off the main thread. It asks the
     * yellow page manager and saves the answer. A null answer saves nothing, because
     * saveToDatabase ignores null, and the returned null leaves LruCache empty, so the next get
     * tries again.
     */
    private static YellowPageCallerIdResult loadFromDatabase(String number) {
        YellowPageCallerIdResult queryByNumber = AppContext2.getInstance().getCallerIdManager().getYellowPageManager().queryCallerId(number);
        saveToDatabase(number, queryByNumber);
        return queryByNumber;
    }

    /**
     * Holds up to 1024 entries, since the default LruCache sizeOf counts each entry as 1.
     */
    private static class CallerIdCache extends LruCache<String, YellowPageCallerIdResult> {
        private CallerIdCache() {
            super(1024);
        }

        @Override
        protected YellowPageCallerIdResult create(String number) {
            return queryDatabase(number);
        }

        /**
         * Reads the number's rows and returns the first one that cursorToResult turns into a
         * result, with its stored recommendations attached. A RuntimeException while reading is
         * treated as not found.
         */
        protected YellowPageCallerIdResult queryDatabase(String number) {
            boolean found = false;
            CallerIdDao instance = CallerIdDao.getInstance();
            Cursor cursor = null;
            YellowPageCallerIdResult result = null;
            try {
                // saveToDatabase keeps one row per number and source, so several rows can exist.
                // Sorting by source DESC makes the largest source value win; for example, rows
                // with source 1 and 3 yield the source 3 row.
                cursor = instance.query(null, "number=?", new String[]{number}, "source DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        result = CallerIdLookup.cursorToResult(cursor);
                        if (result != null) {
                            CallerIdLookup.attachRecommendations(result, number);
                            found = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                found = false;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The blank result built on the main thread is non-null, so LruCache keeps it until
            // removal or eviction. Later gets on any thread then return that blank entry instead
            // of reading the store.
            if (!found) {
                // Off the main thread the lookup may hit the store; on it an empty result is returned
                return (Looper.myLooper() != Looper.getMainLooper()) ? CallerIdLookup.loadFromDatabase(number) : new YellowPageCallerIdResult((String) null, (String) null, (String) null, (String) null, (String) null, (String) null, -1L);
            }
            return result;
        }
    }

    /**
     * Receives a result with its recommendations, either straight from queryCallerId for a fresh
     * cached entry or from RecommendationTask after the icons are cached.
     */
    public interface SingleResultListener {
        void onResult(YellowPageCallerIdResult yellowPageCallerIdResult);
    }

    /**
     * onResultWithFlag carries cached and UDP results; onResult carries TCP results.
     */
    public interface CallerIdListener {
        void onResult(YellowPageCallerIdResult yellowPageCallerIdResult);

        void onResultWithFlag(YellowPageCallerIdResult yellowPageCallerIdResult, boolean refreshing);
    }

    /**
     * Looks up one number through UDPChannel and records cell location, operators, timing and
     * outcome in extras for the caller. A reply without a record yields a 24-hour placeholder. An
     * error string or an I/O failure yields null.
     */
    private static YellowPageCallerIdResult queryUdp(String number, boolean flag, ConcurrentHashMap<String, Object> extras) {
        int cid;
        int lac;
        int baseStationId;
        // Null numbers and numbers with a leading + skip the cell lookup and report -1 for all
        // three ids.
        if (number == null || number.startsWith("+")) {
            baseStationId = -1;
            lac = -1;
            cid = -1;
        } else {
            CellLocation cellLocation = DualSimManager.getInstance().getCellLocation();
            // A GSM location supplies cid and lac, and a CDMA location supplies the base station
            // id; whichever does not apply stays -1. For example, a CDMA location gives "cid:-1,
            // lac:-1, baseId:" followed by its id.
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();
            } else {
                lac = -1;
                cid = -1;
            }
            if (cellLocation instanceof CdmaCellLocation) {
                baseStationId = ((CdmaCellLocation) cellLocation).getBaseStationId();
            } else {
                baseStationId = -1;
            }
        }
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        extras.put("location", String.format(Locale.US, "cid:%d, lac:%d, baseId:%d", Integer.valueOf(cid), Integer.valueOf(lac), Integer.valueOf(baseStationId)));
        extras.put("network_operator_slot1", DualSimManager.getInstance().getNetworkOperator(1));
        extras.put("network_operator_slot2", DualSimManager.getInstance().getNetworkOperator(2));
        extras.put("network_isdual", Boolean.valueOf(DualSimManager.getInstance().isDualSimPhone()));
        extras.put("udp_start", true);
        Exception exception = null;
        long startTime = System.currentTimeMillis();
        try {
            // This is the blocking network call; the time measured around it becomes udp_duration.
            UDPCallerIdResult udpResult = UDPChannel.udpSender(number);
            long duration = System.currentTimeMillis() - startTime;
            // A non-empty error string is wrapped in an exception so it goes through the same
            // failure bookkeeping as an I/O error.
            if (!TextUtils.isEmpty(udpResult.errorString)) {
                exception = new Exception(udpResult.errorString);
            } else {
                YellowPageCallerIdResult ypResult = udpResult.ypResult;
                extras.put("udp_ip", udpResult.ipAddress);
                extras.put("udp_duration", Long.valueOf(duration));
                extras.put("network_type_end", NetworkUtil.getNetName());
                extras.put("network_available_end", Boolean.valueOf(NetworkUtil.isNetworkAvailable()));
                extras.put("udp_end", true);
                extras.put("udp_version", Integer.valueOf(PrefUtil.getKeyInt("current_udplist_version", 0)));
                // udp_result records one of three outcomes: no record, an empty record, or a
                // normal record.
                if (ypResult == null) {
                    extras.put("udp_result", "noResult");
                } else if (ypResult.isEmpty()) {
                    extras.put("udp_result", "empty");
                } else {
                    extras.put("udp_result", "normal");
                }
                // 86400000 ms is 24 hours. createPlaceholder gives every period other than 3600000
                // the ONLINE source, so a reply without a record becomes a day-long ONLINE entry,
                // not EMPTY.
                if (udpResult.ypResult == null) {
                    udpResult.ypResult = createPlaceholder(86400000);
                }
                return udpResult.ypResult;
            }
        } catch (SocketException e) {
            exception = e;
        } catch (SocketTimeoutException e) {
            exception = e;
        } catch (IOException e) {
            exception = e;
        }
        // The failure path fills extras with placeholder values and device details, logs the
        // exception and returns null. QueryState then holds no UDP answer and the caller waits for
        // TCP.
        if (exception != null) {
            extras.put("udp_ip", "");
            extras.put("udp_duration", -1);
            extras.put("udp_result", "noResult");
            extras.put("udp_end", true);
            extras.put("device_info", Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
            extras.put("udp_exception", exception.toString());
            extras.put("udp_version", Integer.valueOf(PrefUtil.getKeyInt("current_udplist_version", 0)));
            DebugLog.logException(exception);
        }
        return null;
    }

    /**
     * Gives TcpQueryThread a fixed set of flags; the listener is not passed on.
     */
    private static YellowPageCallerIdResult queryTcpDefault(String number, CallerIdListener listener, ConcurrentHashMap<String, Object> extras) {
        return queryTcp(number, true, true, true, true, extras);
    }

    /**
     * Sends one number through NetEngine with the same cell ids as queryUdp and returns the first
     * result, or a 24-hour placeholder when the list is empty. It returns null when the gate
     * blocks the query, when there is no response, or when errorCode is not 200.
     */
    private static YellowPageCallerIdResult queryTcp(String number, boolean first, boolean second, boolean third, boolean fourth, ConcurrentHashMap<String, Object> extras) {
        int lac;
        int baseStationId;
        int cid;
        YellowPageCallerIdResult result = null;
        if (!ChannelUtil.isSpecialChannel() && PrefUtil.getKeyBoolean("secret_data_upload", true)) {
            if (number == null || number.startsWith("+")) {
                lac = -1;
                baseStationId = -1;
                cid = -1;
            } else {
                CellLocation cellLocation = DualSimManager.getInstance().getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    cid = gsmCellLocation.getCid();
                    lac = gsmCellLocation.getLac();
                } else {
                    cid = -1;
                    lac = -1;
                }
                if (cellLocation instanceof CdmaCellLocation) {
                    baseStationId = ((CdmaCellLocation) cellLocation).getBaseStationId();
                } else {
                    baseStationId = -1;
                }
            }
            extras.put("tcp_start", true);
            long startTime = System.currentTimeMillis();
            CallerIdNetworkResult callerIdResults = NetEngine.getInst().getCallerIdResults(first, second, third, fourth, new String[]{number}, cid, lac, baseStationId);
            long endTime = System.currentTimeMillis();
            // The fallback is saved only when the network is up, so offline failures leave stored
            // rows untouched. loadWithPeriod supplies a one-hour ONLINE copy of the local yellow
            // page record, or a one-hour EMPTY placeholder when there is none.
            if (callerIdResults == null || callerIdResults.errorCode != 200) {
                if (NetworkUtil.isNetworkAvailable()) {
                    saveToDatabase(number, loadWithPeriod(number, 3600000));
                }
                // "normal" holds the elapsed milliseconds on success and -1 on failure.
                extras.put("normal", -1);
                extras.put("tcp_result", "noResult");
                extras.put("network_type_end", NetworkUtil.getNetName());
                extras.put("tcp_end", true);
                if (callerIdResults != null) {
                    extras.put("tcp_exception", Integer.valueOf(callerIdResults.errorCode));
                }
                extras.put("network_available_end", Boolean.valueOf(NetworkUtil.isNetworkAvailable()));
            } else {
                YellowPageCallerIdResult[] results = callerIdResults.result;
                // Only index 0 is read because exactly one number was sent.
                if (results != null && results.length != 0) {
                    result = results[0];
                }
                extras.put("normal", Long.valueOf(endTime - startTime));
                if (result == null) {
                    extras.put("tcp_result", "noResult");
                } else if (result.isEmpty()) {
                    extras.put("tcp_result", "empty");
                } else {
                    extras.put("tcp_result", "normal");
                }
                extras.put("network_type_end", NetworkUtil.getNetName());
                extras.put("network_available_end", Boolean.valueOf(NetworkUtil.isNetworkAvailable()));
                extras.put("tcp_end", true);
                // Uses the same 24-hour ONLINE placeholder rule as queryUdp.
                if (result == null) {
                    result = createPlaceholder(86400000);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * The second lookup. It waits 2000 ms so UDP gets a head start, then queries over TCP unless a
     * usable answer already exists.
     */
    private static class TcpQueryThread extends Thread {
        private ConcurrentHashMap<String, Object> extras;
        private CallerIdListener listener;
        private String phone;
        private Semaphore semaphore;
        private QueryState state;

        public TcpQueryThread(String phone, Semaphore semaphore, QueryState queryState, ConcurrentHashMap<String, Object> extras, CallerIdListener listener) {
            this.phone = phone;
            this.semaphore = semaphore;
            this.state = queryState;
            this.extras = extras;
            this.listener = listener;
        }

        @Override
        public void run() {
            // When TCP is skipped it adds no count, so isComplete never becomes true. That is
            // harmless, because skipping requires a usable UDP result, and the UDP thread has
            // already released in that case.
            SleepUtil.sleep(2000);
            // The TCP lookup only runs if UDP has not delivered a usable result in time
            if (!this.state.hasUsableResult()) {
                YellowPageCallerIdResult tcpResult = CallerIdLookup.queryTcpDefault(this.phone, this.listener, this.extras);
                // Recording the result and deciding on release happen under the monitor shared
                // with UdpQueryThread, so the two threads' counts and checks cannot interleave.
                synchronized (this.state) {
                    this.state.setTcpResult(tcpResult);
                    // Any non-null TCP result is usable, so a successful TCP query always
                    // releases. For example, if UDP reported null earlier (count 1), a non-null
                    // TCP result brings the count to 2 and releases.
                    if (this.state.isComplete() || this.state.hasUsableResult()) {
                        this.semaphore.release();
                    }
                    // The TCP result is delivered even when it is null. The call runs while
                    // holding the monitor, so it never overlaps the UDP thread's listener call.
                    if (this.listener != null) {
                        this.listener.onResult(tcpResult);
                    }
                }
            }
        }
    }

    /**
     * The first lookup. It starts at once, records its result, releases when its answer is usable
     * or it is the last to report, and passes the result to the listener with the refreshing flag.
     */
    private static class UdpQueryThread extends Thread {
        private SingleResultListener callback;
        private ConcurrentHashMap<String, Object> extras;
        private CallerIdListener listener;
        private String phone;
        private boolean refreshing;
        private Semaphore semaphore;
        private QueryState state;

        public UdpQueryThread(String phone, Semaphore semaphore, QueryState queryState, ConcurrentHashMap<String, Object> extras, CallerIdListener listener, SingleResultListener callback, boolean refreshing) {
            this.phone = phone;
            this.semaphore = semaphore;
            this.state = queryState;
            this.extras = extras;
            this.listener = listener;
            this.callback = callback;
            this.refreshing = refreshing;
        }

        @Override
        public void run() {
            YellowPageCallerIdResult udpResult = CallerIdLookup.queryUdp(this.phone, true, this.extras);
            synchronized (this.state) {
                this.state.setUdpResult(udpResult);
                // A UDP result releases only when it is complete, when TCP has already reported,
                // or when TCP already holds a result. An incomplete UDP record that arrives first
                // leaves the caller waiting for TCP.
                if (this.state.isComplete() || this.state.hasUsableResult()) {
                    this.semaphore.release();
                }
                if (this.listener != null) {
                    // The listener gets the UDP result even when it is null.
                    this.listener.onResultWithFlag(udpResult, this.refreshing);
                    // Recommendation icons are downloaded on the executor before the callback sees
                    // the result. Without a callback or a listener, the recommendations are not
                    // saved here.
                    if (udpResult != null && udpResult.getRecommendations() != null && this.callback != null) {
                        DebugLog.logInfo("-----rowan-----", "save recommendations");
                        CallerIdLookup.logoExecutor.post(new RecommendationTask(this.phone, udpResult, this.callback));
                    }
                }
            }
        }
    }

    // Shared state of the UDP and TCP lookups of one number
    private static class QueryState {
        /**
         * Two reports are expected, one from each thread.
         */
        private final int expectedCount = 2;
        private int receivedCount = 0;
        private YellowPageCallerIdResult tcpResult = null;
        private YellowPageCallerIdResult udpResult = null;

        boolean isComplete() {
            return this.receivedCount == this.expectedCount;
        }

        void setTcpResult(YellowPageCallerIdResult yellowPageCallerIdResult) {
            this.tcpResult = yellowPageCallerIdResult;
            this.receivedCount++;
        }

        void setUdpResult(YellowPageCallerIdResult yellowPageCallerIdResult) {
            this.udpResult = yellowPageCallerIdResult;
            this.receivedCount++;
        }

        /**
         * Usable means a complete UDP record, or any TCP result including a placeholder.
         */
        boolean hasUsableResult() {
            return (this.udpResult != null && this.udpResult.complete) || this.tcpResult != null;
        }

        /**
         * Prefers UDP when it is complete or TCP has nothing, then TCP, and null when neither
         * thread has a result. An incomplete UDP with a non-null TCP result picks TCP; an
         * incomplete UDP with a null TCP result picks UDP.
         */
        YellowPageCallerIdResult pickResult() {
            if (this.udpResult != null && (this.udpResult.complete || this.tcpResult == null)) {
                return this.udpResult;
            }
            if (this.tcpResult != null) {
                return this.tcpResult;
            }
            return null;
        }
    }

    /**
     * With no answer, a one-hour EMPTY placeholder is saved. Otherwise VIP details are merged, the
     * logo id is derived, the record is saved, and a logo download and an extras task are posted.
     */
    private static void processResult(String number, YellowPageCallerIdResult result) {
        if (result == null) {
            saveToDatabase(number, createPlaceholder(3600000));
            return;
        }
        // mergeVipInfo may return a new object, but it copies the slots, promotion and
        // advertisements into it, so the extras task can read them from the merged result.
        YellowPageCallerIdResult withShopLogoId = withShopLogoId(mergeVipInfo(number, result));
        saveToDatabase(number, withShopLogoId);
        if (withShopLogoId != null) {
            if (withShopLogoId.getSlots() != null) {
                DebugLog.logInfo("kaile", "get slots with size: " + withShopLogoId.getSlots().length + " for number: " + number);
            }
            if (!TextUtils.isEmpty(withShopLogoId.shopUrl)) {
                logoExecutor.post(new ShopLogoTask(number, withShopLogoId.shopUrl));
            }
            // The extras task caches images before saving the item rows, so the rows hold local
            // paths where downloads succeeded.
            logoExecutor.post(new CallerIdExtrasTask(number, withShopLogoId.getSlots(), withShopLogoId.getPromotion(), withShopLogoId.getAdvertisements()));
        }
    }

    /**
     * Sets shopLogoId in place from the shop URL. A result without a shop URL keeps its existing
     * id.
     */
    private static YellowPageCallerIdResult withShopLogoId(YellowPageCallerIdResult yellowPageCallerIdResult) {
        if (!TextUtils.isEmpty(yellowPageCallerIdResult.shopUrl)) {
            yellowPageCallerIdResult.shopLogoId = extractLogoId(yellowPageCallerIdResult.shopUrl);
        }
        return yellowPageCallerIdResult;
    }

    /**
     * Queries a batch where results[i] pairs with numbers[i], and saves each number the way
     * processResult does. For example, with three numbers and results [r, null], number 0 is saved
     * and counted, while numbers 1 and 2 get 24-hour placeholders, so the method returns 1.
     */
    private static int fetchCallerIdBatch(String[] numbers) {
        if (ChannelUtil.isSpecialChannel() || !PrefUtil.getKeyBoolean("secret_data_upload", true)) {
            return 0;
        }
        // Unlike the single-number query, the first flag is false and all three cell ids are -1.
        CallerIdNetworkResult callerIdResults = NetEngine.getInst().getCallerIdResults(false, true, true, true, numbers, -1L, -1L, -1L);
        if (callerIdResults == null || callerIdResults.errorCode != 200) {
            if (NetworkUtil.isNetworkAvailable()) {
                for (int i = 0; i < numbers.length; i++) {
                    // On this failure path the cache entries are not removed, so entries already
                    // cached for these numbers stay in memory.
                    saveToDatabase(numbers[i], loadWithPeriod(numbers[i], 3600000));
                }
            }
            return 0;
        }
        YellowPageCallerIdResult[] results = callerIdResults.result;
        int foundCount = 0;
        for (int index = 0; index < numbers.length; index++) {
            YellowPageCallerIdResult result = null;
            if (results != null && results.length > index) {
                result = results[index];
            }
            if (result == null) {
                saveToDatabase(numbers[index], createPlaceholder(86400000));
            } else {
                YellowPageCallerIdResult withShopLogoId = withShopLogoId(mergeVipInfo(numbers[index], result));
                saveToDatabase(numbers[index], withShopLogoId);
                // Reads the items from the original result; mergeVipInfo gives its copy the same
                // arrays.
                if (result.getSlots() != null) {
                    DebugLog.logInfo("kaile", "get slots with size: " + result.getSlots().length + " for number: " + numbers[index]);
                }
                if (!TextUtils.isEmpty(withShopLogoId.shopUrl)) {
                    logoExecutor.post(new ShopLogoTask(numbers[index], withShopLogoId.shopUrl));
                }
                logoExecutor.post(new CallerIdExtrasTask(numbers[index], result.getSlots(), result.getPromotion(), result.getAdvertisements()));
                foundCount++;
            }
            // Each number's cache entry is dropped whatever the outcome, so the next read reloads
            // it from the table.
            cache.remove(numbers[index]);
        }
        return foundCount;
    }

    /**
     * The column reads mirror toContentValues, so a column added there must also be read here in
     * the matching constructor position. verified is stored as 1 or 0 and read back as greater
     * than 0.
     */
    private static YellowPageCallerIdResult cursorToResult(Cursor cursor) {
        return new YellowPageCallerIdResult(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("classify")), cursor.getString(cursor.getColumnIndex("shop_url")), cursor.getString(cursor.getColumnIndex("shop_logo_id")), cursor.getInt(cursor.getColumnIndex("tag_id")), cursor.getInt(cursor.getColumnIndex("marked_count")), cursor.getLong(cursor.getColumnIndex("timestamp")), cursor.getLong(cursor.getColumnIndex("period")), cursor.getInt(cursor.getColumnIndex("source")), cursor.getLong(cursor.getColumnIndex("vip_id")), cursor.getString(cursor.getColumnIndex("vip_msg")), cursor.getString(cursor.getColumnIndex("vip_url")), cursor.getInt(cursor.getColumnIndex("verified")) > 0, cursor.getString(cursor.getColumnIndex("reference")), cursor.getString(cursor.getColumnIndex("commercial")), cursor.getString(cursor.getColumnIndex("data3")), cursor.getString(cursor.getColumnIndex("auth_type")), cursor.getString(cursor.getColumnIndex("warning")), cursor.getLong(cursor.getColumnIndex("data1")), cursor.getString(cursor.getColumnIndex("data4")), cursor.getString(cursor.getColumnIndex("data5")), cursor.getString(cursor.getColumnIndex("incoming_shop_name")), cursor.getString(cursor.getColumnIndex("incoming_shop_info")), cursor.getString(cursor.getColumnIndex("internal_shop_link")));
    }

    /**
     * Adds the recommendations stored for the number to the same object and returns it.
     */
    private static YellowPageCallerIdResult attachRecommendations(YellowPageCallerIdResult yellowPageCallerIdResult, String number) {
        yellowPageCallerIdResult.setRecommendations(CallerRecommendationStore.getInstance().findByNumber(number));
        return yellowPageCallerIdResult;
    }

    /**
     * Builds a blank result classified OTHERS and stamped with the current time; the period
     * decides the source. Exactly 3600000 (one hour) gives EMPTY and anything else, such as
     * 86400000, gives ONLINE. Saving a non-EMPTY row deletes EMPTY rows, so a one-hour placeholder
     * gives way to any later real record.
     */
    private static YellowPageCallerIdResult createPlaceholder(long period) {
        return new YellowPageCallerIdResult((String) null, AbsCallerIdResult.Classify.OTHERS.key, (String) null, AbsCallerIdResult.Classify.OTHERS.key, System.currentTimeMillis(), period, period == 3600000 ? YellowPageCallerIdResult.Source.EMPTY.ordinal() : YellowPageCallerIdResult.Source.ONLINE.ordinal());
    }

    /**
     * Without a local record, returns a placeholder for the period. Otherwise it copies name,
     * classify, marked count, timestamp, VIP and shop fields from the local record, with the shop
     * URL, logo id, auth type and warning cleared, tag id -1, version 0, no items, the given
     * period and the ONLINE source.
     */
    private static YellowPageCallerIdResult loadWithPeriod(String number, long period) {
        YellowPageCallerIdResult queryByNumber = AppContext2.getInstance().getCallerIdManager().getYellowPageManager().queryCallerId(number);
        if (queryByNumber == null) {
            return createPlaceholder(period);
        }
        return new YellowPageCallerIdResult(queryByNumber.name, queryByNumber.classify, (String) null, (String) null, -1, queryByNumber.markedCount, queryByNumber.timestamp, period, YellowPageCallerIdResult.Source.ONLINE.ordinal(), queryByNumber.getVIPId(), queryByNumber.vipMsg, queryByNumber.vipUrl, queryByNumber.verified, queryByNumber.survey, queryByNumber.couponSource, queryByNumber.commercial, queryByNumber.externalLink, (String) null, (String) null, 0L, true, (SlotsItem[]) null, (PromotionItem[]) null, (AdvertisementsItem[]) null, queryByNumber.shopInfo, queryByNumber.incomingClassify, queryByNumber.incomingShopName, queryByNumber.incomingShopInfo, (String) null);
    }

    /**
     * Keeps the local VIP id, message and URL when the local record is VIP and has the same name
     * as the network result. For example, a local VIP named "A" with a network result named "A"
     * gives a merged copy; a network name "B" returns the network result unchanged.
     */
    private static YellowPageCallerIdResult mergeVipInfo(String number, YellowPageCallerIdResult result) {
        YellowPageCallerIdResult queryByNumber = AppContext2.getInstance().getCallerIdManager().getYellowPageManager().queryCallerId(number);
        if (queryByNumber == null || !queryByNumber.isVIP() || !queryByNumber.name.equals(result.name)) {
            return result;
        }
        YellowPageCallerIdResult merged = new YellowPageCallerIdResult(result.name, result.classify, result.shopUrl, result.shopLogoId, result.getTagId(), result.markedCount, result.timestamp, result.period, result.source, queryByNumber.getVIPId(), queryByNumber.vipMsg, queryByNumber.vipUrl, result.verified, result.survey, result.couponSource, result.commercial, result.externalLink, result.authType, result.warning, result.version, true, (SlotsItem[]) null, (PromotionItem[]) null, (AdvertisementsItem[]) null, result.shopInfo, result.incomingClassify, result.incomingShopName, result.incomingShopInfo, result.internalShopLink);
        merged.setSlots(result.getSlots());
        merged.setPromotion(result.getPromotion());
        merged.setAdvertisements(result.getAdvertisements());
        return merged;
    }

    /**
     * Upserts by number and source, then, for any source other than EMPTY, deletes the number's
     * EMPTY rows. Null results are ignored, and RuntimeExceptions are printed and swallowed. For
     * example, saving ONLINE when EMPTY and CUSTOMIZED rows exist inserts the ONLINE row, deletes
     * EMPTY and keeps CUSTOMIZED.
     */
    private static void saveToDatabase(String number, YellowPageCallerIdResult result) {
        Cursor cursor = null;
        if (result != null) {
            CallerIdDao instance = CallerIdDao.getInstance();
            try {
                ContentValues contentValues = toContentValues(number, result);
                cursor = instance.query(null, "number=? AND source=?", new String[]{number, String.valueOf(result.source)}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    instance.insert(contentValues);
                } else {
                    // Only the first matching row, found by its _id, is updated.
                    instance.update(contentValues, "_id=?", new String[]{String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")))});
                }
                if (result.source != YellowPageCallerIdResult.Source.EMPTY.ordinal()) {
                    countRows(number, YellowPageCallerIdResult.Source.EMPTY);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes every row for the number with the given source and returns how many rows were
     * deleted.
     */
    private static int countRows(String number, YellowPageCallerIdResult.Source source) {
        return CallerIdDao.getInstance().delete("number=? AND source=?", new String[]{number, String.valueOf(source.ordinal())});
    }

    /**
     * The generic columns hold: reference takes couponSource, data3 externalLink, data1 version,
     * data4 shopInfo and data5 incomingClassify; verified is stored as 1 or 0.
     */
    private static ContentValues toContentValues(String number, YellowPageCallerIdResult result) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", number);
        contentValues.put("name", result.name);
        contentValues.put("classify", result.classify);
        contentValues.put("shop_url", result.shopUrl);
        contentValues.put("shop_logo_id", result.shopLogoId);
        contentValues.put("timestamp", Long.valueOf(result.timestamp));
        contentValues.put("period", Long.valueOf(result.period));
        contentValues.put("marked_count", Integer.valueOf(result.markedCount));
        contentValues.put("source", Integer.valueOf(result.source));
        contentValues.put("vip_id", Long.valueOf(result.getVIPId()));
        contentValues.put("vip_msg", result.vipMsg);
        contentValues.put("vip_url", result.vipUrl);
        contentValues.put("verified", Integer.valueOf(result.verified ? 1 : 0));
        contentValues.put("reference", result.couponSource);
        contentValues.put("commercial", result.commercial);
        contentValues.put("data3", result.externalLink);
        contentValues.put("tag_id", Integer.valueOf(result.getTagId()));
        contentValues.put("auth_type", result.authType);
        contentValues.put("warning", result.warning);
        contentValues.put("data1", Long.valueOf(result.version));
        contentValues.put("data4", result.shopInfo);
        contentValues.put("data5", result.incomingClassify);
        contentValues.put("incoming_shop_info", result.incomingShopInfo);
        contentValues.put("incoming_shop_name", result.incomingShopName);
        contentValues.put("internal_shop_link", result.internalShopLink);
        return contentValues;
    }

    /**
     * Reads every tag and sorts them with DistanceComparator. It returns null, not an empty list,
     * when the table is empty or the read fails.
     */
    public static ArrayList<CallerTag> getAllTags() {
        CallerTagDao tagDao = CallerTagDao.getInstance();
        String[] projection = {"tag_id", "tag_name", "tag_color", "tag_last_edit"};
        Cursor cursor = null;
        try {
            cursor = tagDao.query(projection, (String) null, (String[]) null, (String) null);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<CallerTag> tags = new ArrayList<>();
                do {
                    CallerTag callerTag = new CallerTag();
                    callerTag.tagId = cursor.getInt(cursor.getColumnIndex("tag_id"));
                    callerTag.tagText = cursor.getString(cursor.getColumnIndex("tag_name"));
                    callerTag.tagCount = cursor.getInt(cursor.getColumnIndex("tag_color"));
                    callerTag.tagTime = cursor.getInt(cursor.getColumnIndex("tag_last_edit"));
                    tags.add(callerTag);
                } while (cursor.moveToNext());
                Collections.sort(tags, new DistanceComparator());
                return tags;
            }
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String extractLogoId(String url) {
        return url.substring(url.indexOf("shop_logo") + 10, url.length() - 4);
    }

    /**
     * Caches recommendation icons, saves the recommendations, then hands the result to the
     * callback.
     */
    static class RecommendationTask extends TTask {
        private SingleResultListener callback;
        private String phone;
        private YellowPageCallerIdResult result;

        public RecommendationTask(String phone, YellowPageCallerIdResult result, SingleResultListener callback) {
            super(1, false);
            this.phone = phone;
            this.result = result;
            this.callback = callback;
        }

        @Override
        protected void onExecute() {
            // Icon links are replaced with local paths before store.save, so saved recommendations
            // point at downloaded files where downloads succeeded. Both branches end with the
            // callback.
            if (this.result.getRecommendations() != null) {
                CallerIdLookup.cacheRecommendationIcons(this.phone, this.result.getRecommendations().items);
                this.result.setRefreshRecommendationsIcon(true);
                CallerRecommendationStore.getInstance().save(this.result.getRecommendations(), this.phone);
                this.callback.onResult(this.result);
            } else {
                this.callback.onResult(this.result);
            }
        }
    }

    /**
     * Caches the images of slots, promotions and advertisements, then saves the items. The cache
     * methods rewrite each item's image field to a local path, so the order makes the saved rows
     * carry those paths.
     */
    static class CallerIdExtrasTask extends TTask {
        private AdvertisementsItem[] advertisements;
        private String phone;
        private PromotionItem[] promotions;
        private SlotsItem[] slots;

        public CallerIdExtrasTask(String phone, SlotsItem[] slots, PromotionItem[] promotions, AdvertisementsItem[] advertisements) {
            super(1, false);
            this.phone = phone;
            this.slots = slots;
            this.promotions = promotions;
            this.advertisements = advertisements;
        }

        @Override
        protected void onExecute() {
            CallerIdLookup.cacheSlotIcons(this.phone, this.slots);
            CallerIdLookup.cachePromotionImages(this.phone, this.promotions);
            CallerIdLookup.cacheAdvertisementBanners(this.phone, this.advertisements);
            SlotsDao.getInstance().saveItems(this.slots, this.phone);
            PromotionDao.getInstance().replaceItems(this.promotions, this.phone);
            AdvertisementsDao.getInstance().saveItems(this.advertisements, this.phone);
        }
    }

    private static String extractFileName(String url) {
        int lastIndexOf = url.lastIndexOf("/");
        if (lastIndexOf > 0) {
            return url.substring(lastIndexOf + 1);
        }
        return null;
    }

    /**
     * Saves each item's icon under callerid/recommendations and rewrites iconLink to the local
     * absolute path. When a link has no usable slash, the file name falls back to number.png, so
     * several such items share one file. A failure on one item is logged and the loop moves on.
     */
    private static void cacheRecommendationIcons(String number, ServiceItem[] serviceItems) {
        if (serviceItems != null) {
            for (ServiceItem serviceItem : serviceItems) {
                String iconLink = serviceItem.iconLink;
                if (!TextUtils.isEmpty(iconLink)) {
                    String fileName = extractFileName(iconLink);
                    String path = fileName != null ? "recommendations/" + fileName : "recommendations/" + number + ".png";
                    try {
                        File file = new File(StorageUtil.getDirectory("callerid"), path);
                        File parentFile = file.getParentFile();
                        // mkdir creates only this one directory level.
                        if (!parentFile.exists()) {
                            parentFile.mkdir();
                        }
                        // A .nomedia file stops Android's media scanner from indexing these
                        // images.
                        File noMediaFile = new File(StorageUtil.getDirectory("callerid"), "recommendations/.nomedia");
                        if (!noMediaFile.exists()) {
                            noMediaFile.createNewFile();
                        }
                        // An existing file is reused without downloading, so a changed image
                        // behind the same file name is not fetched again.
                        if (file.exists()) {
                            serviceItem.iconLink = file.getAbsolutePath();
                        } else {
                            byte[] downloadBytes = ImageUtil.downloadBytes(serviceItem.iconLink);
                            // The link is rewritten only when the save succeeds; otherwise the
                            // remote link stays.
                            if (ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray(downloadBytes, 0, downloadBytes.length), file)) {
                                serviceItem.iconLink = file.getAbsolutePath();
                            }
                        }
                    } catch (IOException e) {
                        DebugLog.logException(e);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Works like cacheRecommendationIcons for promotion images under promotionImages, rewriting
     * mImage. The fallback name is number.png.
     */
    private static void cachePromotionImages(String number, PromotionItem[] promotionItems) {
        if (promotionItems != null) {
            for (PromotionItem promotionItem : promotionItems) {
                String image = promotionItem.mImage;
                if (!TextUtils.isEmpty(image)) {
                    String fileName = extractFileName(image);
                    String path = fileName != null ? "promotionImages/" + fileName : "promotionImages/" + number + ".png";
                    try {
                        File file = new File(StorageUtil.getDirectory("callerid"), path);
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdir();
                        }
                        File noMediaFile = new File(StorageUtil.getDirectory("callerid"), "promotionImages/.nomedia");
                        if (!noMediaFile.exists()) {
                            noMediaFile.createNewFile();
                        }
                        if (file.exists()) {
                            promotionItem.mImage = file.getAbsolutePath();
                        } else {
                            byte[] downloadBytes = ImageUtil.downloadBytes(promotionItem.mImage);
                            if (ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray(downloadBytes, 0, downloadBytes.length), file)) {
                                promotionItem.mImage = file.getAbsolutePath();
                            }
                        }
                    } catch (IOException e) {
                        DebugLog.logException(e);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Works like cacheRecommendationIcons for banners under advertisementsBanner, rewriting
     * mBannerImage. The fallback name adds the item's mType after the number.
     */
    private static void cacheAdvertisementBanners(String number, AdvertisementsItem[] advertisementsItems) {
        if (advertisementsItems != null) {
            for (AdvertisementsItem advertisementsItem : advertisementsItems) {
                String bannerImage = advertisementsItem.mBannerImage;
                if (!TextUtils.isEmpty(bannerImage)) {
                    String fileName = extractFileName(bannerImage);
                    String path = fileName != null ? "advertisementsBanner/" + fileName : "advertisementsBanner/" + number + advertisementsItem.mType + ".png";
                    try {
                        File file = new File(StorageUtil.getDirectory("callerid"), path);
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdir();
                        }
                        File noMediaFile = new File(StorageUtil.getDirectory("callerid"), "advertisementsBanner/.nomedia");
                        if (!noMediaFile.exists()) {
                            noMediaFile.createNewFile();
                        }
                        if (file.exists()) {
                            advertisementsItem.mBannerImage = file.getAbsolutePath();
                        } else {
                            byte[] downloadBytes = ImageUtil.downloadBytes(advertisementsItem.mBannerImage);
                            if (ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray(downloadBytes, 0, downloadBytes.length), file)) {
                                advertisementsItem.mBannerImage = file.getAbsolutePath();
                            }
                        }
                    } catch (IOException e) {
                        DebugLog.logException(e);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Works like cacheRecommendationIcons for slot icons under slotIcons, rewriting mIcon. The
     * fallback name adds the item's mType after the number.
     */
    private static void cacheSlotIcons(String number, SlotsItem[] slotsItems) {
        if (slotsItems != null) {
            for (SlotsItem slotsItem : slotsItems) {
                String icon = slotsItem.mIcon;
                if (!TextUtils.isEmpty(icon)) {
                    String fileName = extractFileName(icon);
                    String path = fileName != null ? "slotIcons/" + fileName : "slotIcons/" + number + slotsItem.mType + ".png";
                    try {
                        File file = new File(StorageUtil.getDirectory("callerid"), path);
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdir();
                        }
                        File noMediaFile = new File(StorageUtil.getDirectory("callerid"), "slotIcons/.nomedia");
                        if (!noMediaFile.exists()) {
                            noMediaFile.createNewFile();
                        }
                        if (file.exists()) {
                            slotsItem.mIcon = file.getAbsolutePath();
                        } else {
                            byte[] downloadBytes = ImageUtil.downloadBytes(slotsItem.mIcon);
                            if (ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray(downloadBytes, 0, downloadBytes.length), file)) {
                                slotsItem.mIcon = file.getAbsolutePath();
                            }
                        }
                    } catch (IOException e) {
                        DebugLog.logException(e);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Downloads a shop logo to callerid/logos/<id>.png, where the id comes from extractLogoId,
     * unless the file already exists.
     */
    static class ShopLogoTask extends TTask {
        public String phone;
        public String logoUrl;

        public ShopLogoTask(String phone, String logoUrl) {
            super(0, true);
            this.phone = phone;
            this.logoUrl = logoUrl;
        }

        @Override
        protected void onExecute() {
            File file = new File(StorageUtil.getDirectory("callerid"), getLogoFileName(CallerIdLookup.extractLogoId(this.logoUrl)));
            if (file != null && !file.exists()) {
                try {
                    // An id whose path segments resolve outside the logos folder, such as one
                    // containing "..", is skipped.
                    if (!isInLogoFolder(file)) {
                        return;
                    }
                    // Every exception is ignored. A failed download leaves no file, so a later
                    // post of the same logo tries again.
                    byte[] downloadBytes = ImageUtil.downloadBytes(this.logoUrl);
                    ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray(downloadBytes, 0, downloadBytes.length), file);
                } catch (Exception e) {
                }
            }
        }

        private String getLogoFileName(String logoId) {
            return "logos" + File.separator + logoId + ".png";
        }

        /**
         * Compares canonical paths with a trailing separator, so a sibling folder such as "logosX"
         * does not count as inside "logos".
         */
        private boolean isInLogoFolder(File file) throws IOException {
            String logosPath = new File(StorageUtil.getDirectory("callerid"), "logos").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(logosPath);
        }
    }

    /**
     * A tagId of -1 returns null without a query. Null is also returned when no row matches or the
     * read fails; a found tag keeps the requested tagId.
     */
    public static CallerTag getTagById(int tagId) {
        CallerTag callerTag = null;
        if (tagId != -1) {
            CallerTagDao tagDao = CallerTagDao.getInstance();
            String[] projection = {"tag_id", "tag_name", "tag_color", "tag_last_edit"};
            String[] selectionArgs = {String.valueOf(tagId)};
            Cursor cursor = null;
            try {
                cursor = tagDao.query(projection, "tag_id=?", selectionArgs, (String) null);
                if (cursor != null && cursor.moveToFirst()) {
                    CallerTag found = new CallerTag();
                    found.tagId = tagId;
                    found.tagText = cursor.getString(cursor.getColumnIndex("tag_name"));
                    found.tagCount = cursor.getInt(cursor.getColumnIndex("tag_color"));
                    found.tagTime = cursor.getInt(cursor.getColumnIndex("tag_last_edit"));
                    return found;
                }
                return callerTag;
            } catch (RuntimeException e) {
                e.printStackTrace();
                return callerTag;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return callerTag;
    }
}
