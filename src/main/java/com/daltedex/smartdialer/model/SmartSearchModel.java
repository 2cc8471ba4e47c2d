/*
 * Keeps per-contact click counts for smart-search keys in a content provider table and feeds them
 * to the native engine. scheduleIndexLoad posts a task that runs 6000 ms later, reads every row
 * into SmartSearchItem objects and hands the array to nativeInitSmartSearchIndex.
 * increaseClickedTimes posts a task, also delayed 6000 ms, that first updates the engine's count
 * and, only when that succeeds, increments or inserts the matching row. Both are skipped unless
 * external storage reports MEDIA_MOUNTED. The two tasks share only the provider table and TEngine.
 */
package com.daltedex.smartdialer.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.daltedex.smartdialer.model.entity.SmartSearchItem;
import com.daltedex.smartdialer.model.provider.ContactSmartSearchProvider;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;

public class SmartSearchModel extends BaseAppModel {
    
    private HandlerExecutor executor;
    
    public SmartSearchModel(AppContext2 app) {
        super(app);
        
        // One executor is created per model instance; both task types are posted to it.
        executor = new HandlerExecutor("ModelSmartSearchExecutor");
    }
    
    public void scheduleIndexLoad() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            executor.postDelayed(new LoadSmartSearchIndexTask(), 6000);
        }
    }
    
    public void increaseClickedTimes(String smartSearchKey, long contactId, int hitType) {
        // A contactId of 0 is ignored, as is any call while storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && contactId != 0) {
            executor.postDelayed(new IncreaseClickTask(smartSearchKey, contactId, hitType), 6000);
        }
    }
    
    private class IncreaseClickTask extends TTask {
        
        private String key;
        private long contactId;
        private int hitType;
        
        public IncreaseClickTask(String key, long contactId, int hitType) {
            super(2, false);
            this.key = key;
            this.contactId = contactId;
            this.hitType = hitType;
        }
        
        @Override
        protected void onExecute() {
            super.onExecute();
            // The provider row is written only when the engine returns true; on false the table
            // stays unchanged.
            if (TEngine.getInst().nativeIncreaseContactClickedTimes(key, contactId, hitType)) {
                ContentResolver cr = AppContext2.getContext().getContentResolver();
                // The three values fill the three placeholders of the selection, in order.
                String[] args = new String[] { 
                        key, String.valueOf(contactId), String.valueOf(hitType) 
                };
                Cursor cur = null;
                try {
                    cur = cr.query(ContactSmartSearchProvider.contentUri, null,
                            "smart_search_key=? AND contact_id=? AND hit_type=?",
                            args, null);
                    // With a matching row, the count is read, raised by one and written back with
                    // the same selection, for example 3 becomes 4; if several rows match, all of
                    // them get the first row's count plus one. With no row, one is inserted with a
                    // count of 1.
                    if (cur != null && cur.moveToFirst()) {
                        int clickedTimes = cur.getInt(cur
                                .getColumnIndex("clicked_times"));
                        clickedTimes += 1;
                        ContentValues values = new ContentValues();
                        values.put("clicked_times", clickedTimes);
                        cr.update(ContactSmartSearchProvider.contentUri, values,
                                "smart_search_key=? AND contact_id=? AND hit_type=?",
                                args);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("smart_search_key", key);
                        values.put("contact_id", contactId);
                        values.put("hit_type", hitType);
                        values.put("clicked_times", 1);
                        cr.insert(ContactSmartSearchProvider.contentUri, values);
                    }
                } catch(RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed even after a failure, and a failure while closing is
                    // only printed.
                    if (cur != null) {
                        try {
                            cur.close();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    
    private class LoadSmartSearchIndexTask extends TTask {
        
        public LoadSmartSearchIndexTask() {
            super(1, true);
        }
        
        @Override
        protected void onExecute() {
            super.onExecute();
            ContentResolver cr = AppContext2.getContext().getContentResolver();
            Cursor cur = null;
            try {
                // Null projection, selection and arguments read every column of every row.
                cur = cr.query(ContactSmartSearchProvider.contentUri, null, null, null, null);
                // With a null cursor or an empty table, the engine index is never initialised.
                if (cur != null && cur.moveToFirst()) {
                    // Sized from getCount; the loop below stores one item per row, in cursor
                    // order.
                    SmartSearchItem[] smartSearchItems = new SmartSearchItem[cur.getCount()];
                    
                    int i = 0;
                    do {
                        String key = cur.getString(cur.getColumnIndex("smart_search_key"));
                        long contactId = cur.getLong(cur.getColumnIndex("contact_id"));
                        int clickedTimes = cur.getInt(cur.getColumnIndex("clicked_times"));
                        int hitType = cur.getInt(cur.getColumnIndex("hit_type"));
                        SmartSearchItem item = new SmartSearchItem(
                                key, 
                                contactId, 
                                clickedTimes, 
                                hitType);
                        smartSearchItems[i++] = item;
                    } while(cur.moveToNext());
                    
                    // Called once, after the whole cursor has been read; an exception while
                    // reading rows means it is never reached.
                    TEngine.getInst().nativeInitSmartSearchIndex(smartSearchItems);
                }
            } catch(RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    try {
                        cur.close();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
