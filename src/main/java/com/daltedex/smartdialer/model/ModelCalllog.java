/*
 * Queues call log reads, deletes, inserts and refreshes as TTask subclasses on one
 * HandlerExecutor. Each task does its provider work in onExecute and reports through
 * CalllogOperationListener or CalllogChangeListener in onCompleted. A lock-guarded map from system
 * call log row id to a small category number records which rows were inserted here and with what
 * category; inserts fill it, and markFreeCallLogIds and clearFreeCallLogIds edit it in bulk. The
 * Sync, cursor and insertCalllogs variants do the same provider work without posting to the
 * executor and hand back open cursors that the caller closes. detectCalllogType probes the system
 * call log columns and caches the answer in a static field and in preferences.
 */
package com.daltedex.smartdialer.model;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.LongSparseArray;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimConst;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipCalllog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelCalllog extends BaseAppModel {
    /**
     * Every asynchronous task in this class is posted here; queryCalllogsWithSync uses postAtFront
     * to put its task ahead of already queued work.
     */
    private HandlerExecutor executor = new HandlerExecutor("ModelCalllogExecutor");
    /**
     * Written only through setMergeMode from QueryCalllogTask.onCompleted, which stores a row
     * count there.
     */
    private int mergeMode = 0;

    /**
     * Maps a system call log row id to a category: 0 for inserts whose VoipCalllog category was 1,
     * 2 for category 3 and for ids passed to markFreeCallLogIds, 1 otherwise. Every access
     * synchronizes on the array itself, because inserts write to it from executor tasks.
     */
    private LongSparseArray<Integer> freeCallLogCategories = new LongSparseArray<>();
    /**
     * Notified from the onCompleted of update and insert tasks; a listener added twice is notified
     * twice, since the ArrayList keeps duplicates.
     */
    private ArrayList<CalllogChangeListener> changeListeners = new ArrayList<CalllogChangeListener>();

    /**
     * Handed to the next UpdateCalllogTask as its second TTask argument, then reset by that task's
     * constructor.
     */
    private boolean pendingUpdate = false;

    /**
     * Set to true once an UpdateCalllogTask has run past its cancel check.
     */
    private boolean calllogUpdated = false;

    public ModelCalllog(AppContext2 ctx) {
        super(ctx);
    }

    /**
     * volatile so a contact id set on one thread is seen by readers on another without locking.
     */
    private volatile long lastCalledContactId;

    /** The contact the user is calling now, so that the call log entry is matched to it. */
    public void setLastCalledContact(long contactId) {
        lastCalledContactId = contactId;
    }

    public long getLastCalledContact() {
        return lastCalledContactId;
    }

    /**
     * Reads under the map lock with -1 as the default, so a row id never recorded matches no
     * category; e.g. a row inserted from a VoipCalllog with category 1 was stored as 0 and returns
     * true here.
     */
    public boolean isCategory0(long callrowid) {
        int callType;
        synchronized (freeCallLogCategories) {
            callType = freeCallLogCategories.get(callrowid, -1);
        }
        if (callType == 0) {
            return true;
        }
        return false;
    }

    /**
     * True for rows stored as 2: inserts whose VoipCalllog category was 3, and every id passed to
     * markFreeCallLogIds.
     */
    public boolean isCategory2(long callrowid) {
        synchronized (freeCallLogCategories) {
            return 2 == freeCallLogCategories.get(callrowid, -1);
        }
    }

    /**
     * True for rows stored as 1, that is inserts whose VoipCalllog category was neither 1 nor 3.
     */
    public boolean isCategory1(long callrowid) {
        synchronized (freeCallLogCategories) {
            return 1 == freeCallLogCategories.get(callrowid, -1);
        }
    }

    /**
     * Writes lock the map, and so do the isCategory reads.
     */
    public void recordFreeCallLog(long rowid, int category) {
        DebugLog.logDebug("FREECALLLOG", "record free callog systemId = " + rowid);
        synchronized (freeCallLogCategories) {
            // put replaces any earlier category for the same row id.
            freeCallLogCategories.put(rowid, category);
        }
    }

    /**
     * Sets every listed id to category 2 in one locked pass, overwriting what an insert recorded;
     * an empty list changes nothing, and a null element fails when unboxed to long.
     */
    public void markFreeCallLogIds(ArrayList<Long> ids) {
        synchronized (freeCallLogCategories) {
            for (Long id : ids) {
                freeCallLogCategories.put(id, 2);
            }
        }
    }

    /**
     * Drops every entry, after which all three isCategory checks return false until rows are
     * recorded again.
     */
    public void clearFreeCallLogIds() {
        DebugLog.logDebug("FREECALLLOG", "record removeAllFreeCalllogIds");
        synchronized (freeCallLogCategories) {
            freeCallLogCategories.clear();
        }
    }

    public void addChangeListener(CalllogChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(CalllogChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Receives a no-argument notice after a background update or an insert that produced a
     * positive row id.
     */
    public interface CalllogChangeListener {
        public void onCalllogChanged();
    }

    /**
     * Full refresh: CalllogProvider.updateCallLogContacts runs first, and the action center is
     * updated afterwards.
     */
    public void updateCalllog() {
        scheduleUpdate(true, true);
    }

    /**
     * Each call posts a fresh UpdateCalllogTask; delSysUpdate becomes its clearCacheFirst flag and
     * updateBadge its refreshBadgeAfter flag.
     */
    public void scheduleUpdate(boolean delSysUpdate, boolean updateBadge) {
        executor.post(new UpdateCalllogTask(delSysUpdate, updateBadge));
    }

    private class UpdateCalllogTask extends TTask {
        private boolean clearCacheFirst = false;
        private boolean refreshBadgeAfter = false;

        public UpdateCalllogTask(boolean clearCache, boolean updateBadge) {
            // pendingUpdate is consumed here: its current value goes to TTask and the field is
            // cleared, so only the next task created sees a true value.
            super(1, pendingUpdate);

            pendingUpdate = false;
            clearCacheFirst = clearCache;
            refreshBadgeAfter = updateBadge;

            DebugLog.logDebug("UpdateCalllog", "UpdateTask created: " + token);
        }

        @Override
        protected boolean allowCancelForDupe(TTask dup) {
            if (!(dup instanceof UpdateCalllogTask)) {
                return false;
            }
            UpdateCalllogTask task = (UpdateCalllogTask) dup;
            return (!clearCacheFirst || task.clearCacheFirst)
                    && (!refreshBadgeAfter || task.refreshBadgeAfter);
        }

        @Override
        protected void onExecute() {
            DebugLog.logDebug("UpdateCalllog", "UpdateTask onExecute" + token);

            // A cancelled task returns before touching the provider or setting calllogUpdated.
            if (checkForCancel()) {
                DebugLog.logDebug("UpdateCalllog", "cancel update calllog " + token);
                return;
            }

            DebugLog.logDebug("UpdateCalllog", "execute update calllog started " + token);
            // Runs only for tasks built with clearCache true, as updateCalllog does.
            if (clearCacheFirst) {
                CalllogProvider.updateCallLogContacts();
            }
            calllogUpdated = true;

            DebugLog.logDebug("UpdateCalllog", "onExecute completed " + token);

            // ContactSnapshot is asked to schedule its contacted-times work whether or not the
            // provider step ran.
            final ContactSnapshot snapshot = ContactSnapshot.getInstance();
            snapshot.scheduleContactedTimes();
        }

        @Override
        protected void onCompleted() {
            DebugLog.logDebug("UpdateCalllog", "UpdateTask onCallback " + token);

            // Listeners are notified regardless of clearCacheFirst; the action center update with
            // 10 follows only when refreshBadgeAfter was set.
            for (CalllogChangeListener listener : changeListeners) {
                listener.onCalllogChanged();
            }

            if (refreshBadgeAfter) {
                AppContext2.getInstance().getActionCenter().update(10);
            }
        }
    }

    /**
     * One listener type serves queries, deletes and inserts; each task calls only the method for
     * its own operation.
     */
    public interface CalllogOperationListener {
        public void onQueryComplete(Cursor cursor);

        public void onDeleteComplete();

        public void onInsertComplete(long rowid);
    }

    private void setMergeMode(int mode) {
        this.mergeMode = mode;
    }

    /**
     * Reads the calllog_merge preference, falling back to the string resource default, parses it
     * with 0 for text that is not an int, and queues a filtered query with that merge type.
     */
    public void queryCalllogs(int type, CalllogOperationListener callback) {
        int mergeMode = StringUtil.parseIntOrDefault(
                PrefUtil.getKeyStringRes("calllog_merge",
                        R.string.pref_calllog_merge_default), 0);
        queryCalllogsAsync(mergeMode, type, callback);
    }

    /**
     * With sync true the same query goes to the front of the executor queue rather than the end;
     * it still reports through callback. With sync false it is queryCalllogs.
     */
    public void queryCalllogsWithSync(final int type, final CalllogOperationListener callback, boolean sync) {
        if (sync) {
            int mergeType = StringUtil.parseIntOrDefault(
                    PrefUtil.getKeyStringRes("calllog_merge",
                            R.string.pref_calllog_merge_default), 0);
            QueryCalllogTask task = new QueryCalllogTask(mergeType, type, callback);
            executor.postAtFront(task);
        } else {
            queryCalllogs(type, callback);
        }
    }

    public void queryCalllogsAsync(final int mergeType, final int type,
                                   final CalllogOperationListener callback) {
        QueryCalllogTask task = new QueryCalllogTask(mergeType, type, callback);
        executor.post(task);
    }

    /**
     * Runs the task through execute instead of posting it and returns its result field, which is
     * null when the provider query threw or gave no cursor. The callback is null, so nobody else
     * is notified; the caller must close the cursor.
     */
    public CachedEntityCursor queryCalllogsSync(final int mergeType, final int type, String sortOrder) {
        QueryCalllogTask task = new QueryCalllogTask(mergeType, type, sortOrder, null);
        task.execute();
        return task.result;
    }

    public void queryCalllogByNumberAsync(long contactId, String normalizedNumber,
                                          final CalllogOperationListener callback) {
        executor.post(new QueryCalllogTask(contactId, normalizedNumber, callback));
    }

    /**
     * Same direct execution for a per-contact query, where a non-empty normalizedNumber takes
     * precedence over contactId.
     */
    public CachedEntityCursor queryCalllogByNumberSync(long contactId, String normalizedNumber) {
        QueryCalllogTask task = new QueryCalllogTask(contactId, normalizedNumber, null);
        task.execute();
        return task.result;
    }

    /**
     * byKeyword is stored as the task's exactMatch flag and passed on to buildKeywordUri.
     */
    public void queryCalllogByNumberAsync(String number, boolean byKeyword,
                                          final CalllogOperationListener callback) {
        executor.post(new QueryCalllogTask(number, byKeyword, callback));
    }

    /**
     * The cursor is returned open, hence the Recycle lint suppression; collectHitCalllogs closes
     * it after scanning. Any RuntimeException from the provider is logged and becomes a null
     * return.
     */
    @SuppressLint("Recycle")
    public CachedEntityCursor queryCalllogCursor(String number, boolean byIncrementalKeyword) {
        ContentResolver resolver = AppContext2.getContext().getContentResolver();
        Cursor cursor;
        try {
            cursor = resolver.query(CalllogProvider.buildKeywordUri(number, byIncrementalKeyword), null,
                    null, null, null);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
            cursor = null;
        }
        return cursor == null ? null : new CachedEntityCursor(cursor);
    }

    @SuppressLint("Recycle")
    public CachedEntityCursor queryAllCalllogs() {
        ContentResolver resolver = AppContext2.getContext().getContentResolver();
        Cursor cursor;
        try {
            cursor = resolver.query(CalllogProvider.buildWeightUri(), null, null, null, null);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
            cursor = null;
        }

        return cursor == null ? null : new CachedEntityCursor(cursor);
    }

    /**
     * One task class covers three query shapes chosen by constructor: by contact, by keyword, or a
     * filter on merge type and call type.
     */
    private class QueryCalllogTask extends TTask {
        private CachedEntityCursor result = null;
        private CalllogOperationListener callback = null;

        private boolean byContact = false;

        private int mergeType = 0;
        /**
         * Stays -1 for the contact and keyword constructors, which makes onCompleted overwrite
         * mergeMode.
         */
        private int callType = -1;
        private long contactId = 0;
        private String normalizedNumber = null;

        private String number = null;
        private boolean exactMatch = false;

        /**
         * null lets the provider use its own default order.
         */
        private String sortOrder = null;

        public QueryCalllogTask(int mergeType, int callType, CalllogOperationListener callback) {
            super(2, false);
            this.callback = callback;
            this.byContact = false;

            this.callType = callType;
            this.mergeType = mergeType;
        }

        public QueryCalllogTask(int mergeType, int callType, String sortOrder,
                                CalllogOperationListener callback) {
            super(2, false);
            this.callback = callback;
            this.byContact = false;

            this.callType = callType;
            this.mergeType = mergeType;
            this.sortOrder = sortOrder;
        }

        public QueryCalllogTask(long contactId, String normalizedNumber,
                                CalllogOperationListener callback) {
            super(2, false);
            this.callback = callback;
            this.byContact = true;

            this.contactId = contactId;
            this.normalizedNumber = normalizedNumber;
        }

        public QueryCalllogTask(String number, boolean byKeyword, CalllogOperationListener callback) {
            super(2, false);
            this.callback = callback;

            this.number = number;
            // byContact keeps its default false, so onExecute takes the keyword branch when number
            // is non-empty and otherwise the filter branch with mergeType 0 and callType -1.
            this.exactMatch = byKeyword;
        }

        @SuppressLint("Recycle")
        @Override
        protected void onExecute() {
            if (checkForCancel()) {
                return;
            }

            ContentResolver resolver = AppContext2.getContext().getContentResolver();
            Cursor cursor = null;
            try {
                if (byContact) {
                    // A non-empty normalizedNumber selects rows by normalized_number; null or ""
                    // falls back to contact_id, so contactId 42 becomes the argument "42". Either
                    // way rows come newest first.
                    if (normalizedNumber != null && normalizedNumber.length() != 0) {
                        String[] args = new String[]{normalizedNumber};
                        cursor = resolver.query(CalllogProvider.contentUri, null,
                                "normalized_number=?", args,
                                "date DESC");
                    } else {
                        String[] args = new String[]{"" + contactId};
                        cursor = resolver.query(CalllogProvider.contentUri, null,
                                "contact_id=?", args,
                                "date DESC");
                    }
                } else {
                    // Keyword search wins whenever number is non-empty; only an empty or null
                    // number reaches the merge/call-type filter.
                    if (number != null && number.length() != 0) {
                        Uri uri = CalllogProvider.buildKeywordUri(number, exactMatch);
                        cursor = resolver.query(uri, null, null, null, sortOrder);
                    } else {
                        Uri uri = CalllogProvider.buildFilterUri(mergeType, callType);
                        cursor = resolver.query(uri, null, null, null, sortOrder);
                    }
                }
            } catch (Exception e) {
                // Any exception, security or SQLite errors included, leaves result null instead of
                // ending the task with an error.
                e.printStackTrace();
                cursor = null;
            }

            if (cursor == null) {
                result = null;
            } else {
                result = new CachedEntityCursor(cursor);
            }
        }

        @Override
        protected void onCompleted() {
            // Only tasks whose callType is -1 store a value: the row count, or 0 for a null
            // result; e.g. a keyword query returning 7 rows sets mergeMode to 7.
            if (callType == -1) {
                setMergeMode(result == null ? 0 : result.getCount());
            }

            // callback is null for the Sync variants, which read result directly.
            if (callback != null)
                callback.onQueryComplete(result);
        }
    }

    public void deleteByContactId(long contactId, CalllogOperationListener callback) {
        executor.post(DeleteTask.createTask(
                DeleteTask.DeleteCategory.BY_CONTACT_ID, contactId, callback));
    }

    public void deleteByNumber(String normalizedNumber, CalllogOperationListener callback) {
        executor.post(DeleteTask.createTask(
                DeleteTask.DeleteCategory.BY_NORMALIZED_NUMBER, normalizedNumber, callback));
    }

    public void deleteByRowId(long rowId, CalllogOperationListener callback) {
        executor.post(DeleteTask.createTask(DeleteTask.DeleteCategory.BY_ROW_ID, rowId, callback));
    }

    public void deleteByCallType(int type, CalllogOperationListener callback) {
        executor.post(DeleteTask.createTask(DeleteTask.DeleteCategory.BY_CALL_TYPE, type, callback));
    }

    /**
     * Static because it uses no ModelCalllog state; the selection is fixed when createTask builds
     * it and applied once in onExecute.
     */
    private static class DeleteTask extends TTask {
        enum DeleteCategory {
            BY_ROW_ID,
            BY_CALL_TYPE,
            BY_CONTACT_ID,
            BY_NORMALIZED_NUMBER
        }

        private boolean succeeded = false;

        private String selection = null;
        private String[] selectionArgs = null;

        private CalllogOperationListener callback;

        private DeleteTask(CalllogOperationListener callback) {
            super(3, false);

            this.callback = callback;
        }

        /**
         * Param goes through String.valueOf for row, contact and number deletes, so a long 42
         * becomes "42"; for BY_CALL_TYPE it must be an Integer, because it is cast before the
         * switch.
         */
        public static DeleteTask createTask(DeleteCategory category, Object param,
                                            CalllogOperationListener callback) {
            DeleteTask task = new DeleteTask(callback);

            switch (category) {
                case BY_ROW_ID: {
                    task.selection = "_id=?";
                    task.selectionArgs = new String[]{String.valueOf(param)};
                }
                break;
                case BY_CONTACT_ID: {
                    task.selection = "contact_id=?";
                    task.selectionArgs = new String[]{String.valueOf(param)};
                }
                break;
                case BY_NORMALIZED_NUMBER: {
                    task.selection = "normalized_number=?";
                    task.selectionArgs = new String[]{String.valueOf(param)};
                }
                break;
                case BY_CALL_TYPE: {
                    // -2 deletes rows with contact_id 0 and no arguments; 1 deletes rows whose
                    // type is neither 3 nor 2; 2, 3 and 55 delete rows of exactly that type; 4
                    // deletes rows whose category is 1, 3 or 2. Any other value leaves selection
                    // and args null, so delete gets no filter.
                    switch ((Integer) param) {
                        case -2: {
                            task.selection = "contact_id=0";
                        }
                        break;

                        case 1: {
                            task.selection = "type"
                                    + " NOT IN (?, ?) ";
                            task.selectionArgs = new String[]{
                                    String.valueOf(3),
                                    String.valueOf(2)
                            };
                        }
                        break;

                        case 2:
                        case 3:
                        case 55: {
                            task.selection = "type=?";
                            task.selectionArgs = new String[]{String.valueOf(param)};
                        }
                        break;

                        case 4: {
                            task.selection = "category IN (?, ?, ?) ";
                            task.selectionArgs = new String[]{
                                    String.valueOf(1),
                                    String.valueOf(3),
                                    String.valueOf(2)
                            };
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
            }

            return task;
        }

        @Override
        protected void onExecute() {
            ContentResolver resolver = AppContext2.getInstance().getResolver();
            // succeeded becomes true only if delete returns without throwing; the count of removed
            // rows is not checked, so deleting zero rows still reports success.
            resolver.delete(CalllogProvider.contentUri, selection, selectionArgs);
            succeeded = true;
        }

        @Override
        protected void onCompleted() {
            if (callback != null && succeeded) {
                callback.onDeleteComplete();
            }
        }
    }

    /**
     * -1 means not yet known; static, so every instance shares the answer.
     */
    private static int cachedCallLogType = -1;

    /**
     * Looks in memory, then in the calllog_cached_type preference, and only when both say -1
     * probes the system call log.
     */
    public static int detectCalllogType() {
        if (cachedCallLogType != -1) {
            return cachedCallLogType;
        }

        cachedCallLogType = PrefUtil.getKeyInt("calllog_cached_type", -1);
        if (cachedCallLogType != -1) {
            return cachedCallLogType;
        }

        Cursor cursor = null;
        try {
            ContentResolver resolver = AppContext2.getInstance().getResolver();
            Uri uri = DualSimManager.getInstance().getCallLogUri();
            // LIMIT 1 is appended to the sort order so the probe reads at most one row; only the
            // column names matter.
            String sortBy = "date DESC LIMIT 1";

            cursor = resolver.query(uri, null, null, null, sortBy);
            // On samsung devices the column list is sent once to StatsLogger with device info; the
            // has_record_call_log_column flag stops it repeating.
            if (cursor != null && Build.MANUFACTURER.equals("samsung") && !PrefUtil.getKeyBoolean("has_record_call_log_column", false)) {
                String[] columns = cursor.getColumnNames();
                if (columns != null) {
                    String columnsStr = StringUtil.join(columns, ",");
                    HashMap<String, Object> logValues = new HashMap<String, Object>();
                    logValues.put("device", DualSimConst.getDeviceInfo());
                    logValues.put("samsung_call_log_column", columnsStr);
                    StatsLogger.record("path_call_log", logValues);
                    PrefUtil.setKey("has_record_call_log_column", true);
                }
            }
            // the call log layout is told apart by vendor-specific columns
            if (cursor == null) {
                cachedCallLogType = -1;
            } else if (cursor.getColumnIndex("messageid") != -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    cachedCallLogType = 0;
                } else {
                    cachedCallLogType = 1;
                }
            } else if (cursor.getColumnIndex("msg_link_id") != -1) {
                cachedCallLogType = 2;
            } else {
                cachedCallLogType = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachedCallLogType = -1;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stored even when -1; since -1 is also the not-found marker, a failed probe is retried on
        // the next call.
        PrefUtil.setKey("calllog_cached_type", cachedCallLogType);
        return cachedCallLogType;
    }

    /**
     * Builds contactId → merged summary from queryAllCalllogs on the app's ModelCalllog, skipping
     * contactId 0; when two rows share a contactId the later row replaces the earlier. A
     * RuntimeException mid-scan still returns the rows read so far.
     */
    public LongSparseArray<SimpleContactResult> loadAllCalllogs() {
        CachedEntityCursor cursor = null;
        LongSparseArray<SimpleContactResult> cache = new LongSparseArray<>();
        try {
            cursor = AppContext2.getInstance().getModelCalllog().queryAllCalllogs();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SimpleContactResult contact = cursor.readMergedSummary();
                    if (contact.contactId != 0) {
                        cache.put(contact.contactId, contact);
                    }
                } while (cursor.moveToNext());
            }
        } catch (RuntimeException eEx) {
            eEx.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException eEx) {
                    eEx.printStackTrace();
                }
            }
        }
        return cache;
    }

    /**
     * Inserts one VoipCalllog into the system call log, records its category in
     * freeCallLogCategories, then copies the category into the app provider row with the same
     * system row id.
     */
    private class InsertCalllogTask extends TTask {
        private long insertedRowId;
        private VoipCalllog calllog;
        private CalllogOperationListener callback;

        public InsertCalllogTask(VoipCalllog calllog, CalllogOperationListener callback) {
            super(4, false);
            this.callback = callback;
            this.calllog = calllog;
        }

        @Override
        protected void onExecute() {
            ContentResolver resolver = AppContext2.getInstance().getResolver();
            // Only these seven columns go to the system call log; category is written separately
            // by updateCategory.
            ContentValues values = new ContentValues();
            values.put("number", calllog.number);
            values.put("date", calllog.date);
            values.put("duration", calllog.duration);
            values.put("type", calllog.type);
            values.put("name", calllog.name);
            values.put("numberlabel", calllog.numberLabel);
            values.put("numbertype", calllog.numberType);


            try {
                Uri uri = DualSimManager.getInstance().getCallLogUri();
                // parseId takes the trailing id of the returned Uri; the branch below then records
                // VoipCalllog category 1 as 0, 3 as 2 and anything else as 1.
                insertedRowId = ContentUris.parseId(resolver.insert(uri, values));
                if (calllog.category == 1) {
                    recordFreeCallLog(insertedRowId, 0);
                } else if (calllog.category == 3) {
                    recordFreeCallLog(insertedRowId, 2);
                } else {
                    recordFreeCallLog(insertedRowId, 1);
                }
                updateCategory(resolver);

                // insert_call_permission_deined is set true when the insert gives no positive id
                // or throws, and false after a successful insert.
                PrefUtil.setKey("insert_call_permission_deined", insertedRowId <= 0);
            } catch (RuntimeException e) {
                DebugLog.logDebug("InsertTask", "true");
                PrefUtil.setKey("insert_call_permission_deined", true);
            }

        }

        private void updateCategory(ContentResolver contentResolver) {
            // Skipped without a positive row id. If the provider has no row with that
            // system_row_id yet, update returns 0 and only the log shows it.
            if (insertedRowId > 0) {
                String where = "system_row_id= ?";
                String[] selectionArgs = {String.valueOf(insertedRowId)};
                ContentValues contentValues = new ContentValues();
                contentValues.put("category", calllog.category);
                int update = contentResolver.update(CalllogProvider.contentUri, contentValues, where, selectionArgs);
                DebugLog.logDebug("FREECALLLOG", "extis rowid then update = " + update + "category=" + calllog.category);
            }
        }

        @Override
        protected void onCompleted() {
            // callback receives insertedRowId even on failure, where it stays 0 if the insert
            // threw before assignment; listeners run only for a positive id.
            if (callback != null) {
                callback.onInsertComplete(insertedRowId);
            }
            if (insertedRowId > 0) {
                for (CalllogChangeListener listener : changeListeners) {
                    listener.onCalllogChanged();
                }
            }
        }
    }

    public void insertCalllog(VoipCalllog calllog, CalllogOperationListener callback) {
        executor.post(new InsertCalllogTask(calllog, callback));
    }

    /**
     * Runs without the executor, one insert per item, recording categories like InsertCalllogTask
     * but without the provider category update, the permission preference or listener notices. A
     * failing item is logged and the loop moves on to the next.
     */
    public void insertCalllogs(List<VoipCalllog> callLogs) {
        ContentResolver resolver = AppContext2.getInstance().getResolver();
        for (VoipCalllog calllog : callLogs) {
            ContentValues values = new ContentValues();
            values.put("number", calllog.number);
            values.put("date", calllog.date);
            values.put("duration", calllog.duration);
            values.put("type", calllog.type);
            values.put("name", calllog.name);
            values.put("numberlabel", calllog.numberLabel);
            values.put("numbertype", calllog.numberType);

            try {
                Uri uri = DualSimManager.getInstance().getCallLogUri();
                long insertedRowId = ContentUris.parseId(resolver.insert(uri, values));
                if (calllog.category == 1) {
                    recordFreeCallLog(insertedRowId, 0);
                } else if (calllog.category == 3) {
                    recordFreeCallLog(insertedRowId, 2);
                } else {
                    recordFreeCallLog(insertedRowId, 1);
                }
            } catch (RuntimeException e) {
                DebugLog.logException(e);
            }
        }
    }

    private HashMap<String, Integer> manufacturerMergeTypes = null;

    /**
     * Built on first call; later calls return the same mutable map, so a change made by one caller
     * is seen by all.
     */
    public HashMap<String, Integer> getManufacturerMergeTypes() {
        if (manufacturerMergeTypes == null) {
            manufacturerMergeTypes = new HashMap<String, Integer>();
            manufacturerMergeTypes.put("samsung", 5);
            manufacturerMergeTypes.put("LGE_g3", 10);
            manufacturerMergeTypes.put("Coolpad", 4);
        }
        return manufacturerMergeTypes;
    }

    /**
     * Scans an incremental keyword query for matchPrefix and sorts rows that calculateHitInfo
     * accepts into the caller's collections. Id 0 rows go straight into hitContacts with no
     * duplicate check. Other ids are taken once per hitCalllogs set and only if ContactSnapshot
     * reports them visible; negative ids also go to hitFreecalllogs, positive ones add their
     * calllogKey to dialedNumbers, and both join hitContacts. Because hitCalllogs belongs to the
     * caller, ids added by earlier passes are skipped.
     */
    public void collectHitCalllogs(String matchPrefix,
                                   ArrayList<SearchResultItem> hitContacts, ArrayList<SearchResultItem> hitFreecalllogs,
                                   HashSet<String> dialedNumbers, Set<Long> hitCalllogs) {
        CachedEntityCursor cursor = null;
        try {
            cursor = AppContext2.getInstance().getModelCalllog().queryCalllogCursor(matchPrefix, true);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SearchResultItem calllog = cursor.getContact();
                    //到这一步，就已经拿到了一条联系人数据了
                    if (calllog.calculateHitInfo(matchPrefix, true)) {
                        long col_id = calllog.getId();
                        if (col_id == 0) {
                            //没有连系人的free calllog
                            hitContacts.add(calllog);
                        } else if (!hitCalllogs.contains(col_id)
                                && ContactSnapshot.getInstance().isContactVisible(col_id)) {
                            DebugLog.logDebug("query", ModelCalllog.calllogKey(calllog));
                            if (calllog.getId() < 0) {
                                hitFreecalllogs.add(calllog);
                            } else {
                                dialedNumbers.add(ModelCalllog.calllogKey(calllog));
                            }
                            hitContacts.add(calllog);
                            hitCalllogs.add(col_id);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException eEx) {
            DebugLog.logException(eEx);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Joins main and alt text with an underscore, e.g. main "A" and alt "B" give "A_B".
     */
    protected static String calllogKey(SearchResultItem item) {
        return item.getMain() + "_" + item.getAlt();
    }
}
