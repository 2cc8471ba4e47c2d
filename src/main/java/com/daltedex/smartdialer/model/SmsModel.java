/*
 * Decides whether an incoming SMS should be blocked, and manages the store of blocked messages,
 * the user keyword list and the filter lists used in that decision. A FilterLoader starts running
 * loaderCallable on its own thread when the model is built, and blockSms waits on it before
 * calling computeBlockType. computeBlockType combines the strategy preference, black/white list
 * lookups, contacts, keywords, the TEngine verdict and the loaded filter sets into a bit-coded
 * block type. LoadFilterTask jobs fill the filter sets and the fraud regex on the HandlerExecutor,
 * which also runs the query, delete, flag and mark-read tasks that report back through callbacks.
 * Blocked rows live in BlockSmsDatabase, the restore methods copy them back into the system SMS
 * provider, and registered IdItemCallback listeners hear about new inserts.
 */
package com.daltedex.smartdialer.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.daltedex.smartdialer.listener.Callback;
import com.daltedex.smartdialer.model.provider.BlackListDatabase;
import com.daltedex.smartdialer.model.provider.BlockHistoryManager;
import com.daltedex.smartdialer.model.provider.BlockSmsDatabase;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.net.SmsData;
import com.daltedex.smartdialer.sms.CursorCallback;
import com.daltedex.smartdialer.sms.IdItemCallback;
import com.daltedex.smartdialer.sms.ListCallback;
import com.daltedex.smartdialer.sms.QueryCallback;
import com.daltedex.smartdialer.sms.SmsItem;
import com.daltedex.smartdialer.sms.SmsRecord;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class SmsModel extends BaseAppModel {
    /**
     * These address the platform SMS content provider; the inbox URI limits queries to received
     * messages, while SMS_URI is used for inserts and deletes across all boxes.
     */
    public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    public static final Uri SMS_URI = Uri.parse("content://sms/");
    public static final String[] SMS_COLUMNS = new String[]{ "_id", "thread_id", "address", "date", "read", "type", "body" };
    /**
     * Every TTask in this class is posted through this executor, including the four filter loads
     * queued by the constructor, the queries, the deletes and the flag updates.
     */
    HandlerExecutor executor = new HandlerExecutor("ModelMessageExecutor");
    /**
     * Guarded by its own monitor; the add, remove and snapshot methods are the only code that
     * touches it, so callbacks are invoked on copies and never while the lock is held.
     */
    private ArrayList<IdItemCallback> smsListeners = new ArrayList<IdItemCallback>();
    /**
     * computeBlockType appends one SmsData entry here per classification that passes its
     * empty-input check, holding the SmsModel.class lock while it does so.
     */
    ArrayList<SmsData> blockedRecords;
    /**
     * Built by the maybe_fraud_list LoadFilterTask; until that task has run it is null and
     * matchesFraudPattern returns false for every text.
     */
    private Pattern fraudPattern;
    private ArrayList<String> keywords = new ArrayList<String>();
    /**
     * These three sets start empty and are each replaced by a fully built set when LoadFilterTask
     * reads the matching filter file, so lookups made before loading finishes simply find nothing.
     */
    private HashSet<String> serviceCenterSet = new HashSet<String>();
    private HashSet<String> unsubscribableSet = new HashSet<String>();
    private HashSet<String> whiteSet = new HashSet<String>();
    /**
     * Cleared by the first syncObsoleteSms call that sees a network, so the sync thread starts at
     * most once per model instance.
     */
    private boolean needSync = true;

    public SmsModel(AppContext2 context) {
        super(context);
        DebugLog.logDebug("ModelMessage", "ModelMessage constructor before LoaderTask created");
        this.blockedRecords = new ArrayList<SmsData>();
        // loaderCallable is declared further down, but field initializers run before this
        // constructor body, so FilterLoader receives a non-null callable and its thread starts
        // here.
        this.loader = new FilterLoader(loaderCallable);
        // This only queues the four list loads; the sets and the fraud pattern fill in later, when
        // the executor runs the tasks.
        loadAllFilters();
        DebugLog.logDebug("ModelMessage", "ModelMessage constructor after LoaderTask created");
    }

    final boolean loadModel() {
        boolean result = true;
        DebugLog.logVerbose("ModelMessage", "Load sms model in thread %d", Thread.currentThread().getId());
        InputStream input;
        // Raising versionInApk above the stored preference forces the asset copy to overwrite the
        // user copy on the next load; for example stored 20 against 21 copies, while stored 21
        // with model.rom present skips the copy.
        int versionInApk = 21;
        int versionInUser = PrefUtil.getKeyInt("current_used_sms_model_version", 0);
        try {
            File modelFile = AppContext2.getContext().getFileStreamPath("model.rom");
            // copy the bundled model out of the assets when it is missing or outdated
            if ( versionInUser < versionInApk || ! modelFile.exists() ) {
                DebugLog.logVerbose("ModelMessage", "versionInUser is %d and versionInApk is %d", versionInUser, versionInApk);
                if ( modelFile.exists() ) {
                    boolean deleteResult = modelFile.delete();
                    DebugLog.logVerbose("ModelMessage", "model file already exist in /data/data, version is %d, delete result %s", versionInUser, String.valueOf(deleteResult));
                } else {
                    DebugLog.logVerbose("ModelMessage", "model file not exist in /data/data, version is %d", versionInUser);
                }
                modelFile.createNewFile();
                FileOutputStream output = new FileOutputStream(modelFile);
                input = AppContext2.getContext().getAssets().open("model.rom");
                FileUtil.copyStream(input, output);
                input.close();
                output.close();
                // The version is stored only after the copy finished, so an IOException part way
                // leaves the old number in place and the whole copy is redone on the next call.
                PrefUtil.setKey("current_used_sms_model_version", versionInApk);
            }
            input = new FileInputStream(modelFile);
            // The engine receives the open file descriptor, the file length and the APK path; the
            // stream is closed only after initSMSModel returns, because closing it also closes
            // that descriptor.
            FileInfo info = new FileInfo(((FileInputStream)input).getFD(), modelFile.length(),
                    AppContext2.getContext().getApplicationInfo().sourceDir);
            TEngine.getInst().initSMSModel(info);
            DebugLog.logDebug("ModelMessage", "INIT MODELMESSAGE");

            input.close();
            // Keywords are loaded only after the engine init succeeds; an IOException earlier
            // returns false without touching the keyword list.
            loadKeywords();


        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public void loadAllFilters() {
        // Each call queues one task per list, so calling it again re-reads all four files and
        // replaces the sets and the pattern.
        loadFilterList("maybe_fraud_list");
        loadFilterList("unsubscribable");
        loadFilterList("service_center");
        loadFilterList("white_list");
    }

    public boolean matchesFraudPattern(String text) {
        boolean result = false;
        if (! TextUtils.isEmpty(text) && fraudPattern != null) {
            // matches() needs the whole text to fit the pattern, not just a substring; with a list
            // line "abc", the text "abc" matches but "abcd" does not.
            result = fraudPattern.matcher(text).matches();
        }
        return result;
    }

    public void loadFilterList(String filename){
        if (!TextUtils.isEmpty(filename)) {
            // The names map to the task codes that the LoadFilterTask constructor maps back to
            // names; an empty or unknown name queues nothing.
            if(filename.equals("service_center")){
                executor.post(new LoadFilterTask(1007, true));
            }else if(filename.equals("unsubscribable")){
                executor.post(new LoadFilterTask(1009, true));
            }else if(filename.equals("maybe_fraud_list")){
                executor.post(new LoadFilterTask(1013, true));
            }else if(filename.equals("white_list")){
                executor.post(new LoadFilterTask(1011, true));
            }
        }
    }

    private HashSet<String> readFilterFile(String filename){
        InputStream in = null;
        HashSet<String> newList = null;
        // A file named <name>.filter in the app files directory is preferred; only when it is
        // absent is the gzip asset named after the bare list name read.
        String filterName = filename + ".filter";
        try {
            File file = AppContext2.getContext().getFileStreamPath(filterName);
            if(!file.exists()){
                // fall back to the gzipped copy bundled in the assets
                in = AppContext2.getContext().getAssets().open(filename);
                in = new GZIPInputStream(in);
                // Using the bundled copy records version 1 under <name>_version_key, and this is
                // written before the read is known to succeed.
                PrefUtil.setKey(filename + "_version_key", 1);
            }else{
                in = new FileInputStream(file);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Each line becomes one entry, so duplicate lines collapse; null is returned when the
            // stream cannot be opened, while a failure part way returns the lines read up to that
            // point.
            newList = new HashSet<String>();
            String line = null;
            while((line = reader.readLine()) != null){
                newList.add(line);
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        DebugLog.logVerbose("ModelMessage", "successfully load filter file %s", filename);
        return newList;
    }

    /**
     * computeBlockType treats a result of 1 as spam and 2 as fraud, and anything else as ham.
     */
    private int engineBlockCheck(String content) {
        // return this block type
        return TEngine.getInst().shouldBlockSMS(content);
    }

    final boolean isInWhiteSet(String phoneNumber) {
        // Exact string lookup, so the number must be in the same form as the white_list file
        // lines; computeBlockType passes the international form.
        return this.whiteSet.contains(phoneNumber);
    }

    public ContentValues findLatestSms(String number, String body) {
        ContentResolver resolver = AppContext2.getInst().getContentResolver();
        Cursor cursor = null;
        ContentValues cv = null;
        try {
            String[] projection = new String[]{ "body", "address", "date",
                    "thread_id", "_id", "person", "service_center" };
            // Only the single newest received message is read (type=1, newest date first, LIMIT
            // 1), and it is used only when its body and address both equal the arguments exactly;
            // otherwise null is returned.
            cursor = resolver.query(SMS_URI, projection,
                    "type=1", null, "date DESC LIMIT 1");
            // A null body or address column throws here; the catch below logs the exception and
            // the method returns null.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0).equals(body)
                    && cursor.getString(1).equals(number)) {
                cv = new ContentValues();
                cv.put("body", body);
                cv.put("address", number);
                cv.put("normalized", new PhoneNumber(number).getInternational());
                cv.put("date", cursor.getLong(2));
                cv.put("thread_id", cursor.getLong(3));
                long id = cursor.getLong(4);
                cv.put("person", cursor.getLong(5));
                cv.put("service_center", cursor.getString(6));
                // After its values are copied, the row is deleted from the system provider, and
                // the values are returned even when the delete count is 0.
                int count = resolver.delete(SMS_URI, "_id=?", new String[] { String.valueOf(id) } );
                DebugLog.logVerbose(SmsModel.class,
                        "delete %d short message in database", count);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
        return cv;
    }

    public void saveBlockedRecord(ContentValues cv) {
        cv.put("block_date", System.currentTimeMillis());
        // Listeners are notified only when insert3 returns a non-zero id; each one gets code 2
        // together with that row id.
        long id = BlockSmsDatabase.getInstance().insert3(cv);
        if (id != 0) {
            // Callbacks run over a copy of the listener list, so a listener may add or remove
            // itself during the call without disturbing the loop.
            Iterator<IdItemCallback> iter = snapshotListeners().iterator();
            while (iter.hasNext()) {
                iter.next().onItemResult(2, id);
            }
        }
    }

    public void saveSmsList(ArrayList<SmsItem> records, boolean read) {
        // A null or empty list does nothing and notifies no one.
        if (records != null && records.size() > 0) {
            ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
            long now = System.currentTimeMillis();
            Iterator<SmsItem> iter = records.iterator();
            while (iter.hasNext()) {
                SmsItem item = iter.next();
                ContentValues cv = new ContentValues();
                cv.put("address", item.address);
                cv.put("normalized", new PhoneNumber(item.address).getInternational());
                cv.put("body", item.body);
                cv.put("date", item.date);
                cv.put("thread_id", item.threadId);
                if (read) {
                    cv.put("read", 1);
                } else {
                    cv.put("read", 0);
                }
                cv.put("service_center", item.serviceCenter);
                cv.put("block_date", now);
                // Classification uses the international form of the address, exactly as blockSms
                // does, so the same sender gets the same verdict through both paths.
                int blockType = computeBlockType(new PhoneNumber(item.address).getInternational(), item.body, item.serviceCenter);
                if (read) {
                    // Bit 0x20 tags rows saved as already read; for example, a spam result of 16
                    // saved with read true is stored as 48.
                    blockType |= 0x20;
                }
                cv.put("block_type", blockType);
                valuesList.add(cv);
            }
            try {
                // All rows go in through one insertAll call, after which listeners get code 2 with
                // id 0 rather than a row id; any exception skips the notification silently.
                BlockSmsDatabase.getInstance().insertAll(valuesList);
                Iterator<IdItemCallback> itr = snapshotListeners().iterator();
                while (itr.hasNext()) {
                    itr.next().onItemResult(2, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    public void deleteSmsById(long id) {
        // The where clause is built from the numeric id, so only the row with that _id is removed
        // from the blocked store.
        BlockSmsDatabase.getInstance().delete2("_id="+id, null);
    }

    public void restoreBlockedSms(long id) {
        ContentResolver cr = app.getContentResolver();
        Cursor cursor = null;
        boolean restored = false;
        try {
            cursor = BlockSmsDatabase.getInstance().query(
                    new String[]{"address","body","date","person","service_center","block_type"}, "_id="+id, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String address = cursor.getString(0);
                String body = cursor.getString(1);
                long date = cursor.getLong(2);
                long person = cursor.getLong(3);
                String serviceCenter = cursor.getString(4);
                int blockType = cursor.getInt(5);
                ContentValues cv = new ContentValues();
                cv.put("address", address);
                cv.put("body", body);
                cv.put("date", date);
                cv.put("person", person);
                cv.put("read", 1);
                // The copy goes back into the system provider marked read; service_center and
                // block_type are not stored there but are handed to SmsRecoveryTask, which runs on
                // its own thread.
                cr.insert(SMS_URI, cv);
                restored = true;
                new Thread(new SmsRecoveryTask(
                        this, address, body, serviceCenter, blockType)).start();
            }
        } catch (RuntimeException e) {
            // do nothing
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                    // do nothing
                }
            }
        }
        // This runs after the finally block, and the blocked row is deleted only when it was
        // restored.
        if (restored) {
            deleteSmsById(id);
        }
    }

    public void restoreSmsByAddress(String address){
        ContentResolver cr = app.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = BlockSmsDatabase.getInstance().query(
                    new String[]{"address","body","date","person","service_center","block_type"}, "address=?", new String[]{address}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    String add = cursor.getString(0);
                    String body = cursor.getString(1);
                    long date = cursor.getLong(2);
                    long person = cursor.getLong(3);
                    ContentValues cv = new ContentValues();
                    cv.put("address", add);
                    cv.put("body", body);
                    cv.put("date", date);
                    cv.put("person", person);
                    cv.put("read", 1);
                    cr.insert(SMS_URI, cv);
                }while(cursor.moveToNext());
                // The blocked rows are deleted only after every row was inserted; a
                // RuntimeException from an insert skips the delete and leaves the blocked rows in
                // place, even though some copies may already exist in the provider.
                BlockSmsDatabase.getInstance().delete2("address=?", new String[]{address});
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

    public void markAllRead() {
        // MarkReadTask is created without ids, so it updates every unread blocked row.
        executor.post(new MarkReadTask());
    }

    public void addSmsListener(IdItemCallback callback) {
        synchronized (this.smsListeners) {
            // Null callbacks and callbacks already registered are ignored, so each listener hears
            // each event once.
            if (! this.smsListeners.contains(callback) && callback != null) {
                this.smsListeners.add(callback);
            }
        }
    }

    public void removeSmsListener(IdItemCallback callback) {
        synchronized (this.smsListeners) {
            this.smsListeners.remove(callback);
        }
    }

    private ArrayList<IdItemCallback> snapshotListeners() {
        synchronized (this.smsListeners) {
            // The copy is taken under the lock, which lets notifiers iterate without holding the
            // lock while callbacks run.
            return new ArrayList<IdItemCallback>(this.smsListeners);
        }
    }

    public int countUnread() {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = BlockSmsDatabase.getInstance().query(
                    new String[]{"read"}, "read=0", null, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        } catch (RuntimeException e) {
            // do nothing
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                    // do nothing
                }
            }
        }
        return result;
    }

    public void clearBlockRecords() {
        // A null where clause deletes every blocked SMS row; listeners are not notified.
        BlockSmsDatabase.getInstance().delete2(null, null);
    }

    public boolean blockSms(String number, String body, String serviceCenter) {
        boolean blout = false;
        // Blocks the calling thread until the loader's callable finishes. A false or failed load
        // starts a fresh FilterLoader and returns false without classifying, so a later call tries
        // the load again.
        if (! this.loader.awaitLoaded()) {
            DebugLog.logDebug("ModelMessage", "detect model load fail when execute block operation");
            this.loader = new FilterLoader(loaderCallable);
        } else {
            String formalization = new PhoneNumber(number).getInternational();
            int blockType = computeBlockType(formalization, body, serviceCenter);
            if (blockType != 0) {
                // Below KitKat, the matching inbox row is removed through findLatestSms, a blocked
                // record is saved and a notification is shown; on newer releases only the return
                // value reports the verdict.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    DebugLog.logVerbose("ModelMessage", "BEGIN DELETE SMS ITEM, block result is %d", blockType);
                    DebugLog.logVerbose("ModelMessage", "address %s and content %s", number, body);
                    ContentValues cv = this.findLatestSms(number, body);
                    if(cv != null){
                        DebugLog.logDebug("ModelMessage", "delete item in sms box succeed");
                    }else{
                        // When the newest inbox row did not match, the record is built from the
                        // arguments, with the current time as its date.
                        cv = new ContentValues();
                        cv.put("body", body);
                        cv.put("address", number);
                        DebugLog.logVerbose("ModelMessage", "block sms address %s", number);
                        cv.put("normalized", formalization);
                        cv.put("date", System.currentTimeMillis());
                        cv.put("service_center", serviceCenter);
                        DebugLog.logDebug("ModelMessage", "delete item in sms box fail");
                    }
                    cv.put("block_type", blockType);
                    cv.put("read", 0);
                    this.saveBlockedRecord(cv);
                    // Checked in this order: exactly 512, then any value with bit 0x40, then
                    // exactly 144, else the generic notice; for example, 144 (0x90) lacks bit 0x40
                    // and so reaches the commerce branch.
                    if(blockType == 512){
                        NotificationHelper.showFraudSmsNotification();
                    }else if((blockType & 0x40) == 64){
                        NotificationHelper.showFakeServiceCenterNotification();
                    }
                    else if(blockType == 144){
                        NotificationHelper.showCommerceSmsNotification();
                    }else{
                        NotificationHelper.showBlockingNotificationFromDb();
                    }
                }
            }
            // The flush thread starts after every successful load, whether or not the message was
            // blocked.
            new Thread(new AutoSmsFlushTask(this)).start();
            blout =  blockType != 0 ? true : false;
        }
        return blout;
    }

    private int computeBlockType(String number, String body, String serviceCenter) {
        // The strategy comes from the sms_block_scenario preference: classifyBlockReason acts on
        // values 0 to 3, and the keyword and spam checks below run only for 0 and 4.
        int strategy = PrefUtil.getKeyIntRes("sms_block_scenario", R.integer.default_sms_block_scenario);
        // A listType of 1 is labelled user_black and 2 user_white below; any other value counts as
        // normal.
        int listType = AppContext2.getInst().getBlockListModel().lookupBlackOrWhite(AppContext2.getContext(), number);
        ContactSnapshot contacts = null;
        if (ContactSnapshot.hasInstance()) {
            contacts = ContactSnapshot.getInstance();
        }
        SmsData sms = new SmsData();
        sms.contact = false;
        sms.isFakeServiceCenter = false;
        sms.mode = "auto";
        sms.thisPhone = DualSimManager.getInstance().getLine1Number();
        sms.content = body;
        sms.type = "incoming";
        sms.date = System.currentTimeMillis();
        sms.otherPhone = number;
        sms.serviceCenter = serviceCenter;
        if (listType == 1) {
            sms.addressType = "user_black";
        } else if (listType == 2) {
            sms.addressType = "user_white";
        } else {
            sms.addressType = "normal";
        }
        int blockCode = 0;
        boolean inContacts = false;
        // the contact based strategies (1 and 2) only apply once the contact snapshot is ready
        if ((strategy != 1 && strategy != 2) || (contacts != null && contacts.isContactsReady())) {
            // An empty number or body returns 0 before anything is added to blockedRecords; this
            // check is skipped when strategy 1 or 2 meets contacts that are not yet ready.
            if (TextUtils.isEmpty(number) || TextUtils.isEmpty(body)) {
                return 0;
            }
            long person = 0L;
            if (contacts != null) {
                // Only the first contact id for the number is used; a value of 0 means the sender
                // is not a contact.
                person = ContactSnapshot.getInstance().getContactIdsByNumber(number)[0];
                inContacts = person != 0L;
            } else {
                inContacts = false;
                person = 0L;
            }
            sms.contact = inContacts;
            // Strategy module
            int type = classifyBlockReason(listType, strategy, person);
            if (type != 0) {
                blockCode = type;
            }
        }
        // The keyword and spam checks run only when no strategy code was set, the strategy is 0 or
        // 4, and the sender is neither a contact nor user white-listed; when the contact stage was
        // skipped, inContacts stays false.
        if ((blockCode == 0) && (strategy == 0 || strategy == 4) && ( ! inContacts && listType != 2 )) {
            ArrayList<String> keywordList = AppContext2.getInst().getMessageModel().getKeywords();
            Iterator<String> iter = keywordList.iterator();
            while (iter.hasNext()) {
                String keyword = iter.next();
                // A plain substring test, run in list order; the first hit sets 8 and stops, so a
                // keyword "loan" blocks "cheap loan now".
                if (body.contains(keyword)) {
                    blockCode = 8;
                    sms.contentType = "key_match";
                    break;
                }
            }
            // Spam module
            if (PrefUtil.getKeyBooleanRes("block_spam_message", R.bool.defaul_block_spam_message) && blockCode == 0) {
                // Numbers on the white_list filter skip the engine and are only tagged
                // engine_white, which leaves the code at 0.
                if ( ! isInWhiteSet(number) ) {
                    int mask = engineBlockCheck(body);
                    if (mask == 1) {
                        sms.contentType = "spam";
                        blockCode = 16;
                        // 144 is 16 with bit 0x80 added, which is the bit BlockFlagUpdateTask
                        // later checks; it is used for senders on the unsubscribable list.
                        if (unsubscribableSet.contains(number)) {
                            blockCode = 144;
                        }
                        DebugLog.logDebug("ModelMessage", "detect spam message");
                    } else if ( mask == 2 ){
                        sms.contentType = "fraud";
                        blockCode = 512;
                    } else {
                        sms.contentType = "ham";
                    }
                } else {
                    sms.addressType = "engine_white";
                }
            }
        }
        // fraud module
        if (PrefUtil.getKeyBooleanRes("block_spam_message", R.bool.defaul_block_spam_message)) {
            // This runs for every strategy and every sender. A listed service center overrides 0,
            // 16 or 512 with 64, while 8, the strategy codes and 144 are kept; for example,
            // strategy 0, a stranger, an engine spam verdict (16) and a listed center give 64.
            if (blockCode == 0 || blockCode == 16 || blockCode == 512) {
                if (isInServiceCenterSet(serviceCenter)) {
                    sms.isFakeServiceCenter = true;
                    blockCode = 64;
                }
            }
        }
        sms.blockType = blockCode;
        // Appends under the class-wide lock, so any other code reading or changing blockedRecords
        // must hold the same lock.
        synchronized (SmsModel.class) {
            this.blockedRecords.add(sms);
        }
        return blockCode;
    }

    /**
     * 查看传入的服务中心是否是假服务中心
     */
    public boolean isInServiceCenterSet(String serviceCenter) {
        // A null service center counts as not listed; otherwise the value must match an entry of
        // the service_center filter exactly.
        return serviceCenter == null ? false : this.serviceCenterSet.contains(serviceCenter);
    }

    private int classifyBlockReason(int type, int strategy, long person) {
        // Strategy 0 blocks only user black-listed numbers (1); 1 blocks any non-contact (2); 2
        // blocks non-contacts that are not user white-listed (6); 3 blocks anything not user
        // white-listed (4); any other strategy, 4 included, returns 0.
        switch (strategy) {
            case 0:
                if (type == 1) {
                    return 1;
                }
                break;
            case 1:
                if (person == 0) {
                    return 2;
                }
                break;
            case 2:
                if (type != 2 && person == 0) {
                    return 6;
                }
                break;
            case 3:
                if (type != 2) {
                    return 4;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private void loadKeywords() {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(AppContext2.getContext().openFileInput("block_sms.keystore"));
            // The list is cleared only after the file opened, so a missing keystore keeps the
            // current keywords; a read error part way keeps only the entries read before it.
            keywords.clear();
            String keyword;
            // reading stops with an EOFException at the end of the file
            while ((keyword = dis.readUTF()) != null) {
                keywords.add(keyword);
            }
        } catch (FileNotFoundException e) {

        } catch (SecurityException e) {

        } catch (IOException e) {

        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    public boolean addKeyword(String keyword) {
        boolean result = false;
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        if (this.keywords.contains(keyword)) {
            return result;
        }
        // New keywords go to the front, and the whole list is rewritten; if saving fails, the
        // keyword stays in memory but false is returned.
        keywords.add(0, keyword);
        result = saveKeywords();
        return result;
    }

    public boolean removeKeyword(String keyword) {
        boolean result = keywords.remove(keyword);
        // True only when the keyword was present and the rewritten file saved; after a failed save
        // the keyword is still gone from memory.
        if (result) {
            if (result && saveKeywords()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    private boolean saveKeywords() {
        DataOutputStream dos = null;
        boolean result = true;
        try {
            // MODE_PRIVATE truncates the file, and each writeUTF writes a two-byte length followed
            // by modified UTF-8 bytes, the format loadKeywords reads back with readUTF.
            dos = new DataOutputStream(AppContext2.getContext().openFileOutput("block_sms.keystore", Context.MODE_PRIVATE));
            for (String keyword : keywords) {
                dos.writeUTF(keyword);
            }
        } catch (FileNotFoundException e) {
            result = false;
        } catch (IOException e) {
            result = false;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }
        }
        return result;
    }

    public ArrayList<String> getKeywords() {
        // Returns a copy, so changes made by callers do not reach the stored list.
        ArrayList<String> result = new ArrayList<String>();
        for (String keyword : this.keywords) {
            result.add(keyword);
        }
        return result;
    }

    public void addSmsCallback(QueryCallback callback) {
        // Code 1002 makes QuerySmsTask return inbox messages only from non-contacts whose number
        // is not stored with black_or_white=2; the callback receives the list once the task
        // completes.
        executor.post(new QuerySmsTask(
                1002, callback));
    }

    public void removeSmsCallback(QueryCallback callback) {
        // Code 1001 returns every inbox message; no callback is unregistered here, the given one
        // just receives that full list.
        executor.post(new QuerySmsTask(
                1001, callback));
    }

    public void deleteSmsRecords(ArrayList<SmsItem> records) {
        // The task copies the list when it is built, so later changes to records do not affect the
        // delete.
        executor.post(new DeleteSmsTask(records));
    }

    public void queryBlockRecords(String[] columns, CursorCallback callback) {
        // The open cursor is handed to the callback, and nothing in the task closes it afterwards,
        // so the callback must close it.
        executor.post(new QueryBlockListTask(columns, callback));
    }

    public void queryBlockList(ListCallback listener) {
        executor.post(new QueryBlockedSmsTask(listener));
    }

    public void loadKeywordsAndReload() {
        if (loader != null) {
            // Waits for the current load to finish before starting a new FilterLoader, so the new
            // load does not overlap the previous one.
            loader.awaitLoaded();
        }
        loader = new FilterLoader(this.loaderCallable);
    }

    public void markBlockRecordHandled(long id) {
        // Only rows whose block_type already has bit 0x80 get bit 0x100 added.
        executor.post(new BlockFlagUpdateTask(id));
    }

    public int countBlockedByNumber(String phoneNumber) {
        int blockedCount = 0;
        Cursor cursor = null;
        // Rows with block_type exactly 8, 32 or 16 are excluded; these are whole values, not bits.
        // For example, a row with 48 (16 plus the read tag 0x20) is still counted, while a plain
        // 16 is not.
        String where = "normalized=? AND block_type NOT IN (?, ?, ?)";
        String[] whereArgs = {phoneNumber,String.valueOf(8),String.valueOf(32),String.valueOf(16)};
        try {
            cursor = BlockSmsDatabase.getInstance().query(null, where, whereArgs, null);
            if(cursor != null){
                blockedCount  = cursor.getCount();
            }
        } catch (android.database.sqlite.SQLiteException e) {

        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return blockedCount;
    }

    public int countAllSms() {
        int smsCount = 0;
        Cursor cursor = null;
        try {
            // Counts every row in the blocked SMS store; an SQLiteException yields 0.
            cursor = BlockSmsDatabase.getInstance().query(null, null, null, null);
            if(cursor != null){
                smsCount  = cursor.getCount();
            }
        } catch (android.database.sqlite.SQLiteException e) {

        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return smsCount;
    }

    public int countBlockRecords() {
        int count = 0;
        Cursor cursor = null;
        try {
            // Counts rows of the block history store, which is separate from BlockSmsDatabase; an
            // SQLiteException yields 0.
            cursor = BlockHistoryManager.getInstance().queryBlockHistory(null, null, null, null);
            if(cursor != null){
                count  = cursor.getCount();
            }
        } catch (android.database.sqlite.SQLiteException e) {

        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return count;
    }

    public static void backupKeystore(File backupFile) {
        // The file is copied as stored. The keyword list in memory only reflects a restored file
        // after loadKeywords runs again, which loadModel does.
        FileUtil.copyFile(new File(AppContext2
                .getContext().getFilesDir(), "block_sms.keystore"), backupFile);
    }

    public static void restoreKeystore(File file) {
        FileUtil.copyFile(file, new File(AppContext2
                .getContext().getFilesDir(), "block_sms.keystore"));
    }

    public void syncObsoleteSms() {
        // needSync is cleared before the thread starts, so only the first call made with a network
        // starts a sync; calls made offline leave it set for a later try.
        if (NetworkUtil.isNetworkAvailable() && needSync) {
            needSync = false;
            DebugLog.logDebug("ModelMessage", "need sync obsolote sms");
            new Thread(new SmsSyncTask(this)).start();
        }
    }

    /**
     * The history query runs on the executor in onExecute, and the cursor is handed over in
     * onCompleted; rows with block_type 2 are left out and the rest are ordered by black_or_white
     * descending.
     */
    private class QueryBlockListTask extends TTask {
        private Cursor cursor;
        @Override
        protected void onExecute() {
            super.onExecute();
            try {
                cursor = BlockHistoryManager.getInstance().queryBlockHistory(this.columns, "block_type!=?", new String[]{String.valueOf(2)}, "black_or_white DESC");
            } catch (android.database.sqlite.SQLiteException e) {
                DebugLog.logException(e);
            }
        }

        private CursorCallback callback;
        private String[] columns;

        public QueryBlockListTask(String[] columns, CursorCallback callback) {
            super(1005, false);
            this.columns = columns;
            this.callback = callback;
        }

        @Override
        protected void onCompleted() {
            super.onCompleted();
            // When the query failed or no callback was given, no call is made at all, so callers
            // cannot tell a failure from a missing result.
            if (this.callback != null && this.cursor != null) {
                this.callback.onCursorLoaded(this.cursor);
            }
        }
    }

    /**
     * Loads every blocked SMS row, newest block_date first, into SmsRecord objects and passes the
     * list to the listener in onCompleted.
     */
    private class QueryBlockedSmsTask extends TTask {
        private ListCallback listener;
        private ArrayList<SmsRecord> blockedList;
        public QueryBlockedSmsTask(ListCallback listener) {
            super(1004, false);
            this.listener = listener;
        }

        @Override
        protected void onExecute() {
            super.onExecute();
            Cursor cursor = null;
            String[] columns = new String[]{
                    "_id", "body", "address", "block_date", "block_type", "read","service_center"
            };
            try {
                cursor = BlockSmsDatabase.getInstance().query(columns, null, null, "block_date DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    // The list is created only when at least one row exists, so the listener
                    // receives null, not an empty list, for an empty store or a failed query.
                    this.blockedList = new ArrayList<SmsRecord>();
                    do {
                        SmsRecord record = new SmsRecord();
                        // Each getter index refers to the columns array above; reordering either
                        // one changes which value lands in which SmsRecord field.
                        record.id = cursor.getLong(0);
                        record.sender = cursor.getString(1);
                        record.body = cursor.getString(2);
                        record.timestamp = cursor.getLong(3);
                        record.status = cursor.getInt(4);
                        record.kind = cursor.getInt(5);
                        record.number = cursor.getString(6);
                        this.blockedList.add(record);
                    } while (cursor.moveToNext());
                }
            } catch (android.database.sqlite.SQLiteException e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        protected void onCompleted() {
            super.onCompleted();
            if (this.listener != null) {
                this.listener.onListLoaded(this.blockedList);
            }
        }
    }

    private class BlockFlagUpdateTask extends TTask {
        private long blockId;
        public BlockFlagUpdateTask(long blockId) {
            super(1007, false);
            this.blockId = blockId;
        }

        @Override
        protected void onExecute() {
            Cursor cursor = null;
            try {
                String[] columns = new String[] { "block_type" };
                cursor = BlockSmsDatabase.getInstance().query(columns, "_id=?", new String[]{String.valueOf(this.blockId)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int blockType = cursor.getInt(0);
                    // For example, block_type 144 (0x90) has bit 0x80 and becomes 400 (0x190),
                    // while 16 lacks it and is left alone; running the task again on the same row
                    // leaves 400 unchanged.
                    if ((blockType & 0x80) == 128) {
                        ContentValues cv = new ContentValues();
                        cv.put("block_type", blockType | 0x100);
                        BlockSmsDatabase.getInstance().update3(cv, "_id=?", new String[]{String.valueOf(this.blockId)});
                    }
                }
            } catch (SQLiteException e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private class MarkReadTask extends TTask{
        private long[] blockIds;
        public MarkReadTask() {
            super(1006, false);
        }

        @Override
        protected void onExecute() {
            super.onExecute();
            ContentValues cv = new ContentValues();
            cv.put("read", 1);
            int result = 0;
            // markAllRead creates this task without ids, so the else branch runs and updates every
            // row still unread; the number of changed rows is only logged.
            if (this.blockIds != null && this.blockIds.length > 0) {
                StringBuffer sb = new StringBuffer();
                ArrayList<String> args = new ArrayList<String>();
                sb.append("_id IN (?");
                args.add(String.valueOf(0));
                for (long id : this.blockIds) {
                    sb.append(",?");
                    args.add(String.valueOf(id));
                }
                sb.append(")");
                result = BlockSmsDatabase.getInstance().update3(cv, sb.toString(), args.toArray(new String[0]));
            } else {
                result = BlockSmsDatabase.getInstance().update3(cv, "read=0", null);
            }
            DebugLog.logVerbose("ModelMessage", "%d sms block record marked read", result);
        }
    }

    /**
     * Wraps the callable in a FutureTask and runs it on a thread started by the constructor;
     * awaitLoaded blocks until the task completes, and later calls return the same cached result
     * without running it again.
     */
    private class FilterLoader {
        private FutureTask<Boolean> loadTask;

        public FilterLoader(Callable<Boolean> callable) {
            this.loadTask = new FutureTask<Boolean>(callable);
            new Thread(this.loadTask).start();
        }

        boolean awaitLoaded() {
            boolean result;
            try {
                result = this.loadTask.get().booleanValue();
            } catch (Exception e) {
                result = false;
            }
            return result;
        }
    }

    /**
     * Every FilterLoader created in this class reuses this one callable instance, which holds a
     * reference to the model.
     */
    private Callable<Boolean> loaderCallable = new SmsCheckCallable(this);

    private FilterLoader loader;

    class DeleteSmsTask extends TTask {
        private ArrayList<SmsItem> pendingRecords;

        public DeleteSmsTask(ArrayList<SmsItem> pendingRecords) {
            super(1003, false);
            this.pendingRecords = new ArrayList<SmsItem>(pendingRecords);
        }

        @Override
        protected void onExecute() {
            super.onExecute();
            if (pendingRecords != null && pendingRecords.size() > 0) {
                // The IN list starts with a placeholder bound to "0", so it always has at least
                // one item; for example, items 5 and 9 give "_id IN (?,?,?)" with the arguments 0,
                // 5 and 9.
                StringBuffer sb = new StringBuffer("_id IN (?");
                ArrayList<String> args = new ArrayList<String>();
                args.add(String.valueOf(0));
                Iterator<SmsItem> iter = pendingRecords.iterator();
                while (iter.hasNext()) {
                    SmsItem item = iter.next();
                    sb.append(",?");
                    args.add(String.valueOf(item.id));
                }
                sb.append(")");
                int result = AppContext2.getInst().getContentResolver().delete(SMS_URI,
                        sb.toString(), args.toArray(new String[0]));
                DebugLog.logVerbose("ModelMessage", "selection is %s, selection " +
                        "args is %s, result count is %d", sb.toString(), args.toString(), result);
                // After removal from the system provider, the same items are stored as blocked
                // rows marked read, each with bit 0x20 added to its computed type.
                saveSmsList(pendingRecords, true);
            }
        }

        @Override
        protected void onCompleted() {
            super.onCompleted();
            // After the task completes, ManualSmsFlushTask receives this task and runs on its own
            // thread.
            new Thread(new ManualSmsFlushTask(this)).start();
        }
    }

    private class QuerySmsTask extends TTask {
        private ArrayList<SmsItem> resultRecords;
        private int queryType;
        private QueryCallback queryCallback;

        public QuerySmsTask(int type, QueryCallback callback) {
            super(type, false);
            this.resultRecords = new ArrayList<SmsItem>();
            this.queryType = type;
            this.queryCallback = callback;
        }

        @Override
        protected void onExecute() {
            super.onExecute();
            // The list object is reused, so it is cleared before each run; onCompleted hands over
            // this same object, which is never null.
            this.resultRecords.clear();
            switch (queryType) {
            case 1002:
                Cursor cursor = null;
                Cursor blockCursor = null;
                try {
                    String[] blackColumns = new String[]{"formalized_number"};
                    // Numbers stored with black_or_white=2 are gathered first and compared later
                    // against each sender's international form.
                    blockCursor = BlackListDatabase.getInstance().query(
                            blackColumns, "black_or_white=?", new String[]{String.valueOf(2)}, null);

                    ArrayList<String> blackNumList = new ArrayList<String>();
                    if(blockCursor != null && blockCursor.moveToFirst()){
                        do{
                            blackNumList.add(blockCursor.getString(0));
                        }while(blockCursor.moveToNext());
                    }

                    cursor = AppContext2.getInst().getContentResolver().query(
                            SmsModel.INBOX_URI,
                            new String[] { "_id", "address", "body", "date",
                                    "thread_id", "service_center" },
                            null, null, "date DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            //if not in white list & stranger
                            PhoneNumber pn = new PhoneNumber(cursor.getString(1));
                            // isStranger becomes true only when the first contact id is 0; a null
                            // or empty id array leaves it false, so such messages are skipped as
                            // well.
                            long[] person = ContactSnapshot.getInstance().getContactIdsByNumber(cursor.getString(1));
                            boolean isStranger = false;
                            if(person != null && person.length > 0){
                                isStranger = person[0] == 0;
                            }
                            if(blackNumList.contains(pn.getInternational()) || !isStranger){
                                // In a do-while, continue jumps to the moveToNext() test, so a
                                // skipped row still advances the cursor.
                                continue;
                            }
                            String address = cursor.getString(1);
                            String body = cursor.getString(2);
                            long timestamp = cursor.getLong(3);
                            long id = cursor.getLong(0);
                            DebugLog.logVerbose("ModelMessage", "get sms id is %d", id);
                            long threadId = cursor.getLong(4);
                            String serviceCenter = cursor.getString(5);
                            this.resultRecords
                                    .add(new SmsItem(id, address, body,
                                            timestamp, threadId, serviceCenter));
                        } while (cursor.moveToNext());

                    }
                } catch (Exception e) {
                    // Any exception stops the scan, but the records gathered so far are still
                    // delivered by onCompleted.
                    e.printStackTrace();
                }finally{
                    if (blockCursor != null) {
                        blockCursor.close();
                    }
                    if(cursor != null){
                        cursor.close();
                    }
                }
                break;
            case 1001:
                cursor = null;
                try {
                    // Every inbox message is copied, newest first, with no filtering.
                    cursor = AppContext2.getInst().getContentResolver().query(
                            SmsModel.INBOX_URI,
                            new String[] { "_id", "address", "body", "date",
                                    "thread_id", "service_center" }, null,
                            null, "date DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            long id = cursor.getLong(0);
                            String address = cursor.getString(1);
                            String body = cursor.getString(2);
                            long timestamp = cursor.getLong(3);
                            long threadId = cursor.getLong(4);
                            String serviceCenter = cursor.getString(5);
                            this.resultRecords
                                    .add(new SmsItem(id, address, body,
                                            timestamp, threadId, serviceCenter));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                } finally {
                    if(cursor != null){
                        cursor.close();
                    }
                }
                break;
            default:
                break;
            }
        }

        @Override
        protected void onCompleted() {
            super.onCompleted();
            if (queryCallback != null) {
                queryCallback
                        .onQueryDone(this.resultRecords);
            }
        }
    }

    private class LoadFilterTask extends TTask {
        private String listName;
        public LoadFilterTask(int type, boolean removeDuplicate) {
            super(type, removeDuplicate);
            // The type code picks the list name; any other code leaves the name null, and
            // onExecute then throws IllegalArgumentException.
            switch (type) {
            case 1007:
                listName = "service_center";
                break;
            case 1011:
                listName = "white_list";
                break;
            case 1009:
                listName = "unsubscribable";
                break;
            case 1013:
                listName = "maybe_fraud_list";
                break;
            default:
                break;
            }
        }

        @Override
        protected void onExecute() {
            if (TextUtils.isEmpty(listName)) {
                throw new IllegalArgumentException();
            }
            HashSet<String> set = readFilterFile(listName);
            // A null set, from a file that could not be opened, keeps the previous set; otherwise
            // the field is replaced by a fully built set instead of being filled in place.
            if (set != null) {
                if (listName.equals("service_center")) {
                    serviceCenterSet = set;
                } else if (listName.equals("unsubscribable")) {
                    unsubscribableSet = set;
                } else if (listName.equals("maybe_fraud_list")) {
                    // lines prefixed with "single" are appended as standalone alternatives
                    String head = "((\\+86\\d{2,3}|0\\d{2,3}|\\+86)\\-?)?(";
                    // List lines are inserted as raw regex syntax. The head allows an optional
                    // prefix of "+86" with two or three digits, "0" with two or three digits, or
                    // "+86" alone, followed by an optional hyphen.
                    String tail = "";
                    Iterator<String> iter = set.iterator();
                    while (iter.hasNext()) {
                        String line = iter.next();
                        if (line.startsWith("single")) {
                            // replace removes every occurrence of "single" in the line, not just
                            // the leading one.
                            tail = tail + "|" + line.replace("single", "");
                        } else {
                            head = head + line + "|";
                        }
                    }
                    // Drops the trailing "|" left after the last plain line. For example, the
                    // lines "abc" and "singlexyz" give the prefix group, then "(abc)|xyz", so
                    // matches() accepts "abc" with an optional prefix, or exactly "xyz".
                    head = head.substring(0, head.length() - 1);
                    head = head + ")";
                    head = head + tail;
                    fraudPattern = Pattern.compile(head);
                } else if (listName.equals("white_list")) {
                    whiteSet = set;
                }
            }
        }
    }

    /**
     * Restores blocked messages for each given address on the AsyncTask background thread, then
     * calls the Callback on the main thread once all are done.
     */
    public class ObsoleteSmsSyncTask extends AsyncTask<String, Void, Void> {

        private Callback syncListener;

        @Override
        protected Void doInBackground(String... params) {
            return syncNumbers(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSyncDone(result);
        }

        public ObsoleteSmsSyncTask(Callback callback) {
            this.syncListener = callback;
        }

        protected Void syncNumbers(String... numbers) {
            for (String number : numbers) {
                // Each address goes through restoreSmsByAddress, so it must equal the stored
                // address column exactly.
                restoreSmsByAddress(number);
            }
            return null;
        }

        protected void onSyncDone(Void result) {
            if (this.syncListener != null) {
                this.syncListener.call();
            }
        }

    }

}
