package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.sms.SmsSyncResult;
import com.daltedex.smartdialer.tools.DataSender;

import java.util.Map;

/**
 * Sends a received SMS to the analysis service and acts on the answer (to-do, service-account
 * message); when the service cannot be reached, the SMS waits in the data sender's queue. The
 * outcome is recorded with the listener's statistics.
 */
class SmsSyncTask implements Runnable {
    final WebSearchSmsListener listener;
    final String smsBody;
    final Map<String, Object> data;

    SmsSyncTask(WebSearchSmsListener listener, String smsBody, Map<String, Object> data) {
        this.listener = listener;
        this.smsBody = smsBody;
        this.data = data;
    }

    @Override
    public void run() {
        SmsSyncResult result = NetEngine.getInst().syncSms(smsBody);
        if (result == null) {
            DataSender.saveObject(new WebSearchSmsListener.SmsAnalyzeResult(smsBody), false);
            data.put("sync_result", "failed");
        } else {
            WebSearchSmsListener.dealResponse(result);
            data.put("sync_result", "success");
        }
        StatsLogger.record("path_sms_analyze", data);
    }
}
