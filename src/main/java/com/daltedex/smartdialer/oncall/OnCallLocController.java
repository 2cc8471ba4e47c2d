/*
 * Reacts to phone call state callbacks by deciding whether to hang up or silence a caller, looking
 * up who is calling and drawing a floating caller-info view over the call screen. A call-start
 * callback (onCallIncoming or onCallRinging) resets per-call state, probes overlay support with
 * canShowOverlay, seeds callLogData and calls queryCallerInfo, which runs CallerIdQueryTask once
 * the contact snapshot is ready. The task's background queryCallerId publishes a fixed sequence:
 * first a String display setting with texts, which makes onProgressUpdate build and show the view,
 * then result objects or Integer status codes, which fill it. Connect and hang-up callbacks stamp
 * times, copy the shown texts into callLogData, log it, stop HeartThread, cancel the timeout tasks
 * and let processCallerInfo open follow-up windows. Most state lives in fields shared by these
 * callbacks, the background task and the timer, so the call-start callback must run before the
 * others for a call.
 */
package com.daltedex.smartdialer.oncall;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.TakeOverWizard;
import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.guide.CallerIdToastGuide;
import com.daltedex.smartdialer.listener.BalloonLauncher;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.privacy.PrivateContactCallHangupGuide;
import com.daltedex.smartdialer.privacy.PrivateEntry;
import com.daltedex.smartdialer.share.ShareReporter;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.todos.TodoUtils;
import com.daltedex.smartdialer.tools.MissedCallCleaner;
import com.daltedex.smartdialer.tools.NoOpListener;
import com.daltedex.smartdialer.utils.BackgroundExecutor;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.ObjectFileUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.VisualKeyboardData;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.voip.CallBackState;
import com.daltedex.smartdialer.voip.VoipServiceNumbers;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerIdImageResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.smartdialer.yellowpage.data.datastruct.PhoneInfo;
import com.daltedex.smartdialer.yellowpage.data.utils.PhoneInfoUtils;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single listener instance is reused across calls, so every per-call field must be reset by the
 * start callbacks or by the hang-up callbacks; the two static lists live for the whole process and
 * are shared by all instances.
 */
public class OnCallLocController extends NoOpListener {
	/*
	 * Numbers that were already prompted once; they are not prompted again.
	 */
	public static ArrayList<String> promptedNumbers = new ArrayList<String>();
	/**
	 * Numbers for which showCallerPrompt opened a caller-id or judge window; a later long incoming
	 * call from a short code is prompted only if its number is in this list and not yet in
	 * promptedNumbers.
	 */
	public static ArrayList<String> judgedNumbers = new ArrayList<String>();

	/**
	 * The overlay for the current call, built by createToastViews and attached by showCallerToast;
	 * null means there is nothing to fill, and dismissToast sets it back to null after removing
	 * it.
	 */
	CallDisplayView toastView;
	/**
	 * Built only when shouldDelayToast finds one of the listed dialer packages installed;
	 * onProgressUpdate fills it with the same texts and results as toastView.
	 */
	CallDisplayView secondaryView;
	/**
	 * Reset to false each time createToastViews builds a new overlay.
	 */
	boolean toastDismissed;
	/**
	 * True from onCallStart until onCallIdle; while false, an online classify for an incoming call
	 * can still make onProgressUpdate run blockIfNeeded.
	 */
	private boolean incomingConnected = false;
	/**
	 * Cleared at each call start; showCallerPrompt needs a non-null survey here to open the
	 * caller-id window, and handleOnlineResult compares a new online result against it.
	 */
	YellowPageCallerIdResult onlineResult;
	/**
	 * Set by queryCallerId from the cached lookup and cleared at each call start; when it holds
	 * data, the no-network and no-caller-id status codes are not published.
	 */
	YellowPageCallerIdResult offlineResult;
	/**
	 * Fetched lazily by canShowOverlay or createToastViews and then reused for every add and
	 * remove.
	 */
	WindowManager windowManager = null;
	private boolean callRecording = false;
	/**
	 * At most one heartbeat thread is tracked; call-start callbacks replace it and hang-up
	 * callbacks stop and clear it, and onProgressUpdate ignores the view-building message while it
	 * is null.
	 */
	private HeartThread heartThread;
	/**
	 * Time the block check started; blockIfNeeded passes it to the pending-callback check and
	 * recordBlockedCall passes it to the call-log removal.
	 */
	private long blockCheckStart = 0L;
	/**
	 * Concurrent because queryCallerId writes it on the background thread while the callbacks and
	 * onProgressUpdate write it on the main thread; it is copied into a HashMap before each
	 * logging call.
	 */
	private ConcurrentHashMap<String, Object> callLogData = new ConcurrentHashMap<String, Object>();
	private CallDisplayView.CloseCallback closeListener = new ToastCloseListener(this);
	private Runnable dismissRunnable = new HideToastRunnable(this);
	/**
	 * Posted by showCallerToast only when a secondary dialer is installed, after the delay read
	 * from the adjust-duration preference.
	 */
	Runnable adjustDurationRunnable = new AdjustDurationRunnable(this);
	/**
	 * Number of the current incoming call, used by onProgressUpdate to run blockIfNeeded again
	 * once an online classify arrives.
	 */
	private String currentNumber = null;
	/**
	 * Debug trail appended by logDebug from both threads; every access goes through logLock.
	 */
	ArrayList<String> logMessages = new ArrayList<String>();
	Object logLock = new Object();
	private long incomingStartTime;
	/**
	 * Zero means the call has not been timed; when zero at hang-up the duration comes from the
	 * system call log instead of the wall clock, and hang-up resets it to zero.
	 */
	private long callConnectTime;
	/**
	 * Call length in milliseconds, computed at hang-up and then read by showCallerPrompt, which
	 * only prompts short codes after more than ten seconds.
	 */
	private long callDuration;
	/**
	 * Set when an incoming call arrives while another call is already active; onCallIdle then
	 * schedules a missed-call check and clears it.
	 */
	private boolean incomingHandled;
	/**
	 * Zero means not blocked; any other value comes from BlockingSetting.blockNumber, and
	 * showCallerPrompt and checkBlockSettings both reset it to zero.
	 */
	private int blockType;
	/**
	 * Set true by blockIfNeeded and handlePrivateContactSetting; before Lollipop it is overwritten
	 * with whether either SIM slot's endCall succeeded.
	 */
	boolean callEnded;
	/**
	 * Created on the first cloud query and reused for later calls; only its tasks are cancelled,
	 * never the timer itself.
	 */
	private Timer timer;
	/**
	 * The seven-second task scheduled by queryCallerId; cancelTimeouts cancels it and sets it to
	 * null.
	 */
	private TimerTask queryTimeoutTask;
	/**
	 * The fifteen-second task scheduled by queryCallerId; cancelled together with
	 * queryTimeoutTask.
	 */
	private TimerTask queryDeadlineTask;
	private String sessionId;
	/**
	 * Set true when queryCallerId finds a contact match; onCallMissed then keeps the existing
	 * callDuration instead of recomputing it.
	 */
	private boolean hasContactInfo;
	/**
	 * Set when the airplane-mode query throws inside queryCallerId; while true showCallerPrompt
	 * opens none of its windows.
	 */
	private boolean queryFailed;
	private int savedRingerMode;
	/**
	 * Mirror of the texts, colour, photo and classify placed on the overlay, read by
	 * showGuideToast after the overlay itself is gone.
	 */
	private ToastData toastData = new ToastData();
	private View.OnTouchListener touchListener = new ToastTouchListener(this);

	/**
	 * Used after the call connects: runs the view's close animation and hooks touchListener onto
	 * the record area; does nothing when no overlay exists.
	 */
	final void attachTouchListener() {
		if (toastView != null) {
			toastView.startCloseAnimation();
			toastView.findViewById(R.id.record_part).setOnTouchListener(touchListener);
		}
	}

	@Override
	public void onCallIncoming(AppContext2 context, String phoneNumber) {
		// Records the device model so per-model behaviour can be traced in logs.
		DebugLog.logDebug(OnCallLocController.class, "onIncomingCall" + ", Build.MODEL: " + Build.MODEL);
		this.onlineResult = null;
		this.offlineResult = null;

		// On one specific device model a preference flag marks that an incoming call is in
		// progress; onCallIdle and onMissedIncomingCall clear it.
		if ("Nexus 5".equalsIgnoreCase(Build.MODEL)) {
			PrefUtil.setKey("on_incoming_call", true);
		}
		// The diagnostics are rebuilt per call: keys are a timestamp plus a label, so repeated
		// calls add new entries rather than overwrite them.
		DiagnoseHelper.clearCache("");
		Map<String, String> voipCallerMap = new HashMap<>();
		String keyTime = TodoUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
		voipCallerMap.put(keyTime + "  " + DiagnoseHelper.CallerIdDiagnoseLabels.voipCaller, phoneNumber);
		String voipNetwork = "";
		NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
		// Only Wi-Fi and no-connection get a label; both cellular speeds and any other type leave
		// the value as an empty string.
		if (type == NetworkUtil.NetworkType.TYPE_WIFI) {
			voipNetwork = "WIFI";
		} else if (type == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED) {
			voipNetwork = "";
		} else if (type == NetworkUtil.NetworkType.TYPE_CELLULAR_HIGH_SPEED) {
			voipNetwork = "";
		} else if (type == NetworkUtil.NetworkType.TYPE_NO_CONNECTION) {
			voipNetwork = AppContext2.getAppContext().getString(R.string.diagnose_voip_network_none);
		}
		voipCallerMap.put(keyTime + "  " + DiagnoseHelper.CallerIdDiagnoseLabels.voipNetwork, voipNetwork);
		DiagnoseHelper.putValues("", voipCallerMap);
		// Stamps the time so CallBackState and MissedCallCleaner can relate later events to this
		// incoming call.
		CallBackState.updateCallBackPossible(System.currentTimeMillis());
		MissedCallCleaner.pendingExtra = System.currentTimeMillis();
		MissedCallCleaner.ready = true;
		int privateMode;
		this.currentNumber = phoneNumber;
		// Exactly one of the two handlers below runs, and both set callEnded, which the toast
		// decision further down depends on.
		final boolean isPrivate = PrivacyManager.isPrivateNumber(phoneNumber);
		final String Key = "private_contact_incoming_call_setting";
		privateMode = PrefUtil.getKeyInt(Key, AppContext2.getAppContext().getResources()
				.getInteger(R.integer.private_contact_incoming_call_setting_normal));
		if (isPrivate) {
			handlePrivateContactSetting(privateMode);
		} else {
			checkBlockSettings(phoneNumber);
		}
		// Everything overlay-related, including the heartbeat and callLogData seeding, is skipped
		// when a probe view cannot be added.
		if (canShowOverlay()) {
			// Removes windows left from an earlier call before this call's data is collected.
			CallerIdWindowHelper.dismissCallerIdWindow();
			CallerIdWindowHelper.dismissToastWindow();
			// Cleared before seeding so the hang-up log holds only this call's values.
			this.callLogData.clear();
			this.callLogData.put("network_available_start", NetworkUtil.isNetworkAvailable());
			this.callLogData.put("network_type_start", NetworkUtil.getNetName());
			this.callLogData.put("callerid_number", phoneNumber);
			this.callLogData.put("call_type", 1);
			this.callLogData.put("start_call_time", System.currentTimeMillis());
			this.sessionId = CallRecordUtils.getCurrentTimeString();
			// The lookup is skipped only when the call was ended by the hang-up rule. Example:
			// blockType 3 with rule 0 after Lollipop keeps callEnded true and schedules
			// EndCallTask, so no query runs; before Lollipop, if both endCall attempts fail,
			// callEnded is false and the lookup still runs.
			int rule = PrefUtil.getKeyIntRes("hangupmode", R.integer.block_default_action);
			// no toast when the call has already been ended by blocking
			if (!(((this.blockType != 0 && rule == 0)
					|| (isPrivate && privateMode == AppContext2.getAppContext().getResources().getInteger(R.integer.private_contact_incoming_call_setting_hangup)))
					&& this.callEnded)) {
				queryCallerInfo(phoneNumber, true);
			}
			// The old heartbeat is interrupted and dropped before a new one starts, so the field
			// always refers to this call's thread.
			if (this.heartThread != null) {
				this.heartThread.interrupt();
				this.heartThread = null;
			}
			// This thread is left without requestStop; onCallStart or a hang-up stops it.
			this.heartThread = new HeartThread();
			this.heartThread.start();
			this.incomingStartTime = System.currentTimeMillis();
			// A second call arriving during an active one is marked so onCallIdle can schedule a
			// missed-call check.
			if (CallStateReceiver.isInCall()) {
				this.incomingHandled = true;
			}
		}
	}

	@Override
	public void onCallRinging(AppContext2 context, String phoneNumber) {
		DebugLog.logInfo("call_hangup", "on outgoing call");
		// Old results are cleared even when no overlay can be shown, so showCallerPrompt never
		// sees a previous call's data.
		this.onlineResult = null;
		this.offlineResult = null;
		if (canShowOverlay()) {
			this.currentNumber = phoneNumber;
			this.sessionId = CallRecordUtils.getCurrentTimeString();
			this.callLogData.clear();
			this.callLogData.put("network_available_start", NetworkUtil.isNetworkAvailable());
			this.callLogData.put("network_type_start", NetworkUtil.getNetName());
			this.callLogData.put("callerid_number", phoneNumber);
			// Type 2 marks this path in the hang-up log, against type 1 for onCallIncoming.
			this.callLogData.put("call_type", 2);
			// Empty numbers and numbers under three characters get no lookup, no heartbeat and no
			// connect time; for example "10" is skipped while "112" is looked up.
			if (!isShortNumberOrEmpty(phoneNumber)) {
				queryCallerInfo(phoneNumber, false);
				if (this.heartThread != null) {
					this.heartThread.interrupt();
					this.heartThread = null;
				}
				this.heartThread = new HeartThread();
				// Stop is requested before start, so this heartbeat exits at its first five-second
				// tick on which neither SIM slot is off hook.
				this.heartThread.requestStop();
				this.heartThread.start();
				// Timing starts here rather than in onCallStart, so the outgoing duration covers
				// the time from this callback to hang-up.
				this.callConnectTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void onCallConnectedAt(AppContext2 context, String phoneNumber, long connectedMillis) {
		super.onCallConnectedAt(context, phoneNumber, connectedMillis);
		DebugLog.logDebug("Rowan", "OUT GOING CALL CONNECTED");
	}

	@Override
	public void onCallOffhook(AppContext2 context, String phoneNumber) {
	}

	@Override
	public void onCallIdle(AppContext2 context, String phoneNumber) {
		DebugLog.logInfo("OnCallLocController", "on hangup incomming call");
		StatsLogger.logEvent("path_make_call", "incoming_call", "hangup_call");
		PrefUtil.setKey("on_incoming_call", false);
		// The texts are read before processCallerInfo dismisses the overlay and nulls toastView;
		// reordering would log empty values.
		if (this.toastView != null) {
			this.callLogData.put("toast_main", this.toastView.getMainText() == null ? "" : this.toastView.getMainText());
			this.callLogData.put("toast_alt", this.toastView.getAltText() == null ? "" : this.toastView.getAltText());
			this.callLogData.put("toast_note", this.toastView.getExtraInfo() == null ? "" : this.toastView.getExtraInfo());
			this.callLogData.put("toast_callerlogo", this.toastView.isReady());
		}

		// Example: with callConnectTime 0 the duration is read from the last call-log row, so 45
		// seconds becomes 45000 ms; otherwise it is now minus the connect time.
		this.callDuration = this.callConnectTime == 0 ? getCallDurationFromLog(phoneNumber) : System.currentTimeMillis() - this.callConnectTime;
		DebugLog.logVerbose("Rowan", "OnCallLocController onHangupIncomingCall call total time is %d", this.callDuration);
		this.callLogData.put("call_time", this.callDuration);
		this.callLogData.put("hangup_time", System.currentTimeMillis());
		// A copy is logged because callLogData keeps being written by later steps and by the
		// background task.
		StatsLogger.logEvent("", new HashMap<String, Object>(this.callLogData));

		CallerIdToastGuide.setHasSearchEnabled(true);

		// Runs before the heartbeat is cleared and before callConnectTime is reset, because
		// showCallerPrompt reads callConnectTime to tell whether the incoming call was answered.
		processCallerInfo(phoneNumber, true);

		// Stop is requested, the sleep interrupted and the field cleared, so any late
		// view-building message from the query task is ignored.
		if (heartThread != null) {
			heartThread.requestStop();
			heartThread.interrupt();
			heartThread = null;
		}

		// Reset so the next call's duration is not measured from this call.
		this.callConnectTime = 0L;
		this.incomingConnected = false;

		// Cancelled so the seven and fifteen second tasks do not fire after the call has ended.
		cancelTimeouts();
		if (this.incomingHandled) {
			MissedCallCleaner.scheduleCheck(phoneNumber);
			this.incomingHandled = false;
		}

		startPostHangupThread();

		// A result of -1 means no guide; private numbers get the private hang-up guide instead of
		// the toast guide.
		int toastVersion = CallerIdToastGuide.shouldShowGuide();
		if (PrivacyManager.isPrivateNumber(phoneNumber)) {
			// Mode 3 is used when the VPN hang-up guide is still enabled and the VPN option is
			// off; otherwise mode 1.
			PrivateContactCallHangupGuide.launch(PrefUtil.getKeyBoolean("private_contact_show_vpn_hangup_guide", true)
					&& !PrefUtil.getKeyBoolean("private_contact_vpn", false) ? 3 : 1);

			PrivateEntry contact = PrivacyManager.getPrivateContact(phoneNumber);
			if (contact != null) {
				final Map<String, Object> event = new HashMap<String, Object>();
				event.put("call_type", "incoming");
				event.put("call_name", contact.name);
				event.put("call_toast_name", contact.note);
				event.put("call_number", phoneNumber);
				// Logged in whole seconds; for example 65400 ms is logged as 65.
				event.put("call_duration", this.callDuration / 1000);
				event.put("call_mean", "normal");
				event.put("call_time", TodoUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
				StatsLogger.logEvent("path_private_contact", event);
			}
		} else if (-1 != toastVersion) {
			showGuideToast(toastVersion);
		}
	}

	@Override
	public void onCallMissed(AppContext2 context, String phoneNumber) {
		DebugLog.logInfo("call_hangup", "on hangup outgoing call");

		// Captured before processCallerInfo dismisses the overlay, as in onCallIdle.
		if (this.toastView != null) {
			this.callLogData.put("toast_main", this.toastView.getMainText() == null ? "" : this.toastView.getMainText());
			this.callLogData.put("toast_alt", this.toastView.getAltText() == null ? "" : this.toastView.getAltText());
			this.callLogData.put("toast_note", this.toastView.getExtraInfo() == null ? "" : this.toastView.getExtraInfo());
			this.callLogData.put("toast_callerlogo", this.toastView.isReady());
		}

		new PhoneNumber(phoneNumber, true);
		CallerIdToastGuide.setHasSearchEnabled(false);

		// Passes false so showCallerPrompt takes its outgoing branches, which can post
		// DelayedTrigger.
		processCallerInfo(phoneNumber, false);
		// When a contact was found the earlier callDuration is kept; otherwise it is recomputed
		// here.
		if (!this.hasContactInfo) {
			this.callDuration = this.callConnectTime == 0 ? getCallDurationFromLog(phoneNumber) : System.currentTimeMillis() - this.callConnectTime;
			DebugLog.logVerbose("Rowan", "OnCallLocController onHangupOutgoingCall call total time is %d", this.callDuration);
		}

		// Computed before callConnectTime is reset below; the same fallback to the call log
		// applies when the call was never timed.
		long callTotalTime = this.callConnectTime == 0 ? getCallDurationFromLog(phoneNumber) : System.currentTimeMillis() - this.callConnectTime;

		this.callConnectTime = 0L;

		if (heartThread != null) {
			heartThread.requestStop();
			heartThread.interrupt();
			heartThread = null;
		}

		DebugLog.logInfo("VisualKeyboard", "call duration:" + callTotalTime);
		this.callLogData.put("call_time", this.callDuration);
		this.callLogData.put("hangup_time", System.currentTimeMillis());
		StatsLogger.logEvent("", new HashMap<String, Object>(this.callLogData));
		// Example: 12000 ms reaches the ten-second mark and opens the feedback dialog; 4000 ms
		// instead clears the pending callout state and dialed number.
		if (callTotalTime >= 10000) {
			VisualKeyboardData.showFeedbackDialog(AppContext2.getAppContext());
		} else {
			VisualKeyboardData.calloutPending = false;
			VisualKeyboardData.dialedNumber = "";
		}
		cancelTimeouts();
		startPostHangupThread();

		// Reports with callDuration, which may differ from callTotalTime when a contact match kept
		// the earlier value.
		ShareReporter.reportShare("normal", this.callDuration, phoneNumber);
		if (PrivacyManager.isPrivateNumber(phoneNumber)) {
			PrivateContactCallHangupGuide.launch(PrefUtil.getKeyBoolean("private_contact_show_vpn_hangup_guide", true)
					&& !PrefUtil.getKeyBoolean("private_contact_vpn", false) ? 3 : 1);

			PrivateEntry contact = PrivacyManager.getPrivateContact(phoneNumber);
			if (contact != null) {
				final Map<String, Object> event = new HashMap<String, Object>();
				event.put("call_name", contact.name);
				event.put("call_toast_name", contact.note);
				event.put("call_number", phoneNumber);
				event.put("call_duration", callTotalTime / 1000);
				event.put("call_mean", "normal");
				event.put("call_time", TodoUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
				event.put("call_type", "outgoing");
				StatsLogger.logEvent("path_private_contact", event);
			}
		}

		// The earn-center flag is cleared before the task is queued, so it runs once per time the
		// flag is set.
		PrefUtil.setKey("hangup_normal_call_success", true);
		if (PrefUtil.getKeyBoolean("earn_center_common_call_act", false)) {
			PrefUtil.setKey("earn_center_common_call_act", false);
			BackgroundExecutor.execute(new EarnCenterTask(this));
		}
	}

	@Override
	public void onCallStart(AppContext2 context, final String phoneNumber) {
		DebugLog.logInfo("OnCallLocController", "on incomming call connected");
		// ConnectedDelayTask runs half a second later on the main handler.
		AppContext2.getInstance().getHandler().postDelayed(new ConnectedDelayTask(this), 500);
		// The record-area listener is attached when callConnectTime was already set or when the
		// incoming display setting is "1".
		if (this.callConnectTime > 0L || PrefUtil.getKeyString("incoming_display_until", "1").equals("1")) {
			attachTouchListener();
		}
		// Only stop is requested here; the heartbeat then exits at its next tick on which both SIM
		// slots are idle.
		if (this.heartThread != null) {
			this.heartThread.requestStop();
		}
		// Overwrites any earlier time, so the duration is measured from this callback.
		this.callConnectTime = System.currentTimeMillis();
		this.callLogData.put("incoming_connetct_time", System.currentTimeMillis());

		this.incomingConnected = true;
	}

	@Override
	public void onMissedIncomingCall(AppContext2 context, final String phoneNumber, long duration) {
		DebugLog.logInfo("OnCallLocController", "on missed incoming call");
		StatsLogger.logEvent("path_make_call", "incoming_call", "missing_call");

		PrefUtil.setKey("on_incoming_call", false);
		// A blocked call has its call-log removal scheduled and skips the missed-call check below;
		// this step also restores the ringer mode.
		boolean recorded = recordBlockedCall(context, phoneNumber);

		DebugLog.logInfo("call_hangup", Long.toString(this.callConnectTime));
		if (!recorded) {
			// The call's duration is handed to MissedCallCleaner as its interval before the check
			// is scheduled.
			MissedCallCleaner.intervalMs = duration;
			MissedCallCleaner.scheduleCheck(phoneNumber);
		}

		if (this.toastView != null) {
			this.callLogData.put("toast_main", this.toastView.getMainText() == null ? "" : this.toastView.getMainText());
			this.callLogData.put("toast_alt", this.toastView.getAltText() == null ? "" : this.toastView.getAltText());
			this.callLogData.put("toast_note", this.toastView.getExtraInfo() == null ? "" : this.toastView.getExtraInfo());
			this.callLogData.put("toast_callerlogo", this.toastView.isReady());
		}

		// Same fallback as onCallIdle: the call-log duration when the call was never connected,
		// otherwise wall-clock time since connect.
		this.callDuration = this.callConnectTime == 0 ? getCallDurationFromLog(phoneNumber) : System.currentTimeMillis() - this.callConnectTime;
		DebugLog.logVerbose("Rowan", "OnCallLocController onHangupIncomingCall call total time is %d", this.callDuration);
		this.callLogData.put("hangup_time", System.currentTimeMillis());
		this.callLogData.put("call_time", this.callDuration);
		StatsLogger.logEvent("", new HashMap<String, Object>(this.callLogData));

		CallerIdToastGuide.setHasSearchEnabled(false);

		// Passes true, so showCallerPrompt can open a judge window for the unknown caller.
		processCallerInfo(phoneNumber, true);

		// Stopped after processCallerInfo, as in the other hang-up callbacks.
		if (heartThread != null) {
			heartThread.requestStop();
			heartThread.interrupt();
			heartThread = null;
		}

		cancelTimeouts();
		// Tells other code to switch to the dialer afterwards.
		PrefUtil.setKey("pref_need_switch_to_dialer", true);
		startPostHangupThread();
		// Only the call type and time are logged for private numbers here, unlike the other
		// hang-up paths.
		if (ContactSnapshot.getInstance().isPrivateNumber(phoneNumber)) {
			final Map<String, Object> event = new HashMap<String, Object>();
			event.put("call_type", "missed");
			event.put("call_time", TodoUtils.formatDate("", System.currentTimeMillis()));
			StatsLogger.logEvent("path_private_contact", event);
		}
		int toastVersion = CallerIdToastGuide.shouldShowGuide();
		// Uses isValidResId rather than the -1 comparison used by onCallIdle.
		if (CallerIdToastGuide.isValidResId(toastVersion)) {
			showGuideToast(toastVersion);
		}
	}

	/**
	 * Version 1 opens the guide only when the overlay showed main and alt texts and
	 * updateCallidLogo stored a non-empty result; version 0 opens it with cleared info; any other
	 * value only logs the show event.
	 */
	private void showGuideToast(int toastVersion) {
		StatsLogger.logEvent("", "toast_guide_show", 1);
		if (1 == toastVersion
				&& null != toastData && !TextUtils.isEmpty(toastData.mainText) && !TextUtils.isEmpty(toastData.altText)
				&& null != toastData.result && !toastData.result.isEmpty()) {
			CallerIdToastGuide.setPrimaryInfo(String.valueOf(toastData.mainText));
			CallerIdToastGuide.setAltInfo(String.valueOf(toastData.altText));
			CallerIdToastGuide.setClassify(toastData.classify);
			Intent intent = new Intent(AppContext2.getAppContext(), CallerIdToastGuide.class);
			intent.putExtra("guide_type", toastVersion);
			IntentFactory.startActivitySafely(intent, 0);
		} else if (0 == toastVersion) {
			CallerIdToastGuide.setPrimaryInfo("");
			CallerIdToastGuide.setAltInfo("");
			CallerIdToastGuide.setClassify((AbsCallerIdResult.Classify) null);
			Intent intent = new Intent(AppContext2.getAppContext(), CallerIdToastGuide.class);
			intent.putExtra("guide_type", toastVersion);
			IntentFactory.startActivitySafely(intent, 0);
		}
	}

	private void queryCallerInfo(String number, boolean isIncoming) {
		// Any overlay and timeouts from an earlier lookup are removed before a new one starts.
		dismissToast();

		// Cancels a pending auto-dismiss so it cannot remove the new overlay.
		AppContext2.getInstance().getHandler().removeCallbacks(this.dismissRunnable);
		ContactSnapshot contactSnapshot = ContactSnapshot.getInstance();
		// When the contact snapshot is not ready the lookup is deferred until SyncCallback runs;
		// the task reads its number from the constructor, so it is started with no parameters.
		if (contactSnapshot.isReady(false)) {
			new CallerIdQueryTask(number, isIncoming).execute(new String[0]);
		} else {
			contactSnapshot.addReadyCallback(new SyncCallback(this, number, isIncoming));
		}
	}

	/**
	 * Builds the overlay but does not attach it; showCallerToast adds it with the LayoutParams
	 * stored in the view's DisplayTag.
	 */
	private void createToastViews(String number, String normalNumber, String mainText, String attr, CharSequence extra) {
		if (this.windowManager == null) {
			this.windowManager = (WindowManager) AppContext2.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		}
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		this.windowManager.getDefaultDisplay().getMetrics(metrics);
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.x = 0;
		// The saved offset wins; without one the default is a quarter of the screen height when
		// needsTopOffset holds, for example 1920 px gives 480 px, and 0 otherwise.
		layoutParams.y = PrefUtil.getKeyInt("oncalllocdisplay_toast_offset_y_v2",
				needsTopOffset() ? metrics.heightPixels >> 2 : 0);
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		layoutParams.type = DeviceUtil.getWindowType();
		// Not focusable so the call screen keeps input; dismiss-keyguard lets the overlay appear
		// over a locked screen.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		layoutParams.format = PixelFormat.RGBA_8888;

		this.toastDismissed = false;
		this.toastView = new CallDisplayView(AppContext2.getAppContext(), number, normalNumber, sessionId);
		toastView.buildView(false);
		toastView.setOnTouchListener(this.touchListener);
		final DisplayTag viewTag = new DisplayTag();
		viewTag.layoutParams = layoutParams;
		this.toastView.setTag(viewTag);
		this.toastView.setExtraInfo(extra);
		this.toastView.setMainText(mainText);
		this.toastView.setAltText(attr);
		// The same texts go to toastData so the guide can show them after the overlay is gone.
		this.toastData.mainText = mainText;
		this.toastData.altText = attr;
		this.toastData.extraInfo = extra;

		// The secondary view shares the same LayoutParams object and starts with the same texts.
		if (shouldDelayToast()) {
			this.secondaryView = new CallDisplayView(AppContext2.getAppContext(), number, normalNumber, sessionId);
			secondaryView.buildView(false);
			secondaryView.setOnTouchListener(this.touchListener);
			final DisplayTag viewTagSec = new DisplayTag();
			viewTagSec.layoutParams = layoutParams;
			this.secondaryView.setTag(viewTagSec);
			this.secondaryView.setExtraInfo(extra);
			this.secondaryView.setMainText(mainText);
			this.secondaryView.setAltText(attr);
		}
	}

	// On Samsung devices above SDK 18 the toast is moved down while an app other than the
	// launcher is in front and the screen is not locked.
	private boolean needsTopOffset() {
		// Any other manufacturer, or SDK 18 or lower, keeps the toast at the top.
		if (!android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung")) return false;
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) return false;

		String topPackage = null;
		// Newer releases get the foreground package from BalloonLauncher; older ones read the top
		// running task.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			topPackage = BalloonLauncher.getForegroundPackage();
		} else {
			ActivityManager am = (ActivityManager) AppContext2.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
			@SuppressWarnings("deprecation")
			List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
			if (info != null && info.size() > 0) {
				topPackage = am.getRunningTasks(1).get(0).topActivity.getPackageName();
			}
		}

		// With Java precedence this returns false for an empty package or for a package name
		// containing both "android" and "launcher".
		if (TextUtils.isEmpty(topPackage) || topPackage.contains("android") && topPackage.contains("launcher"))
			return false;

		// Returns true only when the keyguard is not restricting input.
		KeyguardManager km = (KeyguardManager) AppContext2.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
		return !km.inKeyguardRestrictedInputMode();
	}

	/**
	 * Scans the dialer package list on every call and returns true at the first installed package,
	 * false when none is installed or the list is empty.
	 */
	private boolean shouldDelayToast() {
		boolean hasDialer = false;
		for (String packageName : PackageUtil.dialerPackages) {
			if (PackageUtil.isInstalled(packageName)) {
				hasDialer = true;
				break;
			}
		}

		return hasDialer;
	}

	/**
	 * With entireToast true the close control is shown in the record area and no auto-dismiss is
	 * scheduled; with false the dismiss time comes from durationString.
	 */
	private void showCallerToast(String durationString, boolean entireToast) {
		if (entireToast) {
			this.toastView.showCloseInRecord();
		}

		// Add failures are swallowed, so the view may stay unattached while toastView is still
		// set.
		try {
			this.windowManager.addView(this.toastView, ((DisplayTag) this.toastView.getTag()).layoutParams);
			this.toastView.setCloseCallback(this.closeListener);
		} catch (IllegalStateException e) {
		} catch (RuntimeException e) {
		}

		// Any older pending dismiss is dropped before a new one may be scheduled.
		AppContext2.getInstance().getHandler().removeCallbacks(this.dismissRunnable);
		if (entireToast) {
			this.toastView.findViewById(R.id.record_part).setOnTouchListener(this.touchListener);
		} else {
			// The delay comes from a control preference with a default of 3000 ms; a non-numeric
			// value makes Integer.valueOf throw.
			if (shouldDelayToast()) {
				AppContext2.getInstance().getHandler().postDelayed(adjustDurationRunnable, Integer
								.valueOf(PrefUtil.getKeyString(String.format(
												PrefUtil.ControlPrefix, "toast_adjust_duration"),
										"3000")));
			}

			// Only "6" and "10" schedule dismissal after that many seconds; any other value, such
			// as the incoming default "1", leaves the overlay up until something else removes it.
			if (durationString != null) {
				if (durationString.equals("6")) {
					AppContext2.getInstance().getHandler().postDelayed(this.dismissRunnable, 6 * 1000);
				} else if (durationString.equals("10")) {
					AppContext2.getInstance().getHandler().postDelayed(this.dismissRunnable, 10 * 1000);
				}
			}
		}
	}

	/**
	 * Run at hang-up: logs, records any blocked call, tears the overlay down and then chooses a
	 * follow-up window.
	 */
	private void processCallerInfo(final String number, final boolean isIncoming) {
		final String normalizedNumber = new PhoneNumber(number).getInternational();
		// A short code that matches a saved contact, meaning a first contact id other than 0, is
		// counted for statistics.
		if (PhoneNumberValidator.isShortCode(number)
				&& ContactSnapshot.getInstance().getContactIdsByNumber(normalizedNumber)[0] != 0L) {
			StatsLogger.logValue("vpmn_saved_contact_call", "", number);
		}
		boolean recordedBlocked = recordBlockedCall(AppContext2.getInstance(), number);

		// A local copy is used because dismissToast sets the field to null.
		final CallDisplayView toastView = this.toastView;
		if (toastView != null) {
			toastView.releaseRecorder();
			// The touch listener is removed so no touch reaches the view while it is being
			// removed.
			toastView.setOnTouchListener(null);
			dismissToast();
		}
		showCallerPrompt(recordedBlocked, number, normalizedNumber, isIncoming);
	}

	private void showCallerPrompt(boolean recordedBlocked, final String number,
								  final String normalizedNumber, boolean isIncoming) {
		// Ten seconds in milliseconds; only incoming short-code calls longer than this can get the
		// prompt below.
		final int totalDuration = 10 * 1000;
		if (!this.queryFailed && isIncoming
				&& !recordedBlocked
				&& this.callDuration > totalDuration
				&& PhoneNumberValidator.isShortCode(number)
				&& ContactSnapshot.getInstance().getContactIdsByNumber(normalizedNumber)[0] == 0L) {

			// Earlier prompted numbers are loaded from file only while the in-memory list is
			// empty; a load or cast failure is logged and leaves the list as it was.
			if (promptedNumbers.size() == 0) {
				Object object = ObjectFileUtil.loadObject("prompted_vpmn_number_list_file_name");
				if (object != null) {
					try {
						promptedNumbers.addAll((ArrayList<String>) object);
					} catch (Exception e) {
						DebugLog.logException(e);
					}
				}
			}
			// Prompted only for a number already judged and not yet prompted; the early return
			// skips the blockType reset at the end of this method.
			if (!promptedNumbers.contains(number) && judgedNumbers.contains(number)) {
				promptedNumbers.add(number);

				Intent intent = new Intent(AppContext2.getAppContext(), DialogPopup.class);
				intent.putExtra("number", number);
				intent.putExtra("type", 4);
				IntentFactory.startActivitySafely(intent, 0);
				return;
			}
		}

		// Opens the caller-id window for an answered incoming or any outgoing call from an
		// unknown, unblocked, unflagged number whose online result carries a survey, and only when
		// no callback is possible and the query did not fail.
		if (((this.callConnectTime > 0L && isIncoming) || !isIncoming)
				&& ContactSnapshot.getInstance().isContactsReady()
				&& ContactSnapshot.getInstance().findContactByNumberAndName(normalizedNumber,
				number) == null
				&& !CallBackState.isCallBackPossible()
				&& !this.queryFailed
				&& (this.blockType == 0)
				&& onlineResult != null && onlineResult.survey != null
				&& !CallerIdWindowHelper.isIncomingCallFlagged(normalizedNumber, false)) {
			CallerIdToastGuide.setFromSettings(true);
			CallerIdWindowHelper.showCallerIdWindow(AppContext2.getAppContext(),
					number, normalizedNumber, onlineResult, null);
			// Recorded as judged, which is what later allows the short-code prompt for this
			// number.
			judgedNumbers.add(number);
		} else if (!this.queryFailed
				&& !CallBackState.isCallBackPossible()
				&& PrefUtil.getKeyBoolean("yp_smart_judge_incoming",
				AppContext2.getAppContext().getResources().getBoolean(R.bool.yp_smart_judge_incoming))
				&& !ContactSnapshot.getInstance().isPrivateNumber(number)
				&& !CallerIdWindowHelper.isIncomingCallFlagged(normalizedNumber, false)
				&& (offlineResult == null || offlineResult.isEmpty())
				&& (onlineResult == null || onlineResult.isEmpty())
				&& isIncoming
				&& !TextUtils.isEmpty(number)
				&& PhoneNumberFormatUtil.isDialable(number)
				&& this.callConnectTime > 0L
				&& ContactSnapshot.getInstance().isReady(true)
				&& ContactSnapshot.getInstance().getContactIdsByNumber(normalizedNumber)[0] == 0L) {
			CallerIdWindowHelper.showToastWindow(AppContext2.getAppContext(),
					number, normalizedNumber,
					null,
					"toast",
					"toast", null);
			judgedNumbers.add(number);
		} else if (!isIncoming) { // for outgoing call
			AppContext2.getInstance().getHandler().postDelayed(
					new DelayedTrigger(this), 200);
		}
		// Reset here so the next call starts unblocked.
		this.blockType = 0;
	}

	private boolean isShortNumberOrEmpty(String phoneNumber) {
		// True for null, empty and one- or two-character numbers.
		return TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 3;
	}

	/**
	 * Reads the duration of the newest call-log row for this exact number and converts seconds to
	 * milliseconds; any runtime failure or no matching row gives 0.
	 */
	private long getCallDurationFromLog(String number) {
		long duration = 0L;
		Cursor cursor = null;
		try {
			// The selection depends on the call-log layout ModelCalllog detects, and each variant
			// adds a different filter on top of the number match.
			if (ModelCalllog.detectCalllogType() == 1) {
				cursor = AppContext2.getInstance().getContentResolver().query(DualSimManager.getInstance().getCallLogUri(),
						new String[]{"date", "duration"},
						"messageid IS NULL AND number=?",
						new String[]{number},
						"date DESC LIMIT 1");
			} else if (ModelCalllog.detectCalllogType() == 2) {
				cursor = AppContext2.getInstance().getContentResolver().query(DualSimManager.getInstance().getCallLogUri(),
						new String[]{"date", "duration"},
						"msg_link_id==0 AND number=?",
						new String[]{number},
						"date DESC LIMIT 1");
			} else {
				cursor = AppContext2.getInstance().getContentResolver().query(DualSimManager.getInstance().getCallLogUri(),
						new String[]{"date", "duration"},
						"number=?",
						new String[]{number},
						"date DESC LIMIT 1");
			}
			// Column 1 is the duration, listed second in the projection.
			if (cursor != null && cursor.moveToFirst()) {
				duration = cursor.getLong(1);
			}
		} catch (RuntimeException ignored) {
			duration = 0L;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (RuntimeException ignored) {
				}
			}
		}

		// Example: a stored duration of 45 gives 45000.
		return 1000L * duration;
	}

	/**
	 * Starts block evaluation for a non-private incoming call without a classify; blockIfNeeded
	 * runs again from onProgressUpdate if an online classify arrives before the call connects.
	 */
	private void checkBlockSettings(String number) {
		this.blockType = 0;

		DebugLog.logInfo("BlockingSetting", "checking blocking setting");

		this.blockCheckStart = System.currentTimeMillis();
		blockIfNeeded(number, null);
	}

	/**
	 * Returns true when the number is blocked, and then applies the hang-up rule: 0 hangs up, 1
	 * silences the ringer, and other values only record the result.
	 */
	private boolean blockIfNeeded(String number, String classify) {
		final int rule = PrefUtil.getKeyIntRes("hangupmode", R.integer.block_default_action);
		final BlockingSetting blockSettings = new BlockingSetting(classify);
		// A pending click-to-call callback for this number since blockCheckStart means the call is
		// never blocked.
		if (VoipC2cUtils.hasPendingCallback(number, this.blockCheckStart)) {
			this.blockType = 0;
		} else {
			this.blockType = blockSettings.blockNumber(number);
		}
		DebugLog.logInfo("BlockingSetting", "block this number: " + (this.blockType > 0));

		// Set true before the rule runs; only the pre-Lollipop hang-up path can change it.
		this.callEnded = true;
		if (this.blockType != 0) {
			DiagnoseHelper.putValue("",
					TodoUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + ""
							+ DiagnoseHelper.CallerIdDiagnoseLabels.blockType,
					String.valueOf("" + blockType));
			if (rule == 0) {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
					// Both SIM slots are tried; callEnded is true if either attempt succeeds.
					this.callEnded = DualSimManager.getInstance().endCall(1);
					this.callEnded |= DualSimManager.getInstance().endCall(2);
					DiagnoseHelper.putValue("",
							TodoUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + ""
									+ DiagnoseHelper.CallerIdDiagnoseLabels.blockResult,
							(this.callEnded ? AppContext2.getAppContext().getString(R.string.diagnose_yes) : AppContext2.getAppContext().getString(R.string.diagnose_no)));
				} else {
					// From Lollipop on the hang-up is delayed half a second and run by EndCallTask
					// on the main handler.
					AppContext2.getInstance().getHandler().postDelayed(new EndCallTask(this), 500L);
				}
			} else if (rule == 1) {
				silenceRinger();
			}

			// Subtype classifies are appended once to a comma-separated preference list; the
			// presence check is a substring match on the whole stored string.
			if (classify != null && BlockingSetting.endsWithSubType(classify)
					&& !PrefUtil.getKeyString("block_settings_guide_appear_classifies", "").contains(classify)) {
				PrefUtil.setKey("block_settings_guide_appear_classifies",
						PrefUtil.getKeyString("block_settings_guide_appear_classifies", "") + "," + classify);
			}
			return true;
		}
		return false;
	}

	private void silenceRinger() {
		final AudioManager audioManager = (AudioManager) AppContext2.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		// The current mode is saved in both the field and a preference so it can be restored
		// later, for example by recordBlockedCall.
		this.savedRingerMode = audioManager.getRingerMode();
		PrefUtil.setKey("pre_ringer_mode", savedRingerMode);
		DebugLog.logInfo("ringermode", "setRingerMode ringerMode: " + savedRingerMode);

		// When already silent nothing changes and no restore is requested.
		if (this.savedRingerMode != AudioManager.RINGER_MODE_SILENT) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			PrefUtil.setKey("need_recover_ringer_mode", true);
			DebugLog.logInfo("ringermode", "restoreRingerMode need recover: " + true);
		}
	}

	/**
	 * Returns true only when this call was blocked, after waiting two seconds on the calling
	 * thread and scheduling removal of its call-log entries from blockCheckStart on.
	 */
	private boolean recordBlockedCall(AppContext2 ctxt, String number) {
		final Context context = AppContext2.getAppContext();
		// restore the ringer mode in any case
		BlockingSetting.restoreRingerMode(context);
		boolean ret = false;
		if (this.blockType != 0) {
			try {
				Thread.sleep(2000L);
			} catch (Exception ex) {
				DebugLog.logException(ex);
			}
			ctxt.getBlockListModel().scheduleCallLogRemoval(context, number,
					this.blockCheckStart,
					this.blockType);
			ret = true;
		}
		return ret;
	}

	/**
	 * Applies the private-contact incoming setting: the hang-up value ends the call as
	 * blockIfNeeded does, the silent value mutes the ringer, and any other value only marks
	 * callEnded.
	 */
	private void handlePrivateContactSetting(final int privateMode) {
		this.callEnded = true;
		if (privateMode == AppContext2.getAppContext().getResources().getInteger(R.integer.private_contact_incoming_call_setting_hangup)) {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
				this.callEnded = DualSimManager.getInstance().endCall(1);
				this.callEnded |= DualSimManager.getInstance().endCall(2);
			} else {
				AppContext2.getInstance().getHandler().postDelayed(new EndCallTask(this), 500L);
			}
		} else if (privateMode == AppContext2.getAppContext().getResources().getInteger(R.integer.private_contact_incoming_call_setting_silent)) {
			silenceRinger();
		}
	}

	/**
	 * Saves whether the overlay was fixed, stops recording, hides and removes it, then nulls the
	 * field; an exception anywhere leaves toastView set.
	 */
	final void dismissToast() {
		final CallDisplayView toastView = this.toastView;
		if (toastView != null) {
			try {
				PrefUtil.setKey("toast_fixed", toastView.isToastFixed());
				toastView.releaseRecorder();
				toastView.setNotVisible();
				// Removal is skipped when the view reports it is already removed.
				if (!toastView.isRemoved()) {
					this.windowManager.removeView(toastView);
				}
				this.toastView = null;
			} catch (Exception e) {
			}
		}

		// Timeouts are cancelled even when there was no overlay.
		cancelTimeouts();
	}

	/**
	 * Cancels and forgets both lookup timeouts; the shared Timer stays alive for later calls.
	 */
	private void cancelTimeouts() {
		if (this.queryDeadlineTask != null) {
			this.queryDeadlineTask.cancel();
			this.queryDeadlineTask = null;
		}

		if (this.queryTimeoutTask != null) {
			this.queryTimeoutTask.cancel();
			this.queryTimeoutTask = null;
		}
	}

	/**
	 * Counts a coupon only for a non-empty, non-customized result with at least one promotion
	 * entry; a null result is ignored.
	 */
	private void reportCouponShown(String number, YellowPageCallerIdResult offlineResult) {
		if (offlineResult != null && !offlineResult.isEmpty()
				&& offlineResult.getPromotion() != null
				&& offlineResult.getPromotion().length > 0
				&& !offlineResult.isCustomized()) {
			StatsLogger.logEvent("path_coupon_shown_on_call", number, 1);
			final Map<String, Object> data = new HashMap<String, Object>();
			data.put("", 30);
			data.put("name", "status_coupon_shown_on_call");
			data.put("phone", number);
			WebSearchStats.reportScenario(data);
		}
	}

	/**
	 * Probes overlay support by adding a small test view with the same window type and flags the
	 * real overlay uses; true only when the add succeeds, and the probe is removed again at once.
	 */
	private boolean canShowOverlay() {
		if (null == this.windowManager) {
			this.windowManager = (WindowManager) AppContext2.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		}
		final View testView = new View(AppContext2.getAppContext());
		final DisplayMetrics metrics = new DisplayMetrics();
		this.windowManager.getDefaultDisplay().getMetrics(metrics);
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1, 1);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.gravity = Gravity.TOP;
		layoutParams.type = DeviceUtil.getWindowType();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		layoutParams.format = PixelFormat.RGBA_8888;
		boolean ret = false;
		try {
			// Adding fails with a runtime exception when the window cannot be created, for example
			// when overlay windows are not permitted; the failure is logged and the method returns
			// false.
			this.windowManager.addView(testView, layoutParams);
			ret = true;
		} catch (RuntimeException e) {
			DebugLog.logInfo("Avery", "System resource has been exausted");
			DebugLog.logException(e);
			ret = false;
		}
		if (ret) {
			try {
				this.windowManager.removeView(testView);
			} catch (IllegalArgumentException ignored) {
			}
		}
		return ret;
	}

	/**
	 * Appends under logLock because the background task and the main thread both write.
	 */
	final void logDebug(String message) {
		synchronized (this.logLock) {
			this.logMessages.add(message);
		}
	}

	/**
	 * Starts a fresh PostHangupThread on every hang-up path.
	 */
	public void startPostHangupThread() {
		new PostHangupThread(this).start();
	}

	/**
	 * Opens the take-over wizard once, when its preference is set and more than 86400000 ms (one
	 * day) have passed since the stored time; with the default 0 the time check always passes.
	 */
	final void showTakeOverWizard() {
		boolean showWizard = PrefUtil.getKeyBoolean("show_take_over_wizard_when_hangup_outgoing", false);
		if (System.currentTimeMillis() - PrefUtil.getKeyLong("tt_system_dialer_take_over_when_click_icon", 0L) > 86400000L
				&& showWizard) {
			Intent intent = new Intent();
			intent.setClass(AppContext2.getAppContext(), TakeOverWizard.class);
			intent.putExtra("from", "from_hangup_outgoing");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				AppContext2.getAppContext().startActivity(intent);
				// The preference is cleared only after the activity starts, so a failed start
				// leaves it set for the next hang-up.
				PrefUtil.setKey("show_take_over_wizard_when_hangup_outgoing", false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stored as the overlay's tag so showCallerToast can add the view with the LayoutParams chosen
	 * in createToastViews.
	 */
	public static class DisplayTag {
		public float posX;
		public float posY;
		public WindowManager.LayoutParams layoutParams;
	}

	/**
	 * Runs one caller lookup: queryCallerId works off the main thread and sends messages through
	 * publishProgress, which onProgressUpdate applies to the overlay on the main thread.
	 */
	class CallerIdQueryTask extends CustomAsyncTask {
		/**
		 * Decided in the background by queryCallerId and read by onProgressUpdate; false means
		 * results are dropped and the overlay is at most used for recording.
		 */
		private boolean needToShow;
		private String region;
		private boolean isBlacklisted;
		/**
		 * Null until queryCallerId sets it; for hidden, private, payphone and voicemail numbers it
		 * holds the raw marker instead of an international number.
		 */
		private String normalizedNumber;
		boolean pendingFlag;
		private String rawNumber;
		boolean isIncoming;

		@Override
		protected Object doInBackground(Object[] params) {
			return queryCallerId((String[]) params);
		}

		public CallerIdQueryTask(String number, boolean isIncoming) {
			this.rawNumber = number;
			this.isIncoming = isIncoming;
		}

		/**
		 * Messages are told apart by the type of values[0]: a String carries the display setting
		 * and texts and builds the overlay, a caller-id result fills it, and an Integer is a
		 * status code.
		 */
		@Override
		protected void onProgressUpdate(Object... values) {
			final Object result = values[0];
			logDebug("onProgressUpdate");
			if (result instanceof YellowPageCallerIdResult) {
				logDebug("value instanceof YellowPageCallerIdResult");
				final YellowPageCallerIdResult extendResult = (YellowPageCallerIdResult) result;
				// An incoming online classify that arrives before the call connects and while the
				// call is not yet blocked runs blockIfNeeded again with that classify.
				if (this.isIncoming) {
					if (!OnCallLocController.this.incomingConnected && !TextUtils.isEmpty(extendResult.incomingClassify)
							&& OnCallLocController.this.blockType == 0) {
						OnCallLocController.this.blockIfNeeded(
								OnCallLocController.this.currentNumber,
								extendResult.incomingClassify);
					}
				}
			}
			// Everything except the building message is dropped when there is no overlay or it
			// must not show; so the Integer branches below always find toastView non-null.
			if (OnCallLocController.this.toastView == null || !this.needToShow) {
				if (!(result instanceof String)) {
					OnCallLocController.this.callLogData.put("toast_need_show", false);
					logDebug("(mLocView == null || !mToastNeedShow)&& !(value instanceof String)");
					return;
				}
			}

			// The overlay is built only while the heartbeat exists, so a message arriving after
			// hang-up is ignored.
			if (result instanceof String && OnCallLocController.this.heartThread != null) {
				logDebug("value instanceof String && mHeartThread != null");
				final String durationStr = (String) result;
				final String mainText = (String) values[1];
				final String altText = (String) values[2];
				final CharSequence extra = (CharSequence) values[3];

				createToastViews(this.rawNumber, this.normalizedNumber, mainText, altText, extra);

				// Incoming overlays never allow recording.
				if (this.isIncoming) {
					OnCallLocController.this.toastView.setEnableRecord(false);
					if (android.os.Build.MANUFACTURER.equals("")) {
						OnCallLocController.this.toastView.setEnableEdit(false);
					}
				}

				// When the overlay should not show, it is attached without auto-dismiss only for
				// auto-recording; otherwise the reference is dropped without ever being attached.
				if (this.needToShow) {
					showCallerToast(durationStr, false);
					if (OnCallLocController.this.toastView.shouldAutoRecord()) {
						OnCallLocController.this.toastView.delayShowRecord();
					}
				} else {
					boolean airplane = false;
					try {
						airplane = NetworkUtil.isAirplaneModeOn();
					} catch (SecurityException e) {
						e.printStackTrace();
						return;
					} catch (NullPointerException e) {
						e.printStackTrace();
						return;
					}

					if (!airplane) {
						if (OnCallLocController.this.toastView.shouldAutoRecord()) {
							OnCallLocController.this.showCallerToast(null, true);
							OnCallLocController.this.toastView.delayShowRecord();
						} else {
							OnCallLocController.this.toastView = null;
						}
					}
				}
				// The final decision is logged for this call.
				OnCallLocController.this.callLogData.put("toast_need_show", this.needToShow);
			} else {
				if (result instanceof AbsCallerIdResult) {
					logDebug("value instanceof AbsCallerIdResult");
					final AbsCallerIdResult extendResult = (AbsCallerIdResult) result;
					if (extendResult instanceof YellowPageCallerIdResult) {
						if (((YellowPageCallerIdResult) extendResult).source == YellowPageCallerIdResult.Source.OFFLINE.ordinal()) {
							OnCallLocController.this.callLogData.put("show_local_callerid_result", System.currentTimeMillis());
						}
						logDebug("result instanceof YellowPageCallerIdResult");
					}
					// A non-yellow-page result, a non-online yellow-page result, or an online
					// result equal to the offline one fills both views; a distinct online result
					// fills only toastView and stamps its arrival time.
					if (!(extendResult instanceof YellowPageCallerIdResult)
							|| ((YellowPageCallerIdResult) extendResult).source != YellowPageCallerIdResult.Source.ONLINE.ordinal()
							|| extendResult.equals(OnCallLocController.this.offlineResult)) {
						logDebug("result instanceof YellowPageCallerIdResult else:" + extendResult);
						fillCallerDisplay(OnCallLocController.this.toastView, extendResult);
						if (shouldDelayToast() && null != OnCallLocController.this.secondaryView) {
							logDebug("result instanceof YellowPageCallerIdResult else shouldDelay():" + extendResult);
							fillCallerDisplay(OnCallLocController.this.secondaryView, extendResult);
						}
					} else {
						logDebug("result instanceof YellowPageCallerIdResult:" + extendResult);
						fillCallerDisplay(OnCallLocController.this.toastView, extendResult);
						OnCallLocController.this.callLogData.put("show_online_callerid_result", System.currentTimeMillis());
					}
				} else if (result instanceof Integer) {
					final int resultInt = (Integer) result;
					logDebug("value instanceof Integer:" + resultInt);
					// Status 0 shows the no-caller-id state through fillCallerDisplay with null, 1
					// starts the cloud hint, 2 no network, 4 poor network, and 3 network error,
					// which first clears the earlier extra text.
					if (resultInt == 0) {
						logDebug("result == LOC_NOTE_NO_CALLERID");
						fillCallerDisplay(OnCallLocController.this.toastView, null);
						OnCallLocController.this.callLogData.put("start_call_time", System.currentTimeMillis());
					} else if (resultInt == 1) {
						logDebug("result == TIME_OUT_EVENT_BEGIN");
						OnCallLocController.this.toastView.showCloudingHint();
						OnCallLocController.this.callLogData.put("start_cloud_animation", System.currentTimeMillis());
					} else if (resultInt == 2) {
						String noNetwork = AppContext2.getAppContext().getString(
								R.string.toast_no_network);
						logDebug("result == NO_NETWORK:" + noNetwork);
						OnCallLocController.this.toastView.setExtraInfo(noNetwork);
						OnCallLocController.this.toastData.extraInfo = noNetwork;
						OnCallLocController.this.callLogData.put("show_no_network", System.currentTimeMillis());
					} else if (resultInt == 4) {
						String networkPool = AppContext2.getAppContext().getString(
								R.string.toast_network_pool);
						logDebug("result == NETWORK_POOR:" + networkPool);
						OnCallLocController.this.toastView.setExtraInfo(networkPool);
						OnCallLocController.this.toastData.extraInfo = networkPool;
						OnCallLocController.this.callLogData.put("show_network_pool", System.currentTimeMillis());
					} else if (resultInt == 3) {
						String networkError = AppContext2.getAppContext().getString(
								R.string.toast_network_error);
						logDebug("result == NETWORK_ERROR:" + networkError);
						OnCallLocController.this.toastView.clearExtraInfo();
						OnCallLocController.this.toastView.setExtraInfo(networkError);
						OnCallLocController.this.toastData.extraInfo = networkError;
						OnCallLocController.this.callLogData.put("show_network_error", System.currentTimeMillis());
					}
				}
			}
		}

		/**
		 * Resolves the number and publishes the building message followed by at most a few
		 * results; the building message must come first, because onProgressUpdate drops results
		 * while toastView is null.
		 */
		protected Void queryCallerId(String... numbers) {
			String event;
			boolean needCallerIdDisplay;
			logDebug(String.format("normalizedNumber: %s", this.normalizedNumber != null, this.normalizedNumber, ""));

			boolean hidden = false;
			String normal;

			// An absent or hidden caller becomes the marker "-1", a private caller "-2", a
			// payphone stays "-3", and a voicemail match keeps its raw number; each of these is
			// marked hidden and gets no yellow-page lookup.
			if ("-1".equals(this.rawNumber) || (TextUtils.isEmpty(this.rawNumber)
					&& DualSimManager.getInstance().getSimState() == 1)
					|| "absent number".equalsIgnoreCase(rawNumber)) {
				normal = AppContext2.getAppContext().getString(R.string.hiddennum);
				this.rawNumber = "-1";
				this.normalizedNumber = this.rawNumber;
				hidden = true;
			} else {
				if ("-2".equals(this.rawNumber) || "private number".equalsIgnoreCase(this.rawNumber)
						|| (TextUtils.isEmpty(this.rawNumber)
						&& DualSimManager.getInstance().getSimState() == 2)) {
					normal = AppContext2.getAppContext().getString(R.string.privatenum);
					this.rawNumber = "-2";
					this.normalizedNumber = this.rawNumber;
					hidden = true;
				} else if ("-3".equals(this.rawNumber)) {
					normal = AppContext2.getAppContext().getString(R.string.payphone);
					this.normalizedNumber = this.rawNumber;
					hidden = true;
				} else if (!TextUtils.isEmpty(this.rawNumber) && PhoneNumberUtils
						.extractNetworkPortion(this.rawNumber).equals(DualSimManager.getInstance().getVoiceMailNumber())) {
					normal = AppContext2.getAppContext().getString(R.string.voicemail);
					this.normalizedNumber = this.rawNumber;
					hidden = true;
				} else {
					// Ordinary numbers get formatted text, a region attribute and an international
					// form used for every later lookup.
					normal = PhoneNumberFormatUtil.formatPhoneNumber(this.rawNumber, false);
					final PhoneNumber normNumber = new PhoneNumber(this.rawNumber, true);
					this.region = normNumber.getTypeAttr();
					this.normalizedNumber = normNumber.getInternational();
				}
			}
			logDebug("start isBlackListContactCallerInfo");
			this.isBlacklisted = CallerIdWindowHelper.isBlocked(this.normalizedNumber);
			logDebug("end isBlackListContactCallerInfo");

			// A crank classification, or an incoming number matching the SMS fraud pattern, builds
			// a warning note shown with the first message.
			final boolean isCrank = PhoneInfo.CRANK.toString().equalsIgnoreCase(PhoneInfoUtils.getPhoneInfo(this.normalizedNumber));
			final boolean needSpecialNotice = this.isIncoming && AppContext2.getInstance().getSmsModel().matchesFraudPattern(this.rawNumber);
			Spanned noteText = null;
			if (isCrank) {
				noteText = Html.fromHtml(String.format(Locale.US, "%s, <font color=\"%d\">%s</font>",
						AppContext2.getAppContext().getString(R.string.fraud_number_warning_part_one),
						AppContext2.getAppContext().getResources().getColor(R.color.yellow_300),
						AppContext2.getAppContext().getString(R.string.fraud_number_warning_part_two)));
			} else if (needSpecialNotice) {
				noteText = Html.fromHtml(String.format(Locale.US, "%s, <font color=\"%d\">%s</font>",
						AppContext2.getAppContext().getString(R.string.maybe_fraud_number_warning_part_one),
						AppContext2.getAppContext().getResources().getColor(R.color.yellow_300),
						AppContext2.getAppContext().getString(R.string.maybe_fraud_number_warning_part_two)));
			}

			// When reading airplane mode throws, the task returns before publishing anything, so
			// no overlay is built and queryFailed blocks later prompts.
			OnCallLocController.this.queryFailed = false;
			boolean airplane = false;
			try {
				airplane = NetworkUtil.isAirplaneModeOn();
			} catch (SecurityException e) {
				e.printStackTrace();
				this.needToShow = false;
				OnCallLocController.this.queryFailed = true;
				return null;
			} catch (NullPointerException e) {
				e.printStackTrace();
				this.needToShow = false;
				OnCallLocController.this.queryFailed = true;
				return null;
			}
			if (this.isIncoming) {
				// The display setting travels as the first value of the building message; incoming
				// defaults to "1" and outgoing to "10", which showCallerToast reads as the dismiss
				// time.
				event = PrefUtil.getKeyString("incoming_display_until", "1");
				final boolean toast = PrefUtil.getKeyBoolean("incoming_call_phonenum",
						AppContext2.getAppContext().getResources().getBoolean(R.bool.pref_phonenum_attr_incomingcall));
				this.needToShow = !airplane && toast && PrefUtil.getKeyBoolean("toast_opened", false);
				// With the unknown-only setting on, this is false and the overlay is suppressed
				// when a contact is found.
				needCallerIdDisplay = !PrefUtil.getKeyBoolean("locdisplay_incoming_unknown_only",
						AppContext2.getAppContext().getResources()
								.getBoolean(R.bool.pref_incoming_toast_show_unknown_only));
			} else {
				event = PrefUtil.getKeyString("outgoing_display_until", "10");
				final boolean toast = PrefUtil.getKeyBoolean("outgoing_call_phonenum",
						AppContext2.getAppContext().getResources().getBoolean(R.bool.pref_phonenum_attr_outgoingcall));
				// Outgoing calls also need a ready SIM slot.
				this.needToShow = !airplane
						&& toast
						&& PrefUtil.getKeyBoolean("toast_opened", false)
						&& (DualSimManager.getInstance().getReadySim() != 0
						|| (android.os.Build.MODEL.equals("") && android.os.Build.MANUFACTURER.equalsIgnoreCase("")));

				needCallerIdDisplay = !PrefUtil.getKeyBoolean("locdisplay_outgoing_unknown_only",
						AppContext2.getAppContext().getResources()
								.getBoolean(R.bool.pref_outgoing_toast_show_unknown_only));
			}
			// Numbers under three characters or starting with * or # are not shown unless they
			// carry a warning or are hidden markers; for example "*21#" is suppressed.
			if (isSpecialNumber(this.rawNumber) && !isCrank && !hidden && !needSpecialNotice) {
				this.needToShow = false;
			}

			logDebug("start getContactCallerInfo");
			// Order of checks: contact, private contact, VoIP service number, callback-window
			// match, callback-possible incoming call, and finally the offline and cloud
			// yellow-page lookups.
			CallerIdImageResult contactExtendResult = CallerIdWindowHelper.resolveCallerInfo(this.normalizedNumber, this.rawNumber);
			logDebug("end getContactCallerInfo:" + contactExtendResult);
			if (contactExtendResult != null) {
				DebugLog.logInfo("call_hangup", "get contact caller id");
				OnCallLocController.this.hasContactInfo = true;
				// Non-short-circuit AND, so a contact shows only if both conditions hold.
				this.needToShow = needCallerIdDisplay & this.needToShow;
				publishProgress(event, normal, this.region, noteText);
				publishProgress(contactExtendResult);
				final String contactCallerIdLoggingMessage = "Catch a contact caller id. Name:%s, Number:%s";
				DebugLog.logDebug(OnCallLocController.class, contactCallerIdLoggingMessage, contactExtendResult.name, this.normalizedNumber);
				OnCallLocController.this.callLogData.put("no_search_result", "contact");
			} else {
				final PrivateEntry contact = PrivacyManager.getPrivateContact(rawNumber);
				if (contact != null) {
					// A private contact always shows on incoming calls, with its note as the main
					// text.
					if (this.isIncoming)
						this.needToShow = true;
					publishProgress(event, contact.note, normal, "");
				} else if (VoipServiceNumbers.getInstance().isServiceNumber(this.normalizedNumber)) {
					String serviceName = VoipServiceNumbers.getInstance().getServiceName(this.normalizedNumber);
					publishProgress(event, serviceName, normal, "");
				} else {
					// Within the callback window, numbers of eight or more characters match a
					// service number by suffix in either direction; for example raw "12345678"
					// matches "02012345678", and the lookup ends with the callback name.
					if (VoipC2cUtils.isWithinCallbackWindow(System.currentTimeMillis())
							&& !TextUtils.isEmpty(rawNumber) && rawNumber.length() >= 8) {
						for (String s : VoipServiceNumbers.getInstance().getAllNumbers()) {
							if (s.endsWith(rawNumber) || rawNumber.endsWith(s)) {
								CallerIdToastGuide.setHasCallerIdRecord(true);
								publishProgress(event, AppContext2.getAppContext().getString(R.string.voip_callback_service_number_new_name), normal, "");
								return null;
							}
						}
					}
					if (this.isIncoming && CallBackState.isCallBackPossible()) {
						publishProgress(event, normal, region, "");
					} else {
						publishProgress(event, normal, this.region, noteText);
						// Hidden numbers stop after the basic message, with no cached or cloud
						// lookup.
						if (hidden) {
							OnCallLocController.this.callLogData.put("no_search_result", "private");
						} else {
							YellowPageCallerIdResult localExtendResult;
							logDebug("start getLocalCallerID");
							localExtendResult = CallerIdLookup.getCachedResult(this.normalizedNumber);
							logDebug("end getLocalCallerID:" + localExtendResult);
							// A customized cached result is published even when it is empty, and
							// then ends the lookup without a cloud query.
							if (localExtendResult != null && (!localExtendResult.isEmpty() || localExtendResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal())) {
								DebugLog.logDebug("OnCallLocController", "show offline yp caller info");
								publishProgress(localExtendResult);
								final String localYPCallerIdLoggingMessage = "Catch an offline yp caller id. Name:%s, Number:%s";
								DebugLog.logDebug(OnCallLocController.class, localYPCallerIdLoggingMessage, localExtendResult.name, this.normalizedNumber);
								OnCallLocController.this.offlineResult = localExtendResult;
								if (localExtendResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
									DebugLog.logDebug("OnCallLocController", "offline source: customized");
									reportCouponShown(this.normalizedNumber, localExtendResult);
									OnCallLocController.this.callLogData.put("no_search_result", "customed");
									return null;
								}
							}

							if (AppContext2.getInstance().getSettingsManager().isConnectToCloud()
									&& NetworkUtil.isNetworkAvailable()) {
								// The cloud hint (status 1) is shown only when the offline result
								// gave nothing.
								if (OnCallLocController.this.offlineResult == null || OnCallLocController.this.offlineResult.isEmpty()) {
									publishProgress(1);
								}

								logDebug("start query remote yp caller id");
								final QueryCallback callback = new QueryCallback(OnCallLocController.this, this);
								if (null == OnCallLocController.this.timer) {
									OnCallLocController.this.timer = new Timer();
								}
								// Timeouts left from an earlier query are cancelled first, so only
								// this query's pair can fire.
								if (null != OnCallLocController.this.queryTimeoutTask) {
									OnCallLocController.this.queryTimeoutTask.cancel();
								}
								final FirstTimeoutTask firstTimeoutTask = new FirstTimeoutTask(this);

								// Two deadlines run against the cloud query: FirstTimeoutTask
								// after 7000 ms and SecondTimeoutTask after 15000 ms.
								OnCallLocController.this.timer.schedule(firstTimeoutTask, 7000);
								OnCallLocController.this.queryTimeoutTask = firstTimeoutTask;

								if (null != OnCallLocController.this.queryDeadlineTask) {
									OnCallLocController.this.queryDeadlineTask.cancel();
								}
								final SecondTimeoutTask secondTimeoutTask = new SecondTimeoutTask(this);
								OnCallLocController.this.timer.schedule(secondTimeoutTask, 15000);
								OnCallLocController.this.queryDeadlineTask = secondTimeoutTask;

								CallerIdLookup.queryCallerIdBasic(this.normalizedNumber, callback, OnCallLocController.this.callLogData);
							} else {
								// Without a cloud query and without offline data, status 2 is
								// shown when the network is down and status 0 otherwise.
								if (OnCallLocController.this.offlineResult == null || OnCallLocController.this.offlineResult.isEmpty()) {
									if (!NetworkUtil.isNetworkAvailable()) {
										publishProgress(2);
									} else {
										publishProgress(0);
									}
								}
							}

							if (this.isBlacklisted) {
								publishProgress(new CallerIdImageResult("", AppContext2.getAppContext().getString(
										R.string.callerinfo_note_blocklist), null));
							}
							// Passes the controller's offlineResult, which at this point is the
							// cached result just stored or null.
							reportCouponShown(this.normalizedNumber, offlineResult);
						}
					}
				}
			}
			return null;
		}

		/**
		 * Records whether a repeated online result equals the previous one; a non-null result with
		 * data or a survey is published, otherwise status 0 is published, and nothing is published
		 * for null.
		 */
		void handleOnlineResult(YellowPageCallerIdResult extendResult) {
			if (null != OnCallLocController.this.onlineResult) {
				OnCallLocController.this.callLogData.put("callerid_compare",
						OnCallLocController.this.onlineResult.equals(extendResult));
			}
			if (null != extendResult) {
				if (!extendResult.isEmpty() || null != extendResult.survey) {
					final String callerIdLoggingMessage = "Catch an online yp caller id. Name:%s, Number:%s";
					DebugLog.logDebug(OnCallLocController.class, callerIdLoggingMessage, extendResult.name, this.normalizedNumber);
					publishProgress(extendResult);
					OnCallLocController.this.reportCouponShown(this.normalizedNumber, extendResult);
				}
				// This condition is the exact opposite of the one above, so a non-null result
				// takes one branch only.
				if (extendResult.isEmpty() && null == extendResult.survey) {
					publishProgress(0);
					OnCallLocController.this.reportCouponShown(this.normalizedNumber, OnCallLocController.this.offlineResult);
				}
				// The blocklist note follows the result, so it is applied last.
				if (this.isBlacklisted) {
					publishProgress(new CallerIdImageResult("", AppContext2.getAppContext().getString(
							R.string.callerinfo_note_blocklist), null));
				}
			}
		}

		@SuppressLint("ResourceAsColor")
		private void fillCallerDisplay(CallDisplayView view, AbsCallerIdResult extendResult) {
			try {
				logDebug("start fillAuxData");
				// Incoming yellow-page results whose incoming shop info is crank or fraud get the
				// fraud note at the end.
				boolean isFraudMarked = isIncoming && extendResult != null && extendResult instanceof YellowPageCallerIdResult
						&& (PhoneInfo.CRANK.toString().equalsIgnoreCase(((YellowPageCallerIdResult) extendResult).incomingShopInfo)
						|| PhoneInfo.FRAUD.toString().equalsIgnoreCase(((YellowPageCallerIdResult) extendResult).incomingShopInfo));
				logDebug("isFraud:" + isFraudMarked);
				if (extendResult != null && extendResult instanceof YellowPageCallerIdResult) {
					DebugLog.logInfo("Quinn", "fillAuxData=====incoming shop info:"
							+ ((YellowPageCallerIdResult) extendResult).incomingShopInfo
							+ "|incoming name:" + ((YellowPageCallerIdResult) extendResult).incomingShopName
							+ "|incoming classify:" + ((YellowPageCallerIdResult) extendResult).incomingClassify);
				}
				boolean needSpecialNotice = isIncoming && AppContext2.getInstance().getSmsModel().matchesFraudPattern(rawNumber);

				logDebug("maybeFraud:" + needSpecialNotice);
				final String number = PhoneNumberFormatUtil.formatPhoneNumber(this.rawNumber, false);
				logDebug("number:" + number);
				// With no result, number and region are restored only when offline data exists;
				// the alt part then shows the possible-fraud note or the no-caller-id text.
				if (null == extendResult) {
					logDebug("result == null");
					logDebug("stopCloudAnimation()");
					view.clearExtraInfo();
					Resources resources = AppContext2.getAppContext().getResources();
					if (null != OnCallLocController.this.offlineResult && !OnCallLocController.this.offlineResult.isEmpty()) {
						view.setMainText(number);
						view.setAltText(this.region);
						OnCallLocController.this.toastData.mainText = number;
						OnCallLocController.this.toastData.altText = this.region;
					}
					if (needSpecialNotice) {
						Spanned note = Html.fromHtml(String.format(Locale.US, "%s, <font color=\"%d\">%s</font>",
								resources.getString(R.string.maybe_fraud_number_warning_part_one),
								resources.getColor(R.color.yellow_300),
								resources.getString(R.string.maybe_fraud_number_warning_part_two)));
						view.setAltTextPartTwo(note);
						OnCallLocController.this.toastData.extraInfo = note;
						logDebug("result == null, maybeFraud:" + note);
					} else {
						final String status = AppContext2.getAppContext().getString(R.string.toast_no_caller_id);
						view.setAltTextPartTwo(status);
						OnCallLocController.this.toastData.extraInfo = status;
						logDebug("result == null, else:" + AppContext2.getAppContext().getString(R.string.toast_no_caller_id));
					}
				} else if (extendResult instanceof CallerIdImageResult) {
					if (TextUtils.isEmpty(extendResult.name)) {
						view.setMainText(number);
						view.setAltText(region);
						view.setAltTextPartTwo(extendResult.getContent());
						OnCallLocController.this.toastData.mainText = number;
						OnCallLocController.this.toastData.altText = region;
					} else {
						String attribution = TextUtils.isEmpty(this.region) ? number : String.format("", new Object[] { number, this.region });
						view.setMainText(extendResult.name);
						view.setAltText(number);
						view.setAltTextPartTwo(this.region);
						view.setExtraInfo(extendResult.getContent());
						OnCallLocController.this.toastData.mainText = extendResult.name;
						OnCallLocController.this.toastData.altText = attribution;
					}
					OnCallLocController.this.toastData.extraInfo = extendResult.getContent();
					logDebug("result instanceof ContactCallerIdResult:" + extendResult.getContent());
				} else if (extendResult instanceof YellowPageCallerIdResult) {
					logDebug("result instanceof YellowPageCallerIdResult");
					final Resources resources = AppContext2.getAppContext().getResources();
					final YellowPageCallerIdResult yellowPageResult = (YellowPageCallerIdResult) extendResult;
					// Incoming calls read the incoming name and classify fields; outgoing calls
					// read the plain ones.
					String callerName = isIncoming ? yellowPageResult.incomingShopName : yellowPageResult.name;
					String callerClassify = isIncoming ? yellowPageResult.incomingClassify : yellowPageResult.classify;

					// A customized result with the OTHERS classify shows its tag in blue or the
					// caller name; any other classify shows the number with the classify logo.
					if (yellowPageResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
						if (yellowPageResult.classify.equals(AbsCallerIdResult.Classify.OTHERS.key)) {
							CallerTag tag = yellowPageResult.getCallerTagDisplay();
							if (tag != null) {
								logDebug("result instanceof YellowPageCallerIdResult, tag!=null:" + tag.tagText);
								view.setAltPartTwo(tag.tagText, AbsCallerIdResult.CallerIdColor.BLUE.manualColor);
								view.setMainText(number);
								OnCallLocController.this.toastData.mainText = number;
								OnCallLocController.this.toastData.extraInfo = tag.tagText;
								OnCallLocController.this.toastData.color = AbsCallerIdResult.CallerIdColor.BLUE.manualColor;
							} else {
								if (TextUtils.isEmpty(callerName)) {
									view.setMainText(number);
									view.setAltText(region);
									OnCallLocController.this.toastData.mainText = number;
									OnCallLocController.this.toastData.altText = region;
								} else {
									String attribution = TextUtils.isEmpty(this.region) ? number : String.format("", new Object[] { number, this.region });
									view.setMainText(callerName);
									view.setAltText(number);
									view.setAltTextPartTwo(region);
									OnCallLocController.this.toastData.mainText = callerName;
									OnCallLocController.this.toastData.altText = attribution;
								}
								logDebug("result instanceof YellowPageCallerIdResult, tag==null");
							}
						} else {
							view.setMainText(number);
							view.setAltText(region);
							OnCallLocController.this.toastData.mainText = number;
							OnCallLocController.this.toastData.altText = this.region;
							updateCallidLogo(yellowPageResult);
							logDebug("result instanceof YellowPageCallerIdResult, else");
						}
					} else if (yellowPageResult.source == YellowPageCallerIdResult.Source.OFFLINE.ordinal()) {
						logDebug("extendResult.source == YellowPageCallerIdResult.Source.OFFLINE.ordinal()");
						boolean photo = false;
						// A result with a photo rebuilds the view in photo mode; without a photo
						// and without a name the classify logo is shown instead.
						if (((YellowPageCallerIdResult) extendResult).hasPhoto()) {
							view.buildView(true);
							view.setPhoto(PhotoManager.getInstance().getShopVipBitmap(
									((YellowPageCallerIdResult) extendResult).getPhotoId()));
							view.setPhotoId(((YellowPageCallerIdResult) extendResult).getPhotoId());
							OnCallLocController.this.toastData.photoId = ((YellowPageCallerIdResult) extendResult).getPhotoId();
							photo = true;
							logDebug("extendResult.hasPhoto()");
						}

						if (!TextUtils.isEmpty(callerName)) {
							String attribution = TextUtils.isEmpty(this.region) ? number : String.format("", new Object[] { number, this.region });
							view.setMainText(callerName);
							view.setAltText(number);
							view.setAltTextPartTwo(this.region);
							OnCallLocController.this.toastData.mainText = callerName;
							OnCallLocController.this.toastData.altText = attribution;
							logDebug("!TextUtils.isEmpty(extendResult.name)");
						} else {
							view.setMainText(number);
							view.setAltText(region);
							OnCallLocController.this.toastData.mainText = number;
							OnCallLocController.this.toastData.altText = region;
							if (!photo) {
								updateCallidLogo(yellowPageResult);
								logDebug("checkCallidLogo():" + extendResult);
							}
							logDebug("else");
						}
					} else if (yellowPageResult.source == YellowPageCallerIdResult.Source.ONLINE.ordinal()) {
						logDebug("extendResult.source == YellowPageCallerIdResult.Source.ONLINE");
						// Online results clear the cloud hint text before filling.
						view.clearExtraInfo();
						logDebug("stopCloudAnimation()");
						boolean photo = false;
						if (((YellowPageCallerIdResult) extendResult).hasPhoto()) {
							view.buildView(true);
							view.setPhoto(PhotoManager.getInstance().getShopVipBitmap(
									((YellowPageCallerIdResult) extendResult).getPhotoId()));
							view.setPhotoId(((YellowPageCallerIdResult) extendResult).getPhotoId());
							OnCallLocController.this.toastData.photoId = ((YellowPageCallerIdResult) extendResult).getPhotoId();
							photo = true;
							logDebug("extendResult.hasPhoto()");
						}

						// Order for online results: caller name, then a classify other than OTHERS
						// with its marked count, then a survey answer as a guess, then a survey
						// question as a yellow note.
						if (!TextUtils.isEmpty(callerName)) {
							String attribution = TextUtils.isEmpty(this.region) ? number : String.format("", new Object[] { number, this.region });
							view.setMainText(callerName);
							view.setAltText(number);
							view.setAltTextPartTwo(this.region);
							OnCallLocController.this.toastData.mainText = callerName;
							OnCallLocController.this.toastData.altText = attribution;
							logDebug("!TextUtils.isEmpty(callerName)");
						} else if (!TextUtils.isEmpty(callerClassify)
								&& !AbsCallerIdResult.Classify.OTHERS.key.equals(callerClassify)) {
							logDebug("callerClassify != AbsCallerIdResult.Classify.OTHERS.key");
							view.setMainText(number);
							view.setAltText(region);
							// The marked count is only shown when it is above zero.
							if (yellowPageResult.markedCount > 0) {
								Spanned note = Html.fromHtml(AppContext2.getAppContext().getString(R.string.callerinfo_note_mark,
										String.format(Locale.US, "<font color=\"%d\">%d</font>", resources.getColor(R.color.white), yellowPageResult.markedCount)));
								view.setExtraInfo(note);
								OnCallLocController.this.toastData.extraInfo = note;
								logDebug("extendResult.markedCount:" + yellowPageResult.markedCount);
							}
							OnCallLocController.this.toastData.mainText = number;
							OnCallLocController.this.toastData.altText = region;
							if (!photo) {
								updateCallidLogo(yellowPageResult);
								logDebug("!photo:" + extendResult);
							}
						} else if (yellowPageResult.survey != null && !TextUtils.isEmpty(yellowPageResult.survey.answer)) {
							String callerString = String.format("", AppContext2.getAppContext()
									.getString(R.string.callid_guess), yellowPageResult.survey.answer);
							String attribution = TextUtils.isEmpty(this.region) ? number : String.format("", new Object[] { number, this.region });
							view.setMainText(callerString);
							view.setAltText(number);
							view.setAltTextPartTwo(this.region);
							OnCallLocController.this.toastData.mainText = callerString;
							OnCallLocController.this.toastData.altText = attribution;
							logDebug("extendResult.survey != null && !TextUtils.isEmpty(extendResult.survey.answer");
						} else if (yellowPageResult.survey != null && !TextUtils.isEmpty(yellowPageResult.survey.question)) {
							logDebug("extendResult.survey != null && !TextUtils.isEmpty(extendResult.survey.question");
							Spanned noteText = Html.fromHtml(String.format(Locale.US, "<font color=\"%d\">%s</font>",
									resources.getColor(R.color.yellow_300),
									String.format(Locale.US, "", new Object[] {
													AppContext2.getAppContext().getString(R.string.callid_guess),
													yellowPageResult.getSurveyClassfyText(yellowPageResult.survey.question) })));
							view.setAltTextPartTwo(noteText);
							view.setMainText(number);
							view.setAltText(this.region);
							OnCallLocController.this.toastData.mainText = number;
							OnCallLocController.this.toastData.altText = this.region;
							OnCallLocController.this.toastData.extraInfo = noteText;
							logDebug("noteText:" + noteText);
						}
					}

					// The fraud note takes precedence over the possible-fraud note, and both
					// replace the shop info that would otherwise be the extra text.
					if (isFraudMarked) {
						Spanned noteText = Html.fromHtml(String.format(Locale.US, "%s, <font color=\"%d\">%s</font>",
								((YellowPageCallerIdResult) extendResult).incomingShopInfo,
								resources.getColor(R.color.yellow_300),
								resources.getString(R.string.fraud_number_warning_part_two)));
						view.setAltTextPartTwo(noteText);
						OnCallLocController.this.toastData.extraInfo = noteText;
						logDebug("isFraud:" + noteText);
					} else if (needSpecialNotice) {
						Spanned noteText = Html.fromHtml(String.format(Locale.US, "%s, <font color=\"%d\">%s</font>",
								resources.getString(R.string.maybe_fraud_number_warning_part_one),
								resources.getColor(R.color.yellow_300),
								resources.getString(R.string.maybe_fraud_number_warning_part_two)));
						view.setAltTextPartTwo(noteText);
						OnCallLocController.this.toastData.extraInfo = noteText;
						logDebug("maybeFraud:" + needSpecialNotice);
					} else {
						final String shopInfo = isIncoming
								? ((YellowPageCallerIdResult) extendResult).incomingShopInfo
								: extendResult.shopInfo;
						if (!TextUtils.isEmpty(shopInfo)) {
							view.setExtraInfo(shopInfo);
							OnCallLocController.this.toastData.extraInfo = shopInfo;
						}
					}
				}

				// A blocklisted number always ends with the blocklist note as alt text and no
				// extra text, whatever was filled before.
				if (this.isBlacklisted) {
					view.setAltText(AppContext2.getAppContext().getString(
							R.string.callerinfo_note_blocklist));
					view.setExtraInfo(null);
					OnCallLocController.this.toastData.altText = AppContext2.getAppContext().getString(
							R.string.callerinfo_note_blocklist);
					OnCallLocController.this.toastData.extraInfo = null;
					logDebug("isInBlackList");
				}
			} catch (NullPointerException ignored) {
			}
		}

		/**
		 * True for numbers shorter than three characters or starting with * or #; a null number
		 * throws.
		 */
		private boolean isSpecialNumber(String phoneNumberStr) {
			return phoneNumberStr.length() < 3 || phoneNumberStr.startsWith("*")
					|| phoneNumberStr.startsWith("#");
		}

		/**
		 * Stores the result in toastData, which showGuideToast requires, then sets the logo for
		 * the first Classify whose key matches; with no match only the result is stored. It writes
		 * to the controller's toastView, not to a passed view.
		 */
		private void updateCallidLogo(YellowPageCallerIdResult extendResult) {
			logDebug("start checkCallidLogo()");
			String callerClassify = isIncoming ? extendResult.incomingClassify : extendResult.classify;
			OnCallLocController.this.toastData.result = extendResult;
			for (AbsCallerIdResult.Classify classify : AbsCallerIdResult.Classify.values()) {
				if (classify.key.equals(callerClassify)) {
					OnCallLocController.this.toastView.setCalleridLogo(classify);
					OnCallLocController.this.toastView.setAltText(PhoneNumberFormatUtil.formatPhoneNumber(rawNumber, false));
					OnCallLocController.this.toastView.setAltTextPartTwo(region);
					OnCallLocController.this.toastData.classify = classify;
					logDebug("checkCallidLogo():" + classify.logoId);
					break;
				}
			}
			logDebug("end checkCallidLogo()");
		}
	}

	/**
	 * Wakes every five seconds; it exits only after requestStop once it reports interrupted or
	 * neither SIM slot is off hook, and it posts HeartRunnable to the main handler just before
	 * exiting.
	 */
	class HeartThread extends Thread {
		long intervalMs = 5000L;
		boolean stopRequested = false;

		private HeartThread() {
		}

		public void requestStop() {
			this.stopRequested = true;
		}

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(this.intervalMs);
				} catch (Exception ignored) {
				}
				// Without requestStop the loop keeps running, so every path that creates this
				// thread must later call requestStop.
				if (this.stopRequested) {
					if (isInterrupted()
							|| !DualSimManager.getInstance().isOffhook(1)
							&& !DualSimManager.getInstance().isOffhook(2)) {
						AppContext2.getInstance().getHandler().post(new HeartRunnable(this));
						break;
					}
				}
			}
		}
	}

}
