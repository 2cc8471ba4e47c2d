/*
 * Scans the ten most recent missed calls in the system call log, and in the private-contact call
 * log, to decide whether a new missed call exists under the rule that scanMode selects. The result
 * goes to the main thread through MissedCallNotifyTask. The scan reads shared state on
 * MissedCallCleaner (pendingExtra and userActive) and two preference timestamps. Those timestamps
 * advance only when userActive is set, and userActive is reset at the end of every run.
 */
package com.daltedex.smartdialer.tools;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.privacy.PrivateContactProvider;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

final class MissedCallScanTask implements Runnable {

    /**
     * Accepted values are 0, 1 and 2. Any other value never sets hasNewMissed, counts no private
     * calls and clears no flags.
     */
    final int scanMode;
    /**
     * May be null. In that case nothing is posted, but the flags are still cleared and the
     * timestamps still updated.
     */
    final MissedCallCleaner.ResultCallback callback;

    MissedCallScanTask(int scanMode, MissedCallCleaner.ResultCallback callback) {
        this.scanMode = scanMode;
        this.callback = callback;
    }

    /**
     * 扫描最近的未接通，以下情况认为有新的未接通
     * 1. 模式0：按时间检测到新的未接通，或者状态为新
     * 2. 模式1：状态为新
     * 3. 模式2：与sWhen的时间差在10秒之内
     *
     * 根据通话记录类型不同有不同的查询条件
     */
    @Override
    public void run() {

        DebugLog.logInfo("Noti91", "scan missed call");

        // 上一次扫描的时间
        final long lastRecord = PrefUtil.getKeyLong("clean_missed_calls_lastrecord", 0);
        final Uri callLog = DualSimManager.getInstance().getCallLogUri();
        final String[] projections = new String[] {CallLog.Calls.NEW, CallLog.Calls.DATE};
        String selection;
        // The extra clause depends on the call log layout that ModelCalllog reports. Layout 1 also
        // requires messageid to be null, layout 2 requires msg_link_id to be 0, and any other
        // layout filters by type alone.
        if (ModelCalllog.detectCalllogType() == 1) {
            selection = String.format("%s=? AND %s IS NULL", CallLog.Calls.TYPE, "messageid");
        } else if (ModelCalllog.detectCalllogType() == 2) {
            selection = String.format("%s=? AND %s==0", CallLog.Calls.TYPE, "msg_link_id");
        } else {
            selection = String.format("%s=?", CallLog.Calls.TYPE);
        }
        final String[] selectionArgs = new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE)};
        // The LIMIT is appended to the sort order, so only the ten most recent missed calls are
        // examined.
        final String orderby = String.format("%s desc limit 10", CallLog.Calls.DATE);
        Cursor cursor = null;
        boolean hasNewMissed = false;
        // now is read once and serves as the upper bound of the time test, the bound of the
        // private query and the saved private check time, so all three agree.
        final long now = System.currentTimeMillis();

        // 检查新的未接
        try {
            cursor = AppContext2.getAppContext().getContentResolver().query(callLog, projections, selection, selectionArgs, orderby);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    boolean timeDetected;
                    boolean newDetected;
                    long when = cursor.getLong(1);
                    // Example: when 100000 and pendingExtra 95000 give timediff 5000. That is
                    // within 10000 ms, so mode 2 counts the row.
                    long timediff = Math.abs(when - MissedCallCleaner.pendingExtra);
                    DebugLog.logInfo("Noti91", "call log time diff with sWhen:" + timediff);
                    // A row counts by time only if it is newer than the last saved scan, is not in
                    // the future, and the user is not marked active.
                    if (when > lastRecord && when <= now && !MissedCallCleaner.userActive) {
                        timeDetected = true;
                    } else {
                        timeDetected = false;
                    }
                    // Column 0 is the NEW flag requested in projections; any positive value counts
                    // as unread.
                    if (cursor.getInt(0) > 0) {
                        newDetected = true;
                    } else {
                        newDetected = false;
                    }
                    // 模式0：检查时间范围或者new字段
                    if (scanMode == 0) {
                        if (timeDetected || newDetected) {
                            hasNewMissed = true;
                        }
                    }
                    // 模式1：检查new字段
                    if (scanMode == 1) {
                        if (newDetected) {
                            hasNewMissed = true;
                        }
                    }
                    // 模式2：与sWhen相差在10秒之内，就直接清理掉
                    if (scanMode == 2) {
                        if (timediff <= 10 * 1000) {
                            hasNewMissed = true;
                        }
                    }

                    // The loop stops at the first qualifying row, because one is enough to report.
                    if (hasNewMissed) {
                        DebugLog.logInfo("Noti91", String.format("detect new missed call! time detect: %b, unRead: %b", timeDetected, newDetected));
                        break;
                    }

                } while(cursor.moveToNext());
            }

        } catch (RuntimeException e) {
            // A failed query or read keeps whatever hasNewMissed reached so far, and the private
            // scan still runs.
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


        // A value of 0 means no check time was ever saved, so the private scan is skipped and an
        // empty map is reported.
        long checkFrom = PrefUtil.getKeyLong("private_contact_missed_call_check_time", 0);
        // 本次扫描之前的私密联系人未接通
        Map<String, Integer> privateCalls = new HashMap<>();
        if (checkFrom > 0) {
            Cursor c = null;
            try {
                // Selects type 3 rows, the value of CallLog.Calls.MISSED_TYPE, dated strictly
                // before now, newest ten first.
                c = AppContext2.getAppContext().getContentResolver().query(PrivateContactProvider.CALLLOG_URI, new String[]{"number", "date", "new"},
                        "date<" + now + " AND type=3",
                        null, "date desc limit 10");
                if (c != null && c.moveToFirst()) {
                    do {
                        String number = c.getString(c.getColumnIndex("number"));
                        long when = c.getLong(c.getColumnIndex("date"));
                        boolean newFlag = c.getInt(c.getColumnIndex("new")) > 0;
                        // Works like timeDetected above, but is not gated on userActive or on
                        // lastRecord.
                        boolean stateFlag = when > checkFrom;
                        long timediff = Math.abs(when - MissedCallCleaner.pendingExtra);

                        String missedNumber = "";

               switch (scanMode) {
                   case 0:
                       missedNumber = stateFlag || newFlag ? number : "";
                       break;

                   case 1:
                       missedNumber = newFlag ? number : "";
                       break;
                   case 2:
                       missedNumber = (timediff <= 10 * 1000) ? number : "";
                       break;
               }
                        DebugLog.logInfo("PrivateCallScan", "check fom:" + scanMode + "|private missed call:" + number + "|new:" + newFlag + "|newMissed:" + missedNumber);

                        // A null or empty number is never counted. Repeats raise that number's
                        // count, so two qualifying rows from one number store 2.
                        if (!TextUtils.isEmpty(missedNumber)) {
                            if (privateCalls.containsKey(number)) {
                                privateCalls.put(number, privateCalls.get(number) + 1);
                            } else {
                                privateCalls.put(number, 1);
                            }
                        }
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // 清除通话记录中未接来电的New标记。
        if(scanMode == 2 ||
                scanMode == 0) {
            // This runs after both queries, so the NEW values are read before they are cleared.
            // Mode 1 leaves the flags in place.
            try {
                PrivacyManager.clearNewCallLogFlags();
            }
            catch (Exception e) {
                DebugLog.logException(e);
            }
        }

        // 返回结果
        if (callback != null) {
            // Posting to the main handler makes the callback run on the main thread.
            AppContext2.getInstance().getMainHandler().post(new MissedCallNotifyTask(this,
                    hasNewMissed, privateCalls));
        }

        // 更新上一次的时间
        if (MissedCallCleaner.userActive) {
            // The system mark takes a fresh clock reading, while the private mark reuses now.
            PrefUtil.setKey("clean_missed_calls_lastrecord",
                    System.currentTimeMillis());
            PrefUtil.setKey("private_contact_missed_call_check_time", now);
        }
        // userActive is reset unconditionally, so each user activity affects only the next scan.
        MissedCallCleaner.userActive = false;
    }

}
