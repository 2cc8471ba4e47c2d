/*
 * Runs the VoIP calling side of the dialer as a sticky Android service. Intents sent through
 * startVoipWithAction reach onStartCommand, and handleIntent turns each action into call setup,
 * hangup, a callback switch, engine setup or housekeeping; an AIDL binder exposes the same call to
 * the in-call UI. A single currentCall object holds the state of the call in progress, and the
 * intent handlers, the binder, the timers and the posted runnables all read and write it, so each
 * new call replaces it outright. The IVoipCore engine is created lazily in initVoipCoreWithName
 * once an account name is known, and many methods check for it and only log while it is null.
 * Ending a call follows a fixed sequence: endCall tears down audio, ringing, timers and the
 * notification, finalizeCallLog writes the log once, and uploadUsage pushes usage once, with flags
 * on currentCall preventing repeats.
 */
package com.daltedex.smartdialer.voip;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.TextUtils;

import com.daltedex.smartdialer.listener.FeatureFlags;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.common.AlwaysTrue;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.net.EdgeItem;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.net.UDPListUpdater;
import com.daltedex.smartdialer.oncall.RecordController;
import com.daltedex.smartdialer.tools.MissedCallCleaner;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.TravelNumberManager;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.c2c.VoipOutgoingActivity;
import com.daltedex.smartdialer.voip.engine.AudioOption;
import com.daltedex.smartdialer.voip.engine.IVoipCore;
import com.daltedex.smartdialer.voip.engine.NetworkSetting;
import com.daltedex.smartdialer.voip.engine.VoipCoreProvider;
import com.daltedex.smartdialer.voip.entry.AccountRemainInfo;
import com.daltedex.smartdialer.voip.util.EdgeAddress;
import com.daltedex.smartdialer.voip.util.EdgeSelector;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.smartdialer.voip.util.NetworkUtils;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.websearch.XinGePushHelper;
import com.daltedex.common.R;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

public class VoipService extends Service {
    public static int timerPeriod = 1000;
    /**
     * How long a SIP registration lasts, in seconds, before the engine renews it (its register
     * check runs every 300 s). 0 would keep the account where it is.
     */
    public static int defaultDelayMs = 300;
    /**
     * Static, so it lasts as long as the process: the first check-registration intent after the
     * process starts only clears it, and later ones do the actual check.
     */
    public static boolean firstRegistrationCheck = true;

    /**
     * Created while the service object is constructed, which Android does on the main thread, so
     * work posted here runs on the main looper; binder calls post here to leave the binder thread.
     */
    private Handler mainHandler = new Handler();
    private VoipBinder binder = new VoipBinder();
    /**
     * Null until initVoipCoreWithName first runs in C2C mode; after that the same object is kept,
     * and deinitCore only resets it in place.
     */
    IVoipCore voipCore;
    /**
     * Created together with the core and handed to VoipCoreProvider; the incoming-call branch of
     * handleIntent also reads the call state from it.
     */
    private VoipCallListener engineCallback;

    /**
     * Proximity wake lock; stays null when the device setting turns the proximity sensor off or
     * creating the lock failed.
     */
    private WakeLockGuard screenGuard;
    /**
     * Second wake lock, taken beside screenGuard on every startProximityGuard; both are dropped
     * and rebuilt for each call.
     */
    private WakeLockGuard screenLock;
    /**
     * Per-call one-second timers; a cancelled Timer cannot be scheduled again, so the stop methods
     * null them and the start methods build new ones.
     */
    private Timer callTimer;
    private Timer recordTimer;

    private SoundPool soundPool;
    private int overSoundId;
    /**
     * Gate for playOverSound; it starts false and nothing in this class sets it.
     */
    Boolean soundEnabled = false;
    /**
     * One player serves both the incoming ring and the outgoing tone; each play method stops the
     * previous player first, and isRinging reads this field.
     */
    private MediaPlayer ringPlayer;
    private Vibrator vibrator;
    private VibratorThread vibratorThread;
    /**
     * The call in progress, shared with the binder, timers and runnables. Each call path assigns a
     * new VoipCall, so per-call flags such as calllogSaved, uploaded and errorSent start fresh.
     */
    VoipCall currentCall;
    /**
     * Built only for non-callback calls; CHECK_IN_CALL treats its absence during a live direct
     * call as a reason to hang up.
     */
    private CallingNotification callNotification;

    private BroadcastReceiver connectivityReceiver;
    private AudioUtils.HeadsetStateListener headsetListener = new HeadsetCallbackListener(this);
    private AudioUtils.HeadsetPluginReceiver headsetReceiver;
    private AudioUtils audioRouter;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    /**
     * Intent of the call screen last started. It becomes the notification's content intent, so it
     * must be set before updateNotification first builds the notification.
     */
    private Intent callIntent;
    public static int notificationId = 20140215;

    /**
     * Loops a one-second vibration every two seconds until interrupted. stopVibrate interrupts it,
     * which ends the sleep with InterruptedException and reaches the finally that cancels the
     * vibrator.
     */
    private class VibratorThread extends Thread {
        private Context context;

        public VibratorThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // The vibrator is fetched lazily and kept in the service field, so later
                    // threads reuse it.
                    if (vibrator == null) {
                        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    }

                    vibrator.vibrate(1000L);
                    Thread.sleep(2000L);
                }
            } catch (InterruptedException e) {
                DebugLog.logWarning("VOIPCALL", "Vibrator interrupted");
                e.printStackTrace();
            } finally {
                vibrator.cancel();
            }
        }
    }

    /**
     * Starts with no action, which handleIntent answers by putting the service in the foreground.
     */
    public static boolean startVoip(Context context) {
        return startVoipWithAction(context, null, null);
    }

    /**
     * Returns true only when the service start was requested: C2C mode must be on (default true)
     * and a secret must be stored. The bundle rides under the extra "bundle", which is where every
     * handleIntent branch looks for its data.
     */
    public static boolean startVoipWithAction(Context context, String action, Bundle bundle) {
        boolean hasVoip = PrefUtil.getKeyBoolean("enable_c2c_mode", true);

        if (hasVoip) {
            String token = PrefEssentialUtil.getKeyString("seattle_tp_secret", null);

            if (TextUtils.isEmpty(token)) {
                DebugLog.logWarning(VoipService.class, "startVoipService failed, bing account is not login");
            } else {
                DebugLog.logInfo(VoipService.class, "Start Voip Service, action: " + action);
                Intent intent = new Intent(context, VoipService.class);

                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }

                if (bundle != null) {
                    intent.putExtra("bundle", bundle);
                }

                // The application context keeps the start independent of the caller's lifecycle.
                context.getApplicationContext().startService(intent);
                return true;
            }
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Every bound client gets the same VoipBinder instance.
        return this.binder;
    }

    @Override
    public void onCreate() {
        LogUtil.verbose(VoipService.class, "onCreate");
        super.onCreate();
        VoipEngineHelper.loadLocalConfig();
        CallLogHelper.init(this.getApplicationContext(), new ServiceStartCallback(this));
    }

    /**
     * Listens for connectivity changes and headset plugs. The connectivity receiver object is
     * created once and kept; the headset receiver is rebuilt on each call and wraps
     * headsetListener.
     */
    final void registerReceivers(Context context) {
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        if (connectivityReceiver == null) {
            connectivityReceiver = new NetworkChangeReceiver();
        }

        context.registerReceiver(connectivityReceiver, networkFilter);
        headsetReceiver = new AudioUtils.HeadsetPluginReceiver(this.headsetListener);
        headsetReceiver.registerHeadsetReceiver(context);
    }

    /**
     * Starts Bluetooth route tracking for a call; stopAudioRouting unregisters it and drops the
     * object, so the next call builds a new one.
     */
    private void startAudioRouting(Context context) {
        if (this.audioRouter == null) {
            this.audioRouter = new AudioUtils();
        }

        this.audioRouter.registerBluetoothReceiver(context);
    }

    final void stopAudioRouting(Context context) {
        if (this.audioRouter != null) {
            this.audioRouter.unregisterBluetoothReceiver(context);
        }

        this.audioRouter = null;
    }

    /**
     * Undoes registerReceivers. The connectivity receiver is nulled after unregistering; the
     * headset receiver object is kept.
     */
    private void unregisterReceivers(Context context) {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (headsetReceiver != null) {
            headsetReceiver.unregisterHeadsetReceiver(context);
        }

    }

    /**
     * Returns the current call's state, or -1 when there is no call.
     */
    public int getCallState() {
        int call_state = -1;

        if (this.currentCall != null) {
            call_state = this.currentCall.callState;
            LogUtil.info("VOIPCALL", "getCallState, call state: " + call_state);
        } else {
            VoipCoreUtil.logCoreNull("When checkStateToHangup from VoipService!");
        }

        return call_state;
    }

    public boolean isInCall() {
        Context context = this.getApplicationContext();
        return VoipCoreUtil.isCallActive(this.currentCall, context);
    }

    /**
     * Turns the stored edge items into EdgeServer entries and hands them to the engine. The whole
     * update holds the EdgeSelector class lock, so it cannot interleave with other code that
     * synchronizes on that class. Items whose address cannot be built are logged and skipped. The
     * engine is updated only when at least one entry survives, and a null or empty list leaves the
     * current servers untouched.
     */
    private void updateStunServers(List<EdgeItem> stunItems) {
        synchronized (EdgeSelector.class) {
            if (stunItems != null && stunItems.size() != 0) {
                List<EdgeSelector.EdgeServer> altSet = new ArrayList<>();
                int size = stunItems.size();

                if (size > 0) {

                    for (int i = 0; i < size; ++i) {
                        EdgeItem stun = stunItems.get(i);
                        String host = stun.address;
                        int port = stun.port;
                        int group = stun.group;

                        try {
                            // InetSocketAddress tries to resolve the host name here. It throws for
                            // a null host or a port outside 0 to 65535; an unresolved name still
                            // yields an address object.
                            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
                            altSet.add(new EdgeSelector.EdgeServer(socketAddress, group));
                        } catch (Exception e) {
                            DebugLog.logError("VOIPCALL", "updateStunServers: " + e.getMessage() + ", " + host + ":" + port);
                        }
                    }

                    // Example: three items where one has port 70000 give a two-entry array.
                    EdgeSelector.EdgeServer[] servers = altSet.toArray(new EdgeSelector.EdgeServer[altSet.size()]);

                    if (servers != null && servers.length > 0) {
                        if (this.voipCore != null) {
                            this.voipCore.setEdgeServers(servers);
                        } else {
                            VoipCoreUtil.logCoreNull("When updateStunServers from VoipService!");
                        }
                    }

                    int count = servers.length;

                    for (int i = 0; i < count; ++i) {
                        EdgeSelector.EdgeServer server = servers[i];
                        DebugLog.logInfo(VoipService.class, "updateStunServers: " + server.address.getAddress() + ", " + server.address.getPort() + ", " + server.group);
                    }
                }

            } else {
                DebugLog.logInfo(EdgeSelector.class, "updateStunServers: param is null, not updated!");
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.verbose(VoipService.class, "onDestroy");
        Context context = this.getApplicationContext();
        this.unregisterReceivers(context);
        // Removes any foreground notification together with the foreground state.
        this.stopForeground(true);
        super.onDestroy();
    }

    /**
     * Repeats every half day (12 h). RTC does not wake the device. Request
     * code 0 does not collide with the other alarms because each uses a different action.
     */
    final void scheduleReportAlarm() {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.smartdialer.voip.action.report_receiver");
        PendingIntent pending = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY, pending);
    }

    /**
     * Asks for a call-log upload broadcast every 21,600,000 ms (6 h), first at the current time.
     * As with the report alarm, request code 0 is shared, but the action keeps the PendingIntent
     * distinct.
     */
    final void scheduleCalllogUpload() {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.smartdialer.voip.action.upload_calllog");
        PendingIntent pending = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 21600000L, pending);
    }

    /**
     * Repeats every 8 h, a third of a day. Trigger time 0 is already past, so the first broadcast
     * comes at once; handleIntent skips the first check-registration intent it receives in a
     * process.
     */
    final void scheduleRegistrationCheck() {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.smartdialer.voip.engine.action.check.registration");
        PendingIntent pending = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC, 0L, AlarmManager.INTERVAL_DAY / 3, pending);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        this.handleIntent(intent);
        // START_STICKY lets the system restart the service after it is killed, then with a null
        // intent, which handleIntent ignores.
        return START_STICKY;
    }

    /**
     * Dispatches the service actions; an empty action puts the service in the foreground.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Context context = this.getApplicationContext();
            DebugLog.logInfo("VOIPENGINE", "VoipService: onStartCommand: " + action);
            // Incoming call: build a fresh incoming VoipCall, open the call screen, start call
            // audio and show an incoming notification, in that order.
            if ("com.smartdialer.voip.action.ON_INCOMING_CALL".equals(action)) {
                StatsLogger.record("path_make_call", "c2c_incoming_call", Integer.valueOf(1));
                // Read before the call screen opens, so the screen learns whether the app had a
                // visible activity when the call arrived.
                boolean atBackground = !VoipCoreUtil.hasActiveActivity(context);
                Intent callScreenIntent = new Intent(this, VoipOutgoingActivity.class);
                Bundle bundle = intent.getBundleExtra("bundle");
                String number = bundle.getString("number");
                if (TextUtils.isEmpty(number)) {
                    number = "";
                }

                this.currentCall = new VoipCall();
                this.currentCall.callType = 2;
                this.currentCall.stateInfo = context.getString(R.string.voip_c2c_info);
                this.currentCall.incoming = true;
                this.currentCall.audioState.codec = 100;
                this.currentCall.callState = this.engineCallback.getState();
                this.currentCall.target.number = number;
                this.currentCall.target.source = "1";
                // A contact id is used only when the number is non-empty and the first lookup
                // entry is non-zero. A contact without a name is then treated as unknown (id 0),
                // and the number is shown instead.
                long[] contact = CallLogHelper.lookupContactIds(number);
                long id = 0L;
                if (!TextUtils.isEmpty(number) && contact != null && contact[0] != 0L) {
                    id = contact[0];
                }

                this.currentCall.target.contactId = id;
                String name = CallLogHelper.getContactName(id);
                if (name == null) {
                    this.currentCall.target.contactId = 0L;
                }

                this.currentCall.target.name = name != null ? name : number;
                callScreenIntent.putExtra("atBackground", atBackground);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity
                // from a service context.
                callScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.callIntent = callScreenIntent;
                this.startActivity(callScreenIntent);
                // startCallAudio runs after currentCall is filled in because its auto-record step
                // reads the target's contact id; updateNotification needs callIntent from the
                // lines above.
                this.startCallAudio(context);
                this.updateNotification(context, 1);
            } else if ("com.smartdialer.voip.action.OUTGOING_CALL".equals(action)) {
                Bundle bundle = intent.getBundleExtra("bundle");
                String numberType = bundle.getString("number");
                boolean forceCallback = bundle.getBoolean("manualForceRecall");
                boolean fromOem = bundle.getBoolean("from_oem");
                numberType = CallLogHelper.cleanNumber(numberType);
                long id = bundle.getLong("id", 0L);
                String reason = bundle.getString("name", "");
                boolean private_vpn = bundle.getBoolean("private_vpn", false);
                boolean isRoaming = CallLogHelper.isInternationalRoaming();
                boolean autoRecall = PrefUtil.getKeyBoolean("voip_auto_callback", true);
                // Automatic callback needs all three: no international roaming, a mobile data
                // connection, and the voip_auto_callback preference (default true). It takes
                // priority over a forced callback. Example: on mobile data, not roaming, with the
                // preference on, the result is recorderType 1 and callbackType auto even when
                // manualForceRecall is also set.
                boolean autoCallback = !isRoaming && NetworkUtils.isMobileConnected(context) && autoRecall;
                DebugLog.logInfo("VOIPCALL", "VoipService outgoingCall, autoCallback: " + autoRecall + ", forceCallback: " + autoCallback + ", roaming: " + isRoaming);
                this.currentCall = new VoipCall();
                this.currentCall.isPrivate = private_vpn;
                int recorderType;
                if (autoCallback) {
                    recorderType = 1;
                    this.currentCall.callType = 1;
                    this.currentCall.callMode = "back";
                    this.currentCall.callbackType = "auto";
                } else if (forceCallback) {
                    recorderType = 2;
                    this.currentCall.callType = 1;
                    this.currentCall.callMode = "back";
                    this.currentCall.callbackType = "mannual";
                } else {
                    this.currentCall.callType = 2;
                    recorderType = 0;
                }

                // A travel number is dialled in the country-code form built from the normalized
                // number; any other number is used as cleanNumber returned it.
                String normalized = CallLogHelper.normalizeNumber(numberType);
                String number = numberType;
                boolean isTravel = TravelNumberManager.isTravelNumber(context, true, normalized);
                if (isTravel) {
                    number = TravelNumberManager.addCountryCode(normalized);
                }

                this.currentCall.target.number = number;
                this.currentCall.target.contactId = id;
                String name = CallLogHelper.getContactName(id);
                if (name == null) {
                    this.currentCall.target.contactId = 0L;
                }

                // The "name" extra comes first; without it the contact name is shown, and without
                // that the number.
                if (!TextUtils.isEmpty(reason)) {
                    this.currentCall.target.name = reason;
                } else {
                    this.currentCall.target.name = name == null ? this.currentCall.target.number : name;
                }

                this.currentCall.stateInfo = context.getString(R.string.outgoing_state_null_info);
                Intent callScreenIntent = new Intent(context, VoipOutgoingActivity.class);
                callScreenIntent.putExtra("voip_recoder_type", recorderType);
                callScreenIntent.putExtra("from_oem", fromOem);
                callScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.callIntent = callScreenIntent;
                this.startActivity(callScreenIntent);
                // Here the proximity guard is taken only for outgoing calls; incoming calls take
                // it in answerCall.
                this.startProximityGuard();
                this.startCallAudio(context);
                this.updateNotification(context, 2);
            } else if ("action.voip.set_account".equals(action)) {
                this.handleSetAccount(context);
                PrefUtil.setKey("voip_next_fetch_voip_config_time", 0L);
                VoipService.scheduleConfigFetch(context);
            } else if ("action.voip.unregister".equals(action)) {
                this.unregisterAccount(context);
                VoipService.cancelConfigFetch(context);
            } else if ("action.voip.upload_calllog".equals(action)) {
                String[] keyString = null;
                Bundle uploadLogs = intent.getBundleExtra("bundle");

                if (uploadLogs != null) {
                    keyString = uploadLogs.getStringArray("payload");
                }

                DebugLog.logInfo("VOIPENGINE", "VoipService: onStartCommand, upload calllog: " + (keyString == null));

                if (keyString != null) {
                    VoipService.CalllogUploadTask task = new VoipService.CalllogUploadTask();
                    task.execute(keyString);
                }
            } else if ("action.voip.network_change".equals(action)) {
                // The network change is handled half a second later, on the main looper.
                this.mainHandler.postDelayed(new NetworkChangeRunnable(this), 500L);
            } else if ("com.smartdialer.voip.action.CHECK_IN_CALL".equals(action)) {
                int checkResult = 0;
                if (this.voipCore != null) {
                    if (VoipCoreUtil.isCallActive(this.currentCall, context)) {
                        if (this.currentCall != null) {
                            if ("back".equals(this.currentCall.callMode)) {
                                checkResult = 2;
                            } else if (this.currentCall.incoming && !this.currentCall.answered) {
                                checkResult = 3;
                            } else {
                                checkResult = 1;
                            }
                        }

                        // An active direct call with no notification is hung up, while the reply
                        // still reports it as active.
                        if (this.callNotification == null && this.currentCall != null && !"back".equals(this.currentCall.callMode)) {
                            this.voipCore.hangup(false);
                        }
                    }
                } else {
                    VoipCoreUtil.logCoreNull("When checkInCall from VoipService!");
                }

                Intent keyIntent = new Intent("com.smartdialer.voip.action.CHECK_IN_CALL_RESULT");
                keyIntent.putExtra("call_check_result", checkResult);
                context.sendBroadcast(keyIntent);
            } else if ("com.smartdialer.voip.action.update_config".equals(action)) {
                if (VoipC2cUtils.isC2cModeOn()) {
                    DebugLog.logDebug("VOIPENGINE", "Action update config");
                    if (this.voipCore != null) {
                        if (!VoipCoreUtil.isCallActive(this.currentCall, context)) {
                            this.voipCore.deinitCore();
                            this.initVoipCore(context, false);
                        }
                    } else {
                        this.initVoipCore(context, false);
                    }
                }
            } else if ("com.smartdialer.voip.action.hangup".equals(action)) {
                // Hangup from the UI: stop recording, mark the call hung up, note whether it
                // should switch to callback, end the call, write the log and usage, then run
                // CallbackSwitchRunnable after a delay. Without a core none of this happens,
                // including the hangup_result broadcast.
                DebugLog.logDebug("VOIPENGINE", "Action Hangup");

                if (this.voipCore != null) {
                    if (this.currentCall != null) {
                        if (this.currentCall.recording) {
                            this.stopRecord();
                        }

                        if (this.currentCall.audioState != null) {
                            if (!this.currentCall.audioState.hungUp) {
                                this.currentCall.audioState.hungUp = true;
                            }
                        }

                        Bundle hangupExtras = intent.getBundleExtra("bundle");
                        if (hangupExtras != null) {
                            boolean switchToCallback = hangupExtras.getBoolean("switch_to_callback", false);
                            this.currentCall.switchToCallback = switchToCallback;
                        }
                    }

                    if (this.currentCall != null && this.currentCall.switchToCallback) {
                        // The switch flag is passed on as the isPrepareCateGory argument that
                        // reaches the engine's hangup.
                        this.hangup(true);
                    } else {
                        this.hangup(false);
                    }

                    // The callback switch follows after 5 s, or after 2 s for a direct call that
                    // is switching to callback with fewer than 3 retries. Example: callbackRetries
                    // 1 with switchToCallback true gives 2000 ms; a call already in back mode
                    // always waits 5000 ms.
                    long delay = 5000L;
                    if (this.currentCall != null && !"back".equals(this.currentCall.callMode)) {
                        if (this.currentCall.switchToCallback && this.currentCall.callbackRetries < 3) {
                            LogUtil.debug("voip callback", "delay2000");
                            delay = 2000L;
                        }
                    }

                    this.finalizeCallLog();
                    LogUtil.debug("VOIPENGINE", "ACTION HANGUP upload calllog ......");
                    this.uploadUsage();
                    // Posted on its own Handler rather than mainHandler, so a later
                    // cancelInviteTimeout cannot remove it.
                    Handler handler = new Handler();
                    handler.postDelayed(new CallbackSwitchRunnable(this), delay);

                    Intent resultIntent = new Intent("com.smartdialer.voip.action.hangup_result");
                    context.sendBroadcast(resultIntent);
                }

            } else if ("com.staticmartdialer.voip.action.CALLBACK".equals(action)) {
                // Switch to callback: rebuild currentCall as a callback call that keeps the
                // callback type, the number after cleanNumber, the contact, the source and the
                // codec, then ask the UI to try the callback.
                if (this.currentCall != null) {
                    String type = this.currentCall.callbackType;
                    String callee = CallLogHelper.cleanNumber(this.currentCall.target.number);
                    long cid = this.currentCall.target.contactId;
                    String source = this.currentCall.target.source;
                    int codec = this.currentCall.audioState.codec;

                    // A new VoipCall resets the per-call flags, so the callback attempt gets its
                    // own call log, upload and error report.
                    this.currentCall = new VoipCall();
                    this.currentCall.callMode = "back";
                    this.currentCall.callbackType = type;
                    this.currentCall.callType = 1;
                    this.currentCall.switchToCallback = true;
                    this.currentCall.target.number = callee;
                    this.currentCall.target.contactId = cid;
                    String name = CallLogHelper.getContactName(cid);
                    if (name == null) {
                        this.currentCall.target.contactId = 0L;
                    }

                    this.currentCall.target.name = name == null ? this.currentCall.target.number : name;
                    this.currentCall.target.source = source;
                    this.currentCall.stateInfo = context.getString(R.string.outgoing_state_null_info);
                    this.currentCall.audioState.codec = codec;

                    LogUtil.debug("voip callback", "send try callback message");
                    Intent back1 = new Intent("com.smartdialer.voip.action.TRY_CALLBACK_CALL");
                    context.sendBroadcast(back1);
                } else {
                    // With no call there is nothing to switch. A placeholder call marked hung up
                    // is stored so that readers of currentCall see a finished call, and
                    // hangup_result closes the UI.
                    DebugLog.logError("VOIPCALL", "switch 2 callback failed: for mCall is NULL, now we\'ll hangup ui");
                    ToastUtil.show(context, R.string.voip_callback_failed, 1);
                    this.currentCall = new VoipCall();
                    this.currentCall.audioState.hungUp = true;
                    Intent back2 = new Intent("com.smartdialer.voip.action.hangup_result");
                    context.sendBroadcast(back2);
                }

            } else {
                Bundle bundle;
                String number;
                String level;
                String tag;
                String msg;
                // Writes a log line on behalf of another component. Level, tag and message must
                // all be non-empty, and only the levels i, d, w, e and v are written; any other
                // level is dropped.
                if ("com.smartdialer.voip.action.log2file".equals(action)) {
                    bundle = intent.getBundleExtra("bundle");
                    if (bundle != null) {
                        level = bundle.getString("level");
                        tag = bundle.getString("tag");
                        msg = bundle.getString("msg");
                        if (!TextUtils.isEmpty(level)
                                && !TextUtils.isEmpty(tag)
                                && !TextUtils.isEmpty(msg)) {
                            if ("i".equals(level)) {
                                LogUtil.info(tag, msg);
                            } else if ("d".equals(level)) {
                                LogUtil.debug(tag, msg);
                            } else if ("w".equals(level)) {
                                LogUtil.warn(tag, msg);
                            } else if ("e".equals(level)) {
                                LogUtil.error(tag, msg);
                            } else if ("v".equals(level)) {
                                LogUtil.verbose(tag, msg);
                            }
                        }
                    }

                } else if ("com.smartdialer.voip.action.SET_3G_OPTION".equals(action)) {
                    this.set3GOnline();
                    // onNetworkChanged follows so that the engine also gets a fresh environment
                    // header.
                    this.onNetworkChanged();
                } else if ("action.voip.roaming_changed".equals(action)) {
                    this.onRoamingChanged(context);
                } else if ("com.smartdialer.voip.action.PLAY_INCOMING_RING".equals(action)) {
                    // The ring and the vibration start only while getCallState returns 6.
                    if (this.getCallState() == 6) {
                        this.playRing();
                        this.checkVibrate();
                    }
                } else if ("voip_action_send_err".equals(action)) {
                    this.sendErrorRecord();
                } else if ("action.voip.call_back_incmoing".equals(action)) {
                    // The number comes from the bundle, or is empty when there is none; with a
                    // core, it is handed to setUserPass.
                    bundle = intent.getBundleExtra("bundle");
                    if (bundle != null) {
                        number = (String) bundle.get("number");
                    } else {
                        number = "";
                    }

                    if (this.voipCore != null) {
                        LogUtil.info("VOIPENGINE", "onCallback incoming number =" + number);
                        this.voipCore.setUserPass(number);
                    }
                } else if ("voip_action_deinit_voipcore".equals(action)) {
                    if (this.voipCore != null) {
                        LogUtil.info("VOIPCALL", "deinitCore!");
                        this.voipCore.deinitCore();
                    }
                } else if ("com.smartdialer.voip.engine.action.check.registration".equals(action)) {
                    // The first check after the process starts only clears the static flag and
                    // does nothing else.
                    if (VoipService.firstRegistrationCheck) {
                        VoipService.firstRegistrationCheck = false;
                    } else {
                        boolean enable3G = PrefUtil.getKeyBoolean("enable_3g_online_setting", true);
                        boolean enableRoaming3G = PrefUtil.getKeyBoolean("enable_global_roaming_3g_online", false);
                        boolean isRoaming1 = CallLogHelper.isInternationalRoaming();
                        // Same rule as in set3GOnline: 3G must be enabled, and the device must
                        // either not be roaming internationally or have roaming 3G allowed.
                        boolean enabled = enable3G && !isRoaming1 || enable3G && enableRoaming3G;
                        // HeadsetStateRunnable runs 2 s later, on this thread's looper, only when
                        // a core exists, 3G is allowed and C2C mode is on.
                        if (this.voipCore != null && enabled && VoipC2cUtils.isC2cModeOn()) {
                            DebugLog.logInfo("VOIPCALL", "check registration");
                            (new Handler()).postDelayed(new HeadsetStateRunnable(this), 2000L);
                        } else {
                            DebugLog.logInfo("VOIPCALL", "check registration failed");
                        }
                    }
                } else {
                    // Reached by startVoip, whose intent has no action; TextUtils.isEmpty also
                    // counts a null action as empty.
                    if (TextUtils.isEmpty(action)) {
                        this.startForeground(0, new Notification());
                    }

                }
            }
        }
    }

    /**
     * Fetch-config alarm every 6 h from trigger time 0, which is already past, so the first
     * broadcast comes at once.
     */
    static void scheduleConfigFetch(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.smartdialer.voip.action.fetch_config");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC, 0L, 21600000L, pi);
    }

    private static void cancelConfigFetch(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.smartdialer.voip.action.fetch_config");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);
    }

    /**
     * Always initialises without an invitation.
     */
    private void initVoipCoreIfNeeded(Context context) {
        this.initVoipCore(context, false);
    }

    /**
     * 初始化VoipCore
     * @param doInvitation true if you needs invite after init VoIP core
     */
    public void initVoipCore(final Context context, final boolean doInvitation) {
        // With no cached number and an invitation wanted, it gives up. With no number and no
        // invitation, AccountNameTask fetches the number and then calls initVoipCoreWithName
        // without an invitation. Otherwise it goes straight to initVoipCoreWithName.
        String accountNumber = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");

        if (TextUtils.isEmpty(accountNumber) && doInvitation) {
            LogUtil.warn("VOIPCALL", "initVoipCore: cached name is null! Depend on cached name, so we won't init the voip core!");
        } else {
            DebugLog.logInfo(VoipService.class, "initVoipCore");
            if (TextUtils.isEmpty(accountNumber)) {
                VoipService.AccountNameTask bindTask = new VoipService.AccountNameTask(context);
                bindTask.execute(new Void[0]);
            } else {
                this.initVoipCoreWithName(accountNumber, context, doInvitation);
            }
        }
    }

    /**
     * Pushes the echo and FEC preferences to the engine. The stored latency gets 100 added, and
     * echo handling is off only when the stored value is 0: the default 100 gives latency 200 and
     * echo 1, a stored 0 gives latency 100 and echo 0. Gain defaults to 15; FEC defaults to on,
     * with group 7 and source 5.
     */
    private void applyEchoAndFecOptions() {
        if (this.voipCore != null) {
            int Latency = PrefUtil.getKeyInt("voip_echo_latency_value", 100) + 100;
            int echo = Latency == 100 ? 0 : 1;
            int gain = PrefUtil.getKeyInt("voip_echo_gain_value", 15);
            DebugLog.logDebug("VOIPENGINE", "option=" + echo + ",latency=" + Latency + ",gain=" + gain);
            this.voipCore.setSoundOption(new AudioOption(echo, Latency, gain));
            boolean enable = PrefUtil.getKeyBoolean("voip_fec_enable_option", true);
            int group = PrefUtil.getKeyInt("voip_fec_group_option", 7);
            int source = PrefUtil.getKeyInt("voip_fec_source_option", 5);
            this.voipCore.setFecOption(new NetworkSetting(enable, group, source));
        }
    }

    /**
     * Sets up the engine for the given account, in C2C mode only. It fills in a realm, derives the
     * token from the cookie, adds +86 to 11-digit accounts, creates the core once, applies
     * options, STUN servers and network mode, and calls setAccountInfo last. When doInvitation is
     * true, INVITE_CALL is broadcast afterwards even if setAccountInfo threw.
     */
    private void initVoipCoreWithName(String account, Context context, boolean doInvitation) {
        if (VoipC2cUtils.isC2cModeOn()) {
            String realm = PrefUtil.getKeyString("touchpal_register_account_server", null);

            // Without a stored realm, a fixed one is used for this run and RegisterGroupTask
            // fetches and stores one for the next run; with an empty account the realm stays
            // unset.
            if (realm == null || realm.length() == 0) {
                if (!TextUtils.isEmpty(account)) {
                    realm = "register.example";
                    VoipService.RegisterGroupTask groupTask = new VoipService.RegisterGroupTask();
                    groupTask.execute(new Void[0]);
                }
            }

            String cookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
            DebugLog.logInfo(VoipService.class, "initVoipCoreWithName, seattle cookie length: " + cookie.length());
            // The token is the cookie without a leading auth_token=, cut to at most the prefix
            // length plus 36 characters. Example: auth_token= followed by 40 characters (51 in
            // all) gives maxIndex 47 and substring(11, 47), which is 36 characters; a 60-character
            // cookie without the prefix gives its first 47 characters.
            String prefix = "auth_token=";
            int length = cookie.length();
            int beginIndex = 0;
            int endIndex = length;
            int maxIndex = prefix.length() + 36;
            if (cookie.startsWith(prefix)) {
                beginIndex = prefix.length();
            }

            if (maxIndex < length) {
                endIndex = maxIndex;
            }

            String token = cookie.substring(beginIndex, endIndex);
            String secret = PrefEssentialUtil.getKeyString("seattle_tp_secret", "");
            DebugLog.logInfo(VoipService.class, "initVoipCore, name: " + account);
            if (!TextUtils.isEmpty(account)) {
                // An 11-digit account is stored back with +86 in front, so later reads skip this
                // step. Example: 12345678901 becomes +8612345678901.
                if (account.length() == 11) {
                    account = String.format("+86%s", new Object[]{account});
                    PrefEssentialUtil.setKey("touchpal_phonenumber_account", account);
                }

                DebugLog.logInfo(VoipService.class, "initVoipCore, voip token length: " + token.length());

                // The core and its callback are created once; later runs only refresh the account
                // settings on the existing core.
                if (this.voipCore == null) {
                    // Push is switched on when the core is first created, unless CallLogHelper
                    // reports push as disabled or blocked; a failure here is ignored.
                    if (!CallLogHelper.isPushDisabled() && !CallLogHelper.isPushBlocked()) {
                        try {
                            XinGePushHelper.setPushEnabled(true);
                        } catch (Exception ignored) {
                            // ignored
                        }
                    }

                    this.engineCallback = new VoipCallListener(this, this.voipCore);
                    this.voipCore = VoipCoreProvider.getInstance(context, this.engineCallback);
                    String version = String.valueOf(TPApplication.getVersionCode());
                    String channelCode = ChannelUtil.getChannelCode(context);
                    // The user agent has the form package/version/Android/channel.
                    this.voipCore.setUserAgent(String.format("%s/%s/%s/%s", new Object[]{"com.daltedex.smartdialer", version, "Android", channelCode}));
                }

                try {
                    // setAccountInfo is the last step, so the options, header, network mode and
                    // edge servers are already set on the core when the account is applied.
                    this.applyEchoAndFecOptions();
                    String key = PrefUtil.getKeyString("voip_c2c_session_token", (String) null);
                    DebugLog.logInfo("VOIPCALL", "setAccountInfo\'s sessionToken present: " + !TextUtils.isEmpty(key));
                    String sufix = this.buildHeader((String) null);
                    this.set3GOnline();
                    this.loadEdgeServers();
                    this.voipCore.setAccountInfo(account, secret, realm, token, key, sufix);
                } catch (IVoipCore.ChangeAccountRunningException e) {
                    LogUtil.error("VOIPCALL", "ChangeAccountRunningExcetpion");
                    DebugLog.logException(e);
                } finally {
                    if (doInvitation) {
                        Intent intent = new Intent();
                        intent.setAction("com.smartdialer.voip.action.INVITE_CALL");
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Uses the stored edge list. When that list is empty, updateUDPList runs on the calling thread
     * first and the list is read again. The result, empty or not, goes to updateStunServers, which
     * ignores an empty list.
     */
    public void loadEdgeServers() {
        Vector<EdgeItem> edges = EdgeItem.restoreEdgeList();

        if (edges.size() == 0) {
            UDPListUpdater updater = new UDPListUpdater();
            updater.updateUDPList();
            edges = EdgeItem.restoreEdgeList();
            this.updateStunServers(edges);
        } else {
            this.updateStunServers(edges);
        }

    }

    private void onRoamingChanged(Context context) {
        if (this.voipCore != null) {
            if (VoipC2cUtils.isC2cModeOn()) {
                this.voipCore.deinitCore();
            }
        } else {
            VoipCoreUtil.logCoreNull("When onRoamingChanged from VoipService!");
        }

        // SetAccountRunnable runs 2 s after the pause, whether or not a core exists.
        Handler handler = new Handler();
        handler.postDelayed(new SetAccountRunnable(this, context), 2000L);
    }

    /**
     * Only deinitialises the core; the core object itself is kept.
     */
    private void unregisterAccount(Context context) {
        if (this.voipCore != null) {
            this.voipCore.deinitCore();
        } else {
            VoipCoreUtil.logCoreNull("When unregister from VoipService!");
        }

    }

    /**
     * Initialises the core, without an invitation, only in C2C mode.
     */
    final void handleSetAccount(Context context) {
        boolean isPrivilege = AlwaysTrue.alwaysTrue();
        if (VoipC2cUtils.isC2cModeOn() && isPrivilege) {
            this.initVoipCoreIfNeeded(context);
        }
    }

    /**
     * The engine may use mobile data only when 3G is enabled and the device is either not roaming
     * internationally or has roaming 3G allowed; otherwise it is set to Wi-Fi only. Example: 3G
     * on, roaming, roaming 3G off gives enabled false, so setC2cWifiOnly(true).
     */
    public void set3GOnline() {
        boolean enable3G = PrefUtil.getKeyBoolean("enable_3g_online_setting", true);
        boolean enabled = PrefUtil.getKeyBoolean("enable_global_roaming_3g_online", false);
        boolean isRoaming = CallLogHelper.isInternationalRoaming();
        DebugLog.logDebug("VOIPCALL", "3gSetting:" + enable3G + ", 3gRoamingsetting:" + enabled + ", gloablRoaming:" + isRoaming);
        enabled = enable3G && !isRoaming || enable3G && enabled;
        LogUtil.info("VOIPCALL", "set voip core online: " + enabled);
        if (this.voipCore != null) {
            this.voipCore.setC2cWifiOnly(!enabled);
        } else {
            VoipCoreUtil.logCoreNull("When set3GOnlineEnable from VoipService!");
        }

    }

    /**
     * The environment header is rebuilt before the notify call, so the engine reacts to the change
     * with current network fields.
     */
    public void onNetworkChanged() {
        if (this.voipCore != null) {
            String sufix = this.buildHeader((String) null);
            this.voipCore.setmEnvHeader(sufix);
            this.voipCore.notifyNetworkChange();
        } else {
            VoipCoreUtil.logCoreNull("When NetworkChanged 2 from VoipService!");
        }

    }

    /**
     * Sends one digit to the core; nothing is played without a core.
     */
    public void playDigit(char digit) {
        if (this.voipCore != null) {
            this.voipCore.playDigits(new char[]{digit});
            DebugLog.logDebug(VoipService.class, "playDigits: " + digit);
        } else {
            VoipCoreUtil.logCoreNull("When playDigits from VoipService!");
        }

    }

    public VoipCall getCall() {
        return this.currentCall;
    }


    /**
     * Binder for the call UI. Many methods post runnables to mainHandler so that the work runs on
     * the main looper; the others run directly on the caller's thread.
     */
    public class VoipBinder extends IVoipService.Stub {
        final VoipService service = VoipService.this;

        public VoipBinder() {
        }

        @Override
        public int getState() {
            return VoipService.this.getCallState();
        }

        @Override
        public boolean isConnected() {
            return VoipService.this.isInCall();
        }

        @Override
        public void hangUp() {
            // Posted rather than run directly; a cancelInviteTimeout that runs before it drops it.
            VoipService.this.mainHandler.post(new EngineHangupRunnable(this));
        }

        @Override
        public void answer() {
            // Posts EngineMuteOnRunnable; it does not call answerCall.
            VoipService.this.mainHandler.post(new EngineMuteOnRunnable(this));
        }

        @Override
        public void reject() {
            VoipService.this.mainHandler.post(new EngineMuteOffRunnable(this));
        }

        /**
         * Creates the call log on first use; the argument becomes the log's type.
         */
        @Override
        public void setMode(int callTime) {
            VoipService.this.prepareCallLog(callTime);
        }

        @Override
        public void mute() {
            VoipService.this.mainHandler.post(new EngineSpeakerOnRunnable(this));
        }

        @Override
        public void placeCall(long now, String number) {
            VoipService.this.recordRemoteInfo(now, number);
        }

        @Override
        public void startRecording() {
            VoipService.this.mainHandler.post(new EngineSpeakerOffRunnable(this));
        }

        @Override
        public void setSpeakerphone(boolean speakerOn) {
            VoipService.this.mainHandler.post(new EngineBooleanRunnable(this, speakerOn));
        }

        @Override
        public void stopRecording() {
            // Runs finalizeCallLog on the caller's thread.
            VoipService.this.finalizeCallLog();
        }

        @Override
        public void startKeepAlive() {
            LogUtil.debug("VOIPENGINE", "VOIP binder upload calllog ......");
            VoipService.this.uploadUsage();
        }

        @Override
        public void stopKeepAlive() {
            // Runs endCall, which tears down call audio, ringing, timers and the notification.
            VoipService.this.endCall();
        }

        @Override
        public void initEngine() {
            VoipService.this.startProximityGuard();
        }

        @Override
        public void releaseEngine() {
            VoipService.this.stopProximityGuard();
        }

        @Override
        public void startLogging() {
            VoipService.this.checkDisconnectVibrate();
        }

        @Override
        public void stopLogging() {
            VoipService.this.checkVibrate();
        }

        @Override
        public void clearQueue() {
            VoipService.this.stopVibrate();
        }

        @Override
        public void flushBuffers() {
            VoipService.this.mainHandler.post(new EngineRecoverRunnable(this));
        }

        @Override
        public void enableVideo() {
            VoipService.this.playRing();
        }

        @Override
        public void disableVideo() {
            VoipService.this.playOutgoingTone();
        }

        @Override
        public void requestFocus() {
            VoipService.this.stopRing();
        }

        @Override
        public boolean isRinging() {
            return VoipService.this.isRinging();
        }

        @Override
        public void disconnect() {
            // Starts the per-call timer; a repeat call is ignored once connectTime is set.
            VoipService.this.startCallTiming();
        }

        @Override
        public VoipCall getCurrentCall() {
            return VoipService.this.currentCall;
        }

        @Override
        public void pauseCall() {
            VoipService.this.mainHandler.post(new EngineStartRunnable(this));
        }

        @Override
        public void resumeCall() {
            VoipService.this.mainHandler.post(new EngineStopRunnable(this));
        }

        @Override
        public void resetStats() {
            // Plays the end sound, and only when soundEnabled is true.
            VoipService.this.playOverSound();
        }

        @Override
        public int getQuality() throws RemoteException {
            // Returns -1 when no core exists.
            return VoipService.this.voipCore != null ? VoipService.this.voipCore.getmStatus() : -1;
        }

        @Override
        public void sendDtmf(char c) {
            VoipService.this.mainHandler.post(new EngineCharInputRunnable(this, c));
        }

        @Override
        public void setVibrate(boolean vibrate) throws RemoteException {
            // This setter and the ones after it write straight into currentCall on the caller's
            // thread and need a current call to exist.
            VoipService.this.currentCall.audioState.vibrate = vibrate;
        }

        @Override
        public void setAudioFlags(boolean switchToCallback, boolean isPrepareCateGory) throws RemoteException {
            // When the flag is true, callbackType becomes mannual if isPrepareCateGory is true and
            // direct_failed otherwise; when it is false the type is left as it was.
            VoipService.this.currentCall.switchToCallback = switchToCallback;
            if (switchToCallback) {
                VoipService.this.currentCall.callbackType = isPrepareCateGory ? "mannual" : "direct_failed";
                DebugLog.logDebug("VOIPENGINERECORD", "CALLTYPE=" + VoipService.this.currentCall.callbackType);
            }

        }

        @Override
        public void setDuration(long startTime) throws RemoteException {
            VoipService.this.currentCall.startTime = startTime;
        }

        @Override
        public void setVolume(int volume) throws RemoteException {
            VoipService.this.currentCall.audioState.volume = volume;
        }

        @Override
        public void setTimestamp(long contactId) throws RemoteException {
            VoipService.this.currentCall.target.contactId = contactId;
        }

        @Override
        public void setDisplayName(String displayName) throws RemoteException {
            VoipService.this.currentCall.displayName = displayName;
        }

        @Override
        public void setRingtone(String string) throws RemoteException {
            VoipService.this.currentCall.stateInfo = string;
        }

        @Override
        public void setEchoCancel(boolean echoCancel) throws RemoteException {
            VoipService.this.currentCall.audioState.echoCancel = echoCancel;
        }

        @Override
        public void setNoiseSuppression(boolean suppression) throws RemoteException {
            VoipService.this.currentCall.audioState.noiseSuppression = suppression;
        }

        @Override
        public void setAutoGain(boolean hungUp) throws RemoteException {
            VoipService.this.currentCall.audioState.hungUp = hungUp;
        }

        @Override
        public void setCodec(int codec) throws RemoteException {
            VoipService.this.currentCall.audioState.codec = codec;
        }

        @Override
        public void setBitrate(int bitrate) throws RemoteException {
            VoipService.this.currentCall.audioState.bitrate = bitrate;
        }

        @Override
        public void setHold(boolean hold) throws RemoteException {
            VoipService.this.currentCall.audioState.hold = hold;
        }

        /** The current call, if it has the id; a call-back that failed before it got one has none. */
        @Override
        public VoipCall getCallById(String callId) {
            VoipCall call = VoipService.this.currentCall;
            return call != null && TextUtils.equals(callId, call.callId) ? call : null;
        }

        @Override
        public int getCallStatus() {
            return VoipService.this.getCallState();
        }

        /**
         * Whether the current call got through to a VoIP call: an incoming one, or an outgoing one
         * that rang or connected. An invite that failed did neither.
         */
        @Override
        public boolean isInVoipCall() {
            VoipCall call = VoipService.this.currentCall;
            return call != null && (call.incoming || call.connected || call.c2cRingTime >= 0 || call.c2pRingTime >= 0);
        }

        @Override
        public void hangup(boolean switchToCallback, boolean isPrepareCateGory) {
            // Sets the switch flag only when a call exists, then hangs up with isPrepareCateGory
            // passed on to the engine.
            if (VoipService.this.currentCall != null) {
                VoipService.this.currentCall.switchToCallback = switchToCallback;
            }
            VoipService.this.hangup(isPrepareCateGory);
        }

        @Override
        public void endCall(boolean isPrepareCateGory) {
            VoipService.this.hangup(isPrepareCateGory);
        }

        @Override
        public void inviteCall() {
            // Starts an invite attempt on currentCall; the flag given to setDirectCallFlag reaches
            // the engine's inviteCall as its last argument.
            VoipService.this.setDirectCallFlag(false);
        }

        @Override
        public void tryCallIgnorePoorConn() {
            // The same attempt, with the flag set to true.
            VoipService.this.setDirectCallFlag(true);
        }

        @Override
        public void silenceIncomingCall() {
            VoipService.this.stopRing();
        }

        @Override
        public void checkDisconnected() {
            VoipService.this.checkDisconnectVibrate();
        }

        @Override
        public void sendCallback(String callId, String number) {
            // Ignores both arguments: the CALLBACK action rebuilds the call from currentCall.
            VoipService.startVoipWithAction(VoipService.this.getApplicationContext(), "com.staticmartdialer.voip.action.CALLBACK", null);
        }

        @Override
        public void stopSendCallback() {
            // Clears shouldCallback only when a call exists.
            if (VoipService.this.currentCall != null) {
                VoipService.this.currentCall.shouldCallback = false;
            }
        }
    }

    /**
     * Fetches the account name off the main thread. On success it stores the normalized number and
     * initialises the core with it, without an invitation; an empty name ends with a warning and
     * no core.
     */
    private class AccountNameTask extends CustomAsyncTask {
        private Context context;

        public AccountNameTask(Context context) {
            this.context = context;
        }

        protected AccountRemainInfo fetchAccountName(Void... params) {
            DebugLog.logInfo(VoipService.class, "The AccountName is null, we should first get the accountName!!");
            return NetEngine.getInst().getRemainInfo();
        }

        protected void onAccountNameReceived(AccountRemainInfo result) {
            String accountName = null;
            // Only error code 2000 counts as success.
            if (result != null && result.getErrorCode() == 2000) {
                accountName = result.getAccountName();
            }

            DebugLog.logInfo(VoipService.class, "initVoipCore, getAccountName: " + accountName);
            if (TextUtils.isEmpty(accountName)) {
                DebugLog.logWarning(VoipService.class, "getAccountName failed!!, And We won\'t initVoipCore");
            } else {
                String accountNumber = CallLogHelper.normalizeNumber(accountName);
                PrefEssentialUtil.setKey("touchpal_phonenumber_account", accountNumber);
                VoipService.this.initVoipCoreWithName(accountNumber, this.context, false);
            }

        }

        @Override
        protected Object doInBackground(Object[] paramArrayOfParams) {
            return this.fetchAccountName((Void[]) paramArrayOfParams);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onAccountNameReceived((AccountRemainInfo) result);
        }
    }

    /**
     * Fetches the register server in the background and stores it only when it is non-empty, so
     * initVoipCoreWithName finds it next time; the current run keeps its fixed realm.
     */
    private static class RegisterGroupTask extends CustomAsyncTask {

        protected String fetchRegisterGroup(Void... params) {
            return NetEngine.getInst().getRegisterGroup();
        }

        protected void saveRegisterGroup(String registerGroup) {
            if (registerGroup != null && registerGroup.length() > 0) {
                PrefUtil.setKey("touchpal_register_account_server", registerGroup);
            }

        }

        @Override
        protected Object doInBackground(Object[] paramArrayOfParams) {
            return this.fetchRegisterGroup((Void[]) paramArrayOfParams);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.saveRegisterGroup((String) result);
        }
    }

    /**
     * Started by the upload_calllog action. uploadPayload ignores the payload strings, saves
     * LogUtil's call stats through CallLogHelper and returns false, and onUploadFinished does
     * nothing with the result.
     */
    private class CalllogUploadTask extends CustomAsyncTask {
        private int uploadedCount = 0;
        private int failedCount = 0;
        private int pendingCount = 0;
        private final int maxPayloadSize;

        private CalllogUploadTask() {
            this.maxPayloadSize = 563200;
        }

        protected Boolean uploadPayload(String... payload) {
            CallLogHelper.saveCallStats(LogUtil.getVoipCallStatLst());
            return false;
        }

        protected void onUploadFinished(Boolean success) {
        }

        @Override
        protected Object doInBackground(Object[] paramArrayOfParams) {
            return this.uploadPayload((String[]) paramArrayOfParams);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onUploadFinished((Boolean) result);
        }
    }


    /**
     * Builds the wake locks on first use in each call. The proximity guard follows the
     * proximity_sensor system setting, or button_enable_proximity when that one is missing: a
     * value of 1 enables it, and with neither setting found it stays enabled. If creating the lock
     * fails, screenGuard stays null.
     */
    private void initScreenGuard(Context context) {
        boolean isProxyEnabled = true;
        if (this.screenGuard == null) {
            try {
                isProxyEnabled = VoipCoreUtil.getSystemSetting(context, "proximity_sensor", 1) == 1;
            } catch (Settings.SettingNotFoundException e) {
                DebugLog.logError("VoipCoreUtil", "get proximity_sensor error: " + e.getMessage());

                try {
                    isProxyEnabled = VoipCoreUtil.getSystemSetting(context, "button_enable_proximity", 1) == 1;
                } catch (Settings.SettingNotFoundException e2) {
                    DebugLog.logError("VoipCoreUtil", "get button_enable_proximity error: " + e2.getMessage());
                }
            }

            if (isProxyEnabled) {
                try {
                    this.screenGuard = ProximityWakeLock.createWakeLock();
                } catch (Exception e) {
                    DebugLog.logError("VoipCoreUtil", "init ScreenGuard failed: " + e.getMessage());
                }
            }
        }

        if (this.screenLock == null) {
            this.screenLock = new WakeLockGuard(6);
        }

    }

    /**
     * Called when an outgoing call starts or a call is answered; the guards are held until
     * stopProximityGuard.
     */
    public void startProximityGuard() {
        Context context = this.getApplicationContext();
        this.initScreenGuard(context);
        VoipCoreUtil.turnOnGuard(this.screenGuard);
        VoipCoreUtil.turnOnGuard(this.screenLock);
    }

    /**
     * Nulls both guards, so the next call rebuilds them and reads the proximity setting again.
     */
    public void stopProximityGuard() {
        VoipCoreUtil.turnOffGuard(this.screenGuard);
        this.screenGuard = null;
        VoipCoreUtil.turnOffGuard(this.screenLock);
        this.screenLock = null;
    }

    public void answerCall() {
        // Answering order: Bluetooth off, wake locks on, vibration and ring off, speaker off, then
        // the engine answers. Without a core it only logs.
        if (this.voipCore != null) {
            Context context = this.getApplicationContext();
            AudioUtils.setBluetoothOn(context, false);
            this.startProximityGuard();
            this.stopVibrate();
            this.stopRing();
            AudioUtils.setSpeakerOn(context, false);
            this.voipCore.answer();
        } else {
            VoipCoreUtil.logCoreNull("When answer from VoipC2CIcomingActivity!");
        }

    }


    /**
     * Builds the semicolon-separated environment header passed to the engine on account setup, on
     * network change and with each invite. Example: manufacturer "Acme Co" and model "X-1" on
     * subtype 13, with no roaming, give
     * manufacturer=AcmeCo;model=X1;network=13;roaming=0;intl-roaming=0. The netname, mode, city,
     * privacy, bssid and force-c2c fields are added only when they apply.
     */
    private String buildHeader(String suggestMode) {
        Context context = this.getApplicationContext();
        StringBuilder sufix = new StringBuilder();
        sufix.append("manufacturer=");
        // \W removes every character other than letters, digits and underscore, so no separator
        // can end up inside a value.
        sufix.append(Build.MANUFACTURER.replaceAll("\\W", ""));
        sufix.append(";");
        sufix.append("model=");
        sufix.append(Build.MODEL.replaceAll("\\W", ""));
        int networkType = NetworkUtils.getCellularSubtype(context);
        sufix.append(";");
        sufix.append("network=");
        sufix.append(networkType);
        String netName = NetworkUtils.getActiveNetworkExtraInfo(context);
        if (!TextUtils.isEmpty(netName)) {
            sufix.append(";");
            sufix.append("netname=");
            sufix.append(netName);
        }

        sufix.append(";");
        sufix.append("roaming=");
        sufix.append(CallLogHelper.isRoaming() ? "1" : "0");
        sufix.append(";");
        sufix.append("intl-roaming=");
        sufix.append(CallLogHelper.isInternationalRoaming() ? "1" : "0");
        if (!TextUtils.isEmpty(suggestMode)) {
            sufix.append(";");
            sufix.append("mode=");
            sufix.append(suggestMode);
        }

        String cityName = PrefUtil.getKeyString("websearch_loc_city", (String) null);
        if (!TextUtils.isEmpty(cityName)) {
            sufix.append(";");
            sufix.append("city=");
            // The city name is converted by TEngine's nativeGetFullSpell before it is added.
            sufix.append(TEngine.getInst().nativeGetFullSpell(cityName));
        }

        if (this.currentCall != null && this.currentCall.isPrivate) {
            sufix.append(";");
            sufix.append("privacy=");
            sufix.append("1");
        }

        // The Wi-Fi BSSID is added, in quotes, only when the cellular subtype is -1.
        if (-1 == networkType) {
            String bssid = NetworkUtils.getWifiBssid(context);
            if (!TextUtils.isEmpty(bssid)) {
                sufix.append(";");
                sufix.append("bssid=\"");
                sufix.append(bssid);
                sufix.append("\"");
            }
        }

        // force-c2c=1 is added when both stored numbers are equal; the two defaults differ, so the
        // field is left out when both keys are missing.
        String oemNumber = PrefUtil.getKeyString("touchpal_phonenumber_oem_account", "oemAccount");
        String touchPalNumber = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "onlineAccount");
        if (oemNumber.equals(touchPalNumber)) {
            sufix.append(";force-c2c=1");
        }
        return sufix.toString();
    }

    /**
     * Returns back for a callback call and null otherwise, which leaves the mode field out of the
     * header. It needs a current call.
     */
    private String getSuggestMode() {
        String suggestMode = null;
        if ("back".equals(this.currentCall.callMode)) {
            suggestMode = "back";
        }

        return suggestMode;
    }

    /**
     * Invites through the engine with a header that carries the suggested mode. Without a core it
     * starts initialisation with doInvitation true and returns false right away.
     */
    public boolean inviteCall(String account, boolean forceCallback, boolean isManual) throws IVoipCore.NetworkUnSatisfyException {
        boolean result = false;
        if (this.voipCore != null) {
            String suggestMode = this.getSuggestMode();
            String sufix = this.buildHeader(suggestMode);
            DebugLog.logInfo("VOIPCALL", "inviteCall, suggestMode: " + suggestMode + ", header: " + sufix);
            result = this.voipCore.inviteCall(account, sufix, forceCallback, isManual);
        } else {
            VoipCoreUtil.logCoreNull("when inviteCall from VoipService! init voipcore, and then invite");
            this.initVoipCore(this.getApplicationContext(), true);
        }

        return result;
    }

    public void hangup(boolean isPrepareCateGory) {
        // endCall runs first, so local audio, ringing and the notification are torn down before
        // the engine is told to hang up.
        this.endCall();
        if (this.voipCore != null) {
            this.voipCore.hangup(isPrepareCateGory);
        } else {
            VoipCoreUtil.logCoreNull("When checkStateToHangup from VoipService!");
        }

    }

    /**
     * Prepares call audio: Bluetooth tracking, audio focus, the audio receiver, speaker off, then
     * volume and auto-record. It needs currentCall set, because auto-record reads it.
     */
    public void startCallAudio(Context context) {
        this.startAudioRouting(context);
        AudioUtils.requestAudioFocus(context, this.audioFocusListener);
        AudioUtils.registerAudioReceiver(context);
        AudioUtils.setHandsFree(context, false);
        // When Bluetooth can be used, the voice call is unmuted and SCO is turned off, so the call
        // starts without the headset route.
        if (AudioUtils.canUseBluetooth(context)) {
            AudioUtils.setVoiceCallMute(context, false);
            AudioUtils.setBluetoothOn(context, false);
        }

        this.saveAndSetVolume(context);
        this.autoRecordIfNeeded(context);
    }

    /**
     * Pairs with restoreVolume. The system voice-call volume is cached, and the volume left at the
     * end of the last call is applied, or 80% of the maximum rounded down when none is stored.
     * Example: a maximum of 7 gives 5.6, so 5.
     */
    private void saveAndSetVolume(Context context) {
        PrefUtil.setKey("cached_system_voice_call_volume", AudioUtils.getStreamVolume(context, AudioManager.STREAM_VOICE_CALL));
        int defaultVolume = (int) (AudioUtils.getStreamMaxVolume(context, AudioManager.STREAM_VOICE_CALL) * 0.8F);
        int initialVolume = PrefUtil.getKeyInt("cached_voice_call_volume", defaultVolume);
        AudioUtils.setStreamVolume(context, AudioManager.STREAM_VOICE_CALL, initialVolume);
    }

    /**
     * Tears down audio, ringing, timers and the notification. cancelInviteTimeout clears every
     * pending mainHandler callback, so StopAudioRoutingRunnable is posted after it and survives.
     */
    public void endCall() {
        // The loss rate and RTP counts are read from the core before anything is torn down.
        this.updateLossRate();
        DebugLog.logDebug("VOIPENGINE", "endCall.....");
        if (this.currentCall != null) {
            this.currentCall.ended = true;
        }

        Context context = this.getApplicationContext();
        this.stopProximityGuard();
        AudioUtils.abandonAudioFocus(context, this.audioFocusListener);
        AudioUtils.setBluetoothOn(context, false);
        AudioUtils.resetAudioRoute(context);
        AudioUtils.setMicrophoneMute(context, false);
        AudioUtils.setNormalMode(context);
        this.restoreVolume(context);
        this.stopRing();
        this.stopVibrate();
        this.stopCallTiming();
        this.killNotification(context);
        this.cancelInviteTimeout();
        this.mainHandler.postDelayed(new StopAudioRoutingRunnable(this, context), 2000L);
    }

    /**
     * Stores the latest error on the current call, replacing the earlier one, and passes it to the
     * engine's usage record. Error 1006 with an inviteCount below 3 carries the count, so
     * inviteCount 2 gives 2_1006; otherwise the bare code is used. Locale.US keeps the digits
     * ASCII.
     */
    public void recordError(int errorCode) {
        if (this.currentCall != null && this.currentCall.result != null) {
            DebugLog.logWarning("VOIPCALL", "RECORD-VOIP-ERROR, last error: " + this.currentCall.result.code + ", new error: " + errorCode);
            this.currentCall.result.code = errorCode;
            if (this.voipCore != null) {
                if (errorCode == 1006 && this.currentCall.inviteCount < 3) {
                    this.voipCore.setErrorcodeToUsgae(String.format(Locale.US, "%d_%d", new Object[]{Integer.valueOf(this.currentCall.inviteCount), Integer.valueOf(errorCode)}));
                } else {
                    this.voipCore.setErrorcodeToUsgae(String.valueOf(errorCode));
                }
            }
        }

    }

    /**
     * Sends one error report per call, guarded by errorSent. The report holds the network type and
     * name, the caller endpoint, the call mode, the callback switch, roaming, the loss rate, and
     * the selected edge or an empty string when there is none.
     */
    public void sendErrorRecord() {
        if (this.currentCall != null && !this.currentCall.errorSent) {
            this.currentCall.errorSent = true;
            int lastError = this.currentCall.result.code;
            LogUtil.warn("VOIPCALL", "SEND-RECORD-VOIP-ERROR: " + lastError + ", lastlossRate: " + this.currentCall.result.lossRate);
            Context context = this.getApplicationContext();
            HashMap<String, Object> options = new HashMap<>();
            options.put("network", NetworkUtils.getNetworkTypeName(this.getApplicationContext()));
            options.put("netname", NetworkUtils.getActiveNetworkExtraInfo(context));
            options.put("endpoint", "caller");
            options.put("calltype", this.currentCall.callMode);
            options.put("switch2callback", this.currentCall.switchToCallback);
            options.put("intl_roaming", CallLogHelper.isInternationalRoaming());
            options.put("loss", this.currentCall.result.lossRate);
            EdgeAddress selectedEdge = null;
            if (EdgeSelector.getSelectedEdge() != null) {
                selectedEdge = EdgeSelector.getSelectedEdge();
            }

            options.put("select_edge", selectedEdge != null ? selectedEdge.describe() : "");
            StatsLogger.record("voip_c2c_error", Integer.valueOf(lastError), options);
        }

    }

    /**
     * Runs once per call. The current voice-call volume is saved for the next call, and the cached
     * system volume is put back, or half the maximum when no cache exists. Example: a maximum of 7
     * with no cache gives 3.
     */
    private void restoreVolume(Context context) {
        if (this.currentCall != null && !this.currentCall.audioState.volumeRestored) {
            this.currentCall.audioState.volumeRestored = true;
            PrefUtil.setKey("cached_voice_call_volume", AudioUtils.getStreamVolume(context, AudioManager.STREAM_VOICE_CALL));
            int defaultVolume = AudioUtils.getStreamMaxVolume(context, AudioManager.STREAM_VOICE_CALL) / 2;
            int initialVolume = PrefUtil.getKeyInt("cached_system_voice_call_volume", defaultVolume);
            AudioUtils.setStreamVolume(context, AudioManager.STREAM_VOICE_CALL, initialVolume);
        }

    }

    /**
     * Starts one invite attempt on currentCall. It resets the per-attempt flags so that
     * finalizeCallLog and uploadUsage run again, arms the 8 s connect timeout and counts the
     * attempt. On failure it records error 3001, writes the log and usage and ends the call; a
     * NetworkUnSatisfyException does the same with error 1006.
     */
    public void setDirectCallFlag(boolean force) {
        LogUtil.info("VOIPENGINE", "--start outgoing call--");
        LogUtil.info("VOIPCALL", "tryC2CCall");
        Context context = this.getApplicationContext();
        String callNumber = CallLogHelper.normalizeNumber(this.currentCall.target.number);
        this.currentCall.startTime = SystemClock.elapsedRealtime();
        this.currentCall.result.code = 0;
        this.currentCall.ended = false;
        this.currentCall.calllogSaved = false;
        this.currentCall.uploaded = false;
        this.startInviteTimeout();
        this.currentCall.inviteCount += 1;

        try {
            boolean isCallback = "back".equals(this.currentCall.callMode);
            if (isCallback) {
                DebugLog.logDebug("VOIPENGINERECORD", "recordCallback=" + this.currentCall.callbackType);
                StatsLogger.record("voip_switch_callback", (Object) this.currentCall.callbackType);
            } else {
                DebugLog.logDebug("VOIPENGINERECORD", "voip_call_direct");
                StatsLogger.record("voip_call_direct");
            }

            LogUtil.debug("VOIPENGINE", "forceCallback:" + isCallback + ",count" + this.currentCall.inviteCount);
            boolean coreReady = this.voipCore != null;
            // By operator precedence this is inviteCount > 3 || (!invite && coreReady). The fourth
            // attempt fails without inviting. A false result counts as failure only when a core
            // existed, because without one inviteCall has started initialisation with an
            // invitation instead. Example: inviteCount 2, core present and invite returning false
            // give failed.
            boolean failed = this.currentCall.inviteCount > 3 || !this.inviteCall(callNumber, isCallback, force) && coreReady;
            if (failed) {
                if (isCallback) {
                    this.currentCall.callbackState = 3;
                }

                this.recordError(3001);
                this.finalizeCallLog();
                LogUtil.debug("VOIPENGINE", " max times upload calllog ......");
                this.uploadUsage();
                this.endCall();
                Intent intent = new Intent("com.smartdialer.voip.action.STATE_DISCONNECTED");
                intent.putExtra("reason", "invite failed");
                context.sendBroadcast(intent);
            }
        } catch (IVoipCore.NetworkUnSatisfyException e) {
            LogUtil.debug("VOIPENGINE", " NetworkUnSatisfyException upload calllog ......");
            this.finalizeCallLog();
            this.uploadUsage();
            this.endCall();
            this.recordError(1006);
            Intent disconnectedIntent = new Intent("com.smartdialer.voip.action.STATE_DISCONNECTED");
            disconnectedIntent.putExtra("reason", "network changed");
            context.sendBroadcast(disconnectedIntent);
        }

    }

    /**
     * Vibrates on disconnect only for a direct call that is not switching to callback, or when
     * there is no call, and only when the hangup_vibrate preference is on.
     */
    public void checkDisconnectVibrate() {
        if (this.currentCall == null
                || !this.currentCall.switchToCallback && !"back".equals(this.currentCall.callMode)) {
            Context context = this.getApplicationContext();
            boolean enabled = PrefUtil.getKeyBooleanRes("hangup_vibrate", R.bool.pref_hangup_virbrate_default);
            DebugLog.logDebug("VoipCall", "checkDisconnectVibrate: %s", Boolean.valueOf(enabled));
            if (enabled) {
                VoipCoreUtil.vibrateThenDelay(context, this.mainHandler);
            }
        }

    }


    /**
     * ConnectingTimeoutRunnable runs 8 s after each invite unless cancelInviteTimeout runs first.
     */
    private void startInviteTimeout() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler();
        }

        this.mainHandler.postDelayed(new ConnectingTimeoutRunnable(this), 8000L);
    }

    private void cancelInviteTimeout() {
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages((Object) null);
        }

    }

    /**
     * Starts once per call: connectTime is set only while it is 0, and CallTimingTask then runs at
     * once and every second after that.
     */
    public void startCallTiming() {
        if (this.currentCall.connectTime > 0L) {
            DebugLog.logWarning("VOIPCALL", "vCall startTiming already started!");
        } else {
            this.currentCall.connectTime = SystemClock.elapsedRealtime();
            if (this.callTimer == null) {
                this.callTimer = new Timer();
            }

            this.callTimer.schedule(new CallTimingTask(this), 0L, 1000L);
        }
    }

    public void stopCallTiming() {
        if (this.callTimer != null) {
            this.callTimer.cancel();
        }

        this.callTimer = null;
    }

    /**
     * Plays the default ringtone, or the bundled ring if that fails, looping on the ring stream
     * through the speaker, after turning off SCO and stopping any earlier player. On any error the
     * player is released and nulled, so isRinging returns false.
     */
    public void playRing() {
        Context context = this.getApplicationContext();
        AudioUtils.setRingMode(context);
        if (AudioUtils.isBluetoothScoOn(context)) {
            AudioUtils.setBluetoothOn(context, false);
        }

        this.stopRing();
        this.ringPlayer = new MediaPlayer();
        this.ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        try {
            AudioUtils.setSpeakerOn(context, true);

            try {
                // Type 1 is RingtoneManager.TYPE_RINGTONE.
                Uri ringtoneUri = RingtoneManager.getDefaultUri(1);
                this.ringPlayer.setDataSource(this, ringtoneUri);
            } catch (Exception e) {
                DebugLog.logInfo("AudioUtils", "get system ringtone failed, use external ring");
                AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(R.raw.voip_ring);
                try {
                    this.ringPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                } finally {
                    // The descriptor can be closed once setDataSource returns, because the player
                    // keeps its own reference to the file.
                    descriptor.close();
                }
            }

            this.ringPlayer.setLooping(true);
            this.ringPlayer.prepare();
            this.ringPlayer.start();
        } catch (Exception e) {
            if (this.ringPlayer != null) {
                try {
                    this.ringPlayer.stop();
                    this.ringPlayer.release();
                    this.ringPlayer = null;
                } catch (Exception inner) {
                    DebugLog.logError("VOIPCALL", "Voip Incoming Call, playRing innner exception: " + inner.getMessage());
                }
            }

            LogUtil.error("VOIPCALL", "Voip Incoming Call, playRing exception: " + e.getMessage());
        }

    }

    /**
     * Plays the bundled ring in a loop on the voice-call stream as the outgoing tone, after
     * turning Bluetooth off and stopping any earlier player.
     */
    public void playOutgoingTone() {
        Context context = this.getApplicationContext();
        AudioUtils.setBluetoothOn(context, false);

        try {
            this.stopRing();
            this.ringPlayer = new MediaPlayer();
            this.ringPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(R.raw.voip_ring);
            try {
                this.ringPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                descriptor.close();
            }
            this.ringPlayer.setLooping(true);
            this.ringPlayer.prepare();
            this.ringPlayer.start();
        } catch (Exception e) {
            try {
                this.ringPlayer.stop();
            } catch (Exception inner) {
                DebugLog.logError("VOIPCALL", "playOutgoingTone stop exception: " + inner.getMessage());
            }
            this.ringPlayer.release();
            this.ringPlayer = null;
            e.printStackTrace();
        }

    }

    public void stopRing() {
        if (this.ringPlayer != null) {
            this.ringPlayer.stop();
            this.ringPlayer.release();
            this.ringPlayer = null;
        }

    }

    public boolean isRinging() {
        return this.ringPlayer != null && this.ringPlayer.isPlaying();
    }

    /**
     * Starts the vibration thread when the vibrate-when-ringing setting reads 1 or the ringer is
     * in vibrate mode. It stops the thread in silent mode, or in normal mode with a ring volume
     * above 0; normal mode at ring volume 0 with the setting off leaves any running thread alone.
     * One manufacturer uses a different setting name, and when the system setting is missing the
     * AudioManager vibrate setting is used.
     */
    public void checkVibrate() {
        Context context = this.getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringMode = audioManager.getRingerMode();
        int audioVibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

        try {
            String settingName = "vibrate_when_ringing";
            if ("Xiaomi".equals(Build.MANUFACTURER)) {
                settingName = "vibrate_in_normal";
            }

            audioVibrate = Settings.System.getInt(context.getContentResolver(), settingName);
        } catch (Settings.SettingNotFoundException e) {
            DebugLog.logError("checkVibrate", "get vibrate_when_ringing error: " + e.getMessage());
        }

        if (audioVibrate != 1 && ringMode != AudioManager.RINGER_MODE_VIBRATE) {
            if (ringMode == AudioManager.RINGER_MODE_SILENT) {
                this.stopVibrate();
            } else if (ringMode == AudioManager.RINGER_MODE_NORMAL && audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0.0F) {
                this.stopVibrate();
            }
        } else if (this.vibratorThread == null) {
            this.vibratorThread = new VibratorThread(context);
            this.vibratorThread.start();
        }

    }

    /**
     * Interrupts the thread and waits up to 250 ms for it to stop; the field is cleared either
     * way, so a new thread can start.
     */
    public void stopVibrate() {
        if (this.vibratorThread != null) {
            this.vibratorThread.interrupt();

            try {
                this.vibratorThread.join(250L);
            } catch (Exception e) {
                // ignored
            } finally {
                this.vibratorThread = null;
            }
        }

    }

    public void startRecordTimer(Context context) {
        if (this.recordTimer == null) {
            this.recordTimer = new Timer();
        }

        this.recordTimer.schedule(new RecordTimerTask(this, context), 0L, 1000L);
    }

    public void stopRecordTimer(Context context) {
        if (this.recordTimer != null) {
            this.recordTimer.cancel();
            this.recordTimer = null;
        }

    }

    /**
     * Records only when external storage is mounted, into the record file for the target number
     * with .wav added, and starts the one-second record timer. An exception marks the call as not
     * recording. UPDATE_RECORDER is broadcast in every case so the UI can refresh.
     */
    public void startRecord(Context context) {
        try {
            if (Environment.getExternalStorageState().equals("mounted")) {
                String number = this.currentCall.target.number;
                String fullName = RecordController.getRecordFile(number, CallLogHelper.normalizeNumber(number)).getAbsolutePath() + ".wav";
                if (this.voipCore != null) {
                    this.voipCore.startRecord(fullName);
                    this.currentCall.recording = true;
                    this.startRecordTimer(context);
                } else {
                    VoipCoreUtil.logCoreNull("When startRecord from VoipService!");
                }
            }
        } catch (Exception e) {
            DebugLog.logError("VOIPCALL", "startRecord exception: " + e.getMessage());
            this.currentCall.recording = false;
        }

        context.sendBroadcast(new Intent("com.smartdialer.voip.action.UPDATE_RECORDER"));
    }

    /**
     * Stops the engine's recording and the timer and resets recordTime; the UI is told through
     * UPDATE_RECORDER even without a core.
     */
    public void stopRecord() {
        Context context = this.getApplicationContext();

        try {
            if (this.voipCore != null) {
                this.voipCore.stopRecord();

                this.stopRecordTimer(context);
                this.currentCall.recording = false;
                this.currentCall.recordTime = 0;
            } else {
                VoipCoreUtil.logCoreNull("When stopRecord from VoipService!");
            }
        } catch (Exception e) {
            DebugLog.logError("VOIPCALL", "stopRecorder exception: " + e.getMessage());
        }

        Intent updateRecorderIntent = new Intent("com.smartdialer.voip.action.UPDATE_RECORDER");
        context.sendBroadcast(updateRecorderIntent);
    }

    private void autoRecordIfNeeded(Context context) {
        if (this.shouldAutoRecord(this.currentCall.target.contactId)) {
            if (!this.currentCall.recording) {
                this.startRecord(context);
                Intent updateRecorderIntent = new Intent("com.smartdialer.voip.action.UPDATE_RECORDER");
                context.sendBroadcast(updateRecorderIntent);
            }
        }
    }

    /**
     * Auto-record applies only when the function-bar preference is on, with its default taken from
     * FeatureFlags. A toast_auto_recorder value of 0 records every call, 1 only calls to a known
     * contact (id not 0), and any other value, 2 by default, none.
     */
    private boolean shouldAutoRecord(long cid) {
        boolean result = false;
        if (PrefUtil.getKeyBoolean("toast_view_funcbar_visible", FeatureFlags.isEnabled())) {
            int index = PrefUtil.getKeyInt("toast_auto_recorder", 2);

            switch (index) {
                case 0:
                    result = true;
                    break;
                case 1:
                    result = cid != 0L;
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Starts or stops recording at the user's request; without mounted storage it only shows a
     * toast. Starting also logs whether the target is a contact.
     */
    public void toggleRecord() {
        Context context = this.getApplicationContext();
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            ToastUtil.show(context, R.string.toast_need_sdcard, 1);
        } else {
            DebugLog.logInfo("RECORDER", "R.id.recorder: " + this.currentCall.recording);
            if (!this.currentCall.recording) {
                this.startRecord(context);
                StatsLogger.record("path_toastshow", "start_record", "isContact:" + (this.currentCall.target.contactId != 0L));
                StatsLogger.record("path_voipc2c", "start_record", "isContact:" + (this.currentCall.target.contactId != 0L));
            } else {
                this.stopRecord();
            }
        }

    }

    /**
     * Keeps the ongoing-call notification for direct calls; callback calls get none. It is built
     * once per call from the target name and callIntent. Type 1 shows the incoming text, 2 the
     * outgoing text, and 3 the time since connect with its buttons shown; any other type only
     * builds it.
     */
    public void updateNotification(Context context, int type) {
        if (!"back".equals(this.currentCall.callMode)) {
            if (this.callNotification == null) {
                this.callNotification = new CallingNotification(context, this.currentCall.target.name, callIntent, notificationId);
                this.callNotification.setButtonVisible(false);
            }

            long callTime;
            switch (type) {
                case 1:
                    if (this.callNotification != null) {
                        this.callNotification.updateTime(context.getString(R.string.voip_notification_incoming));
                    }
                    break;
                case 2:
                    if (this.callNotification != null) {
                        this.callNotification.updateTime(context.getString(R.string.voip_notification_outgoing));
                    }
                    break;
                case 3:
                    // Example: a call connected 125 s ago gives minute 2 and second 5 in the
                    // format string.
                    callTime = (SystemClock.elapsedRealtime() - this.currentCall.connectTime) / 1000L;
                    long minute = callTime / 60L;
                    long second = callTime % 60L;
                    String formatText = context.getString(R.string.outgoing_state_direct_connected, new Object[]{Long.valueOf(minute), Long.valueOf(second)});
                    if (this.callNotification != null) {
                        this.callNotification.updateInCallTime(formatText);
                        if (this.callNotification != null) {
                            this.callNotification.setButtonVisible(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The notification is kept after a retryable error while fewer than 3 invites were made, so a
     * retry reuses it. Otherwise it is cancelled, through NotificationManager by id when no
     * notification object exists.
     */
    public void killNotification(Context context) {
        DebugLog.logDebug("VOIPENGINE", "killVoipNotification.....");
        if (this.currentCall != null) {
            DebugLog.logDebug("VOIPENGINE", "killVoipNotification.....count = " + this.currentCall.inviteCount);
            if (!CallLogHelper.isRetryableError(this.currentCall.result.code) || this.currentCall.inviteCount >= 3) {
                if (this.callNotification != null) {
                    this.callNotification.cancel();
                    this.callNotification = null;
                } else {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (null != notificationManager) {
                        try {
                            notificationManager.cancel(notificationId);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                }

            }
        }
    }

    /**
     * Hands an unanswered missed call to MissedCallCleaner with the log's duration and date.
     */
    private void reportCallStats() {
        MissedCallCleaner.addMissedCall(this.currentCall.target.number, this.currentCall.callLog.duration, this.currentCall.callLog.date);
    }

    /**
     * Fills in the duration, in whole seconds since connectTime, only when it is not set yet; a
     * call that never connected gets 0. Callers pass currentCall, whose connectTime is read.
     * Example: a call connected 65,400 ms ago gives 65.
     */
    private void computeDuration(VoipCall vCall) {
        if (vCall.duration <= 0) {
            long now = 0L;
            if (vCall.connectTime > 0L) {
                now = SystemClock.elapsedRealtime() - this.currentCall.connectTime;
            }

            vCall.duration = (int) now / 1000;
        }

    }

    /**
     * Copies the loss rate and RTP check counts from the core into the call, where the error
     * report reads them later.
     */
    private void updateLossRate() {
        if (this.currentCall != null && this.voipCore != null) {
            DebugLog.logInfo("VOIPENGINE", "updateLossRate: " + this.currentCall.result.lossRate);
            this.currentCall.result.lossRate = this.voipCore.getLossRate();
            this.currentCall.totalRtpChecks = this.voipCore.getRTPCheckTimes();
            this.currentCall.poorRtpTimes = this.voipCore.gePoorRTPTimes();
            LogUtil.debug("VOIPENGINE", "totalRTPCheckTimes: " + this.currentCall.totalRtpChecks + " poorRTPTimes:" + this.currentCall.poorRtpTimes);
        }
    }

    /**
     * Saves the call log once per attempt. A missed-call log becomes incoming if the call connected or
     * was hung up, otherwise it is passed to MissedCallCleaner.
     */
    public void finalizeCallLog() {
        // calllogSaved is reset for each attempt in setDirectCallFlag, so a retry writes its own
        // log.
        if (this.currentCall != null && this.currentCall.callLog != null && !this.currentCall.calllogSaved) {
            this.currentCall.calllogSaved = true;
            this.computeDuration(this.currentCall);
            if (this.currentCall.callLog.type == CallLog.Calls.MISSED_TYPE) {
                if (this.currentCall.connectTime != 0L || this.currentCall.audioState.hungUp) {
                    this.currentCall.callLog.type = CallLog.Calls.INCOMING_TYPE;
                    this.currentCall.callLog.duration = this.currentCall.duration;
                } else {
                    this.reportCallStats();
                }
            } else {
                this.currentCall.callLog.duration = this.currentCall.duration;
            }

            // Call mode in the log is 2 for a callback, 1 for callType 2 and 3 for callType 1; in
            // any other case the 3 set by prepareCallLog stays.
            if ("back".equals(this.currentCall.callMode)) {
                this.currentCall.callLog.callMode = 2;
            } else if (2 == this.currentCall.callType) {
                this.currentCall.callLog.callMode = 1;
            } else if (1 == this.currentCall.callType) {
                this.currentCall.callLog.callMode = 3;
            }

            CallLogHelper.saveCalllog(this.currentCall.callLog);
            this.reportCallQuality();
        }

    }

    /**
     * Reports the number, the logged duration, the direction, c2p for callType 1 or c2c otherwise,
     * whether a contact matched, and the location. Latitude and longitude stay -1000 when the
     * location is missing or empty or its lookup throws.
     */
    private void reportCallQuality() {
        DebugLog.logDebug("VOIPCALL", "voip mode = " + this.currentCall.callType);
        String caller = this.currentCall.target.number;
        long callTime = this.currentCall.callLog != null ? this.currentCall.callLog.duration : 0L;
        String callType = this.currentCall.incoming ? "incoming" : "outgoing";
        String mode = this.currentCall.callType == 1 ? "c2p" : "c2c";
        boolean matched = this.currentCall.target.contactId > 0L;
        WebSearchLocateManager.LocationInfo2 location = null;

        try {
            location = WebSearchLocateManager.getInstance().getLocationInfo();
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        double latitude = -1000.0D;
        double longitude = -1000.0D;
        if (location != null && !location.isEmpty()) {
            latitude = location.latitude != null ? location.latitude.doubleValue() : -1000.0D;
            if (location.longitude != null) {
                longitude = location.longitude;
            }
        }

        CallLogHelper.reportCall(caller, callTime, callType, mode, matched, latitude, longitude);
    }

    /**
     * Runs once per attempt, guarded by uploaded. For a callback call the engine first gets the
     * callback type. With callbackState 2 the upload waits 30 s through UploadCalllogRunnable;
     * otherwise it runs now.
     */
    public void uploadUsage() {
        if (this.currentCall != null && !this.currentCall.uploaded) {
            this.currentCall.uploaded = true;
            LogUtil.info("VOIPENGINE", "start upload usage ......");
            if ("back".equals(this.currentCall.callMode) && this.voipCore != null) {
                this.voipCore.setUserDisplay(this.currentCall.callbackType);
            }

            if (this.currentCall.callbackState == 2) {
                Handler handler = new Handler();
                handler.postDelayed(new UploadCalllogRunnable(this), 30000L);
            } else {
                this.executeUploadCalllog();
            }

        }
    }

    /**
     * The engine saves usage even offline; the rest needs a network. It restarts this service with
     * upload_calllog and a payload of an empty string, the account and the normalized callee,
     * which handleIntent hands to CalllogUploadTask. When broadcast_when_call_ends is set, one
     * END_CALL broadcast goes out and the preference is cleared.
     */
    final void executeUploadCalllog() {
        LogUtil.info("VOIPENGINE", "executeUploadCalllog ......");
        if (this.voipCore != null) {
            this.voipCore.saveCallUsage();
        }

        if (NetworkUtil.isNetworkAvailable()) {
            Context context = this.getApplicationContext();
            this.computeDuration(this.currentCall);
            LogUtil.info("VOIPENGINE", "--bonus type: " + this.currentCall.bonusType);
            LogUtil.info("VOIPENGINE", "--call duration: " + this.currentCall.duration);
            LogUtil.info("VOIPENGINE", "--is callback: " + this.currentCall.callMode);
            LogUtil.info("VOIPENGINE", "--end call--");
            String account = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
            String number = CallLogHelper.normalizeNumber(this.currentCall.target.number);
            Bundle bundle = new Bundle();
            bundle.putStringArray("payload", new String[]{"", account, number});
            startVoipWithAction(context, "action.voip.upload_calllog", bundle);
            boolean sendBroadcast = PrefUtil.getKeyBoolean("broadcast_when_call_ends", false);
            if (sendBroadcast) {
                Intent intent = new Intent("com.daltedex.smartdialer.voip.END_CALL");
                intent.putExtra("caller", account);
                intent.putExtra("callee", number);
                intent.putExtra("startETime", this.currentCall.startTime);
                intent.putExtra("duration", this.currentCall.duration);
                intent.addFlags(268435456);
                context.sendBroadcast(intent);
                PrefUtil.setKey("broadcast_when_call_ends", false);
            }

        }
    }


    public void recordRemoteInfo(long cid, String contact) {
        CallLogHelper.saveRemoteInfo(cid, contact);
    }

    /**
     * Creates the log once per call from the target, with its type taken from the argument. An
     * unknown target gets contact id 0, its name or else its number, and no number type or label;
     * a known contact gets its number type and label from CallLogHelper.
     */
    public void prepareCallLog(int callTime) {
        if (this.currentCall.callLog == null) {
            VoipCalllog vCall = new VoipCalllog();
            vCall.number = this.currentCall.target.number;
            vCall.normalizedNumber = CallLogHelper.normalizeNumber(this.currentCall.target.number);
            vCall.date = System.currentTimeMillis();
            vCall.duration = 0L;
            vCall.type = callTime;
            vCall.flags = 0;
            vCall.note = "";
            vCall.callMode = 3;
            if (this.currentCall.target.contactId == 0L) {
                vCall.contactId = 0L;
                if (!TextUtils.isEmpty(this.currentCall.target.name)) {
                    vCall.name = this.currentCall.target.name;
                } else {
                    vCall.name = this.currentCall.target.number;
                }

                vCall.numberType = 0;
                vCall.numberLabel = "";
            } else {
                vCall.contactId = this.currentCall.target.contactId;
                vCall.name = this.currentCall.target.name;
                vCall.numberType = CallLogHelper.getNumberType(this.currentCall.target.contactId, vCall.normalizedNumber, vCall.number);
                vCall.numberLabel = CallLogHelper.getNumberLabel(this.currentCall.target.contactId, vCall.normalizedNumber, vCall.number);
            }

            this.currentCall.callLog = vCall;
        }

    }

    public static void logServiceNull(String methodName) {
        LogUtil.error("VOIPCALL", "VoipService is null: " + methodName);
    }

    /**
     * Loads the end-of-call sound into a pool of one stream; a load failure is logged and the id
     * stays 0.
     */
    public void initSoundPool() {
        this.soundPool = new SoundPool(1, 0, 0);

        try {
            this.overSoundId = this.soundPool.load(this, R.raw.voipover, 1);
        } catch (Exception e) {
            LogUtil.debug("loadVoipNotify", "load err:" + e.getMessage());
        }

        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    }

    /**
     * Plays the sound once at 0.8 volume on each side, priority 16, at normal rate; nothing plays
     * while soundEnabled is false.
     */
    public void playOverSound() {
        if (this.soundEnabled) {
            this.soundPool.play(this.overSoundId, 0.8F, 0.8F, 16, 0, 1.0F);
        }

    }
}
