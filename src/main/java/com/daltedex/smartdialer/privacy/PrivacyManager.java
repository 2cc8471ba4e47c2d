/*
 * Moves contacts and their call logs between the system providers and a private contact provider,
 * in both directions, and answers whether a number is private. Hiding runs through
 * moveContactsToPrivate or updatePrivateContact, which write private contact and number rows and
 * then call hideCallLogs to move matching system call log rows into the private call log.
 * Restoring runs through restoreContact, which writes a system contact, deletes the private rows
 * and calls restoreCallLogs. Each move builds ContentProviderOperation batches first and writes
 * the copy before deleting the source. Lookups use the ContactSnapshot cache once its private data
 * is loaded and query the provider otherwise, with number matching done through SQL IN clauses
 * from buildInClause.
 */
package com.daltedex.smartdialer.privacy;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.model.provider.CursorColumnReader;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipCalllog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has only static methods and no fields, so every call works through the application context's
 * ContentResolver and shared singletons such as ContactSnapshot and DualSimManager.
 */
public class PrivacyManager {

    /**
     * Copies private call log rows whose number or normalized_number is in numbers back out, VoIP
     * rows to the VoIP call log manager and the rest to the system call log, then deletes the
     * private rows by _id. Exceptions from the query or cursor reads are logged and not rethrown,
     * and the cursor is closed in the finally block.
     */
    public static void restoreCallLogs(List<String> numbers, boolean updateSystemCallLog) {
        ContentResolver contentResolver = AppContext2.getContext().getContentResolver();
        Cursor cursor = null;

        try {
            String inClause = buildInClause(numbers);

            // The same IN clause is applied to both number columns, so a row matches if either
            // form was recorded; the null projection returns every private column, which the loop
            // then reads by name.
            cursor = contentResolver.query(PrivateContactProvider.CALLLOG_URI, null, "number" + inClause + " OR normalized_number" + inClause, null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<ContentProviderOperation> recoverCallLogOperations = new ArrayList<ContentProviderOperation>();
                // Stays empty on single-SIM phones, and an empty column name makes the loop skip
                // the SIM value.
                String dualSimColumn = "";
                DualSimManager dualSimManager = DualSimManager.getInstance();
                ArrayList<ContentProviderOperation> systemDeleteOperations = new ArrayList<ContentProviderOperation>();
                ArrayList<VoipCalllog> voipRecords = new ArrayList<VoipCalllog>();

                // Only a non-null column name on a dual-SIM phone is used.
                if (dualSimManager.isDualSimPhone() && dualSimManager.getCalllogColumnName() != null) {
                    dualSimColumn = dualSimManager.getCalllogColumnName();
                }

                // Each row adds one private delete plus exactly one of a VoIP record or a system
                // insert, so the delete list has one entry per row read.
                do {
                    // values from private calllog
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    int numberType = cursor.getInt(cursor.getColumnIndex("numbertype"));
                    int voipCategory = cursor.getInt(cursor.getColumnIndex("voip_category"));
                    String dualSimCardName = cursor.getString(cursor.getColumnIndex("dual_sim_card"));

                    // delete record from private db
                    systemDeleteOperations.add(ContentProviderOperation.newDelete(PrivateContactProvider.CALLLOG_URI)
                            .withSelection("_id=?", new String[] { String.valueOf(id) }).build());

                    // restore calllog
                    if (voipCategory > 0) {
                        VoipCalllog voipRecord = new VoipCalllog();
                        voipRecord.number = number;
                        voipRecord.date = date;
                        voipRecord.duration = duration;
                        voipRecord.type = type;
                        voipRecord.category = voipCategory;
                        voipRecord.numberType = numberType;
                        voipRecords.add(voipRecord);
                    } else {
                        ContentValues value = new ContentValues();

                        // The system insert carries number, date, duration, type and numbertype
                        // from the private row; normalized_number is not written back.
                        value.put("number", number);
                        value.put("date", date);
                        value.put("duration", duration);
                        value.put("type", type);
                        value.put("numbertype", numberType);

                        if (!TextUtils.isEmpty(dualSimColumn)) {
                            value.put(dualSimColumn, dualSimCardName);
                        }

                        recoverCallLogOperations.add(ContentProviderOperation.newInsert(
                                DualSimManager.getInstance().getCallLogUri()).withValues(value).build());
                    }

                } while (cursor.moveToNext());

                // VoIP records are handed over before the system batch runs, so they are restored
                // even when that batch fails and the method returns before the private delete.
                if (voipRecords.size() > 0) {
                    AppContext2.getInstance().getVoipCalllogManager().insertCalllogs(voipRecords);
                }

                // The system rows are written before the private rows are deleted; if the system
                // refuses them, the private rows stay. With updateSystemCallLog false, the non-VoIP
                // rows are not written anywhere.
                if (updateSystemCallLog && recoverCallLogOperations.size() > 0) {
                    try {
                        contentResolver.applyBatch(CallLog.AUTHORITY,
                                recoverCallLogOperations);
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                        return;
                    } catch (final OperationApplicationException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // A failure here is printed and the method ends normally; the rows already
                // restored above are not rolled back.
                if (systemDeleteOperations.size() > 0) {
                    try {
                        contentResolver.applyBatch("com.daltedex.smartdialer.privacy.PrivateContactProvider1",
                                systemDeleteOperations);
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                    } catch (final OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (RuntimeException e) {
            // Catches runtime failures from the query, the cursor reads or buildInClause, and the
            // method returns without telling the caller.
            DebugLog.logException(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // let it go
            }
        }
    }

    /**
     * Moves system call log rows matching numbers into the private call log: each matched row
     * becomes a private insert and a delete of its system row by id. The query goes through
     * CalllogProvider with a fixed projection, where system_row_id links back to the system row.
     */
    public static void hideCallLogs(List<String> numbers) {
        String[] projection = new String[] {
                "system_row_id",
                "number",
                "normalized_number",
                "date",
                "duration",
                "type",
                "dual_sim_card_name",
                "contact_number_type",
                "category"
        };

        // Entries pair with projection by position, so both arrays must keep the same length and
        // order when a column is added.
        int[] types = new int[] {
                1,
                3,
                3,
                1,
                1,
                1,
                3,
                1,
                1
        };
        // The reader's column names become the query projection below, and the reads refer to them
        // by name.
        CursorColumnReader reader = new CursorColumnReader(projection, types);

        // compose an in clause
        String inClause = buildInClause(numbers);
        // Example: numbers ["123","456"] give "number IN ('123','456') OR normalized_number IN
        // ('123','456')".
        String selection = "number" + inClause + " OR normalized_number" + inClause;

        ContentResolver contentResolver = AppContext2.getContext().getContentResolver();
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(CalllogProvider.contentUri, reader.getColumnNames(), selection, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<ContentProviderOperation>();
                ArrayList<ContentProviderOperation> insertOperations = new ArrayList<ContentProviderOperation>();

                do {
                    // Every read happens before either operation is added, so a row whose read
                    // throws is logged and skipped in both lists, keeping inserts and deletes
                    // paired.
                    try {
                        // The system id is required because the delete needs it; the other columns
                        // fall back to defaults, e.g. a missing type becomes INCOMING_TYPE and a
                        // missing date becomes 0.
                        int id = reader.getRequiredInt(cursor, "system_row_id");
                        String number = reader.getString(cursor, "number", null);
                        String normalizedNumber = reader.getString(cursor, "normalized_number", null);
                        int type = reader.getInt(cursor, "type", CallLog.Calls.INCOMING_TYPE);
                        long date = reader.getLong(cursor, "date", 0L);
                        long duration = reader.getLong(cursor, "duration", 0L);
                        String dualSimCardName = reader.getString(cursor, "dual_sim_card_name", "");
                        int numberType = reader.getInt(cursor, "contact_number_type", 0);
                        int category = reader.getInt(cursor, "category", 0);
                        // delete system calllog
                        deleteOperations.add(ContentProviderOperation.newDelete(DualSimManager.getInstance().getCallLogUri())
                                .withSelection("_id=?", new String[] { String.valueOf(id) }).build());

                        // insert private db calllog
                        ContentValues value = new ContentValues();

                        // Column names differ between the two tables: contact_number_type is
                        // stored as numbertype, category as voip_category and dual_sim_card_name
                        // as dual_sim_card, which restoreCallLogs reads back under those names.
                        value.put("number", number);
                        value.put("normalized_number", normalizedNumber);
                        value.put("type", type);
                        value.put("date", date);
                        value.put("duration", duration);
                        value.put("numbertype", numberType);
                        value.put("voip_category", category);
                        value.put("dual_sim_card", dualSimCardName);
                        insertOperations.add(ContentProviderOperation.newInsert(PrivateContactProvider.CALLLOG_URI)
                                .withValues(value).build());
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }

                } while (cursor.moveToNext());

                // The two lists grow together, so checking the delete list also covers the insert
                // list.
                if (deleteOperations.size() > 0) {
                    // The private copies are inserted before the system rows are deleted. If this
                    // first batch throws, the outer catch skips the delete batch.
                    contentResolver.applyBatch("com.daltedex.smartdialer.privacy.PrivateContactProvider1", insertOperations);
                    contentResolver.applyBatch(CallLog.AUTHORITY, deleteOperations);
                }
            }
        } catch (final Exception e) {
            // Catches both batch exceptions and runtime errors; nothing is reported to the caller.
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

    /**
     * Copies system contacts and unknown numbers into the private provider, optionally deletes the
     * system contacts, and then hides call logs for every number moved. Nothing runs when both
     * sets are null or empty.
     */
    public static void moveContactsToPrivate(Set<Long> contactIds, Set<String> unknownNumbers, String privateContactName, boolean deleteFromSystem) {
        if ((contactIds != null && contactIds.size() != 0) || (unknownNumbers != null && unknownNumbers.size() != 0)) {
            ArrayList<ContentProviderOperation> systemContactDeleteOperations = new ArrayList<ContentProviderOperation>();
            ArrayList<ContentProviderOperation> privateContactInsertOperations = new ArrayList<ContentProviderOperation>();
            ArrayList<String> refreshNumbers = new ArrayList<String>();
            // Index in privateContactInsertOperations of the contact row that the next number rows
            // back-reference; it must advance by exactly the number of operations each entry adds.
            int refBase = 0;

            if (contactIds != null) {
                for (Long contactId : contactIds) {
                    // Contacts missing from the snapshot are skipped before any operation is
                    // added, so refBase stays aligned.
                    ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId.longValue());

                    if (contact == null) {
                        continue;
                    }

                    // The delete removes every raw contact of the aggregate, matched by
                    // CONTACT_ID.
                    if (deleteFromSystem) {
                        // batch in system db
                        systemContactDeleteOperations.add(ContentProviderOperation.newDelete(
                                ContactsContract.RawContacts.CONTENT_URI)
                                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(contact.id) }).build());
                    }

                    // The same name fills both name and toast_name on the new private contact.
                    String name = contact.mName;

                    // batch in private contact provider
                    privateContactInsertOperations.add(ContentProviderOperation.newInsert(PrivateContactProvider.CONTACT_URI)
                            .withValue("name", name)
                            .withValue("toast_name", name).build());
                    List<PhoneItem> numbers = contact.mNumbers;
                    List<PhoneItem> uniqueNumbers = new ArrayList<PhoneItem>();
                    Set<String> numberSet = new HashSet<String>();

                    // skip duplicate numbers
                    for (PhoneItem item : numbers) {
                        String formatedNumber = PhoneNumberFormatUtil.formatNumber(item.mNumber);
                        if (!numberSet.contains(formatedNumber)) {
                            numberSet.add(formatedNumber);
                            numberSet.add(item.mNormalizedNumber);
                            uniqueNumbers.add(item);
                        }
                    }

                    for (PhoneItem phoneItem : uniqueNumbers) {
                        String number = PhoneNumberFormatUtil.formatNumber(phoneItem.mNumber);
                        // withValueBackReference fills private_contact_id with the id returned by
                        // the operation at index refBase, which is the contact insert added above.
                        privateContactInsertOperations.add(ContentProviderOperation.newInsert(PrivateContactProvider.NUMBER_URI)
                                .withValue("mime_type", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue("data1", number)
                                .withValue("data2", phoneItem.mType)
                                .withValueBackReference("private_contact_id", refBase)
                                .build());
                        // Both the normalized and the formatted form go to hideCallLogs, which
                        // matches either column.
                        refreshNumbers.add(phoneItem.mNormalizedNumber);
                        refreshNumbers.add(number);
                    }

                    // one contact row plus its number rows
                    refBase += (1 + uniqueNumbers.size());
                }
            }

            // Unknown numbers are added after all contacts, so their back references continue from
            // the refBase the loop above left.
            if (unknownNumbers != null) {
                // With no name given, each number becomes its own private contact named by the
                // number, added as a contact and number pair.
                if (TextUtils.isEmpty(privateContactName)) {
                    for (String number : unknownNumbers) {
                        privateContactInsertOperations.add(ContentProviderOperation.newInsert(PrivateContactProvider.CONTACT_URI)
                                .withValue("name", number)
                                .withValue("toast_name", number).build());
                        privateContactInsertOperations.add(ContentProviderOperation.newInsert(PrivateContactProvider.NUMBER_URI)
                                .withValue("mime_type", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue("data1", number)
                                .withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                .withValueBackReference("private_contact_id", refBase)
                                .build());

                        String formatNumber = PhoneNumberFormatUtil.formatNumber(number);
                        refreshNumbers.add(formatNumber);
                        // The international form is queued too, so call log rows stored in either
                        // form are hidden.
                        refreshNumbers.add(new PhoneNumber(formatNumber).getInternational());
                        // Each number adds two operations, e.g. refBase 3 becomes 5 for the next
                        // pair.
                        refBase += 2;
                    }

                } else {
                    // With a name given, one contact is added at refBase and every unknown number
                    // back-references it, so refBase is not advanced afterwards.
                    privateContactInsertOperations.add(ContentProviderOperation.newInsert(PrivateContactProvider.CONTACT_URI)
                            .withValue("name", privateContactName)
                            .withValue("toast_name", privateContactName)
                            .build());

                    for (String number : unknownNumbers) {
                        // The raw number is stored as given here, while refreshNumbers gets its
                        // formatted and international forms.
                        privateContactInsertOperations.add(ContentProviderOperation.newInsert(PrivateContactProvider.NUMBER_URI)
                                .withValue("mime_type", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue("data1", number)
                                .withValue("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                .withValueBackReference("private_contact_id", refBase)
                                .build());

                        String formatNumber = PhoneNumberFormatUtil.formatNumber(number);
                        refreshNumbers.add(formatNumber);
                        refreshNumbers.add(new PhoneNumber(formatNumber).getInternational());
                    }
                }
            }

            // apply operations
            ContentResolver contentResolver = AppContext2.getContext().getContentResolver();

            // The private copies are inserted before the system contacts are deleted. If the
            // private store refuses them, nothing is deleted and no call log is hidden.
            if (privateContactInsertOperations.size() > 0) {
                try {
                    // All contacts and numbers go in one batch under the private provider's
                    // authority.
                    contentResolver.applyBatch("com.daltedex.smartdialer.privacy.PrivateContactProvider1", privateContactInsertOperations);
                } catch (final RemoteException e) {
                    e.printStackTrace();
                    return;
                } catch (final OperationApplicationException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // On a restricted device with contact writes denied, the delete is handed to the
            // system contacts app with the ids instead of being batched. The private inserts above
            // have run.
            if (deleteFromSystem && systemContactDeleteOperations.size() > 0) {
                // if we can not write to system, we will use default sys app to delete
                if (DeviceUtil.isRestrictedDevice() && AppContext2.getInstance().getGroupManager().isPermissionDenied()) {

                    PrivateContactBaseActivity.setNeedUnlock(false);
                    // guideToSystemContact receives every id in contactIds as given, not only the
                    // ids added to the delete batch.
                    AppContext2.getInstance().getUIStrategy()
                            .guideToSystemContact(new ArrayList<Long>(contactIds), AppContext2.getContext().getString(R.string.delete_contact_denied));

                } else {
                    try {
                        // The batch authority is taken from RawContacts.CONTENT_URI, the same URI
                        // each delete uses.
                        contentResolver.applyBatch(ContactsContract.RawContacts.CONTENT_URI.getAuthority(),
                                systemContactDeleteOperations);
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                    } catch (final OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Moves system call log rows for the newly private numbers into the private call log.
            // It runs even when the system delete above fails, since its exceptions are only
            // printed.
            hideCallLogs(refreshNumbers);
        }
    }

    /**
     * Restores the private contact with this id: when restoreToSystem is set it writes a system
     * contact, then it deletes the private contact and its numbers and restores their call logs.
     * Name and numbers come from the snapshot's private group, and a null group does nothing.
     */
    public static void restoreContact(int id, boolean restoreToSystem) {
        PrivateEntry content = ContactSnapshot.getInstance().getPrivateGroup(id);

        if (content != null) {
            ArrayList<ContentProviderOperation> restoreToPrivateOperations = new ArrayList<ContentProviderOperation>();
            ArrayList<ContentProviderOperation> restoreToSystemOperations = new ArrayList<ContentProviderOperation>();
            ArrayList<String> refreshNumbers = new ArrayList<String>();

            // delete private contact
            restoreToPrivateOperations.add(ContentProviderOperation.newDelete(PrivateContactProvider.CONTACT_URI)
                    .withSelection("_id=?",
                            new String[] { String.valueOf(id) }).build());
            restoreToPrivateOperations.add(ContentProviderOperation.newDelete(PrivateContactProvider.NUMBER_URI)
                    .withSelection("private_contact_id=?",
                            new String[] { String.valueOf(id) }).build());

            // add a new contact into system
            restoreToSystemOperations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            // add contact name
            restoreToSystemOperations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, content.name)
                    .build());

            // Each number adds one Phone data row and queues both its stored and normalized forms
            // for the call log restore.
            for (PhoneEntry number : content.items) {
                restoreToSystemOperations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number.number)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, number.type)
                        .build());

                refreshNumbers.add(number.number);
                refreshNumbers.add(number.normalizedNumber);
            }

            // apply operations
            ContentResolver contentResolver = AppContext2.getContext().getContentResolver();

            // The contact is written to the system before its private copy is deleted. If the
            // system refuses it, the contact stays private with its call logs.
            if (restoreToSystem && restoreToSystemOperations.size() > 0) {
                try {
                    contentResolver.applyBatch(ContactsContract.RawContacts.CONTENT_URI.getAuthority(),
                            restoreToSystemOperations);
                } catch (final RemoteException e) {
                    e.printStackTrace();
                    return;
                } catch (final OperationApplicationException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // Runs even when restoreToSystem is false, so the contact is then removed from the
            // private provider without a system copy.
            if (restoreToPrivateOperations.size() > 0) {
                try {
                    contentResolver.applyBatch("com.daltedex.smartdialer.privacy.PrivateContactProvider1", restoreToPrivateOperations);
                } catch (final RemoteException e) {
                    e.printStackTrace();
                } catch (final OperationApplicationException e) {
                    e.printStackTrace();
                }
            }

            // removePrivateNumbers updates the snapshot before the restore, and restoreToSystem is
            // passed on so non-VoIP call logs go to the system only when the contact does.
            if (refreshNumbers.size() > 0) {
                ContactSnapshot.getInstance().removePrivateNumbers(refreshNumbers);

                restoreCallLogs(refreshNumbers, restoreToSystem);
            }
        }
    }

    /**
     * Rewrites an existing private contact in one batch: it renames the contact, replaces all of
     * its phone rows and hides call logs for the new numbers. content.index is the private contact
     * _id and must be set.
     */
    public static void updatePrivateContact(PrivateEntry content) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<String> refreshNumbers = new ArrayList<String>();

        // update
        operations.add(ContentProviderOperation.newUpdate(PrivateContactProvider.CONTACT_URI)
                .withSelection("_id=?",
                        new String[] { String.valueOf(content.index) })
                .withValue("name", content.name)
                .build());

        // delete old numbers
        operations.add(ContentProviderOperation.newDelete(PrivateContactProvider.NUMBER_URI)
                .withSelection("private_contact_id=? AND mime_type=?",
                        new String[] { String.valueOf(content.index), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }).build());

        // insert new numbers
        for (PhoneEntry number : content.items) {
            // The contact already exists, so its rows take content.index directly instead of a back
            // reference.
            operations.add(ContentProviderOperation.newInsert(PrivateContactProvider.NUMBER_URI)
                    .withValue("private_contact_id", content.index)
                    .withValue("mime_type", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue("data1", number.number)
                    .withValue("data2", number.type)
                    .build());
            refreshNumbers.add(number.normalizedNumber);
            refreshNumbers.add(number.number);
        }

        // apply operations
        ContentResolver contentResolver = AppContext2.getContext().getContentResolver();

        // Failures are only printed, and hideCallLogs below still runs.
        try {
            contentResolver.applyBatch("com.daltedex.smartdialer.privacy.PrivateContactProvider1", operations);
        } catch (final RemoteException e) {
            e.printStackTrace();
        } catch (final OperationApplicationException e) {
            e.printStackTrace();
        }

        // Only the new numbers are passed, so call log rows for removed numbers stay in the
        // private call log.
        hideCallLogs(refreshNumbers);
    }

    /**
     * Changes only toast_name, which getPrivateContact returns as note; the contact's name is left
     * unchanged.
     */
    public static void updateToastName(int privateContactId, String name) {
        ContentResolver contentResolver = AppContext2.getContext().getContentResolver();
        ContentValues value = new ContentValues();
        value.put("toast_name", name);
        contentResolver.update(PrivateContactProvider.CONTACT_URI, value,
                "_id=?", new String[] { String.valueOf(privateContactId) });
    }

    /**
     * Sets the NEW flag to 0 on private call log rows where it is above 0; rows already at 0 are
     * not rewritten.
     */
    public static void clearNewCallLogFlags() {
        ContentResolver contentResolver = AppContext2.getContext().getContentResolver();
        ContentValues value = new ContentValues();
        value.put(CallLog.Calls.NEW, 0);
        contentResolver.update(PrivateContactProvider.CALLLOG_URI, value, CallLog.Calls.NEW + ">0", null);
    }

    /**
     * Builds " IN (...)" with each number as a quoted SQL literal. Example: ["123", "4'5"] gives "
     * IN ('123','4''5')", and a null element becomes the literal 'null' through String.valueOf.
     */
    public static String buildInClause(List<String> numbers) {
        StringBuilder clause = new StringBuilder();
        clause.append(" IN (");

        for (String number : numbers) {
            // quotes inside a number are doubled so they stay part of the literal
            clause.append("'").append(String.valueOf(number).replace("'", "''")).append("'").append(",");
        }

        // Removes the trailing comma left after the last number before closing the list.
        clause.deleteCharAt(clause.length() - 1).append(")");

        return clause.toString();
    }

    /**
     * Starts a new CallLogRefreshThread on every call; repeated calls are not merged here.
     */
    public static void startSync() {
        new CallLogRefreshThread().start();
    }

    /**
     * Checks the number as given and its international form, so a private number stored in either
     * form matches.
     */
    public static boolean isPrivateNumber(String number) {
        List<String> numbers = new ArrayList<String>(2);
        numbers.add(number);
        numbers.add(new PhoneNumber(number).getInternational());
        return hasPrivateContact(numbers);
    }

    /**
     * Uses the snapshot cache when private data is loaded; otherwise it counts Phone rows in the
     * private number table whose data1 is in numbers. Query errors are logged and give false.
     */
    private static boolean hasPrivateContact(List<String> numbers) {
        // check cache
        if (ContactSnapshot.getInstance().isPrivateLoaded()) {
            for (String number : numbers) {
                if (ContactSnapshot.getInstance().isPrivateNumber(number)) {
                    return true;
                }
            }
            return false;
        } else {
            ContentResolver contentResolver = AppContext2.getContext().getContentResolver();
            Cursor cursor = null;

            try {
                // Only data1 is compared, so a stored number must equal one of the given strings
                // exactly.
                cursor = contentResolver.query(
                        PrivateContactProvider.NUMBER_URI, new String[] {
                                "_id"
                        },
                        "mime_type=? AND data1" + buildInClause(numbers),
                        new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
                        null);

                int count = cursor != null ? cursor.getCount() : 0;
                // Returns from inside the try, and the finally block still closes the cursor.
                return count > 0;

            } catch (Exception e) {
                DebugLog.logException(e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        // let it go
                    }
                }
            }

            // Reached only after a caught exception.
            return false;
        }
    }

    /**
     * Finds the private contact that owns number, from the snapshot when it is loaded and
     * otherwise by two queries: the number row for its private_contact_id, then the contact row.
     * Returns null when nothing matches or a query fails.
     */
    public static PrivateEntry getPrivateContact(String number) {
        if (ContactSnapshot.getInstance().isPrivateLoaded()) {
            return ContactSnapshot.getInstance().findPrivateGroup(number);
        } else {
            ContentResolver contentResolver = AppContext2.getContext().getContentResolver();
            Cursor idCursor = null;
            Cursor contactCursor = null;

            try {
                idCursor = contentResolver.query(
                        PrivateContactProvider.NUMBER_URI, new String[] {
                                "private_contact_id"
                        },
                        "mime_type=? AND data1=?",
                        new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number },
                        null);

                if (idCursor != null && idCursor.moveToFirst()) {
                    // If several rows hold the number, only the first row's contact is used.
                    int id = idCursor.getInt(idCursor.getColumnIndex("private_contact_id"));

                    contactCursor = contentResolver.query(
                            PrivateContactProvider.CONTACT_URI, null,
                            "_id=?",
                            new String[] { String.valueOf(id) }, null);

                    if (contactCursor != null && contactCursor.moveToFirst()) {
                        // Only index, name and note are set on this path; numbers are not loaded.
                        PrivateEntry content = new PrivateEntry();
                        content.index = id;
                        content.name = contactCursor.getString(contactCursor.getColumnIndex("name"));
                        content.note = contactCursor.getString(contactCursor.getColumnIndex("toast_name"));
                        return content;
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);

            } finally {
                if (idCursor != null) {
                    try {
                        idCursor.close();
                    } catch (Exception e) {
                        // let it go
                    }
                }

                if (contactCursor != null) {
                    try {
                        contactCursor.close();
                    } catch (Exception e) {
                        // let it go
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns a hidden directory under external storage, creating it if absent, or null when
     * storage is not mounted or the directory cannot be created.
     */
    public static File getPrivacyDir(String extPartition) {
        File dir = null;

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File parent = Environment.getExternalStorageDirectory();
            File privacyDir = new File(parent, ".Touchpal_privacy");
            // An existing directory is reused; mkdir creates only the last level of the path.
            if (privacyDir.exists() || privacyDir.mkdir()) {
                dir = privacyDir;
            }
        }
        return dir;
    }

    /**
     * Records ids of deleted contacts in a comma-separated preference while no private password is
     * set, and shows the delete-call-log dialog when the same id is reported a second time.
     * Nothing runs once the twice-contact key exists.
     */
    public static void handleDeletedContact(final Context context, long contactId) {
        if (contactId <= 0 || PrivatePasswordUtil.hasPassword()) {
            return;
        }
        if (PrefUtil.containsKey("private_contact_delete_calllog_twice_contact")) {
            return;
        }
        String strDeletedContacts = PrefUtil.getKeyString("private_contact_delete_calllog_contacts",
                "");
        String[] deletedContacts = strDeletedContacts.split(",");
        if (null == deletedContacts || deletedContacts.length <= 0) {
            PrefUtil.setKey("private_contact_delete_calllog_contacts",
                    String.valueOf(contactId));
            return;
        }
        // An entry that fails to parse stays 0 and cannot match, because contactId is above 0
        // here.
        for (String deletedContactId : deletedContacts) {
            long intdeletedContactId = 0;
            try {
                intdeletedContactId = Long.valueOf(deletedContactId);
            } catch (Exception e) {}
            if (intdeletedContactId == contactId) {
                // A match clears the whole list, so every recorded id starts over after one
                // dialog.
                showDeleteCallLogDialog(context, contactId);
                PrefUtil.setKey("private_contact_delete_calllog_contacts",
                        "");
                return;
            }
        }
        // Example: list "5" and contactId 7 give "5,7"; a later call with 7 matches, shows the
        // dialog and clears the list.
        PrefUtil.setKey("private_contact_delete_calllog_contacts",
                strDeletedContacts + "," + String.valueOf(contactId));
    }

    /**
     * Shows the dialog at once under the same guards as handleDeletedContact, without recording
     * the id.
     */
    public static void promptDeleteCallLog(final Context context, long contactId) {
        if (contactId <= 0 || PrivatePasswordUtil.hasPassword()) {
            return;
        }
        if (PrefUtil.containsKey("private_contact_delete_calllog_twice_contact")) {
            return;
        }
        showDeleteCallLogDialog(context, contactId);
    }

    /**
     * Builds a confirm dialog with the standard title and the delete-call-log text; the positive
     * listener gets the contact id, context and dialog, the negative listener gets the dialog.
     */
    private static void showDeleteCallLogDialog(final Context context, final long contactId) {
        ConfirmDialog deleteCallLogDialog = ConfirmDialog.create(context,
                2, R.string.dlg_standard_title,
                R.string.private_contact_delete_calllog_twice_dialog_content);
        deleteCallLogDialog.setNegativeListener(new DeleteCallLogNoListener(deleteCallLogDialog));
        deleteCallLogDialog.setPositiveListener(new DeleteCallLogYesListener(contactId, context, deleteCallLogDialog));
        deleteCallLogDialog.setOnCancelListener(new DeleteCallLogCancelListener());
        deleteCallLogDialog.show();
    }
}
