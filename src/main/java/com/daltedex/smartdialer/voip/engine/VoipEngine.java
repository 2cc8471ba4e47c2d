/*
 * Runs a SIP engine on its own worker thread named "PJThread" and tracks it with a small integer
 * state machine. Calls from other threads are not run directly: runInPjThread puts each one in a
 * single task slot and blocks until the worker loop in run() takes it. Between tasks the loop
 * waits for SipCore events. The core reports back through onCallStatusChanged, onRegistered,
 * onTransportState and onOptionsResponse, and CallbackInviter reports through onResult; each of
 * these moves status and forwards a status code to the listener. Account data must reach
 * applyAccountInfo while status is 0, because that step moves status to 1 and enterRegistering
 * then builds the SipCore from the stored fields.
 */
package com.daltedex.smartdialer.voip.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipCallstat;
import com.daltedex.smartdialer.voip.VoipCoreUtil;
import com.daltedex.smartdialer.voip.util.EdgeSelector;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.smartdialer.voip.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_state;

/**
 * The engine plays three roles: it is the IVoipCore that callers use, the result listener for
 * CallbackInviter requests, and the event listener passed into each SipCore it creates.
 */
public class VoipEngine extends Thread implements IVoipCore,
        CallbackInviter.ResultListener, VoipEventListener {
    /**
     * getInstance publishes this field through double-checked locking; volatile lets other threads
     * see a fully built instance once the field is non-null.
     */
    private static volatile VoipEngine sInstance;
    /**
     * Engine state, always set next to the matching enter* call: 0 with enterShutdown, 1 with
     * enterRegistering, 2 with enterIdle, 4 with enterTempWaiting, 5 with enterLongWaiting, 6 with
     * enterOutgoing, 7 with enterIncoming and 8 with enterTalking.
     */
    int status;
    private VoipEventListener listener = null;
    private CallbackInviter turnClient = new CallbackInviter();
    private Context context = null;
    /**
     * Single hand-off slot between runInPjThread and run(), guarded by this object's monitor; it
     * holds at most one task at a time.
     */
    private TaskHolder pendingTask = null;
    /**
     * Null until initCore builds a core and again after enterShutdown; while it is null, run()
     * sleeps in wait() instead of polling events.
     */
    SipCore pjCore = null;
    private String username = null;
    private String password = null;
    private String domain = null;
    private String outboundProxy = null;
    private String serverAddress = null;
    private String envHeader = null;
    private String userAgent = null;
    /**
     * Holds the peer argument of a direct call while its OPTIONS request is out; outgoingPeer
     * holds the cid. Both are non-null only in that window, and sendInvite or endCall clears them.
     */
    private String outgoingNumber = null;
    private String outgoingPeer = null;
    /**
     * Rises once per enterRegistering and returns to 0 in enterIdle; eventConnectFailed uses it to
     * pick the short or the long retry, and enterTempWaiting uses it to set the retry delay.
     */
    private int registerCount;
    /**
     * Handler on the main looper; it runs work when the core is absent or when the caller is not
     * the worker thread.
     */
    private Handler mainHandler = null;
    private AudioOption soundOption = new AudioOption();
    private NetworkSetting fecOption = new NetworkSetting(false, 0, 0);
    private boolean c2cWifiOnly = false;
    /**
     * Set during an outgoing call when the network changes but stays connected; the hangup then
     * waits for the transport to report CONNECTED and is done once.
     */
    private boolean hangupOnNetworkChange;

    /**
     * Only the first call uses context and listener; later calls return the existing engine and
     * ignore both. Returns null when the native library cannot be loaded, so callers must check
     * for null.
     */
    public static VoipEngine getInstance(Context context, VoipEventListener listener) {
        if (sInstance == null) {
            synchronized (VoipCoreProvider.class) {
                if (sInstance == null) {
                    sInstance = new VoipEngine(context, listener);
                    // The constructor has already started the thread. With no core it is blocked
                    // in wait(), so interrupt() makes that wait throw and run() returns, which
                    // ends the thread.
                    if (!sInstance.loadNativeLibrary()) {
                        sInstance.interrupt();
                        sInstance = null;
                    }
                }
            }
        }
        return sInstance;
    }

    public static void wakeInstance() {
        if (sInstance != null) {
            sInstance.wake();
        }
    }

    /**
     * On the worker thread the failure task runs inline. From any other thread it is posted to the
     * main looper, wrapped together with this engine.
     */
    public void onUnknownException(Exception e) {
        LogUtil.debug("VOIPENGINE", "onUnknownException .... ");
        Runnable inviteFailureTask = new InviteFailureTask(this, e);
        if (Thread.currentThread().getId() == this.getId()) {
            inviteFailureTask.run();
        } else {
            mainHandler.post(new ScheduledRunnable(this, inviteFailureTask));
        }
    }

    @Override
    public void onStatusChanged(int status, CallEvent event) {
        // Reads the field once into a local, so the null check and the call use the same listener.
        VoipEventListener listener = this.listener;
        if (listener != null) {
            listener.onStatusChanged(status, event);
        }
    }

    /**
     * Maps core call codes to engine state: 1 gives talking (8), 2 and 3 give idle (2), and 4, 7
     * and 8 end only a call that is still outgoing (6). For example, code 7 while talking leaves
     * status at 8.
     */
    public void onCallStatusChanged(int callStatus, CallEvent event) {
        synchronized (this) {
            LogUtil.debug("VOIPENGINE", "onEventCallStatusChanged, current is " + this.status
                    + " input state is " + callStatus);
            switch (callStatus) {
                case 1:
                    this.status = 8;
                    this.enterTalking();
                    break;
                case 2:
                case 3:
                    this.status = 2;
                    this.enterIdle();
                    break;
                case 4:
                case 7:
                case 8:
                    if (this.status == 6) {
                        this.status = 2;
                        enterIdle();
                    }
                    break;
                default:
                    break;
            }

            // The listener gets the raw input code, not the engine status, and gets it for every
            // code, including ones the switch ignores.
            onStatusChanged(callStatus, event);
        }
    }

    @Override
    public void onCallerChanged(String number) {
        // A null number is ignored; any other number marks the call as incoming (7) and passes the
        // number on to the listener.
        if (number != null) {
            this.status = 7;
            this.enterIncoming(number);
        }
    }

    @Override
    public void onRecordStarted(String callId) {
        VoipEventListener listener = this.listener;
        if (listener != null) {
            listener.onRecordStarted(callId);
        }
    }

    public void onTransportState(pjsip_transport_state state) {
        LogUtil.info("VOIPENGINE", "onTransportState " + state);
        // A transport shutdown counts as a failed connection, so registration is retried or backed
        // off from the current state.
        if (state == pjsip_transport_state.PJSIP_TP_STATE_SHUTDOWN) {
            this.eventConnectFailed();
        } else if (state == pjsip_transport_state.PJSIP_TP_STATE_CONNECTED) {
            // This is where a hangup armed by eventNetworkChanged is carried out, once the new
            // transport is up and the call is still outgoing.
            if (status == 6 && hangupOnNetworkChange) {
                eventHangupOnNetworkChanged();
                hangupOnNetworkChange = false;
            }
        }
    }

    @Override
    public void onStopped() {
        VoipEventListener listener = this.listener;
        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public void onResult(String peer, int result, int kernelPort, String kernelMsg,
                         String cid) {
        // Callback results map to listener codes: 1 (trying) gives 5, 2 (success) gives 3 and 3
        // (failed) gives 2; other results are dropped. The call record is updated only when both a
        // core and a record exist.
        switch (result) {
            case 1:
                this.onStatusChanged(5,
                        new CallEvent("callbacktrying", cid, peer, 0));
                if (pjCore != null && pjCore.getCallRecord() != null) {
                    pjCore.getCallRecord().setStatusMessage("callbacktrying");
                    if (kernelMsg != null) {
                        pjCore.getCallRecord().setFailReason(kernelMsg);
                    }
                }
                break;
            case 2:
                this.onStatusChanged(
                        3,
                        new CallEvent("callbacksuccess; inner reason " + kernelMsg, cid, peer, 0));
                if (pjCore != null && pjCore.getCallRecord() != null) {
                    pjCore.getCallRecord().setErrorCode(kernelMsg);
                    pjCore.getCallRecord().setStatusMessage("callbacksuccess");
                    pjCore.getCallRecord().setFailReason("callbacksuccess");
                    pjCore.getCallRecord().setCallbackTime(new Date().getTime());
                }
                break;
            case 3:
                this.onStatusChanged(2, new CallEvent(kernelMsg, cid, peer, 0));
                if (pjCore != null && pjCore.getCallRecord() != null) {
                    pjCore.getCallRecord().setErrorCode(kernelMsg);
                    pjCore.getCallRecord().setStatusMessage("callbackfailed");
                    if (kernelMsg != null) {
                        pjCore.getCallRecord().setFailReason(kernelMsg);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onTimerSchedule(int msec, int require) {
        // Requests under one second are ignored without arming an alarm.
        if (msec < 1000) {
            LogUtil.debug("VOIPENGINE", "onTimerSchedule skip cpulock msc=" + msec);
            return;
        }

        // An alarm is armed only while status is registering (1) or idle (2) and the caller sets
        // require to 1; every other case only logs.
        if ((status == 2 || status == 1) && require == 1) {
            LogUtil.debug("VOIPENGINE", "onTimerSchedule start alarm = " + msec);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.smartdialer.voip.engine.action.checklock");
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
            // so AlarmManager.set replaces any earlier alarm for it rather than adding another.
            PendingIntent nowIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + msec, nowIntent);
            return;
        }
        LogUtil.debug("VOIPENGINE", "onTimerSchedule skip cpulock status=" + status);
    }

    public void onOptionsResponse(int code, String message) {
        LogUtil.debug("VOIPENGINE", "onOptionsResponse result=" + message + ",code=" + code);
        // Acts only for a direct call that is outgoing and still waiting; if endCall or a
        // network-change hangup has cleared the pending fields, the reply is ignored.
        if (status == 6 && outgoingPeer != null && outgoingNumber != null) {
            if (pjCore.getCallRecord() != null) {
                pjCore.getCallRecord().setOptionsTime(new Date().getTime());
            }

            List<String> userEdgeServers = new ArrayList<String>();
            // The reply text is a semicolon-separated list of servers, and invalid entries are
            // dropped. For example, "a;b" where only "a" passes isValidAddress gives the list
            // ["a"]. An empty reply leaves the list empty and chosenServer null.
            if(!message.isEmpty()) {
                for (String server : message.split(";")) {
                    if (CallLogHelper.isValidAddress(server)) {
                        userEdgeServers.add(server);
                    }
                }
            }

            String chosenServer = null;

            if (!userEdgeServers.isEmpty()) {
                try {
                    if (pjCore.getCallRecord() != null) {
                        pjCore.getCallRecord().setEdgeList(message);
                    }

                    // Any failure while selecting a server is swallowed, so the call still goes
                    // out with chosenServer left null.
                    chosenServer = new EdgeSelector(userEdgeServers).selectEdge(true, false).describe();

                    if (pjCore.getCallRecord() != null) {
                        pjCore.getCallRecord().setEdgeSelectedTime(new Date().getTime());
                        if (chosenServer != null) {
                            pjCore.getCallRecord().setSelectedEdge(chosenServer);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.debug("VOIPENGINE", "onOptionsResponse EdgeSelector Fialed,Then continue");
                }
            }

            // The invite is sent whether or not a server was chosen; sendInvite clears the pending
            // fields, so a second OPTIONS reply does nothing.
            sendInvite(outgoingNumber, outgoingPeer, chosenServer);
        }
    }

    public void onRegistered(boolean stat, pjsip_status_code code) {
        eventRegistered(stat, code);
    }

    public VoipEngine(Context context, VoipEventListener listener) {
        // The thread starts inside the constructor and runs before getInstance has checked that
        // the native library loaded.
        super("PJThread");

        LogUtil.debug("VOIPENGINETHREAD", "main thread: " + Thread.currentThread().getId());

        Assert.assertNotNull(context);
        Assert.assertNotNull(listener);

        this.listener = listener;
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        start();
        LogUtil.debug("VOIPENGINETHREAD", "create work thread: " + getId());
    }

    public boolean loadNativeLibrary() {
        try {
            System.loadLibrary("pjsua2");
        } catch (UnsatisfiedLinkError ex) {
            // Fallback when System.loadLibrary fails: load the library from a fixed absolute path
            // if that file exists, and report failure otherwise.
            final String lib = "/data/data/com.daltedex.tttt/lib/libpjsua2.so";
            if (new File(lib).exists()) {
                System.load(lib);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void setC2cWifiOnly(boolean stat) {
        LogUtil.debug("VOIPENGINETHREAD", "setC2cWifiOnly=" + Thread.currentThread().getId());
        this.c2cWifiOnly = stat;
        LogUtil.debug("VOIPENGINE", "setC2cWifiOnly=" + stat);
    }

    @Override
    public int getmStatus() {
        LogUtil.debug("VOIPENGINETHREAD", "getmStatus=" + Thread.currentThread().getId());
        // Read without the lock, so the value may be out of date with respect to a change the
        // worker is making.
        return this.status;
    }

    @Override
    public void setErrorcodeToUsgae(String errorCode) {
        LogUtil.debug("VOIPENGINETHREAD", "setErrorcodeToUsgae=" + errorCode);
        if (this.pjCore != null) {
            // Assumes a call record is set whenever a core exists.
            this.pjCore.getCallRecord().setErrorCode(errorCode);
        }
    }

    @Override
    public void saveCallUsage() {
        LogUtil.debug("VOIPENGINETHREAD", "saveCallUsage =" + Thread.currentThread().getId());

        if (this.pjCore != null) {
            this.pjCore.saveCallStatInfo();
        }
    }

    @Override
    public void setUserPass(String pswd) {
        if (pjCore != null) {
            pjCore.getCallRecord().markCallbackIncoming(pswd);
        }
    }

    @Override
    public void setUserDisplay(String display) {
        if (pjCore != null) {
            pjCore.getCallRecord().setCallbackType(display);
        }
    }

    @Override
    public synchronized long gePoorRTPTimes() {
        LogUtil.debug("VOIPENGINETHREAD", "gePoorRTPTimes=" + Thread.currentThread().getId());

        if (this.pjCore != null) {
            this.pjCore.getInviteTimeMs();
        }
        return 0L;
    }

    @Override
    public synchronized double getLossRate() {
        LogUtil.debug("VOIPENGINETHREAD", "getLossRate=" + Thread.currentThread().getId());
        if (this.pjCore != null) {
            this.pjCore.getCallQuality();
        }
        return 0;
    }

    @Override
    public synchronized long getRTPCheckTimes() {
        LogUtil.debug("VOIPENGINETHREAD", "getRTPCheckTimes=" + Thread.currentThread().getId());
        if (this.pjCore != null) {
            this.pjCore.getTalkTimeMs();
        }
        return 0L;
    }

    @Override
    public synchronized void headsetUpdate(int headset, int speaker) {
        LogUtil.debug("VOIPENGINETHREAD", "headsetUpdate=" + Thread.currentThread().getId());
    }

    @Override
    public synchronized void setFecOption(NetworkSetting option) {
        LogUtil.debug("VOIPENGINETHREAD", "setFecOption=" + Thread.currentThread().getId());
        // Stores a copy of the option; it takes effect when initCore builds the next SipCore, not
        // on the current core.
        this.fecOption = option.copy();
    }

    @Override
    public synchronized void setSoundOption(AudioOption option) {
        LogUtil.debug("VOIPENGINETHREAD", "setSoundOption=" + Thread.currentThread().getId());
        // Like fecOption, this copy is read only when initCore builds a core.
        this.soundOption = option.copy();
    }

    @Override
    public synchronized void setUserAgent(String agent) {
        LogUtil.debug("VOIPENGINETHREAD", "setUserAgent=" + Thread.currentThread().getId());
        // Read by initCore and by the cellular callback request in eventInviteCall.
        this.userAgent = agent;
    }

    @Override
    public synchronized void setmEnvHeader(String customHeader) {
        LogUtil.debug("VOIPENGINETHREAD", "setmEnvHeader=" + Thread.currentThread().getId());
        // Later read by initCore and by updateRegisterState when it reconnects.
        this.envHeader = customHeader;
    }

    @Override
    public synchronized void setEdgeServers(EdgeSelector.EdgeServer[] servers) {
        LogUtil.debug("VOIPENGINETHREAD", "setEdgeServers=" + Thread.currentThread().getId());
        // Sets the default edge list on EdgeSelector itself rather than on this engine.
        EdgeSelector.setDefaultEdges(servers);
    }

    @Override
    public void checkRegisterTimerCallBack() {
        LogUtil.debug("VOIPENGINETHREAD", "checkRegisterTimerCallBack=" + Thread.currentThread().getId());

        // Checks only when a core exists and the network counts as fast, taking c2cWifiOnly into
        // account.
        if (pjCore != null && NetworkUtils.isHighSpeedOrWifi(context, c2cWifiOnly)) {
            // Compares wall-clock seconds with the account state value as a timestamp in seconds.
            // For example, state 1000 and now 1299 skip the check, while now 1300 queues it.
            int cur = (int) (System.currentTimeMillis() / 1000);
            if (cur - pjCore.getAccountState() >= 300) {
                runInPjThread(new RegisterCheckTask(this), false);
            }
        }
    }

    @Override
    public void startRecord(String id) {
        LogUtil.debug("VOIPENGINETHREAD", "startRecord=" + Thread.currentThread().getId());
        if (pjCore != null) {
            // Recording and digit tasks are queued only while a core exists; without one the
            // request is dropped.
            runInPjThread(new StartRecordTask(this, id), false);
        }
    }

    @Override
    public void stopRecord() {
        LogUtil.debug("VOIPENGINETHREAD", "stopRecord=" + Thread.currentThread().getId());
        if (pjCore != null) {
            runInPjThread(new StopRecordTask(this), false);
        }
    }

    @Override
    public void playDigits(char[] chars) {
        if (pjCore != null) {
            LogUtil.debug("VOIPENGINETHREAD", "playDigits=" + Thread.currentThread().getId());
            runInPjThread(new SendCharsTask(this, chars), false);
        }
    }

    @Override
    public void setAccountInfo(String userName, String password, String domain,
                               String proxy, String server, String customHeader) {
        LogUtil.debug("VOIPENGINETHREAD", "setAccountInfo=" + Thread.currentThread().getId());
        // Always queued, even with no core; the caller blocks until the worker takes the task.
        runInPjThread(new SixStringTask(this, userName, password, domain, proxy, server, customHeader), false);
    }

    @Override
    public boolean inviteCall(String peer, String cid, boolean callback, boolean wideband)
            throws IVoipCore.NetworkUnSatisfyException {

        LogUtil.info("VOIPENGINE", "inviteCall " + peer);
        LogUtil.debug("VOIPENGINETHREAD", "inviteCall=" + Thread.currentThread().getId());

        boolean isCellularConnected = NetworkUtils.isCellularConnected(context);
        // A callback call may use a cellular network; any other call needs a connection that
        // NetworkUtils counts as fast or Wi-Fi.
        boolean canCall = (callback && isCellularConnected) || NetworkUtils.isHighSpeedOrWifi(context);

        LogUtil.info("VOIPENGINE", "invite network can call " + canCall);

        if (!canCall) {
            throw new IVoipCore.NetworkUnSatisfyException();
        }

        // The call record is built under the lock so it does not change while the worker may be
        // reading it.
        synchronized (this) {
            if (pjCore != null) {
                VoipCallstat callRecord = new VoipCallstat(context);
                // Drops the first character of username and peer. For example, peer "x5551234"
                // becomes callee "5551234". Relies on username having been set by
                // applyAccountInfo.
                String local = username.substring(1);
                callRecord.setCallId(VoipCoreUtil.buildTag(local, peer.substring(1)));
                callRecord.setCaller(local);
                callRecord.setCallee(peer.substring(1));
                if (callback) {
                    callRecord.setCallType(2);
                }
                // Records the engine status at the moment the invite was asked for.
                callRecord.setStatusMessage(String.valueOf(this.status));
                pjCore.setCallRecord(callRecord);
            }
        }
        LogUtil.debug("VOIPENGINETHREAD", "inviteCall=" + Thread.currentThread().getId());
        runInPjThread(new InviteTask(this, peer, cid, callback, wideband, isCellularConnected), false);
        // Returns true once the worker has taken the task, before the invite itself has run.
        return true;
    }

    @Override
    public void answer() {
        if (pjCore != null) {
            LogUtil.debug("VOIPENGINETHREAD", "answer=" + Thread.currentThread().getId());
            runInPjThread(new HangupTask(this), false);
        }
    }

    @Override
    public void hangup(boolean unregistration) {
        LogUtil.debug("VOIPENGINETHREAD", "hangup=" + Thread.currentThread().getId());
        if (pjCore != null) {
            // The unregistration flag goes with the task to the worker.
            runInPjThread(new ReleaseTask(this, unregistration), false);
        }
    }

    @Override
    public void notifyNetworkChange() {
        LogUtil.debug("VOIPENGINETHREAD", "notifyNetworkChange=" + Thread.currentThread().getId());
        // A new change is ignored while networkChangeTask is non-null, and this method itself
        // never clears the field.
        if (networkChangeTask != null) {
            LogUtil.debug("VOIPENGINE", "notifyNetworkChange busy......");
        } else {
            networkChangeTask = new CleanupTask(this);
            runInPjThread(networkChangeTask, false);
        }
    }

    Runnable networkChangeTask;

    @Override
    public void deinitCore() {
        LogUtil.debug("VOIPENGINETHREAD", "deinitCore=" + Thread.currentThread().getId());
        runInPjThread(new RetryTask(this), false);
    }

    @Override
    public void run() {
        // Each pass either takes the task in the slot or waits: in wait() when there is no core,
        // and in handleEvents when there is one.
        for (; ; ) {
            Runnable task = null;
            SipCore core = null;
            synchronized (this) {
                if (pendingTask != null) {
                    // Cancelable tasks run right here while the lock is held; other tasks run
                    // after the lock is released, so the caller is not held up while they run.
                    if (pendingTask.cancelable) {
                        pendingTask.task.run();
                    } else {
                        task = pendingTask.task;
                    }
                    // Marking the holder and notifying wakes the caller in runInPjThread, which
                    // checks holder.pending to learn that the task was taken.
                    pendingTask.pending = true;
                    pendingTask = null;
                    core = pjCore;
                    this.notify();
                } else if (pjCore == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // Interruption while idle ends the thread; getInstance relies on this when
                        // loading the library fails.
                        return;
                    }
                } else {
                    core = pjCore;
                }
            }
            DebugLog.logDebug("VOIPENGINE", "PJTHREAD RUN=" + pendingTask + ",threadId=" + this.getId());
            if (task != null) {
                task.run();
                if (core != null) {
                    // After a task, events are polled without blocking so the loop quickly gets
                    // back to the slot.
                    core.handleEvents(0);
                }
            } else {
                if (core != null) {
                    // With no task, the worker blocks in the core's event wait; wake() breaks that
                    // wait through pjCore.wakeup().
                    core.handleEvents(1000 * 1000);
                }
            }
        }
    }

    public synchronized void wake() {
        // The wake has to match where run() is blocked: the core's event wait when a core exists,
        // and the monitor wait when there is none.
        if (pjCore != null) {
            pjCore.wakeup();
        } else {
            this.notify();
        }
    }

    /**
     * Hands a task to the PJ thread and blocks until the worker has taken it. Only one task may be
     * in flight; a second caller waits until the slot is free. Calling this from the PJ thread
     * itself would never return, because the worker cannot reach its loop while it is waiting here.
     */
    synchronized void runInPjThread(Runnable task, boolean cancelable) {
        LogUtil.warn("VOIPENGINE", "runInPJThread start = " + Thread.currentThread().getId());
        // wait(200) releases the monitor so the worker can empty the slot; the loop checks again
        // every 200 ms.
        while (pendingTask != null) {
            try {
                wait(200);
            } catch (InterruptedException e) {
            }
        }
        // Kept in a local because the worker sets pendingTask back to null; the holder's pending
        // flag is the sign of hand-off.
        TaskHolder holder = pendingTask = new TaskHolder(task, cancelable);
        do {
            // Wakes the worker again on every round, so a wake that arrives before the worker
            // blocks is not lost. Interrupts are swallowed, and the loop keeps waiting.
            wake();
            LogUtil.warn("VOIPENGINE", "runInPJThread wait");
            try {
                wait(200);
            } catch (InterruptedException e) {
            }

            if (holder.pending)
                break;
            LogUtil.warn("VOIPENGINE", "runInPJThread Timeout");
        } while (true);
        LogUtil.warn("VOIPENGINE", "runInPJThread end");
    }

    final void applyAccountInfo(String userName, String password, String domain, String proxy,
                          String server, String customHeader) {
        LogUtil.info("VOIPENGINE", "user setAccountInfo name:" + userName + ",pwd:***" + ",status:" + status);
        Assert.assertNotNull(userName);
        Assert.assertNotNull(password);
        Assert.assertNotNull(domain);
        Assert.assertNotNull(proxy);

        // Account data is accepted only in shutdown state (0); any later call is ignored until the
        // engine returns to 0. server and customHeader may be null.
        if (status == 0) {
            this.username = userName;
            this.password = password;
            this.domain = domain;
            this.outboundProxy = proxy;
            this.serverAddress = server;
            this.envHeader = customHeader;
            this.status = 1;
            enterRegistering();
        }
    }

    void eventInviteCall(String peer, String cid, boolean callback, boolean wideband, boolean is3G) {
        LogUtil.info("VOIPENGINE", "eventInviteCall number=" + peer + ",forcecallback=" + callback);

        // A callback call on cellular goes through CallbackInviter instead of SIP; its outcome
        // comes back through onResult, and a failed request is reported to the listener as code 3.
        if (is3G && callback) {
            // 2G UDP callback
            try {
                LogUtil.debug("VOIPENGINE", "enterOutgoing 2G UDP");
                if (pjCore.getCallRecord() != null) {
                    pjCore.getCallRecord().setCallType(3);
                }
                turnClient.requestCallback(username, userAgent, this, peer, cid);
            } catch (Exception e) {
                this.onStatusChanged(
                        3,
                        new CallEvent("connect to turn server timeout"));
            }
        } else if (pjCore != null) {
            if (pjCore.getCallRecord() != null) {
                pjCore.getCallRecord().setInviteTime(new Date().getTime());
            }

            // Refuses a second call while status is 6, 7 or 8 or an OPTIONS request is out. A
            // repeat of the same number gets its own message.
            if (isInCall() || (outgoingPeer != null || outgoingNumber != null)) {
                if (outgoingNumber != null && outgoingNumber.equals(peer)) {
                    LogUtil.error("VOIPENGINE", "enterOutgoing call " + peer + " dealing,please don't try again");
                    onStatusChanged(3, new CallEvent("during enterOutgoing call"));
                } else {
                    onStatusChanged(3, new CallEvent("invite failed"));
                }
            } else {
                LogUtil.debug("VOIPENGINE", "enterOutgoing status=" + status);
                status = 6;
                this.enterOutgoing(peer, cid, callback, wideband);
            }
        } else {
            // start register again
            LogUtil.error("VOIPENGINE", "enterOutgoing mCore not extis =" + status);
            status = 1;
            this.enterRegistering();
            onStatusChanged(4, new CallEvent(""));
        }
    }

    final boolean isInCall() {
        return status == 7 || status == 6 || status == 8;
    }

    /**
     * Status 0 registers only on a fast network; 2 and 5 register again at once. During a call the
     * engine re-registers but keeps its status, and an outgoing call may end as well. Status 1
     * only logs, and status 4 waits for its timer.
     */
    final void eventNetworkChanged() {
        LogUtil.debug("VOIPENGINE", "eventNetworkChanged,status: " + status);
        if (status == 0) {
            if (NetworkUtils.isHighSpeedOrWifi(context)) {
                this.status = 1;
                this.enterRegistering();
            }
        } else if (status == 5 || 2 == status) {
            this.status = 1;
            this.enterRegistering();
        } else {
            if (isInCall()) {
                this.enterRegistering();
                if (status == 6) {
                    boolean connected = NetworkUtils.hasActiveNetwork(context);
                    boolean highSpeedConnected = NetworkUtils.isHighSpeedOrWifi(context, c2cWifiOnly);

                    // Connected to a network: arm the hangup. On a fast network the hangup waits
                    // for the transport to report CONNECTED; otherwise it happens right away.
                    if (connected) {
                        hangupOnNetworkChange = true;
                        if (!highSpeedConnected) {
                            eventHangupOnNetworkChanged();
                            hangupOnNetworkChange = false;
                        }
                    } else {
                        // With no network the call ends, and code 3 through onCallStatusChanged
                        // sets status to idle.
                        this.endCall(false);
                        onCallStatusChanged(
                                3,
                                new CallEvent("Network is disconnect"));
                    }
                }
            } else if (status == 1) {
                LogUtil.debug("VOIPENGINE", "is Registering,please waitting");
            }
        }
    }

    private void eventHangupOnNetworkChanged() {
        if (hangupOnNetworkChange) {
            LogUtil.debug("VOIPENGINE", "eventHangupOnNetWorkChanged.....");
            onCallStatusChanged(3, new CallEvent("network changed"));
            // If the invite has gone out, the core call is released. If the call is still waiting
            // for OPTIONS, clearing the pending fields keeps any later reply from sending the
            // invite.
            if (outgoingPeer == null && outgoingNumber == null) {
                this.pjCore.releaseCall();
            } else {
                outgoingNumber = null;
                outgoingPeer = null;
            }
        }
    }

    final void eventDeinitCore() {
        LogUtil.debug("VOIPENGINE", "eventDeinitCore status=" + status);
        // The call ends while status still shows it, so endCall's state check lets the hangup
        // reach the core.
        this.endCall(false);

        if (status != 0) {
            this.status = 0;
            this.enterShutdown();
        }
    }

    void endCall(boolean unregister) {
        LogUtil.debug("VOIPENGINE", "eventHangup status=" + status);
        // The pending fields are cleared in every state; the core hangup happens only in a call
        // state.
        outgoingNumber = null;
        outgoingPeer = null;

        if (isInCall() && pjCore != null)
            this.pjCore.hangup(unregister);
    }

    private void eventRegistered(boolean stat, pjsip_status_code code) {
        LogUtil.debug("VOIPENGINE", "eventRegistered status=" + status + ",active=" + stat);
        // During a call, a successful registration only resets the retry count and status stays as
        // it is.
        if (isInCall()) {
            if (stat)
                registerCount = 0;
        } else {
            boolean isHighSpeed = NetworkUtils.isHighSpeedOrWifi(context, c2cWifiOnly);
            // An alternative-service reply goes to the hour-long wait rather than retrying
            // quickly.
            if (code == pjsip_status_code.PJSIP_SC_ALTERNATIVE_SERVICE) {
                status = 5;
                enterLongWaiting();
            } else if ((stat && (isHighSpeed)) || (!stat && !isHighSpeed)) {
                status = 2;
                enterIdle();
            } else if (isHighSpeed && !stat) {
                this.eventConnectFailed();
            } else if (!isHighSpeed && stat) {
                this.eventUnregister();
            }
        }
    }

    private void scheduleRetry(int delay) {
        runDelayed(new ReconnectTask(this), delay);
    }

    private void runDelayed(Runnable task, int delay) {
        // Without a core the delayed task goes to the main looper, wrapped with this engine; with
        // a core the core schedules it.
        if (pjCore == null)
            mainHandler.postDelayed(new DeferredRunnable(this, task), delay);
        else
            pjCore.scheduleTask(task, delay);
    }

    final void eventTimer() {
        LogUtil.debug("VOIPENGINE", "eventTimer status=" + status + ",id=" + currentThread().getId());
        // Only the two waiting states react to the timer, and both start registering again; other
        // statuses ignore it.
        if (status == 4) {
            status = 1;
            enterRegistering();
        } else if (status == 5) {
            status = 1;
            enterRegistering();
        }
    }

    private void eventPollNetworkFailed() {
        LogUtil.debug("VOIPENGINE", "eventPoolNetwork status=" + status);
        // With no core the engine falls back to shutdown (0). Registering or in-call states
        // unregister, and idle or waiting states are left alone.
        if (pjCore == null) {
            this.status = 0;
            this.enterShutdown();
        } else if (status == 1 || isInCall()) {
            this.eventUnregister();
        }
    }

    private void eventConnectFailed() {
        LogUtil.debug("VOIPENGINE", "eventConnectFailed status=" + status);
        if (status == 1) {
            // registerCount is raised before each attempt. For example, after the third attempt
            // fails the count is 3, so the retry comes in 3 × 15 000 = 45 000 ms; from the tenth
            // count on, the engine waits an hour.
            if (registerCount < 10) {
                status = 4;
                this.enterTempWaiting();
            } else {
                status = 5;
                this.enterLongWaiting();
            }
        } else if (status == 2) {
            status = 1;
            this.enterRegistering();
        }
    }

    final void eventUnregister() {
        LogUtil.debug("VOIPENGINE", "eventUnregister status=" + status);
        // Only the registering state moves to idle; the core disconnect is always tried, and its
        // exceptions are swallowed.
        if (status == 1) {
            status = 2;
            this.enterIdle();
        }
        try {
            pjCore.disconnect();
        } catch (Exception e) {

        }
    }

    final void enterShutdown() {
        LogUtil.debug("VOIPENGINE", "enterShutdown status=" + status);
        if (pjCore != null) {
            // Clearing pjCore makes run() go back to waiting on the monitor.
            pjCore.deinit();
            pjCore = null;
        }
    }

    private void enterIdle() {
        LogUtil.debug("VOIPENGINE", "enterIdle status=" + status);
        // Resetting the count means the next failure cycle starts again from a 15-second delay.
        registerCount = 0;
    }

    private void enterIncoming(String peer) {
        LogUtil.debug("VOIPENGINE", "enterIncoming status=" + status);
        if (listener != null) {
            listener.onCallerChanged(peer);
        }
    }

    private void enterOutgoing(String peer, String cid, boolean callback, boolean wideband) {
        // A callback call invites right away with no edge server. A direct call first sends
        // OPTIONS, and onOptionsResponse later sends the invite with a chosen server.
        if (callback) {
            LogUtil.debug("VOIPENGINE", "enterOutgoing callback tcp");
            sendInvite(peer, cid, null);
        } else {
            LogUtil.debug("VOIPENGINE", "enterOutgoing directcall tcp");
            try {
                outgoingNumber = peer;
                outgoingPeer = cid;
                try {
                    if (pjCore.getCallRecord() != null) {
                        pjCore.getCallRecord().setOptionsTime(new Date().getTime());
                    }
                    pjCore.sendOptions();
                } catch (Exception e) {
                    LogUtil.debug("VOIPENGINE", "enterOutgoing doOptionsRequest crash");
                    sendInvite(outgoingNumber, outgoingPeer, null);
                }
            } catch (Exception e) {
                this.onCallStatusChanged(
                        7,
                        new CallEvent("connect to turn server timeout"));
            }
        }
    }

    private void sendInvite(String peer, String cid, String chosenServer) {
        LogUtil.debug("VOIPENGINE", "enterOutgoing sendInvite calling");
        // Gives up when the core is gone or when peer or cid is null, the case where endCall or a
        // network-change hangup has cleared the pending fields.
        if (pjCore == null || peer == null || cid == null) {
            LogUtil.warn("VOIPENGINE", "sendInvite the current has hangup,then give up invite");
            return;
        }
        // The pending fields are cleared before the invite, so later OPTIONS replies and duplicate
        // invites are ignored.
        outgoingNumber = null;
        outgoingPeer = null;
        pjCore.inviteCallWithHeaders(peer, cid, chosenServer);
    }

    private void enterTalking() {
        LogUtil.debug("VOIPENGINE", "enterTalking directcall tcp");
    }

    private void enterTempWaiting() {
        LogUtil.debug("VOIPENGINE", "enterTempWaiting staus=" + status);
        // The delay grows in steps of 15 s, one per attempt; a count of 0 here would mean an
        // immediate retry.
        this.scheduleRetry(registerCount * 15 * 1000);
    }

    private void enterLongWaiting() {
        LogUtil.debug("VOIPENGINE", "enterLongWaiting staus=" + status);
        // Fixed wait of 3 600 000 ms, one hour.
        this.scheduleRetry(60 * 60 * 1000);
    }

    final void enterRegistering() {
        ++registerCount;
        LogUtil.debug("VOIPENGINE", "enterRegistering staus=" + status + ",count=" + registerCount);
        // Whether registration is turned on depends on the network check with c2cWifiOnly; the
        // same value decides between creating the core and updating it.
        boolean enableC2c = NetworkUtils.isHighSpeedOrWifi(context, c2cWifiOnly);

        if (pjCore == null) {
            initCore(enableC2c);
        } else {
            updateRegisterState(enableC2c);
        }
    }

    private void initCore(boolean enableC2c) {
        // Without an active network, eventPollNetworkFailed sees no core and sets status to 0.
        if (NetworkUtils.hasActiveNetwork(context)) {

            LogUtil.info("VOIPENGINE", "[TID:" + Thread.currentThread().getId() + "]create Kernel");
            try {
                pjCore = new SipCore(VoipEngine.this,
                    username,
                    password,
                    domain,
                    outboundProxy,
                    serverAddress,
                    envHeader,
                    userAgent,
                    soundOption,
                    fecOption, context);
            } catch (IVoipCore.VoipTimeoutException e) {
                // A timeout follows the failed-connection path, retrying from state 1. Any other
                // failure leaves pjCore null, so eventPollNetworkFailed shuts down to 0.
                this.eventConnectFailed();
            } catch (Exception e) {
                LogUtil.error("VOIPENGINE", "create PJCore failed:" + e.getMessage());
                this.eventPollNetworkFailed();
            }

            if (pjCore != null) {
                LogUtil.debug("VOIPENGINE", "initCore enable c2c=" + enableC2c);

                try {
                    // On a fast network the new core turns registration on; otherwise the engine
                    // stays idle with the core created but not registered.
                    if (enableC2c) {
                        pjCore.setRegistrationState(enableC2c);
                    } else {
                        this.status = 2;
                        this.enterIdle();
                    }
                } catch (Exception e) {
                    this.eventConnectFailed();
                }
            }
        } else {
            this.eventPollNetworkFailed();
        }
    }

    private void updateRegisterState(boolean enableC2c) {
        LogUtil.debug("VOIPENGINE", "updateRegisterState enable c2c=" + enableC2c);
        try {
            if (enableC2c) {
                // On a fast network the core reconnects with the current envHeader, and a false
                // result counts as a failed connection; on a slow network it takes the
                // poll-failure path and unregisters.
                if (!pjCore.reConnect(envHeader)) {
                    eventConnectFailed();
                }
            } else
                eventPollNetworkFailed();
        } catch (Exception e) {
            eventConnectFailed();
        }
    }
}
