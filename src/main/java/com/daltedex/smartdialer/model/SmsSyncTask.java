package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.net.SmsData;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;

/**
 * Uploads the SMS filter decisions recorded so far (SmsModel.blockedRecords) to the server, so
 * that the spam model learns from them. The records are taken under the SmsModel class lock and
 * put back if the upload fails.
 */
class SmsSyncTask implements Runnable {
    final SmsModel owner;

    SmsSyncTask(SmsModel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        flush(owner, 1);
    }

    /** Uploads the records once at least minCount are waiting and a network is there. */
    static void flush(SmsModel model, int minCount) {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        ArrayList<SmsData> records;
        synchronized (SmsModel.class) {
            if (model.blockedRecords.size() < minCount) {
                return;
            }
            records = new ArrayList<SmsData>(model.blockedRecords);
            model.blockedRecords.clear();
        }
        boolean uploaded = NetEngine.getInst().uploadSmsHistory(records);
        DebugLog.logDebug("ModelMessage", "uploaded " + records.size() + " sms records: " + uploaded);
        if (!uploaded) {
            synchronized (SmsModel.class) {
                model.blockedRecords.addAll(0, records);
            }
        }
    }
}
