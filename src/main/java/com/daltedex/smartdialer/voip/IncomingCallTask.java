/*
 * Decides what happens to an incoming VoIP call on the main thread. If a regular phone call is in
 * progress, the VoIP call is hung up and logged as missed. Otherwise the caller's tag and block
 * type decide: an unblocked call, or any action mode other than 0, starts VoipService with the
 * incoming-call action; a blocked call under mode 0 is hung up, logged as blocked, and a
 * BlockedCallRunnable is posted to the listener's handler.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.common.R;
import com.daltedex.smartdialer.tools.MissedCallCleaner;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.util.LogUtil;

class IncomingCallTask extends VoipCallListener.MainThreadTask {
    final VoipCallListener owner;
    final String number;

    IncomingCallTask(VoipCallListener listener, String number) {
        listener.super();
        this.owner = listener;
        this.number = number;
    }

    @Override
    void execute() throws Exception {
        if (this.owner.service == null) {
            VoipService.logServiceNull("When onIncomingCall from UICallStateListener");
            return;
        }
        Context mContext = this.owner.service.getApplicationContext();
        if (CallLogHelper.isNormalCallInProgress()) {
            LogUtil.debug("VOIPCALL", "normal call is in-call, hangup and insert miss calllog");
            this.owner.service.hangup(false);
            // The missed call is written both to the call log and to MissedCallCleaner with the
            // current time.
            CallLogHelper.insertMissedCall(this.owner.buildCallLog(this.number));
            MissedCallCleaner.addMissedCall(this.number, 0L, System.currentTimeMillis());
            return;
        }
        String voipName = VoipC2cUtils.lookupCallerTag(this.number);
        int blockType = this.owner.getBlockType(this.number, voipName);
        int actionMode = PrefUtil.getKeyIntRes("hangupmode", R.integer.block_default_action);
        if (blockType == 0 || actionMode != 0) {
            this.owner.applyAudioMode(mContext, true);
            // A null number is sent as an empty string, so the extra is never null.
            String numberToSend = this.number == null ? "" : this.number;
            Bundle extra = new Bundle();
            extra.putString("number", numberToSend);
            VoipService.startVoipWithAction(mContext, "com.smartdialer.voip.action.ON_INCOMING_CALL", extra);
            mContext.sendBroadcast(new Intent("com.smartdialer.voip.action.disconnect_finish"));
            return;
        }
        LogUtil.debug("VOIPCALL", "blockType != 0 && actionMode == Constants.END_CALL");
        this.owner.service.hangup(false);
        CallLogHelper.insertBlockedCall(this.number, blockType);
        // The notification runs later on the handler, after the hangup and the blocked-call log
        // entry.
        this.owner.handler.post(new BlockedCallRunnable(this));
    }
}
