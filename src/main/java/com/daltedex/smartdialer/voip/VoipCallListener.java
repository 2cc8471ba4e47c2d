/*
 * Receives call engine events through VoipEventListener. State and caller changes are posted to
 * the main looper as CallStateTask and IncomingCallTask. Token and stop events are handled
 * directly on the thread that reports them. The class also builds call-log entries, resolving a
 * number to a contact through ContactSnapshot, and checks a number against a blocking list.
 * MainThreadTask is a base for posted work: its constructor needs mainHandler, which the
 * listener's constructor sets, and run prints and swallows any exception.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.voip.engine.IVoipCore;
import com.daltedex.smartdialer.voip.engine.VoipEventListener;

import junit.framework.Assert;

public class VoipCallListener implements VoipEventListener {

    /**
     * Bound to the main looper in the constructor. MainThreadTask asserts that it is non-null at
     * creation.
     */
    private Handler mainHandler = null;

    Handler handler = new Handler();
    VoipService service;

    int state;

    public VoipCallListener(final VoipService service, final IVoipCore core) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.service = service;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onStatusChanged(final int state, final com.daltedex.smartdialer.voip.engine.CallEvent event) {
        // posted once built: run before its constructor had set its fields, the task lost the event
        mainHandler.post(new CallStateTask(this, state, event));
    }

    @Override
    public void onCallerChanged(final String caller) {
        // The caller string is handled later on the main looper, not on the reporting thread.
        mainHandler.post(new IncomingCallTask(this, caller));
    }

    int getBlockType(final String number, final String list) {
        // A new BlockingSetting is constructed from list on every call, and its blockNumber result
        // for number is returned unchanged.
        return new com.daltedex.smartdialer.model.BlockingSetting(list).blockNumber(number);
    }

    final VoipCalllog buildCallLog(String number) {
        VoipCalllog VoipCalllog = new VoipCalllog();
        // Every entry starts with id 0, zero duration and the current time. numberType 3, voipCall
        // 0 and an empty name are fixed values here.
        VoipCalllog.id = 0;
        VoipCalllog.number = number;
        VoipCalllog.numberLabel = CallLogHelper.getNumberLabel(number);
        VoipCalllog.timeStamp = System.currentTimeMillis();
        VoipCalllog.duration = 0;
        VoipCalllog.numberType = 3;
        VoipCalllog.voipCall = 0;
        VoipCalllog.name = "";

        // Only the first returned id is used. It is taken only when number is non-empty, the
        // lookup returned an array and that id is non-zero; otherwise contactId stays 0.
        final long[] contactIds = ContactSnapshot.getInstance().getContactIdsByNumber(number);
        long contactId = 0;
        if (!TextUtils.isEmpty(number) && contactIds != null && contactIds[0] != 0) {
            contactId = contactIds[0];
        }

        final ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
        // If the snapshot yields no item, contactName falls back to the number itself and the
        // phone fields are left as 0 and empty. If it yields an item, the phone is chosen by the
        // label and the number.
        if (item == null) {
            VoipCalllog.contactId = 0;
            VoipCalllog.contactName = number;
            VoipCalllog.phoneType = 0;
            VoipCalllog.phoneUID = "";
        } else {
            VoipCalllog.contactId = item.id;
            VoipCalllog.contactName = item.mName;
            final PhoneItem pi = item.getPhone(VoipCalllog.numberLabel, VoipCalllog.number);
            if (pi == null) {
                VoipCalllog.phoneType = 0;
                VoipCalllog.phoneUID = "";
            } else {
                VoipCalllog.phoneType = pi.mType;
                VoipCalllog.phoneUID = pi.getPhoneType();
            }
        }
        return VoipCalllog;
    }

    @Override
    public void onRecordStarted(final String token) {
        com.daltedex.smartdialer.utils.debug.DebugLog.logInfo("VOIPCALL", "onSessionTokenChanged: " + token);
        PrefUtil.setKey("voip_c2c_session_token", token);
    }

    void applyAudioMode(Context context, boolean speakerOn) {
        CallLogHelper.setSpeakerOn(speakerOn);
    }

    @Override
    public void onStopped() {
        // Without a service there is no application context to give AudioUtils, so it logs and
        // returns early.
        if (service == null) {
            VoipService.logServiceNull("When onMediaConnected from UICallStateListener");
            return;
        }

        com.daltedex.smartdialer.utils.debug.DebugLog.logInfo("VOIPCALL", "onMediaConnected");

        // Hands-free is toggled with the application context rather than the service itself.
        AudioUtils.toggleHandsFree(service.getApplicationContext());
    }

    /** Work that the listener posts to the main looper. */
    abstract class MainThreadTask implements Runnable {
        /**
         * Asserting here makes a task fail when it is created rather than later on the looper. The
         * listener's constructor sets mainHandler before any post.
         */
        public MainThreadTask() {
            Assert.assertNotNull(mainHandler);
        }

        @Override
        public void run() {
            // Any exception from execute is printed and swallowed, so a failing task does not
            // escape into the main looper's dispatch.
            try {
                execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        abstract void execute() throws Exception;
    }
}
