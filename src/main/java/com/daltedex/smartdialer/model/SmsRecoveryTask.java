package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.net.SmsData;
import com.daltedex.smartdialer.telephony.DualSimManager;

/**
 * Started when the user put a blocked message back into the inbox: records that the filter was
 * wrong for it (mode "recover", with the block type it had) and uploads the records.
 */
class SmsRecoveryTask implements Runnable {
    final SmsModel owner;
    final String address;
    final String body;
    final String serviceCenter;
    final int blockType;

    SmsRecoveryTask(SmsModel owner, String address, String body, String serviceCenter, int blockType) {
        this.owner = owner;
        this.address = address;
        this.body = body;
        this.serviceCenter = serviceCenter;
        this.blockType = blockType;
    }

    @Override
    public void run() {
        SmsData sms = new SmsData();
        sms.mode = "recover";
        sms.type = "incoming";
        sms.thisPhone = DualSimManager.getInstance().getLine1Number();
        sms.otherPhone = address;
        sms.content = body;
        sms.serviceCenter = serviceCenter;
        sms.blockType = blockType;
        sms.date = System.currentTimeMillis();
        synchronized (SmsModel.class) {
            owner.blockedRecords.add(sms);
        }
        SmsSyncTask.flush(owner, 1);
    }
}
