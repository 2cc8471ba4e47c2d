/*
 * Keeps per-number blacklist and whitelist states and a history of blocked calls, and moves
 * entries between that history and the device call log. List states are read and written through
 * BlackListDatabase, and history rows through BlockHistoryManager. After a block,
 * scheduleCallLogRemoval posts a retrying task that deletes the matching call log entry and then
 * records it through addBlockRecord, which notifies the registered listeners. The reverse path
 * copies history rows back into the call log and then deletes them. Preference counters are shared
 * state: a hidden-number count with its settings flag, and an unreviewed-record count.
 */
package com.daltedex.smartdialer.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.daltedex.smartdialer.listener.Callback;
import com.daltedex.smartdialer.model.provider.BlackListDatabase;
import com.daltedex.smartdialer.model.provider.BlockHistoryManager;
import com.daltedex.smartdialer.model.provider.CursorColumnReader;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.sms.IdItemCallback;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.LongBitField;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Status codes used throughout are 1 for blacklist and 2 for whitelist; any other value is shown
 * with the no-block label (see getStatusLabel).
 */
public class BlockListModel extends BaseAppModel {
    /**
     * Listeners are told about each new block history row by addBlockRecord; duplicates and null
     * are kept out by addListener.
     */
    private ArrayList<IdItemCallback> listeners = new ArrayList<>();

    public BlockListModel(AppContext2 context) {
        super(context);
    }

    /**
     * Returns -1 when no row exists, unlike getBlackOrWhite and lookupBlackOrWhite, which return
     * 0; saveBlackOrWhite relies on -1 to choose between insert and update. Only SQLiteException
     * is caught here, so other runtime failures reach the caller.
     */
    private int queryBlackOrWhite(String num) {
        Cursor cursor = null;
        int blackOrWhite = -1;
        PhoneNumber phone = new PhoneNumber(num);
        String internationalNumber = phone.getInternational();
        // A number ending in '/' or '*' is a wildcard pattern, so it is matched by its stored raw
        // text; for example "0755*" is looked up as number="0755*". Any other number is matched by
        // its international form.
        boolean match = Pattern.compile(".*[/*]$").matcher(num).matches();
        try {
            if (match) {
                cursor = BlackListDatabase.getInstance().query(new String[]{"black_or_white"}, "number=?", new String[]{num}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    blackOrWhite = cursor.getInt(0);
                }
            } else {
                cursor = BlackListDatabase.getInstance().query(new String[]{"black_or_white"}, "formalized_number=?", new String[]{internationalNumber}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    blackOrWhite = cursor.getInt(0);
                }
            }
        } catch (SQLiteException e3) {
            DebugLog.logException(e3);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // A row with several matches yields the first row's value, and a failed query leaves -1.
        return blackOrWhite;
    }

    /**
     * Exact lookup by international form only, with no wildcard handling; an empty input, a
     * missing row or any runtime failure gives 0.
     */
    public int getBlackOrWhite(String num) {
        int black_or_white = 0;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(num)) {
            PhoneNumber phone = new PhoneNumber(num);
            String[] selectionArgs = new String[]{phone.getInternational()};
            try {
                cursor = BlackListDatabase.getInstance().query(new String[]{"black_or_white"}, "formalized_number=?", selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    black_or_white = cursor.getInt(0);
                }
            } catch (RuntimeException e3) {
                e3.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return black_or_white;
    }

    /**
     * Negative ids are ignored; the id goes in as a bound argument, not into the SQL text.
     */
    public void updateBlackOrWhiteById(Long id, int black_or_white) {
        if (id.longValue() >= 0) {
            ContentValues values = new ContentValues();
            values.put("black_or_white", Integer.valueOf(black_or_white));
            String[] ids = new String[]{"" + id};
            BlackListDatabase.getInstance().update2(values, "_id=?", ids);
        }
    }

    /**
     * Returns true only when a row was inserted or its status actually changed. The hidden-number
     * bookkeeping below runs on every call, even when the stored status ends up unchanged.
     */
    public boolean saveBlackOrWhite(String number, long contactId, int status) {
        boolean isDataChanged = false;
        ContentValues values = new ContentValues();
        String internationalNumber = new PhoneNumber(number).getInternational();
        // For hidden numbers, a preference count records how many such entries are blacklisted,
        // and bit 2 of smart_block_settings follows it.
        boolean isPrivNum = BlockingSetting.isHiddenNumber(number);
        int privNumCount = PrefUtil.getKeyInt("blacklist_privnum_count", 0);
        if (isPrivNum) {
            LongBitField bitField = new LongBitField(Long.valueOf(PrefUtil.getKeyLong("smart_block_settings", 0L)).longValue());
            // Status 1 always sets the flag. Status 0 clears it only once the count falls to zero;
            // for example, a count of 2 becomes 1 and the flag stays set.
            if (status == 1) {
                privNumCount++;
                bitField.addFlags(2L);
            } else if (status == 0) {
                privNumCount--;
                if (privNumCount <= 0) {
                    bitField.removeFlags(2L);
                }
            } else if (status == 2) {
                privNumCount--;
                bitField.removeFlags(2L);
            }
            // Clamps at zero, so a removal when nothing was counted leaves 0 rather than -1.
            if (privNumCount < 0) {
                privNumCount = 0;
            }
            PrefUtil.setKey("blacklist_privnum_count", privNumCount);
            PrefUtil.setKey("smart_block_settings", bitField.getBits());
        }
        // Uses the wildcard-aware lookup, so for a pattern such as "0755*" an existing row is
        // found by its raw number column.
        int oldStatus = queryBlackOrWhite(number);
        if (oldStatus == -1) {
            values.put("cached_contact_id", Long.valueOf(contactId));
            values.put("number", number);
            values.put("formalized_number", internationalNumber);
            values.put("black_or_white", Integer.valueOf(status));
            BlackListDatabase.getInstance().insert2(values);
            isDataChanged = true;
        } else if (oldStatus != status) {
            values.put("black_or_white", Integer.valueOf(status));
            String[] ids = new String[]{internationalNumber};
            BlackListDatabase.getInstance().update2(values, "formalized_number=?", ids);
            isDataChanged = true;
        }
        return isDataChanged;
    }

    /**
     * Applies the status to every number of the contact as held in ContactSnapshot; an unknown id
     * does nothing, and the per-number change flags are discarded.
     */
    public void saveContactBlackOrWhite(long id, int status) {
        ContactItem contactItem = ContactSnapshot.getInstance().getContactById(id);
        if (contactItem != null) {
            Iterator iterator = contactItem.mNumbers.iterator();
            while (iterator.hasNext()) {
                saveBlackOrWhite(((PhoneItem) iterator.next()).mNumber, id, status);
            }
        }
    }

    /**
     * Counts block history rows for a number or pattern; an SQLiteException is logged and leaves
     * the count at 0.
     */
    public int countMatchingRecords(String num) {
        Cursor cursor = null;
        int result = 0;
        PhoneNumber phone = new PhoneNumber(num);
        String internationalNumber = phone.getInternational();
        // The wildcard test runs on the international form here, not on the raw input as in
        // queryBlackOrWhite.
        boolean match = Pattern.compile(".*[/*]$").matcher(internationalNumber).matches();
        try {
            String header;
            if (match) {
                // For a wildcard number the part before the '*' (or the trailing '/') becomes a prefix,
                // so a header of "0755" counts every history row whose normalized number starts with "0755".
                header = internationalNumber.substring(0, internationalNumber.indexOf(42) >= 0 ? internationalNumber.indexOf(42) : internationalNumber.length() - 1);
                // LIKE makes this a prefix match, and any '%' or '_' in the header also act as SQL
                // wildcards.
                cursor = BlockHistoryManager.getInstance().queryBlockHistory(new String[]{"normalized", "black_or_white"}, "normalized LIKE ? || '%' ", new String[]{header}, null);
                if (cursor != null) {
                    result = cursor.getCount();
                }
            } else {
                String[] selectionArgs = new String[]{internationalNumber};
                cursor = BlockHistoryManager.getInstance().queryBlockHistory(new String[]{"normalized", "black_or_white"}, "normalized=?", selectionArgs, null);
                if (cursor != null) {
                    result = cursor.getCount();
                }
            }
        } catch (SQLiteException e3) {
            DebugLog.logException(e3);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Any status other than 1 or 2, including the -1 from queryBlackOrWhite, gets the no-block
     * label.
     */
    public String getStatusLabel(int status) {
        int res_id = R.string.block_no_block;
        switch (status) {
            case 1:
                return AppContext2.getContext().getString(R.string.detail_block_blacklist);
            case 2:
                return AppContext2.getContext().getString(R.string.detail_block_whitelist);
            default:
                return AppContext2.getContext().getString(res_id);
        }
    }

    /**
     * The number is compared to formalized_number as given, so callers pass the international
     * form, as getBlockState does. No row or any runtime failure yields 0.
     */
    public int lookupBlackOrWhite(Context context, String number) {
        int result = 0;
        String[] selectionArgs = new String[]{number};
        Cursor cursor = null;
        try {
            cursor = BlackListDatabase.getInstance().query(new String[]{"black_or_white"}, "formalized_number=?", selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
        } catch (SQLiteException e2) {
            DebugLog.logException(e2);
        } catch (IllegalStateException e4) {
            DebugLog.logException(e4);
        } catch (RuntimeException e5) {
            DebugLog.logException(e5);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The list state of a number as dialled: its own row (by international form) first, then the
     * wildcard patterns. 1 is the blacklist, 2 the whitelist, 0 neither.
     */
    public int getBlockState(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        int state = lookupBlackOrWhite(context, new PhoneNumber(number).getInternational());
        return state != 0 ? state : getBlackStatusWithWildcards(context, number);
    }

    /**
     * Checks wildcard rows only when the first contact id found for the number is 0; otherwise the
     * result stays 0.
     */
    public int getBlackStatusWithWildcards(Context context, String number) {
        DebugLog.logInfo(BlockListModel.class, "getBlackStatusWithWildcards");
        int status = 0;
        Cursor cursor = null;
        PhoneNumber phoneObj = new PhoneNumber(number);
        long[] numberContactIds = ContactSnapshot.getInstance().getContactIdsByNumber(phoneObj.getInternational());
        if (numberContactIds[0] == 0) {
            String[] selectionArgs = new String[]{"*"};
            try {
                // Binding "*" to LIKE '%' || ? selects every list row whose raw number ends with
                // '*'.
                cursor = BlackListDatabase.getInstance().query(new String[]{"number", "black_or_white"}, "number LIKE '%' || ? ", selectionArgs, null);
                // The map's ordering comes from LengthDescComparator, and that order decides which
                // pattern is tried first. Keys the comparator treats as equal collapse into one
                // entry, and the later cursor row's status wins.
                TreeMap map = new TreeMap(new LengthDescComparator(this));
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        map.put(cursor.getString(0), Integer.valueOf(cursor.getInt(1)));
                    } while (cursor.moveToNext());
                }
                Iterator iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String processed = PhoneNumberValidator.extractDialableChars(key);
                    // A bare "*" matches every number. Otherwise the pattern minus its last
                    // character must be a prefix of the number as given, not its international
                    // form; for example, "0755*" gives "0755", which matches "07551234567".
                    if (processed.equals("*") || number.startsWith(processed.substring(0, processed.length() - 1))) {
                        status = ((Integer) map.get(key)).intValue();
                        // A matching pattern whose status is 0 does not stop the search; the next
                        // pattern in map order is tried.
                        if (status != 0) {
                            break;
                        }
                    }
                }
            } catch (SQLiteException e2) {
                DebugLog.logException(e2);
            } catch (IllegalStateException e3) {
                DebugLog.logException(e3);
            } catch (RuntimeException e4) {
                DebugLog.logException(e4);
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
        return status;
    }

    /**
     * Writes one block history row; the contact id and the normalized form both come from the
     * international form of the number.
     */
    public void addBlockRecord(Context context, String phone, int blockType, String slotName) {
        ContentValues value = new ContentValues();
        String normalized = new PhoneNumber(phone).getInternational();
        value.put("number", phone);
        value.put("normalized", normalized);
        value.put("block_type", Integer.valueOf(blockType));
        // the block history table keeps the block time in this column
        value.put("black_or_white", Long.valueOf(System.currentTimeMillis()));
        // Stores the first contact id the snapshot returns for the normalized number.
        value.put("cached_contact_id", Long.valueOf(ContactSnapshot.getInstance().getContactIdsByNumber(normalized)[0]));
        if (slotName != null && slotName.length() > 0) {
            value.put("dual_sim", slotName);
        }
        long id = BlockHistoryManager.getInstance().insertBlockHistory(value);
        // Only a nonzero insert id bumps the unreviewed-record counter and notifies listeners,
        // each with code 1 and the new row id, on the caller's thread.
        if (id != 0) {
            PrefUtil.setKey("not_review_blocking_record_count", PrefUtil.getKeyInt("not_review_blocking_record_count", 0) + 1);
            for (IdItemCallback listener : this.listeners) {
                listener.onItemResult(1, id);
            }
        }
    }

    /**
     * Waits 1000 ms before the first attempt so the system has time to write the call log entry;
     * the retries inside the task extend this. Always returns 0.
     */
    public int scheduleCallLogRemoval(Context context, String phone, long time, int blockType) {
        AppContext2.getInstance().getHandler().postDelayed(new RemoveRecentCallLogTask(context, phone, time, blockType), 1000L);
        return 0;
    }

    /**
     * GLOB '*' matches any text, so every history row with a non-null _id is deleted.
     */
    public void clearBlockRecords(Context context) {
        BlockHistoryManager.getInstance().deleteBlockHistory("UPPER(_id) GLOB ?", new String[]{"*"});
    }

    /**
     * The long id is concatenated into the selection, so it can only add digits and a sign to the
     * SQL.
     */
    public void deleteBlockRecord(long id) {
        BlockHistoryManager.getInstance().deleteBlockHistory("_id=" + id, null);
    }

    /**
     * Copies one history row into the call log, then deletes it. The black_or_white column
     * supplies the call date because history rows keep the block time there.
     */
    public void moveRecordToCallLog(long id) {
        Cursor cursor = null;
        String[] projection = new String[]{"number", "black_or_white", "cached_contact_id", "dual_sim"};
        CursorColumnReader reader = new CursorColumnReader(projection, new int[]{3, 1, 1, 3});
        DualSimManager mgr = DualSimManager.getInstance();
        String slotColumnName = null;
        // A SIM slot column is written only on a dual-SIM phone that reports a call log column
        // name.
        if (mgr.isDualSimPhone() && mgr.getCalllogColumnName() != null) {
            slotColumnName = mgr.getCalllogColumnName();
        }
        try {
            cursor = BlockHistoryManager.getInstance().queryBlockHistory(projection, "_id=" + id, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String phone = reader.getString(cursor, "number", "");
                long date = reader.getLong(cursor, "black_or_white", 0L);
                String slotName = reader.getString(cursor, "dual_sim", "");
                ContentValues value = new ContentValues();
                // An empty stored number is written to the call log as "-2".
                if (TextUtils.isEmpty(phone)) {
                    phone = "-2";
                }
                value.put("number", phone);
                value.put("type", Integer.valueOf(1));
                value.put("duration", Long.valueOf(0L));
                value.put("date", Long.valueOf(date));
                if (slotColumnName != null) {
                    value.put(slotColumnName, slotName);
                }
                // Adds an entry with type 1 and zero duration at the original block time.
                AppContext2.getInstance().getResolver().insert(DualSimManager.getInstance().getCallLogUri(), value);
                // Runs only after the insert returned, so an insert that throws leaves the history
                // row in place.
                BlockHistoryManager.getInstance().deleteBlockHistory("_id=" + id, null);
            }
        } catch (RuntimeException e2) {
            e2.printStackTrace();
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

    /**
     * Same copy as moveRecordToCallLog, but for every history row whose raw number equals the
     * argument exactly, without normalizing it.
     */
    public void moveRecordsToCallLog(String number) {
        Cursor cursor = null;
        String[] projection = new String[]{"number", "black_or_white", "cached_contact_id", "dual_sim"};
        CursorColumnReader reader = new CursorColumnReader(projection, new int[]{3, 1, 1, 3});
        DualSimManager mgr = DualSimManager.getInstance();
        String slotColumnName = null;
        if (mgr.isDualSimPhone() && mgr.getCalllogColumnName() != null) {
            slotColumnName = mgr.getCalllogColumnName();
        }
        try {
            // Rows stored under another spelling of the same number, such as a different prefix,
            // are not matched.
            cursor = BlockHistoryManager.getInstance().queryBlockHistory(projection, "number= ?", new String[]{number}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String phone = reader.getString(cursor, "number", "");
                    if (TextUtils.isEmpty(phone)) {
                        phone = "-2";
                    }
                    long date = reader.getLong(cursor, "black_or_white", 0L);
                    String slotName = reader.getString(cursor, "dual_sim", "");
                    ContentValues value = new ContentValues();
                    value.put("number", phone);
                    value.put("type", Integer.valueOf(1));
                    value.put("duration", Long.valueOf(0L));
                    value.put("date", Long.valueOf(date));
                    if (slotColumnName != null) {
                        value.put(slotColumnName, slotName);
                    }
                    AppContext2.getInstance().getResolver().insert(DualSimManager.getInstance().getCallLogUri(), value);
                } while (cursor.moveToNext());
                // The delete runs only after every row was inserted; if one insert throws, earlier
                // entries stay in the call log and all history rows remain.
                BlockHistoryManager.getInstance().deleteBlockHistory("number= ?", new String[]{number});
            }
        } catch (RuntimeException e2) {
            e2.printStackTrace();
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

    /**
     * Sets the contact's send_to_voicemail column to 1 or 0 through the Contacts provider; ids of
     * 0 or less are ignored.
     */
    public void setSendToVoicemail(boolean set, long contactId) {
        if (contactId > 0) {
            ContentValues values = new ContentValues();
            values.put("send_to_voicemail", Integer.valueOf(set ? 1 : 0));
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            AppContext2.getInstance().getResolver().update(uri, values, null, null);
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is notified at most once
     * per record.
     */
    public void addListener(IdItemCallback listener) {
        if (!this.listeners.contains(listener) && listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(IdItemCallback listener) {
        this.listeners.remove(listener);
    }

    /**
     * Being an inner class, the task needs an enclosing model instance, whose moveRecordsToCallLog
     * it calls.
     */
    public class MoveRecordsToCallLogTask extends AsyncTask<String, Void, Void> {
        private Callback callback;

        public MoveRecordsToCallLogTask(Callback callback) {
            this.callback = callback;
        }

        /**
         * Runs on the AsyncTask worker thread and handles the numbers one at a time, in order.
         */
        @Override
        protected Void doInBackground(String... numbers) {
            for (String number : numbers) {
                BlockListModel.this.moveRecordsToCallLog(number);
            }
            return null;
        }

        /**
         * Runs on the main thread once every number has been handled; a null callback is allowed.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (callback != null) {
                callback.call();
            }
        }
    }

    /**
     * Posted on the application handler; each run looks at the newest call log entry for the
     * number and reposts itself until it succeeds or runs out of retries.
     */
    class RemoveRecentCallLogTask implements Runnable {
        Context context;
        String number;
        long incomingTime;
        /**
         * Set once the entry has been deleted, which stops any further reposts.
         */
        boolean removed;
        /**
         * Counts reposts; with the < 3 test the task runs at most four times, about one second
         * apart.
         */
        int retryCount;
        int blockType;

        RemoveRecentCallLogTask(Context context, String number, long incomingTime, int blockType) {
            this.context = context;
            this.number = number;
            this.incomingTime = incomingTime;
            removed = false;
            retryCount = 0;
            this.blockType = blockType;
            DebugLog.logInfo(getClass(), "number: " + number + ", incoming: " + incomingTime);
        }

        @Override
        public void run() {
            Cursor cursor = null;
            try {
                DualSimManager mgr = DualSimManager.getInstance();
                String slotColumnName;
                if (mgr.isDualSimPhone() && mgr.getCalllogColumnName() != null) {
                    slotColumnName = mgr.getCalllogColumnName();
                } else {
                    slotColumnName = null;
                }
                // Column 0 is the date, which is why cursor.getLong(0) below reads it directly.
                String[] projection = {"date", slotColumnName, "type"};
                CursorColumnReader reader = new CursorColumnReader(projection, new int[]{1, 3, 1});
                String selection;
                // The base filter depends on the call log layout that ModelCalllog detects; other
                // layouts get no base filter.
                if (ModelCalllog.detectCalllogType() == 1) {
                    selection = "messageid IS NULL";
                } else if (ModelCalllog.detectCalllogType() == 2) {
                    selection = "msg_link_id==0";
                } else {
                    selection = null;
                }
                String[] selectionArgs = null;
                // With no number, the newest entry of any number is taken.
                if (number != null && number.length() > 0) {
                    if (selection == null) {
                        selection = "number=?";
                    } else {
                        selection = selection + " AND number=?";
                    }
                    selectionArgs = new String[]{number};
                }
                cursor = context.getContentResolver().query(DualSimManager.getInstance().getCallLogUri(),
                        reader.getColumnNames(), selection, selectionArgs, "date DESC LIMIT 1");
                // The sort "date DESC LIMIT 1" means only the newest matching entry is checked.
                if (cursor != null && cursor.moveToFirst()) {
                    long date = cursor.getLong(0);
                    int type = reader.getInt(cursor, "type", -1);
                    String slotName = reader.getString(cursor, slotColumnName, "");
                    DebugLog.logInfo(getClass(), "date: " + date);
                    // only the call log entry written for this incoming call is removed
                    if (Math.abs(incomingTime - date) < 3000L) {
                        ContentResolver resolver = context.getContentResolver();
                        Uri callLogUri = DualSimManager.getInstance().getCallLogUri();
                        // Deletes by date alone, so every call log row with exactly that timestamp
                        // goes, whatever its number.
                        resolver.delete(callLogUri, "date=?", new String[]{String.valueOf(date)});
                        removed = true;
                        // Records the block through the application's shared model, so listeners
                        // of that instance are notified.
                        AppContext2.getInstance().getBlockListModel().addBlockRecord(AppContext2.getContext(), number, blockType, slotName);
                        AppContext2.getInstance().getHandler().post(new CallLogRemovedNotifier(this, type));
                        AppContext2.getInstance().getHandler().post(new BlockCallSuccessRunnable(this, blockType));
                    }
                }
            } catch (SQLiteException e) {
                DebugLog.logException(e);
            } catch (RuntimeException e) {
                DebugLog.logException(e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
            // the call log may not be written yet, so try again a few times
            if (!removed && retryCount++ < 3) {
                // The repost also happens after a caught exception, since this check runs after
                // the try block.
                AppContext2.getInstance().getHandler().postDelayed(this, 1000L);
            }
        }
    }
}
