/*
 * Holds caller-ID settings and listeners, and runs a task that scans the call log for numbers that
 * need a fresh caller-ID lookup, then prefetches those numbers from the cloud in batches. A
 * YellowPageManagerCreator wrapped in an AsyncCallable builds the yellow page manager. queueLookup
 * posts a CallerIdLookupTask to the model's own HandlerExecutor. That task tells listeners through
 * the app model's executor once after the scan, and again only if the prefetch returned results.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.thread.AsyncCallable;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.YellowPageManager;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CallerIdModel extends BaseAppModel {
    private AsyncCallable<YellowPageManager> managerHolder;
    /**
     * Lookup tasks are posted here by queueLookup instead of running on the caller.
     */
    private HandlerExecutor executor = new HandlerExecutor("ModelCallerIdExecutor");
    private ArrayList<CallerIdListener> listeners = new ArrayList<CallerIdListener>();
    private boolean connectToCloud;
    private boolean smartJudgeIncoming;
    
    public CallerIdModel(AppContext2 context) {
        super(context);
        Context ctxt = AppContext2.getContext();
        // Both flags are read once from preferences, with defaults from resources. They are
        // private and never reassigned afterwards, so a later preference change is not seen by
        // this instance.
        connectToCloud = PrefUtil.getKeyBoolean("yp_connect_to_cloud", ctxt.getResources().getBoolean(R.bool.callerid_connect_to_cloud_default));
        smartJudgeIncoming = PrefUtil.getKeyBoolean("yp_smart_judge_incoming", ctxt.getResources().getBoolean(R.bool.yp_smart_judge_incoming));
        // Building the YellowPageManager is left to YellowPageManagerCreator through this holder;
        // getYellowPageManager obtains it with the holder's get.
        managerHolder = new AsyncCallable<YellowPageManager>(new YellowPageManagerCreator(this));
    }
    
    public void addListener(CallerIdListener l) {
        listeners.add(l);
    }
    
    public void removeListener(CallerIdListener l) {
        listeners.remove(l);
    }
    
    /**
     * Calls onChanged on each registered listener in registration order; the lookup task reaches
     * this through notifyUpdate.
     */
    public void notifyListeners() {
        for(CallerIdListener l: listeners) {
            l.onChanged();
        }
    }
    
    public YellowPageManager getYellowPageManager() {
        return managerHolder.get();
    }
    
    /**
     * limit caps how many numbers the task collects, and -1 means no cap. For example, limit 10
     * ends the scan once the tenth number needing a lookup is queued.
     */
    public void queueLookup(int limit) {
        executor.post(new CallerIdLookupTask(limit));
    }
    
    public boolean isConnectToCloud() {
        return connectToCloud;
    }
    
    public boolean isPhoneInCountry(String phoneNumber) {
        return TEngine.getInst().isPhoneInCountryDB(phoneNumber);
    }
    
    class CallerIdLookupTask extends TTask {
        int limit = -1;
        
        public CallerIdLookupTask(int limit) {
            super(1, true);
            this.limit = limit;
        }
        
        @Override
        protected void onExecute() {
            // A cancelled task returns before touching preferences or the call log.
            if(checkForCancel()) {
                return;
            }
            boolean showStartup = PrefUtil.getKeyBoolean("pref_show_startup", true);
            PrefUtil.setKey("pref_show_startup", false);
            
            
            ArrayList<String> lookups = new ArrayList<String>();
            
            CachedEntityCursor cursor = null;
            try {
                // The cursor is closed in the finally block even if reading throws.
                cursor = AppContext2.getAppModel().getCallLogModel().queryCalllogsSync(1, -3, null);
                if(cursor != null && cursor.moveToFirst()) {
                    SimpleContactResult result;
                    String number;
                    int localNumber = 0;
                    int normalNumber = 0;
                    int normalCallerId = 0;
                    do {
                        result = cursor.readNumberSummary();
                        number = result.normalizedNumber; 
                        YellowPageCallerIdResult ypResult = CallerIdLookup.getCachedResult(number);
                        // A number counts as local when its raw form is non-empty and does not
                        // start with 1, + or 0. Of those, numbers normalized to a leading + count
                        // as normal, and of those, numbers with any cached result count toward
                        // normalCallerId. For example, raw "5551234" normalized to "+15551234"
                        // with a cached result raises all three counters.
                        if(!TextUtils.isEmpty(result.rawNumber) && !result.rawNumber.startsWith("1") && !result.rawNumber.startsWith("+") && !result.rawNumber.startsWith("0")) {
                            localNumber++;
                            if(result.normalizedNumber.startsWith("+")) {
                                normalNumber++;
                                if(ypResult != null) {
                                    normalCallerId++;
                                }
                            }
                        }
                        
                        // A number is skipped only when its cached result exists, has not expired
                        // and did not come from the offline source. Every other number is queued,
                        // and a number that appears on several call-log rows is queued once per
                        // row.
                        boolean lookedUp = ypResult != null && !ypResult.isExpired() && ypResult.source != YellowPageCallerIdResult.Source.OFFLINE.ordinal();
                        if(lookedUp) {
                            continue;
                        }
                        
                        
                        lookups.add(number);
                        // With limit 2, the loop breaks after the second queued number, so the
                        // three counters reflect only the rows read up to that point.
                        if(limit != -1 && lookups.size() == limit) {
                            break;
                        }
                    } while(cursor.moveToNext());
                    int cachedLocalNumber = PrefUtil.getKeyInt("call_log_local_number_count", 0);
                    int cachedNormalNumber = PrefUtil.getKeyInt("call_log_local_normal_count", 0);
                    int cachedNormalCallerId = PrefUtil.getKeyInt("call_log_local_caller_count", 0);
                    // If any one new count is higher than its stored value, all three are written
                    // together, so a stored count can drop. For example, stored 5/3/2 and new
                    // 6/2/1 become 6/2/1.
                    if(localNumber > cachedLocalNumber || normalNumber > cachedNormalNumber || normalCallerId > cachedNormalCallerId) {
                        PrefUtil.setKey("call_log_local_number_count", localNumber);
                        PrefUtil.setKey("call_log_local_normal_count", normalNumber);
                        PrefUtil.setKey("call_log_local_caller_count", normalCallerId);
                    }
                }

            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            
            // Listeners are notified after the scan even when nothing was queued.
            notifyUpdate();
            
            int resultCount = 0;
            
            // The flag is read through the app model's CallerIdModel rather than this enclosing
            // instance.
            if(AppContext2.getAppModel().getCallerIdModel().isConnectToCloud()) {
                String[] numberList = lookups.toArray(new String[lookups.size()]);
                // numbers are prefetched in batches of 50
                int chunkSize = 50;
                int resultLength = numberList.length;
                // For 120 numbers the slices are 0–49, 50–99 and 100–119; Math.min keeps the last
                // slice inside the array. An empty list skips the loop, leaving resultCount at 0
                // and suppressing the second notification.
                for(int i = 0; i < resultLength; i += chunkSize) {
                    String[] section = Arrays.copyOfRange(numberList, i, Math.min(i + chunkSize, resultLength));
                    resultCount += CallerIdLookup.prefetchCallerIds(section);
                }
            }
            if(resultCount > 0) {
                notifyUpdate();
            }
            
        }
        
        private void notifyUpdate() {
            // Listeners are called from a runnable on the app model's executor, not from this
            // task's executor.
            AppContext2.getAppModel().getExecutor().post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }
    
    public interface CallerIdListener {
        void onChanged();
    }
}
