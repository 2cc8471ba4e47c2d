/*
 * Mirrors the device call log into the app's own call-log provider, and repeats the copy whenever
 * the system log reports a change. Each change notification releases a semaphore, and one worker
 * thread waits on it. On each pass the worker first moves any pending app-only rows into the
 * system log and then reads the mirror's id range. It then copies system rows with higher ids into
 * the mirror, moves calls from private numbers into a separate private provider, and deletes
 * mirror rows whose system row is gone. The id range and row count are kept in fields between
 * passes, and a static flag decides whether the observer's own change notifications are ignored.
 */
package com.daltedex.smartdialer.model.sync;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.RecentDialModel;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.model.provider.CursorColumnReader;
import com.daltedex.smartdialer.oncall.CallRecordUtils;
import com.daltedex.smartdialer.privacy.PrivateContactProvider;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerHistoryStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Observer whose onChange only signals the worker thread. All reads and writes happen in
 * runSyncLoop on that thread, so the fields below are touched by one sync pass at a time.
 */
public class CalllogSynchronizer extends ContentObserver {
    /**
     * Highest system_row_id held in the mirror; -1 until the first range query. New system rows
     * are fetched with _ID above this value, and it only advances after a pass has handled them.
     */
    private int maxSystemId = -1;
    /**
     * Lowest system_row_id in the mirror; it is the lower bound of the id window checked for stale
     * rows.
     */
    private int minSystemId = -1;
    /**
     * Number of mirror rows, read by updateSystemIdRange and raised by each bulk insert.
     * deleteStaleCallLogs compares it with the system count to decide whether anything was
     * removed.
     */
    private int systemRowCount = 0;
    private Context context;
    /**
     * Static, so it is shared by every instance; while true, onChange drops notifications flagged
     * as self changes.
     */
    private static boolean suppressChanges = false;
    /**
     * True while the mirror holds rows with system_row_id 0 that still need copying into the
     * system log; deleteStaleCallLogs keeps those rows alive while it is set.
     */
    private boolean hasOldFreeCalllog = false;
    Thread syncThread;
    Semaphore syncSignal;
    /**
     * Count of delayed re-sync posts made while the mirror stays empty on the listed
     * manufacturers; capped at 15.
     */
    private int retryCount = 0;
    /**
     * Delay in milliseconds for those posts; it is doubled in place from the sixth post onward.
     */
    private int retryDelay = 5 * 1000;

    public CalllogSynchronizer(Context c) {
        super(AppContext2.getInstance().getHandler());
        this.context = c;

        // The thread is only created here; starting it is left to the runnable posted 200 ms later
        // on the app handler.
        syncThread = new Thread(new ReloadRunnable(this));
        syncThread.setName("CalllogSynchronizer");

        // Zero permits, so the worker blocks until the first change notification or explicit
        // release.
        syncSignal = new Semaphore(0);

        AppContext2.getInstance().getHandler().postDelayed(new ThreadStartRunnable(this), 200);
    }

    /**
     * Worker loop: it waits for a permit, runs one full sync, then schedules a model refresh and
     * records whether call-log access produced any data.
     */
    final void runSyncLoop() {
        while (true) {
            try {
                syncSignal.acquire();
                int permits = syncSignal.availablePermits();
                if (permits > 0) {
                    // Draining the remaining permits folds a burst of notifications into one pass.
                    // For example, if five onChange calls arrive during a sync, the next iteration
                    // takes one permit plus the four extra and syncs once instead of five times.
                    syncSignal.acquire(permits);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                syncCallLogs();
                // The first-run preference is flipped after the first sync, so only that pass can
                // request the alternative model update, and only when the contact snapshot is
                // ready.
                boolean firstRun = PrefUtil.getKeyBoolean("calllog_syncronized_first", true);
                if (firstRun) {
                    PrefUtil.setKey("calllog_syncronized_first", false);
                }
                if (firstRun && ContactSnapshot.getInstance().isReady(true)) {
                    AppContext2.getInstance().getModelCalllog().scheduleUpdate(true, true);
                } else {
                    AppContext2.getInstance().getModelCalllog().scheduleUpdate(false, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored after every pass, even a failed one; it is true once the mirror has any rows
            // or a positive highest id.
            PrefUtil.setKey("authority_calllog_enable", this.systemRowCount > 0 || this.maxSystemId > 0);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // Older single-argument callback; it forwards with a null uri so both paths share one
        // rule.
        onChange(selfChange, null);
    }

    @Override
    @SuppressLint("Override")
    public void onChange(boolean selfChange, Uri uri) {
        // A notification is skipped only when it is a self change and suppression is on. Every
        // other case releases a permit and wakes the worker.
        if (!selfChange || suppressChanges == false) {
            super.onChange(selfChange);
            syncSignal.release();
        }
    }

    public static void setSuppressChanges(boolean spc) {
        suppressChanges = spc;
    }

    /**
     * One sync pass. The order matters: the migration must run first so its new system rows are
     * part of the id range and insert step, and the range must be refreshed before inserting and
     * deleting, since both use maxSystemId and minSystemId.
     */
    private void syncCallLogs() {
        hasOldFreeCalllog =  hasUnsyncedOldCallLogs();
        DebugLog.logDebug("FREECALLLOG","mHasOldFreeCallog= " + hasOldFreeCalllog);

        if (hasOldFreeCalllog) {
            migrateOldFreeCallLogs();
        }

        DebugLog.logDebug("FREECALLLOG","mHasOldFreeCallog= " + hasOldFreeCalllog);

        updateSystemIdRange();

        // some vendors fill the call log late, so retry with a growing delay
        if ((Build.MANUFACTURER.equalsIgnoreCase("meizu") || Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
                && maxSystemId <= 0) {
            if (retryCount++ < 15) {
                // Retries happen only while the mirror's highest id is not positive. Posts 1 to 5
                // wait 5000 ms each; posts 6 to 15 double the delay first, giving 10000, 20000 and
                // so on up to 5000 × 2^10 = 5120000 ms. After the fifteenth post no more are made.
                AppContext2.getInstance().getHandler().postDelayed(new ReleaseRunnable(this), retryCount <= 5 ? retryDelay : (retryDelay *= 2));
            }
        }

        insertNewCallLogs();
        deleteStaleCallLogs();
        // Cleared at the end of every pass, after the insert step has seen the ids marked by the
        // migration.
        AppContext2.getInstance().getModelCalllog().clearFreeCallLogIds();
    }

    /**
     * Reads MAX, MIN and COUNT of system_row_id from the mirror in one aggregate row. If the query
     * fails or returns nothing, the previous field values stay in place.
     */
    private void updateSystemIdRange() {
        Cursor c = null;

        try {
            String[] colums = {
                    "MAX(system_row_id)",
                    "MIN(system_row_id)",
                    "COUNT(system_row_id)"
            };
            c = context.getContentResolver().query(CalllogProvider.contentUri, colums, null, null, null);

            if (c != null && c.moveToFirst()) {
                maxSystemId = c.getInt(0);
                minSystemId = c.getInt(1);
                systemRowCount = c.getInt(2);

                if (systemRowCount > 0) {
                    // A non-empty mirror turns suppression on; the insert step can turn it off
                    // again when it finds nothing new or fails.
                    setSuppressChanges(true);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns s followed by " AND ", or an empty string for a null or blank s, so a clause can
     * always be appended after it. For example, "duration>= 0" becomes "duration>= 0 AND " and
     * then "duration>= 0 AND type <>10".
     */
    private static String appendAndClause(String s) {
        if (s != null && s.trim().length() != 0) {
            return s + " AND ";
        }
        return "";
    }

    /**
     * Builds the filter for system call-log rows. It starts from a non-negative duration and adds
     * device- and schema-specific exclusions. Both the insert and the delete step use it, so both
     * see the same set of system rows; if they differed, the delete step would remove mirror rows
     * that the insert step had just added.
     */
    private static String buildSelection() {
        String selection = "duration>= 0";

        // The extra type exclusion applies only when the build fingerprint contains the checked
        // marker, compared in lower case with the English locale.
        if (Build.FINGERPRINT.toLowerCase(Locale.ENGLISH).contains("miui")) {
            selection = appendAndClause(selection) + "type <>10";
        }

        // The call-log schema type decides which message column, if any, must be empty for a row
        // to count as a call.
        if (ModelCalllog.detectCalllogType() == 1) {
            selection = appendAndClause(selection) + "messageid IS NULL";
        } else if (ModelCalllog.detectCalllogType() == 2) {
            selection = appendAndClause(selection) + "msg_link_id" + "==0";
        }

        return selection;
    }

    /**
     * Copies system call-log rows with _ID above maxSystemId into the mirror, moving private
     * numbers to the private provider instead. On success it advances maxSystemId to the highest
     * id seen.
     */
    @SuppressLint("InlinedApi")
    private void insertNewCallLogs() {
        ContactSnapshot cts = ContactSnapshot.getInstance();
        Cursor c = null;

        DualSimManager dsm = DualSimManager.getInstance();
        // The dual-SIM column is requested only on dual-SIM phones; otherwise its slot stays null,
        // like the message columns that the schema does not use.
        String colName = dsm.isDualSimPhone() ? dsm.getCalllogColumnName() : null;

        String msgRefColumn = null;
        String msgIdColumn = null;

        if (ModelCalllog.detectCalllogType() == 1) {
            msgIdColumn = "messageid";
        } else if (ModelCalllog.detectCalllogType() == 2) {
            msgRefColumn = "msg_link_id";
        }

        String[] colums = {
                Calls._ID,   // 0
                Calls.NEW,  // 1
                Calls.NUMBER, // 2
                Calls.DATE, // 3
                Calls.DURATION, // 4
                Calls.TYPE, // 5
                Calls.CACHED_NAME,  // 6
                Calls.CACHED_NUMBER_LABEL,  // 7
                colName,   // 8
                msgIdColumn,    // 9
                msgRefColumn,    // 10
                Calls.CACHED_NUMBER_TYPE    // 11
        };

        // Parallel to colums. Both must keep the same length (12) and order.
        int[] colTypes = {
                1,
                1,
                3,
                1,
                1,
                1,
                3,
                3,
                3,
                3,
                3,
                1,
        };

        CursorColumnReader reader = new CursorColumnReader(colums, colTypes);
        String selection = buildSelection();

        DebugLog.logDebug("FREECALLLOG","CallLogSynchronizer add max= " + maxSystemId);
        // Only rows newer than the mirror's maximum are fetched. They are sorted by descending id,
        // so the first row carries the new maximum.
        selection = appendAndClause(selection) + Calls._ID + ">" + maxSystemId;

        ArrayList<SimpleContactResult> simpleContactResultList = new ArrayList<>();
        try {
            c = context.getContentResolver().query(
                    DualSimManager.getInstance().getCallLogUri(),
                    reader.getColumnNames(), selection, null, Calls._ID + " desc");
        } catch (Exception e) {
            // retry without the dual sim column
            colName = null;
            // The failed query is retried with the dual-SIM column slot set to null. colName is
            // reset as well, so the later per-row read of that column gets the default "".
            String[] newColums = {
                    Calls._ID,   // 0
                    Calls.NEW,  // 1
                    Calls.NUMBER, // 2
                    Calls.DATE, // 3
                    Calls.DURATION, // 4
                    Calls.TYPE, // 5
                    Calls.CACHED_NAME,  // 6
                    Calls.CACHED_NUMBER_LABEL,  // 7
                    colName,   // 8
                    msgIdColumn,    // 9
                    msgRefColumn,    // 10
                    Calls.CACHED_NUMBER_TYPE    // 11
            };

            int[] newColTypes = {
                    1,
                    1,
                    3,
                    1,
                    1,
                    1,
                    3,
                    3,
                    3,
                    3,
                    3,
                    1,
            };

            reader = new CursorColumnReader(newColums, newColTypes);

            try {
                c = context.getContentResolver().query(DualSimManager.getInstance().getCallLogUri(),
                        reader.getColumnNames(), selection, null, Calls._ID + " desc");
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                // If both queries fail, suppression is turned off so later notifications are not
                // dropped.
                setSuppressChanges(false);
            }
        }

        try {
            if (c != null && c.moveToFirst()) {
                // Rows were found, so the mirror is about to change and suppression is turned on.
                setSuppressChanges(true);

                int msid = -1;
                // Read from the first row before the loop; because the order is descending, this
                // is the largest new system id.
                msid = reader.getRequiredInt(c, Calls._ID);

                RecentDialModel rdm = AppContext2.getInstance().getRecentDialModel();

                ArrayList<ContentValues> allvals = new ArrayList<ContentValues>();
                ArrayList<ContentProviderOperation> opr = new ArrayList<ContentProviderOperation>();
                ArrayList<ContentProviderOperation> privateOpr = new ArrayList<ContentProviderOperation>();
                Map<String, Integer> newMissedCallNumberMap = new HashMap<String, Integer>();
                int missedCount;
                String mSimCardNumber = null;
                do {
                    try {
                        // Each row is handled in its own try, so one bad row is logged and skipped
                        // without stopping the others.
                        int sysRowid = reader.getRequiredInt(c, Calls._ID);
                        int newFlag = reader.getInt(c, Calls.NEW, 0);

                        String originalNumber = reader.getString(c, Calls.NUMBER, null);
                        if (originalNumber == null || originalNumber.length() == 0) {
                            // An empty number is replaced by the SIM slot tag from
                            // CallRecordUtils, so the code below always has a non-empty string.
                            originalNumber = CallRecordUtils.getSimSlotTag();
                        }

                        if (originalNumber.contains(",")) {
                            // Only the part before the first comma is kept; for example,
                            // "12345,678" becomes "12345".
                            originalNumber = originalNumber.substring(0, originalNumber.indexOf(','));
                        }
                        String normalizedNumber;
                        // Any number containing this fixed digit string is stored under exactly
                        // that string as its normalized form; all other numbers go through
                        // PhoneNumber's international form.
                        if (originalNumber.contains("95105105")) {
                            normalizedNumber = "95105105";
                        } else {
                            PhoneNumber pn = new PhoneNumber(originalNumber, true);
                            normalizedNumber = pn.getInternational();
                        }
                        int calllogType = reader.getInt(c, Calls.TYPE, Calls.INCOMING_TYPE);

                        // Device-specific type values are mapped to 55. Any other value above
                        // MISSED_TYPE (3) becomes INCOMING_TYPE (1); for example, a raw type 5
                        // that is not a device value is stored as 1.
                        if (CalllogProvider.matchesDeviceValue(calllogType)) {
                            calllogType = 55;
                        } else if(calllogType > Calls.MISSED_TYPE) {
                            calllogType = Calls.INCOMING_TYPE;
                        }
                        long date = reader.getLong(c, Calls.DATE, 0L);
                        long duration = reader.getLong(c, Calls.DURATION, 0L);

                        boolean isFalsePositive = AppContext2.getInstance().getModelCalllog().isCategory0(sysRowid);
                        boolean isDanger = AppContext2.getInstance().getModelCalllog().isCategory2(sysRowid);
                        boolean isPromotion = AppContext2.getInstance().getModelCalllog().isCategory1(sysRowid);
                        // The first matching check wins. For example, a row for which only
                        // isCategory2 is true gets category 3; if isCategory0 is also true it gets
                        // 1 instead.
                        int category = isFalsePositive ? 1 : isDanger ? 3 : isPromotion ? 2 : 0;
                        mSimCardNumber = reader.getString(c, colName, "");
                        int numberType = reader.getInt(c, Calls.CACHED_NUMBER_TYPE, 0);

                        // Calls from private numbers leave the system log: a delete of the system
                        // row is queued, and a matching insert into the private provider is queued
                        // in the same iteration, so both lists always have the same length.
                        if (PrivacyManager.isPrivateNumber(originalNumber)) {
                            privateOpr.add(ContentProviderOperation.newDelete(DualSimManager.getInstance().getCallLogUri())
                                    .withSelection("_id=?", new String[] { String.valueOf(sysRowid) })
                                    .build());

                            ContentValues pv = new ContentValues();
                            pv.put("number", originalNumber);
                            pv.put("normalized_number", normalizedNumber);
                            pv.put("type", calllogType);
                            pv.put("date", date);
                            pv.put("duration", duration);
                            pv.put("numbertype", numberType);
                            pv.put("new", newFlag);
                            pv.put("voip_category", category);
                            pv.put("dual_sim_card", mSimCardNumber);

                            opr.add(ContentProviderOperation.newInsert(PrivateContactProvider.CALLLOG_URI)
                                    .withValues(pv)
                                    .build());

                            // Only new missed calls from private numbers are counted, per original
                            // number; for example, two such rows from one number give a count of
                            // 2.
                            if (newFlag > 0 && calllogType == Calls.MISSED_TYPE) {
                                missedCount = newMissedCallNumberMap.containsKey(originalNumber) ?
                                        newMissedCallNumberMap.get(originalNumber) + 1 :
                                        1;
                                newMissedCallNumberMap.put(originalNumber, missedCount);
                            }
                        } else {

                            ContentValues vals = new ContentValues();
                            // The system _ID is stored as system_row_id; it links the mirror row
                            // to its source for later range and stale-row checks.
                            vals.put("system_row_id", sysRowid);

                            String numberNew = normalizeC2PNumber(originalNumber, calllogType);
                            String cachedName = reader.getString(c, Calls.CACHED_NAME, "");
                            vals.put("number", numberNew);
                            vals.put("normalized_number", normalizedNumber);
                            DebugLog.logDebug("FREECALLLOG","CallLogSynchronizer add id= " + sysRowid + " date="
                                    + date + " callType= " + calllogType);
                            vals.put("date", date);
                            vals.put("type", calllogType);
                            vals.put("category", category);

                            // For a missed call with zero duration, the pending recent-dial entry,
                            // if it matches this number and date, supplies its count as the
                            // duration. It is then cleared so it is used only once.
                            if (calllogType == Calls.MISSED_TYPE && duration == 0) {
                                RecentDialModel.RecentDialEntry rde = rdm.getRecent();
                                if (rde != null && rde.matches(numberNew, date)) {
                                    duration = rde.count;
                                    rdm.clearRecent();
                                }
                            }

                            vals.put("duration", duration);

                            if (DualSimManager.getInstance().isDualSimPhone()) {
                                // A stored dial slot is applied to the first public row that
                                // reaches this point, and the key is deleted right after, so later
                                // rows in the same pass keep their own SIM value.
                                int simSlot = PrefUtil.getKeyInt("dualsim_call_slot", 0);
                                if (simSlot != 0) {
                                    mSimCardNumber = dsm.updateAbstractSimId(simSlot, mSimCardNumber);
                                    PrefUtil.deleteKey("dualsim_call_slot");
                                }
                            }
                            vals.put("dual_sim_card_name", mSimCardNumber);

                            // The contact is looked up by normalized number, stored number and
                            // cached name. A match fills the contact fields; without one the
                            // fields get empty or zero defaults, so every row has the same keys.
                            ContactItem contactItem = cts.findContactByPhoneAndName(normalizedNumber, numberNew, cachedName);
                            if (contactItem != null) {
                                vals.put("contact_id", contactItem.id);
                                vals.put("contact_name", StringUtil.nullToEmpty(contactItem.mName));

                                PhoneItem pi = contactItem.getPhone(normalizedNumber, numberNew);
                                int phoneType = 0;
                                String label = null;
                                if (pi != null) {
                                    phoneType = pi.mType;
                                    label = pi.getPhoneType();
                                }

                                // The label from the contact's phone entry wins; if it is empty,
                                // the label cached by the system log is used.
                                if (StringUtil.isEmpty(label)) {
                                    label = reader.getString(c, Calls.CACHED_NUMBER_LABEL, "");
                                }

                                vals.put("contact_number_label", label);
                                vals.put("contact_number_type", phoneType);
                                // Recorded on the snapshot's contact item so it remembers the
                                // number it was last called on.
                                contactItem.lastCallNumber = normalizedNumber;
                            } else {
                                vals.put("contact_id", 0);
                                vals.put("contact_name", "");
                                vals.put("contact_number_label", "");
                                vals.put("contact_number_type", 0);
                            }

                            // Adding at index 0 reverses the descending cursor order, so the bulk
                            // insert writes rows in ascending system id.
                            allvals.add(0, vals);

                            SimpleContactResult simpleContactResult = new SimpleContactResult();
                            simpleContactResult.normalizedNumber = normalizedNumber;
                            simpleContactResult.rawNumber = numberNew;
                            simpleContactResult.firstSeenTime = date;
                            simpleContactResultList.add(simpleContactResult);
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                } while (c.moveToNext());

                if (allvals.size() > 0) {
                    Uri insertUri = CalllogProvider.contentUri;

                    ContentValues[] aval = new ContentValues[allvals.size()];
                    aval = allvals.toArray(aval);

                    // The new maximum is taken over only if the bulk insert reports rows. If it
                    // reports none, maxSystemId stays as it was and the same rows are fetched
                    // again on the next pass.
                    int cnt = context.getContentResolver().bulkInsert(insertUri, aval);
                    if (cnt > 0) {
                        maxSystemId = msid;
                        systemRowCount += cnt;

                        // The first successful insert only switches the statistic flag on; later
                        // inserts log the number of rows added.
                        if (!PrefUtil.getKeyBoolean("calllog_statistic_enable", false)) {
                            PrefUtil.setKey("calllog_statistic_enable", true);
                        } else {
                            StatsLogger.logEvent("path_upload_calllog", "callog_count", allvals.size());
                        }

                    }
                    CallerHistoryStore.getInstance().saveHistory(simpleContactResultList);
                } else {
                    // Every fetched row was private or failed, so the maximum still advances and
                    // those rows are not fetched again.
                    maxSystemId = msid;
                }

                // The private inserts are applied before the system deletions, so a failed insert
                // leaves the calls in the system log. opr is filled in step with privateOpr, so
                // checking one size covers both.
                if (privateOpr.size() > 0) {
                    context.getContentResolver().applyBatch("com.daltedex.smartdialer.privacy.PrivateContactProvider1",
                            opr);
                    context.getContentResolver().applyBatch(Calls.CONTENT_URI.getAuthority(),
                            privateOpr);
                }

                // Missed-call counts for private numbers are handed to the contact snapshot, and a
                // private missed-call notification is shown.
                if (newMissedCallNumberMap.size() > 0) {
                    ContactSnapshot.getInstance().addMissedCalls(newMissedCallNumberMap);
                    NotificationHelper.showPrivateContactMissedCallNotification(AppContext2.getContext(), System.currentTimeMillis());
                }

                mSimCardNumber =  "CallLogSynchronizer add  mMaxIdInTPCalllog= " + maxSystemId;
                DebugLog.logDebug("FREECALLLOG",mSimCardNumber);
            } else {
                // No new rows, so suppression is turned off and the next system change wakes the
                // worker.
                setSuppressChanges(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setSuppressChanges(false);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Rewrites numbers from non-outgoing calls that begin with "01" but not "010" and are exactly
     * 12 characters long, by dropping the first character. For example, "012345678901" becomes
     * "12345678901", while a number starting "010", an outgoing call, or any other length is
     * returned unchanged.
     */
    private String normalizeC2PNumber(String originalNumber, int type) {
        DebugLog.logDebug(CalllogSynchronizer.class, "checkC2PNumber: " + originalNumber);
        if (TextUtils.isEmpty(originalNumber)) {
            DebugLog.logDebug(CalllogSynchronizer.class, "checkC2PNumber empty");
            return originalNumber;
        }

        if (type == Calls.OUTGOING_TYPE) {
            DebugLog.logDebug(CalllogSynchronizer.class, "checkC2PNumber calllog type is outgoing, ignore");
            return originalNumber;
        }

        if (originalNumber.startsWith("01")) {
            if (originalNumber.startsWith("010")) {
                DebugLog.logDebug(CalllogSynchronizer.class, "checkC2PNumber not start with zero");
                return originalNumber;
            }
            if (originalNumber.length() == 12) {
                DebugLog.logDebug(CalllogSynchronizer.class, "checkC2PNumber got C2P number !!");
                originalNumber = originalNumber.substring(1);
            }
        } else {
            DebugLog.logDebug(CalllogSynchronizer.class, "checkC2PNumber not start with zero");
        }

        return originalNumber;
    }

    /**
     * Removes mirror rows whose system row has disappeared. It lists system ids inside the
     * mirror's current id window and deletes every mirror row not in that list, but only when the
     * list is shorter than the mirror's row count.
     */
    private void deleteStaleCallLogs() {
        Cursor c = null;
        int syscallCount = 0;

        ContentResolver cr = context.getContentResolver();

        StringBuilder pks = new StringBuilder();

        try {
            // Uses the same filter as the insert step, limited to ids between minSystemId and
            // maxSystemId inclusive.
            String selection = appendAndClause(buildSelection())
                    + Calls._ID + " >= " + minSystemId + " AND " + Calls._ID + " <= " + maxSystemId;

            DebugLog.logDebug("FREECALLLOG","CallLogSynchronizer delete max= " + maxSystemId + "min=" + minSystemId);
            c = cr.query(DualSimManager.getInstance().getCallLogUri(), new String[]{
                            Calls._ID
                    },
                    selection, null, Calls.DEFAULT_SORT_ORDER);

            if (c != null && c.moveToFirst()) {
                do {
                    syscallCount++;
                    if (pks.length() == 0) {
                        // Builds "system_row_id NOT IN (a, b, c" one id at a time; the closing
                        // bracket is added below.
                        pks.append("system_row_id").append(" NOT IN (").append(c.getInt(0));
                    } else {
                        pks.append(", ").append(c.getInt(0));
                    }
                } while (c.moveToNext());
            }

            // While old rows are pending, 0 is added to the list so the mirror rows with
            // system_row_id 0 are kept until they have been copied into the system log.
            if (hasOldFreeCalllog) {
                if(pks.length() != 0) {
                    pks.append(",0)");
                } else {
                    pks.append("system_row_id").append(" NOT IN (0)");
                }
            } else if (pks.length() != 0) {
                pks.append(")");
            }
            DebugLog.logDebug("FREECALLLOG","CallLogSynchronizer delete count= " + syscallCount
                    + "TPCount=" + systemRowCount);

            // systemRowCount already includes this pass's inserts. For example, if the mirror had
            // 10 rows, gained 2, and the system now returns 11 ids in the window, 11 < 12 triggers
            // the delete of the one mirror row without a system match.
            if (syscallCount < systemRowCount) {
                DebugLog.logDebug("FREECALLLOG","CallLogSynchronizer delete ids= " + pks);
                CalllogProvider.deleteFromSystem = false;
                cr.delete(CalllogProvider.contentUri, pks.toString(), null);
            }
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies mirror rows that have no system row (system_row_id 0) into the system call log as one
     * batch. On success it records the new system ids in the model.
     */
    private void migrateOldFreeCallLogs() {
        DebugLog.logDebug("FREECALLLOG", "start update old version voipfreecalllog to syscallog db ");

        String[] colums = {
                "number",   // 0
                "date", // 1
                "duration", // 2
                "type",   // 3
                "contact_name",  // 4
                "contact_number_label",  // 5
                "contact_number_type", // 6
        };

        String selection = "system_row_id" + " = 0";


        ContentResolver resolver = AppContext2.getInstance().getContentResolver();
        // Only the fields needed to recreate a system call-log row are read, in the order of the
        // indexes used below.
        Cursor c = resolver.query(CalllogProvider.contentUri, colums,
                selection, null, null);
        if (c != null && c.moveToFirst()) {
            ArrayList<ContentProviderOperation> opr = new ArrayList<ContentProviderOperation>();
            do {
                ContentValues values = new ContentValues();
                values.put(Calls.NUMBER, c.getString(0));
                values.put(Calls.DATE, c.getLong(1));
                values.put(Calls.DURATION, c.getLong(2));
                values.put(Calls.TYPE, c.getInt(3));
                values.put(Calls.CACHED_NAME, c.getString(4));
                values.put(Calls.CACHED_NUMBER_LABEL, c.getString(5));
                values.put(Calls.CACHED_NUMBER_TYPE, c.getInt(6));
                ContentProviderOperation opt = ContentProviderOperation
                        .newInsert(DualSimManager.getInstance().getCallLogUri())
                        .withValues(values).build();
                opr.add(opt);

            } while (c.moveToNext());
            c.close();

            if (opr.size() > 0) {
                try {
                    String typeCallLog;
                    typeCallLog = Calls.CONTENT_URI.getAuthority();

                    ContentProviderResult[] insertResult = resolver.applyBatch(typeCallLog, opr);

                    ArrayList<Long> freeCallLogIds = new ArrayList<Long>();
                    for (ContentProviderResult result : insertResult) {
                        // Each insert result's uri ends in the new system row id; only positive
                        // ids are kept.
                        long systemId = ContentUris.parseId(result.uri);
                        if (systemId > 0) {
                            freeCallLogIds.add(systemId);
                        }
                        DebugLog.logDebug("FREECALLLOG","sync callog systemId = "+systemId);
                    }
                    if (freeCallLogIds.size() > 0) {
                        // The pending flag is cleared only if at least one row reached the system
                        // log. After that, the stale-row delete no longer protects system_row_id
                        // 0.
                        hasOldFreeCalllog = false;
                        AppContext2.getInstance().
                                getModelCalllog().markFreeCallLogIds(freeCallLogIds);
                        DebugLog.logDebug("FREECALLLOG", "Sync to system calllog success");
                    }
                    // The preference is set to true when the batch produced no usable ids or when
                    // a RemoteException is thrown, and false once any row was inserted.
                    PrefUtil.setKey("insert_call_permission_deined", freeCallLogIds.size() > 0 ? false : true);
                } catch (RemoteException e) {
                    PrefUtil.setKey("insert_call_permission_deined", true);
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Counts mirror rows with system_row_id 0; a failed or empty query counts as none and gives
     * false.
     */
    private boolean hasUnsyncedOldCallLogs(){
        Cursor c = null;
        int count = 0;
        String[] colums = {
                "COUNT(" + "system_row_id" + ")"
        };
        String selection = "system_row_id" + "= 0";
        ContentResolver cr = context.getContentResolver();

        try {
            c = cr.query(CalllogProvider.contentUri, colums, selection, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count > 0;
    }
}
