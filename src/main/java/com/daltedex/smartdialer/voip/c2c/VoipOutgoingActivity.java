/*
 * Runs the full-screen VoIP call screen: it binds to VoipService, keeps a snapshot of the
 * service's current VoipCall, and switches among direct, incoming and callback button layouts.
 * Helper objects built around this activity are handed to the platform here: the service
 * connection, the call-state receiver, the UI handler and its runnables, and the dialog listeners.
 * The package-private methods are the entry points they can reach. Most setters push one value
 * over the IVoipService binder and then re-read currentCall. Ads for type 4 (direct) or 32
 * (callback) can be laid over the background, and their display and close are reported. A call
 * ends through onCallEnded, then finishCall, then openDisconnectPage, which starts the disconnect
 * activity and finishes this one.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.listener.FeatureFlags;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.commercial.AdCallbacks;
import com.daltedex.smartdialer.commercial.AdInfo;
import com.daltedex.smartdialer.commercial.AdRequestInfo;
import com.daltedex.smartdialer.commercial.CommercialDisplayReporter;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.CommercialWebView;
import com.daltedex.smartdialer.commercial.WebCommercialView;
import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.guide.AbroadInviteWizard;
import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.net.android.SourceRequestManager;
import com.daltedex.smartdialer.privacy.PrivateEntry;
import com.daltedex.smartdialer.todos.TodoUtils;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.utils.AnimationUtil;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.AudioUtils;
import com.daltedex.smartdialer.voip.IVoipService;
import com.daltedex.smartdialer.voip.VoipCall;
import com.daltedex.smartdialer.voip.VoipPad;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.disconnect.VoipC2CDisconnectActivity;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.smartdialer.voip.util.NetworkUtils;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class VoipOutgoingActivity extends TPBaseActivity implements CommercialWebView.WebViewHiddenCallBack {
	/**
	 * Binder to VoipService. onResume, onUserLeaveHint and onKeyUp check it for null; the other
	 * methods dereference it directly, so they rely on it already being assigned.
	 */
	IVoipService voipRemote;
	/**
	 * Snapshot of the service's call. It is replaced by refreshCurrentCall and requestCallback,
	 * and it keeps its previous value when the remote read throws.
	 */
	VoipCall currentCall;

	private View rootView;
	private View inputLayout;
	TextView inputView;
	CallInfoLayout callInfoLayout;
	private MediaPlayer busyTonePlayer;
	private Dialog roamingDialog = null;

	boolean speakerOn;
	String inputText;

	View hideButton;
	View inviteButton;
	View shareButton;
	View receiveButton;
	View denyButton;
	View hangupButton;
	View callbackButton;
	/**
	 * Flipped by toggleKeypad and reset by showCallbackUi. finishCall reads it to hide the input
	 * layout and bring the call info back.
	 */
	boolean keypadVisible;
	View incomingActions;
	View connectedActions;
	View callbackActions;
	View muteButton;
	View keyboardButton;
	View speakerButton;
	View recorderButton;
	TextView recorderTextView;
	/**
	 * 0 means not blocked. It is set in checkBlockedCall and may be recomputed by
	 * CallerIdLookupTask once a caller-ID classification arrives.
	 */
	int blockType;
	/**
	 * Read from the "hangupmode" preference. In handleBlockCall, 0 hangs up through a service
	 * action and any other value silences the incoming call.
	 */
	private int hangupAction;

	Context appContext;

	/**
	 * Base delay in milliseconds: 1000 before the callback runnable, 1500 before the block
	 * recheck, and 2000 before the finish that follows a compensation request.
	 */
	private final int defaultDelay = 1000;

	/**
	 * -1 means no startup notification is tracked. onStop clears the notification state and resets
	 * this value.
	 */
	int startupTaskId = -1;

	WebCommercialView webAdView;

	/**
	 * Set only by openDisconnectPage, so that finish() does not also move the task to the back
	 * once the disconnect page has taken over.
	 */
	private boolean disconnectStarted = false;
	private boolean finishToBack = false;
	boolean pendingFinish = false;
	/**
	 * Guards handleBlockedCall, so each activity instance adds at most one block record.
	 */
	private boolean hasPlayedAd;
	private Timer c2cStatusTimer;
	/**
	 * Per-event counters filled by countEvent and logged once in onDestroy.
	 */
	private HashMap<String, Object> eventCounts = new HashMap<>();

	private ServiceConnection voipConnection = new OutgoingServiceConnection(this);

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new OutgoingActivityHandler(this);

	BroadcastReceiver callStateReceiver = new OutgoingCallReceiver(this);

	private VoipOutgoingActivity.SystemDialogsReceiver systemDialogsReceiver;

	/**
	 * True from showCommercialAd until onWebViewHidden. It gates both ad reports and stops
	 * animateCallInfo from fighting the ad over the middle area.
	 */
	boolean commercialShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, which happens later in setupUi. The flags below let
		// the call screen appear over the lock screen and keep the display on.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appContext = getApplicationContext();
		Intent intent = getIntent();
		finishToBack = intent.getBooleanExtra("", false);

		SkinManager.getInstance();

		// A non-null state means the system is recreating this activity. It finishes at once
		// instead of rebinding and rebuilding a call screen.
		if (savedInstanceState != null) {
			DebugLog.logError("VoipOutgoingActivity", "finish because resouce is retrieved by system, so we finish this activity!");
			finish();
		} else {
			PrefUtil.setKey("has_already_make_free_call", true);
			Intent serviceIntent = new Intent(this, VoipService.class);
			// Binds through the application context; onDestroy unbinds with the same context.
			// BIND_AUTO_CREATE starts the service if it is not already running.
			appContext.bindService(serviceIntent, voipConnection, Context.BIND_AUTO_CREATE);
			// While this screen is in front, the hardware volume keys adjust the ring stream.
			setVolumeControlStream(AudioManager.STREAM_RING);
			AudioUtils.refreshSpeakerState(this);
			DiagnoseHelper.clearCache("");
			DiagnoseHelper.clearCache("");
		}
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish(). It sends the task back only when the launch intent asked
		// for it and no disconnect page was started.
		if (finishToBack && !disconnectStarted) {
			moveTaskToBack(true);
		}
	}

	/**
	 * Any exception, including a null binder, is logged and leaves the old snapshot in place.
	 * Callers therefore cannot tell a failed refresh from a successful one.
	 */
	final void refreshCurrentCall() {
		try {
			currentCall = voipRemote.getCurrentCall();
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Registers on the activity itself for every service action the receiver handles; onDestroy
	 * unregisters it.
	 */
	final void registerCallReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.smartdialer.voip.action.hangup_result");
		filter.addAction("com.smartdialer.voip.action.INVITE_CALL");
		filter.addAction("com.smartdialer.voip.action.UPDATE_SPEAKER");
		filter.addAction("com.smartdialer.voip.action.UPDATE_TIMING");
		filter.addAction("com.smartdialer.voip.action.UPDATE_RECORDER");
		filter.addAction("com.smartdialer.voip.action.UPDATE_HEADER");
		filter.addAction("com.smartdialer.voip.action.STATE_RINGING");
		filter.addAction("com.smartdialer.voip.action.STATE_CONNECTED");
		filter.addAction("com.smartdialer.voip.action.STATE_DISCONNECTED");
		filter.addAction("com.smartdialer.voip.action.long_connecting");
		filter.addAction("com.smartdialer.voip.action.UPDATE_CALL_MODE");
		filter.addAction("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CALL");
		filter.addAction("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CONNECTED");
		filter.addAction("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_FINISHED");
		filter.addAction("com.smartdialer.voip.action.TRY_CALLBACK_CALL");
		filter.addAction("com.smartdialer.voip.action.UPDATE_CALLBACK_STATE");
		filter.addAction("com.smartdialer.voip.action.STATE_POOR_CONNECTION");
		registerReceiver(callStateReceiver, filter);
	}

	final void tryCallbackCall() {
		LogUtil.debug("voip callback", "start try callback call");
		requestCallback();
	}

	private void reportCallbackNumber() {
		VoipC2cUtils.saveCallRecord(currentCall.target.number, currentCall.recordId);
	}

	final void clearCallbackState() {
		VoipC2cUtils.clearCallbackState();
	}

	/**
	 * Ordered steps: re-read the call, start a caller-ID lookup if the target was never fetched
	 * (fetchTime 0), switch the service to mode 2, then post DelayedCallRunnable after 1 s. An
	 * exception at any step skips the steps after it.
	 */
	private void requestCallback() {
		try {
			currentCall = voipRemote.getCurrentCall();
			if (currentCall.target.fetchTime == 0) {
				new CallerIdLookupTask().execute();
			}
			voipRemote.setMode(2);
			uiHandler.postDelayed(new DelayedCallRunnable(this), defaultDelay);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	@SuppressLint("ResourceAsColor")
	final void setupUi() {
		DebugLog.logInfo("VOIPCALL", "update call setupUI");
		if (!currentCall.state.isDirect) {
			DebugLog.logInfo("VOIPCALL", "setupUI: " + PrefUtil.getKeyString("current_city_location", ""));
		} else {
			setDirectMode(false);
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then set as the content view. rootView is kept so
		// showCommercialAd can find the background later.
		rootView = inflater.inflate(R.layout.scr_outgoing_ctoc, null, false);
		FrameLayout background = rootView.findViewById(R.id.background);
		Drawable bg = SkinManager.getInstance().getDrawable2(R.drawable.voip_bg_default);
		background.setBackgroundDrawable(bg);
		setContentView(rootView);

		callInfoLayout = findViewById(R.id.call_info);
		// State 1 is the first state given to the call info layout; later steps advance it to 3 or
		// 5.
		callInfoLayout.onCallStateChanged(1, currentCall);

		if (currentCall.state.isDirect || currentCall.incoming) {
			updateCallInfo();
		}

		recorderButton = findViewById(R.id.recorder);
		recorderButton.setOnClickListener(buttonClickListener);
		ActionButtonHelper.setIcon(recorderButton, R.id.icon, IconFonts.STYLE_PLAIN,
				getString(R.string.voip_icon_record_text));
		recorderTextView = findViewById(R.id.recorder_textview);

		// The recorder stays usable only when the preference is true. Its default comes from
		// FeatureFlags.
		if (!PrefUtil.getKeyBoolean("toast_view_funcbar_visible", FeatureFlags.isEnabled())) {
			recorderButton.setEnabled(false);
			recorderTextView.setEnabled(false);
		}

		// A positive answerTime means the call was answered. Until then the mute button is shown
		// but not clickable; enableCallControls makes it clickable.
		boolean answered = currentCall.answerTime > 0;

		muteButton = findViewById(R.id.mute);
		if (muteButton != null) {
			ActionButtonHelper.setIcon(muteButton, R.id.icon, IconFonts.STYLE_PLAIN,
					getString(R.string.voip_icon_mute_text));
			muteButton.setOnClickListener(buttonClickListener);
			muteButton.setClickable(answered);
			// For calls that are not direct, the microphone is unmuted before its state is shown,
			// so the button starts out unselected.
			if(!currentCall.state.isDirect) {
				AudioUtils.setMicrophoneMute(appContext, false);
			}
			muteButton.setSelected(AudioUtils.isMicrophoneMute(appContext));
		}

		speakerButton = findViewById(R.id.speaker);
		if (speakerButton != null) {
			ActionButtonHelper.setIcon(speakerButton, R.id.icon, IconFonts.STYLE_TOGGLE,
					getString(R.string.voip_icon_speaker_text));
			speakerButton.setOnClickListener(buttonClickListener);
			boolean speaker = AudioUtils.isHandsFree(appContext);
			speakerButton.setSelected(speaker);
		}

		keyboardButton = findViewById(R.id.keyboard);
		if (keyboardButton != null) {
			ActionButtonHelper.setIcon(keyboardButton, R.id.icon, IconFonts.STYLE_PLAIN,
					getString(R.string.voip_icon_show_keyboard_text));
			keyboardButton.setOnClickListener(buttonClickListener);
		}

		callbackButton = findViewById(R.id.action_callback);
		if(callbackButton != null) {
			ActionButtonHelper.setIcon(callbackButton, R.id.icon, IconFonts.STYLE_PLAIN,
					getString(R.string.voip_icon_callback_text));
			callbackButton.setOnClickListener(buttonClickListener);
		}

		hangupButton = findViewById(R.id.hangup);
		// The hang-up button stays disabled until showDirectCallUi reveals the connected actions.
		hangupButton.setEnabled(false);
		if (hangupButton != null) {
			ActionButtonHelper.setIcon(hangupButton, R.id.icon, IconFonts.STYLE_PLAIN,
					getString(R.string.voip_icon_hangup_text));
			hangupButton.setOnClickListener(buttonClickListener);
		}

		hideButton = findViewById(R.id.hide);
		if (hideButton != null) {
			hideButton.setOnClickListener(buttonClickListener);
		}

		shareButton = findViewById(R.id.share);
		// Share and invite are hidden for free calls.
		if(currentCall.freeCall) {
			shareButton.setVisibility(View.GONE);
		}
		if (shareButton != null) {
			ActionButtonHelper.setIcon(shareButton, R.id.icon, IconFonts.STYLE_TOGGLE,
					getString(R.string.voip_icon_share_text));
			shareButton.setOnClickListener(buttonClickListener);
		}

		inviteButton = findViewById(R.id.invite);
		if(currentCall.freeCall) {
			inviteButton.setVisibility(View.GONE);
		}
		if (inviteButton != null) {
			ActionButtonHelper.setIcon(inviteButton, R.id.icon, IconFonts.STYLE_TOGGLE,
					getString(R.string.voip_icon_invite_text));
			inviteButton.setOnClickListener(buttonClickListener);
		}

		receiveButton = rootView.findViewById(R.id.receive);
		if(receiveButton != null) {
			ActionButtonHelper.setIcon(receiveButton, R.id.icon, IconFonts.STYLE_TOGGLE,
					getString(R.string.voip_icon_receive_text));
			receiveButton.setOnClickListener(buttonClickListener);
		}

		denyButton = rootView.findViewById(R.id.deny);
		if(denyButton != null) {
			ActionButtonHelper.setIcon(denyButton, R.id.icon, IconFonts.STYLE_PLAIN,
					getString(R.string.voip_icon_hangup_text));
			denyButton.setOnClickListener(buttonClickListener);
		}

		incomingActions = findViewById(R.id.incoming_actions);
		connectedActions = findViewById(R.id.connected_actions);
		callbackActions = findViewById(R.id.callback_actions);
		// Callback calls go straight to the callback layout. All other calls let updateCallMode
		// choose between the incoming and direct layouts.
		if("back".equals(currentCall.callMode)){
			showCallbackUi(false);
		} else {
			updateCallMode();
		}

		initInputViews();
	}

	/**
	 * Only calls that are not direct are checked. If the number is not blocked now,
	 * BlockCheckRunnable runs again after 1500 ms. If it is blocked, the record is added at once
	 * and BlockHandleRunnable is posted.
	 */
	final void checkBlockedCall() {
		if (!currentCall.state.isDirect) {
			blockType = getBlockType(currentCall.target.number, null);
			hangupAction = PrefUtil.getKeyIntRes("hangupmode", R.integer.block_default_action);

			DebugLog.logInfo("VOIPCALL", "block: " + blockType + ", action: " + hangupAction);

			if (blockType == 0) {
				uiHandler.postDelayed(new BlockCheckRunnable(this), defaultDelay + 500);
			} else {
				handleBlockedCall();
				uiHandler.post(new BlockHandleRunnable(this));
			}
		}
	}

	private void handleBlockedCall() {
		if (!hasPlayedAd) {
			AppContext2.getInstance().getBlockListModel().addBlockRecord(this, currentCall.target.number, blockType, "voip");
			hasPlayedAd = true;
		}
	}

	/**
	 * checkBlockedCall passes a null classification; the caller-ID task passes the classification
	 * it received.
	 */
	private int getBlockType(final String phoneNumber, final String classify) {
		BlockingSetting blockingSetting = new BlockingSetting(classify);
		return blockingSetting.blockNumber(phoneNumber);
	}

	/**
	 * Abroad, the dialog always shows, without the opt-out box. Under national roaming it shows
	 * unless the user already ticked "not show again". Otherwise the callback continues right
	 * away.
	 */
	final void onCallbackAction() {
		StatsLogger.log("path_disconnect_commercial", "callback", 1);
		if (GoAbroadAssist.getInstance().isAbroad()) {
			showRoamingDialog(true);
		} else if(VoipC2cUtils.isNationalRoaming()){
			if(PrefUtil.getKeyBoolean("voip_callback_at_china_roaming_not_show_again", false)){
				continueCallback();
			} else {
				showRoamingDialog(false);
			}
		} else {
			continueCallback();
		}
	}

	/**
	 * When shown, the checkbox is set up with the same preference key that onCallbackAction
	 * checks. Confirm and cancel are handled by separate listener objects.
	 */
	private void showRoamingDialog(boolean hideCheckBox) {
		ConfirmDialog confirmDialog = ConfirmDialog.createDialog(this, 2, getString(R.string.voip_roaming_dlg_title), null);
		confirmDialog.setContentView(R.layout.dlg_voip_roaming_alert);

		CommonCheckBox checkBoxView = (CommonCheckBox) confirmDialog.findViewById(R.id.checkbox_view);
		if(hideCheckBox){
			checkBoxView.setVisibility(View.GONE);
		} else {
			checkBoxView.setMessage(R.string.voip_roaming_china_not_show_again);
			checkBoxView.setup("voip_callback_at_china_roaming_not_show_again", false);
			checkBoxView.updateText();
		}
		confirmDialog.setConfirmListener(new ConfirmDialogClickListener(this, checkBoxView, confirmDialog));
		confirmDialog.setCancelListener(new DismissDialogClickListener(this, confirmDialog));
		confirmDialog.setConfirmText(R.string.voip_dlg_confirm_continue);
		confirmDialog.setCancelText(R.string.voip_dlg_cancel);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.show();
	}

	/**
	 * Puts audio in normal mode, sets both audio flags on the service and re-reads the call. It
	 * then switches to the callback layout coming from a direct call and sends the service a
	 * hangup action.
	 */
	final void continueCallback() {
		AudioUtils.setNormalMode(this);
		try {
			voipRemote.setAudioFlags(true, true);
			refreshCurrentCall();
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		LogUtil.debug("voip callback", "onContinue");
		showCallbackUi(true);
		VoipService.startVoipWithAction(appContext, "com.smartdialer.voip.action.hangup", null);

		StatsLogger.log("path_c2c_callback", "request_commercial", 1);
	}

	/**
	 * Called by onCallConnected and performAnswer. It makes mute clickable, then calls disconnect
	 * on the binder; a RemoteException is only logged.
	 */
	private void enableCallControls() {
		muteButton.setClickable(true);
		try {
			voipRemote.disconnect();
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Does nothing without a call. Callback calls only refresh the hint; other calls rebuild the
	 * outgoing header.
	 */
	final void updateHeader() {
		if(currentCall != null) {
			if ("back".equals(currentCall.callMode)) {
				updateBackCallUi();
			} else {
				updateOutgoingHeader();
			}
		}
	}

	private void updateBackCallUi() {
		updateCallbackHint();
	}

	private void updateOutgoingHeader() {
		String text;
		DebugLog.logInfo("VOIPCALL", "Outgoing Header Info: " + currentCall.totalSeconds + ", " + currentCall.billedSeconds);
		// Rounds up to whole minutes: 61 seconds gives 2, 60 gives 1, and 0 gives 0. Only the c2p
		// branch uses it.
		int minutes = (int) Math.ceil(currentCall.totalSeconds / 60.0);
		// The order matters: an inactive c2c target ("1" with activeState not "1") must be caught
		// before the plain c2c branch. Targets of any other type fall back to stateInfo, or to a
		// default string when stateInfo is empty.
		if ("1".equals(currentCall.target.callType) && !"1".equals(currentCall.target.activeState)) {
			text = this.appContext.getString(R.string.voip_inactive_info);
			setBonusText(text);
		} else if ("1".equals(currentCall.target.callType)) {// c2c
			text = this.appContext.getString(R.string.voip_c2c_info);
			setBonusText(text);
		} else if ("0".equals(currentCall.target.callType)) {// c2p
			String tmp = this.appContext.getString(R.string.voip_c2p_info);
			setBonusText(tmp);
			text = tmp.replace("", String.valueOf(minutes));
		} else if (!TextUtils.isEmpty(currentCall.stateInfo)) {
			text = currentCall.stateInfo;
		} else {
			text = getString(R.string.outgoing_state_null_info);
		}
		// After the text is set, the layout moves to state 3 and the direct-call ad (type 4) is
		// shown if one is cached locally.
		setHeaderText(text);
		callInfoLayout.onCallStateChanged(3, currentCall);
		showCommercialAd(4);
	}

	final void onCallConnected() {
		LogUtil.debug("VOIPENGINE", "call Is Connected");
		// Controls are enabled for incoming calls, or when no answer time was recorded yet.
		if (currentCall.incoming || currentCall.answerTime == 0) {
			enableCallControls();
		}
	}

	void onCallDisconnected(String errorCode) {
		LogUtil.debug("VOIPENGINE", "call Is callIsDisconnected");
		// The busy tone, if any, plays before DisconnectedCallback continues the ending flow.
		playBusyTone(errorCode, new DisconnectedCallback(this));
	}

	/**
	 * The next three helpers do nothing without a call and act only in callback mode.
	 */
	final void moveToBackIfCallback() {
		if (currentCall != null) {
			if ("back".equals(currentCall.callMode)) {
				moveTaskToBack(true);
			}
		}
	}

	final void checkCallbackMinutes() {
		if (currentCall != null) {
			if ("back".equals(currentCall.callMode)) {
				VoipC2cUtils.getRemainingMinutes(currentCall);
			}
		}
	}

	final void onCallbackFinished() {
		if (currentCall != null) {
			if ("back".equals(currentCall.callMode)) {
				countEvent("callback_finish");
				openDisconnectPage();
			}
		}
	}

	final void updateCallInfo() {
		if(currentCall == null) {
			return;
		}
	}

	/**
	 * In callback mode, a visible direct-call row means the switch comes from a direct call. If
	 * neither row is visible yet, the first callback layout is shown; if the callback row is
	 * already up, only the hint changes. Any roaming dialog is then closed.
	 */
	final void updateCallMode() {
		// "back" marks a callback-mode call
		boolean isCallback = "back".equals(currentCall.callMode);
		DebugLog.logInfo("VOIPCALL", "update call updateCallMode: " + isCallback);
		if (isCallback) {
			updateCallbackHint();
			if (connectedActions.getVisibility() == View.VISIBLE) {
				showCallbackUi(true);
			} else if(callbackActions.getVisibility() != View.VISIBLE){
				showCallbackUi(false);
			}
			if (roamingDialog != null && roamingDialog.isShowing()) {
				roamingDialog.dismiss();
				roamingDialog = null;
			}
		} else {
			if(currentCall.incoming){
				showIncomingUi();
			} else {
				showDirectCallUi();
			}
		}
	}

	final void scheduleDelayedUpdate() {
		uiHandler.postDelayed(new DelayedUpdateRunnable(this), 2000);
	}

	/**
	 * Skipped when the call is marked as callback-blocked; a null call still proceeds. It refuses
	 * to replace a visible callback row. It reveals the connected row only when that row is
	 * hidden, so repeated calls do not restart the 400 ms animation.
	 */
	final void showDirectCallUi() {
		DebugLog.logDebug(VoipOutgoingActivity.class, "update call direct ui");
		if (currentCall == null || !currentCall.state.isCallbackBlocked) {
			setDirectMode(true);
			if (connectedActions == null || connectedActions.getVisibility() != View.VISIBLE) {
				if (callbackActions != null && callbackActions.getVisibility() == View.VISIBLE) {
					DebugLog.logWarning("VOIPCALL", "Now is callback UI, can't switch to direct UI!");
				} else if (connectedActions != null) {
					connectedActions.setVisibility(View.VISIBLE);
					hangupButton.setEnabled(true);
					hangupButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_hangup_bg));
					Animation anim = AnimationUtil.createAnimation(1, 0, 0L, 400L);
					connectedActions.startAnimation(anim);
				}
			}
		}
	}

	/**
	 * Always returns true. It saves the callback record, records the diagnostic call type, reports
	 * any ad closed with method "2", and requests a callback ad (request type 33, handler type 32,
	 * show type 2) before changing the layout.
	 */
	private boolean showCallbackUi(boolean isCallbackFromDirect) {
		reportCallbackNumber();
		DiagnoseHelper.putValue("", DiagnoseHelper.VoipDiagnoseLabels.voipCallType, getString(R.string.diagnose_voip_call_type_callback));
		DiagnoseHelper.putValue("", DiagnoseHelper.VoipDiagnoseLabels.voipCallType, getString(R.string.diagnose_voip_call_type_callback));
		reportAdClosed("2");

		loadCommercial(33, 32, 2, true);

		DebugLog.logDebug(VoipOutgoingActivity.class, "update call back ui");
		updateCallbackHint();
		if(isCallbackFromDirect) {
			// Coming from a direct call, the layout refresh is posted and an open keypad is
			// closed. Otherwise the connected row is swapped for the callback row at once.
			uiHandler.post(new RefreshUiRunnable(this));

			if (keypadVisible) {
				keypadVisible = !keypadVisible;
				VoipPad.animateVisibility(inputLayout, keypadVisible);
				animateCallInfo(keypadVisible);
			}
		} else {
			connectedActions.setVisibility(View.GONE);
			callbackActions.setVisibility(View.VISIBLE);
			uiHandler.post(new ShowCallbackUiRunnable(this));
		}

		return true;
	}

	final View[] getAllActionButtons() {
		return getActionButtons(true);
	}

	/**
	 * The keyboard button is left out when animating, because it stays in place to toggle the
	 * keypad.
	 */
	private View[] getActionButtons(boolean withKeyboard) {
		if (withKeyboard) {
			return new View[]{muteButton, speakerButton, recorderButton, callbackButton, keyboardButton};
		} else {
			return new View[]{muteButton, speakerButton, recorderButton, callbackButton};
		}
	}

	final void toggleKeypad() {
		// The button stays disabled while the 500 ms animation runs. Animation 1 hides the keypad
		// and 2 shows it, chosen from the state before the flip.
		keyboardButton.setEnabled(false);

		int animation = keypadVisible ? 1 : 2;
		KeyboardAnimator.animate(hangupButton, getActionButtons(false), animation, new KeypadAnimEndRunnable(this), 500);
		keypadVisible = !keypadVisible;

		int id = keypadVisible ? R.string.voip_icon_hide_keyboard_text : R.string.voip_icon_show_keyboard_text;
		ActionButtonHelper.setIcon(keyboardButton, R.id.icon, IconFonts.STYLE_PLAIN, getString(id));

		VoipPad.animateVisibility(inputLayout, keypadVisible);
		animateCallInfo(keypadVisible);
	}

	private void animateCallInfo(boolean keyShown) {
		// Skipped while an ad is shown. Showing the keypad fades the middle part to 0.1 over 400
		// ms and saves the callee number. Hiding it fades the middle back in after a 600 ms delay
		// and restores the number.
		if(callInfoLayout != null && !commercialShown) {
			View callInfoMiddle = callInfoLayout.getMiddlePart();
			if (keyShown) {
				Animation fadeAnim = new AlphaAnimation(1f, 0.1f);
				fadeAnim.setDuration(400);
				fadeAnim.setAnimationListener(new HideMiddleAnimListener(this, callInfoMiddle));
				callInfoMiddle.startAnimation(fadeAnim);
				callInfoLayout.saveCalleeNumber();
			} else {
				Animation anim = new AlphaAnimation(0f, 1f);
				anim.setStartOffset(600);
				anim.setDuration(400);
				callInfoMiddle.setAnimation(anim);
				callInfoMiddle.setVisibility(View.VISIBLE);
				callInfoLayout.restoreCalleeNumber();
			}
		}
	}

	private void showIncomingUi(){
		DebugLog.logDebug(VoipOutgoingActivity.class, "update incoming ui");
		incomingActions.setVisibility(View.VISIBLE);
		uiHandler.post(new ShowIncomingRunnable(this));
	}

	final void answerIncomingCall() {
		// The answer is performed right away; it does not wait for the 500 ms button animation to
		// end.
		KeyboardAnimator.animate(null, new View[]{receiveButton, denyButton}, 2, new AnswerEndRunnable(this), 500);

		performAnswer();
	}

	private void performAnswer() {
		try {
			voipRemote.flushBuffers();
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		enableCallControls();

		StatsLogger.log("voip_c2c_call_incoming_answer");
		DebugLog.logInfo("VOIPCALL", "incomingCall answer, VOIP_C2C_CALL_INCOMING_ANSWER");
	}

	/**
	 * Dereferences currentCall whenever the layout exists. The state-3 refresh happens only when a
	 * call mode is set.
	 */
	final void updateCallbackHint() {
		if (callInfoLayout != null) {
			callInfoLayout.updateHintText(currentCall, getString(R.string.voip_callback_normal_guide_text));
			if (!TextUtils.isEmpty(currentCall.callMode)) {
				callInfoLayout.onCallStateChanged(3, currentCall);
			}
		}
	}

	void onCallbackSuccess(String cause) {
		DebugLog.logInfo("VOIPCALL", "updateCallbackSuccess: " + currentCall.state.callbackStatus + ",callId=" + currentCall.callId + ",display=" + cause);
		if (callInfoLayout != null) {
			callInfoLayout.onCallStateChanged(5, currentCall);
		}
	}

	interface CallEndCallback {
		void onFinished();
	}

	/**
	 * Only result code 4001 gets a busy tone, and only once per call. For example, code 4005 or
	 * busyToneDone true calls the callback at once and returns.
	 */
	private void playBusyTone(String error, final CallEndCallback callback) {
		if (currentCall == null || currentCall.result.code != 4001 || currentCall.state.busyToneDone) {
			if (callback != null) {
				callback.onFinished();
			}
			return;
		}

		// The service is told to mute before the tone plays.
		setMuted(true);

		try {
			AudioUtils.setMusicMute(appContext, false);

			// Plays the raw busy resource on the music stream. The completion and error listeners
			// both receive the callback, so the end flow continues either way.
			busyTonePlayer = new MediaPlayer();
			busyTonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor afd = appContext.getResources().openRawResourceFd(R.raw.voip_c2c_busy);
			busyTonePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			busyTonePlayer.setOnCompletionListener(new BusyToneCompletionListener(this, callback));
			busyTonePlayer.setOnErrorListener(new BusyToneErrorListener(this, callback));
			busyTonePlayer.prepare();
			busyTonePlayer.start();

			// The speakerphone is turned off after playback starts.
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				audioManager.setSpeakerphoneOn(false);
			}
		} catch (Exception e) {
			// If setup fails, the player is released and the callback still runs, so the call end
			// is not stalled.
			busyTonePlayer.reset();
			busyTonePlayer.release();
			busyTonePlayer = null;
			e.printStackTrace();
			if (callback != null) {
				callback.onFinished();
			}
		}
	}

	final void onCallEnded() {
		DebugLog.logInfo("VOIPCALL", "callIsEnded callback: " + currentCall.callMode + currentCall.isCallback + ", callbackState: " + currentCall.callbackState);
		if (currentCall.isCallback) {
			setHold(false);
		}
		// 挂电话清除该标志位
		PrefUtil.deleteKey("voip_compensation_bonus_alert");
		// Code 4005 finishes at once. Outside callback mode, a call marked as callback asks the
		// service to call back; any other call either requests compensation or finishes.
		if (currentCall.result.code == 4005) {
			finishCall();
		} else if (!"back".equals(currentCall.callMode)) {
			if(currentCall.isCallback) {
				VoipService.startVoipWithAction(appContext, "com.staticmartdialer.voip.action.CALLBACK", null);
			} else {
				if (TaskAlertHelper.isCompensationTaskActive(currentCall.incoming, currentCall.answerTime, currentCall.result.code)) {
					requestCompensation();
				} else {
					finishCall();
				}
				// The flag is set for codes whose decimal form starts with 1, 2 or 3, except 2003.
				// For example, 1002 and 3001 set it; 2003 and 4001 do not.
				String code = String.valueOf(currentCall.result.code);
				if((code.startsWith("1") || code.startsWith("2") || code.startsWith("3")) &&
						currentCall.result.code != 2003) {
					PrefUtil.setKey("voip_has_disconnect_error", true);
				}
			}
		} else {
			// In callback mode, state 2 only saves a call record and state 3 ends like a normal
			// call. Any other callback state does nothing here.
			if(2 == currentCall.callbackState) {
				VoipC2cUtils.saveCallRecord(currentCall.target.number, currentCall.target.callType);
			} else if(3 == currentCall.callbackState) {
				if (TaskAlertHelper.isCompensationTaskActive(currentCall.incoming, currentCall.answerTime, currentCall.result.code)) {
					requestCompensation();
				} else {
					finishCall();
				}
			}
		}
	}

	/**
	 * The finish is posted on the app's main handler after 2000 ms whatever the bonus request
	 * returns, so the screen cannot wait forever.
	 */
	private void requestCompensation() {
		TaskAlertHelper.requestCompensationBonus(new CompensationCallback(this));

		AppContext2.getInstance().getMainHandler().postDelayed(new FinishDelayedRunnable(this), defaultDelay * 2);
	}

	final void finishCall() {
		// Calls flagged for a survey open the disconnect page unless the activity is already
		// finishing. On that path, recording is not reset and the keypad is not restored.
		if(currentCall.state.needsSurvey) {
			StatsLogger.log("path_disconnect_commercial", "finish", "comment");

			if(!this.isFinishing()) {
				countEvent("comment_step_first");
				openDisconnectPage();
			} else {
				StatsLogger.log("path_disconnect_commercial", "comment", "already_finish");
			}
		} else {
			// Every branch below opens the disconnect page. They differ only in the event they
			// count and whether the call info fades out first.
			setRecording(true);
			if (keypadVisible) {
				inputLayout.setVisibility(View.GONE);
				callInfoLayout.setVisibility(View.VISIBLE);
			}

			// An unanswered incoming call (duration 0 or less) or a callback call counts as
			// "second". Other calls fade out the visible call info, then count "third" or "forth"
			// depending on the connected row.
			if ((currentCall.incoming && currentCall.duration <= 0) || "back".equals(currentCall.callMode)) {
				countEvent("comment_step_second");
				openDisconnectPage();
			} else {
				if (callInfoLayout.getVisibility() == View.VISIBLE) {
					Animation hideAnim = AnimationUtil.createAnimation(0, 2, 0L, 400L);
					callInfoLayout.startAnimation(hideAnim);
				}

				if (connectedActions.getVisibility() == View.VISIBLE) {
					countEvent("comment_step_third");
					openDisconnectPage();
				} else {
					countEvent("comment_step_forth");
					openDisconnectPage();
				}
			}
		}
	}

	final void openDisconnectPage() {
		// Set first, so the finish() at the end of this method does not also move the task to the
		// back.
		disconnectStarted = true;
		PrefUtil.setKey("voip_last_call_duration", currentCall.duration);
		PrefUtil.setKey("voip_last_call_number", currentCall.target.number);

		Intent intent = new Intent(this, VoipC2CDisconnectActivity.class);
		intent.putExtra("speakerSwitch", speakerOn);
		intent.putExtra("is_callback", currentCall != null && "back".equals(currentCall.callMode));
		intent.putExtra("voipcall_callid", currentCall.callId);
		// The new task flag is needed because the page is started from the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(ContactSnapshot.getInstance().isPrivateNumber(currentCall.target.number)) {
			// Private numbers get guide type 2 when the VPN hang-up preference is on and the call
			// is free. Otherwise they get 3 when the guide preference is on and VPN is off, else
			// 1. With the defaults (true, true, false), a free call gives 2 and a paid call gives
			// 3.
			intent.putExtra("guide_type",
					PrefUtil.getKeyBoolean("private_contact_show_vpn_hangup", true) && currentCall.freeCall
					? 2
					: PrefUtil.getKeyBoolean("private_contact_show_vpn_hangup_guide", true)
					&& !PrefUtil.getKeyBoolean("private_contact_vpn", false)
					? 3 : 1);
			PrivateEntry entry = ContactSnapshot.getInstance().findPrivateGroup(currentCall.target.number);
			Map<String, Object> valueMap = new HashMap<>();
			valueMap.put("call_name", entry.name);
			valueMap.put("call_toast_name", entry.note);
			valueMap.put("call_number", currentCall.target.number);
			valueMap.put("call_duration", currentCall.duration);
			valueMap.put("call_mean", currentCall.freeCall ? "" : "voip");
			valueMap.put("call_time", TodoUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
			valueMap.put("call_type", "outgoing");
			StatsLogger.log("path_private_contact", valueMap);
		}

		intent.putExtra("", finishToBack);
		TPApplication.getAppContext().startActivity(intent);

		StatsLogger.log("path_disconnect_commercial", "finish", "start_disconnect_page");
		AbroadInviteWizard.showInviteIfEligible(currentCall.incoming, currentCall.duration, currentCall.target.number);
		// A one-shot flag: it is cleared before the runnable is posted, so the jump happens once.
		if(PrefUtil.getKeyBoolean("action_callback_jump_earn_money_center", false)) {
			PrefUtil.setKey("action_callback_jump_earn_money_center", false);
			AppContext2.getInstance().getMainHandler().post(new EarnMoneyCenterRunnable(this));
		}
		// Successful calls set a separate flag for Wi-Fi and non-Wi-Fi networks.
		if (currentCall.result.isSuccess()) {
			if (NetworkUtil.getNetworkType() != NetworkUtil.NetworkType.TYPE_WIFI) {
				PrefUtil.setKey("hangup_free_phone_success_normal_not_in_wifi", true);
			} else {
				PrefUtil.setKey("hangup_free_phone_success_normal", true);
			}
		}
		if(currentCall != null)	CallRecordUtils.saveLastCall(currentCall.duration, currentCall.target.number);
		finish();
	}

	@Override
	protected void onDestroy() {
		// All three releases share one try, so an exception from one is logged and the ones after
		// it are skipped.
		try {
			appContext.unbindService(voipConnection);
			unregisterReceiver(callStateReceiver);
			// registered on the application context in registerDialogReceiver()
			if (systemDialogsReceiver != null) {
				appContext.unregisterReceiver(systemDialogsReceiver);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}

		StatsLogger.log("path_start_disconnect_entry", eventCounts);

		// Replaces the default exit transition with a fade out.
		overridePendingTransition(0, android.R.anim.fade_out);

		if(callInfoLayout != null){
			callInfoLayout.cancelConnectingAnimation();
		}

		super.onDestroy();
	}

	/**
	 * Stamps the cached ad for this call mode (32 for callback, 4 otherwise) with the current
	 * time. Both ad reports use expireTime as the start of the display interval.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		int type = 4;
		if (currentCall != null && "back".equals(currentCall.callMode)) {
			type = 32;
		}

		AdInfo result = CommercialDataManagerImpl.getInstance().getAdResult(type);
		if (result != null) {
			result.expireTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onUserLeaveHint, which releases the engine when the user navigates away.
		if (voipRemote != null) {
			try {
				voipRemote.initEngine();
			} catch (RemoteException e) {
				DebugLog.logException(e);
			} catch (Exception e) {
				DebugLog.logException(e);
			}
		}
		if (webAdView != null) {
			webAdView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webAdView != null) {
			webAdView.pause();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		if (voipRemote != null) {
			try {
				voipRemote.releaseEngine();
			} catch (RemoteException e) {
				DebugLog.logException(e);
			} catch (Exception e) {
				DebugLog.logException(e);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the startup notification state once and resets the id, so a second onStop does
		// nothing. The ad display report is sent every time the screen stops.
		if (TStartup.notifier != null && startupTaskId >= 0) {
			TStartup.notifier.setNotifyState(startupTaskId, false);
			startupTaskId = -1;
		}
		reportAdDisplay();
	}

	@Override
	public void onBackPressed() {
		// Back never closes the call screen: the ad is reported closed with method "7" and the
		// task goes to the background. onKeyDown handles the back key the same way.
		reportAdClosed("7");

		moveTaskToBack(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			reportAdClosed("7");

			moveTaskToBack(true);
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyUp(keyCode, event);
		DebugLog.logInfo("VOIPCALL", "" + keyCode);
		boolean isVolumeKey = keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
		// A volume key on an incoming call that has not been answered clears the service's queue.
		if(currentCall != null && currentCall.incoming && !currentCall.answered && isVolumeKey){
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			DebugLog.logInfo("VOIPCALL", "adjustVolume, r: " + audioManager.getRingerMode() + "" + audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) + "" + (float) audioManager.getStreamVolume(AudioManager.STREAM_RING));
			try {
				if (voipRemote != null) {
					voipRemote.clearQueue();
				}
			} catch (RemoteException e) {
				DebugLog.logException(e);
			}
		}
		return ret;
	}

	/**
	 * Like the setters below, it sends one value over the binder and then re-reads the call so
	 * later reads see the service's state. A RemoteException is logged and the refresh still runs.
	 */
	public void hangup(boolean gracefully) {
		try {
			voipRemote.setVibrate(gracefully);
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		refreshCurrentCall();
	}

	public void updateTiming(long duration) {
		try {
			voipRemote.setDuration(duration);
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		refreshCurrentCall();
	}

	public void setBonusText(String bonus) {
		try {
			voipRemote.setDisplayName(bonus);
		} catch (RemoteException e) {
			// Unlike the other setters, a failure here is also logged to statistics.
			StatsLogger.log("path_voip_ipc", "update_bonus", "RemoteException");
			DebugLog.logException(e);
		}
		refreshCurrentCall();
	}

	public void setHeaderText(String text) {
		try {
			voipRemote.setRingtone(text);
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		refreshCurrentCall();
	}

	public void setMuted(boolean isMicrophoneMute) {
		try {
			voipRemote.setEchoCancel(isMicrophoneMute);
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		refreshCurrentCall();
	}

	public void setRecording(boolean isRecording) {
		try {
			voipRemote.setNoiseSuppression(isRecording);
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		refreshCurrentCall();
	}

	public void setHold(boolean isHold) {
		try {
			voipRemote.setAutoGain(isHold);
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		refreshCurrentCall();
	}

	public void setDirectMode(boolean isDirect) {
		try {
			voipRemote.setHold(isDirect);
		} catch (RemoteException e) {
			DebugLog.logException(e);
		}
		refreshCurrentCall();
	}

	private void initInputViews() {
		inputLayout = findViewById(R.id.input_layout);
		inputText = "";
		inputView = (TextView) findViewById(R.id.input);
		// The pad's key presses go to a listener that holds this activity.
		VoipPad pad = findViewById(R.id.phonepad);
		pad.setOnKeyPressedListener(new KeyPressedListener(this));
	}

	private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	/**
	 * Caller-ID lookup for the current target. A cached result for the normalized number is
	 * published at once. A miss queries online only with an active, not low-speed network and
	 * cloud lookup enabled; otherwise nothing is published.
	 */
	class CallerIdLookupTask extends CustomAsyncTask<String, YellowPageCallerIdResult, Void> {

		@Override
		protected Void doInBackground(String... params) {
			YellowPageCallerIdResult results;
			results = CallerIdLookup.getCachedResult(CallLogHelper.normalizeNumber(currentCall.target.number));
			VoipOutgoingActivity context = VoipOutgoingActivity.this;
			if (results != null && !results.isEmpty()) {
				publishProgress(results);
			} else if (NetworkUtils.hasActiveNetwork(context) && !NetworkUtils.isCellularLowSpeed(context) && AppContext2.getInstance().getCallerIdModel().isConnectToCloud()) {
				// The online result comes back through this callback, which hands it to
				// publishResult because the query may answer on another thread.
				CallerIdResultCallback callback = new CallerIdResultCallback(this);
				ConcurrentHashMap<String, Object> queryParam = new ConcurrentHashMap<>();
				CallerIdLookup.queryCallerIdBasic(currentCall.target.number, callback, queryParam);
			}

			return null;
		}

		/** Hands a result found on another thread to the UI thread. */
		final void publishResult(YellowPageCallerIdResult result) {
			publishProgress(result);
		}

		@Override
		protected void onProgressUpdate(YellowPageCallerIdResult... progress) {
			onCallerIdResult(progress);
		}

		/**
		 * Runs on the UI thread and reads only the first result. A non-empty classification is
		 * saved and the block type is recomputed with it. A blocked result acts only on incoming
		 * calls; an unblocked one shows caller info.
		 */
		protected void onCallerIdResult(YellowPageCallerIdResult... results) {
			final YellowPageCallerIdResult result = results[0];
			// handle block app type
			if (!TextUtils.isEmpty(result.classify)) {
				saveBlockClassify(result.classify);
				blockType = getBlockType(currentCall.target.number, result.classify);
			}

			if (blockType != 0) {
				if (currentCall != null && currentCall.incoming) {
					handleBlockCall();
				}
			} else {
				if (callInfoLayout != null) {
					VoipC2cUtils.CallerIdInfo info = VoipC2cUtils.buildCallerIdInfo(result);
					callInfoLayout.showCallerInfo(info, currentCall.target.number);
				}
			}
		}

		private void handleBlockCall() {
			handleBlockedCall();
			uiHandler.post(new BackgroundTaskRunnable(this));

			// hangupAction 0 hangs up through the service. Any other value only silences the
			// incoming call.
			if (hangupAction == 0) {
				VoipService.startVoipWithAction(AppContext2.getContext(), "com.smartdialer.voip.action.hangup", null);
			} else {
				try {
					voipRemote.silenceIncomingCall();
				} catch (RemoteException e) {
					DebugLog.logException(e);
				}
			}
		}

		private void saveBlockClassify(String blockClassify) {
			// Only classifications ending with a known subtype are stored. Each is appended after
			// a comma unless the stored text already contains it: "" then "x" gives ",x", and
			// adding "y" gives ",x,y".
			if (blockClassify != null && BlockingSetting.endsWithSubType(blockClassify)) {
				if (!PrefUtil.getKeyString("block_settings_guide_appear_classifies", "").contains(blockClassify)) {
					PrefUtil.setKey("block_settings_guide_appear_classifies", PrefUtil.getKeyString("block_settings_guide_appear_classifies", "") + "," + blockClassify);
				}
			}
		}
	}

	final void loadCommercial(int adType, int type, int color, boolean showed) {
		DebugLog.logDebug("VoipOutgoingActivity", "begin download commercial data");
		// Without a call or a target, no ad is requested.
		if (currentCall == null || currentCall.target == null) {
			return;
		} else {
			DebugLog.logDebug("VoipOutgoingActivity", "begin download commercial data call valid");
		}
		ConfigHolder.DeviceInfoSnapshot deviceInfo = ConfigHolder.getDeviceInfo();
		AdRequestInfo.AdInfoBuilder builder = new AdRequestInfo.AdInfoBuilder();
		// The token is the target's name when set, otherwise its number. The screen size comes
		// from the device info snapshot.
		builder.setAdType(adType).
				setFormat("IMG").
				setShowType(color).
				setDisplayMode("EMBEDDED").
				setContentType("HTML").
				setWidth(deviceInfo.screenWidth).
				setHeight(deviceInfo.screenHeight).
				setPageUrl(currentCall.target.number).
				setReferrer(currentCall.incoming ? "incoming" : "outgoing").
				setOrigin("").
				setOffsetX(0).
				setDuration(0).
				setToken(currentCall.target.name != null ? currentCall.target.name : currentCall.target.number);
		// A ready handler is attached only when showed is true; otherwise the request only fills
		// the cache.
		CommercialDataManagerImpl.getInstance().requestWithLocation(builder.build(),
				showed ? new VoipOutgoingActivity.CallbackAdHandler(type) : null,
				"path_disconnect_commercial");

		if (adType == 1) {
			SspStatReporter.getInstance().sendShowStat(1, adType, color, "");
			SspStatReporter.getInstance().sendShowStat(0, adType, color, "");
		}
	}

	/**
	 * Wraps an ad request's ready signal. For types 32 and 4 it arms a 6 s timer; onReady cancels
	 * it and drops a late ready. For example, ready 7000 ms after start is ignored for type 4.
	 */
	class CallbackAdHandler implements AdCallbacks.AdReadyCallback {

		final VoipOutgoingActivity activity = VoipOutgoingActivity.this;
		int adType;
		long startMillis;
		boolean isShown = false;
		private Timer timer;
		private long timeoutMillis = 6000;

		public CallbackAdHandler(int type) {
			adType = type;
			startMillis = System.currentTimeMillis();
			DebugLog.logError("webads", "" + type);
			if (adType == 32 || adType == 4) {
				timer = new Timer();
				timer.schedule(new CallbackAdsTask(this, VoipOutgoingActivity.this), timeoutMillis);
			}
		}

		@Override
		public void onReady() {
			DebugLog.logError("webads", "callback ads ready：tu = " + adType + startMillis + " isShow = " + isShown);
			timer.cancel();
			if (startMillis + timeoutMillis < System.currentTimeMillis()) {
				if (adType == 32 || adType == 4) {
					return;
				}
			}
			DebugLog.logError("webads", "callback ads ready run：tu = " + adType + startMillis + " isShow = " + isShown);
			// Showing goes through the app's main handler, because the ready signal may arrive off
			// the UI thread.
			AppContext2.getInstance().getMainHandler().post(new ShowCallbackAdsOnceRunnable(this));
		}
	}

	void showCommercialAd(int adType) {
		String localData = CommercialDataManagerImpl.getInstance().getLocalAdPath(adType);
		// Needs both a locally cached ad page and the built screen. An existing ad view is reused;
		// otherwise one is added at index 0 at full size (-1 is MATCH_PARENT), behind the other
		// children.
		if (!TextUtils.isEmpty(localData) && rootView != null) {
			FrameLayout background = rootView.findViewById(R.id.background);
			webAdView = background.findViewById(R.id.ad_view);
			if (webAdView == null) {
				webAdView = new WebCommercialView(this);
				background.addView(webAdView, 0, new FrameLayout.LayoutParams(-1, -1));
			}

			webAdView.setWebViewHiddenCallBack(this);
			webAdView.loadHtml(localData, null);

			View callInfoMiddle = callInfoLayout != null ? callInfoLayout.getMiddlePart() : null;

			// The visible middle part fades out over 1000 ms so the ad shows through. The
			// system-dialog receiver is registered once the ad is marked shown.
			if (callInfoMiddle != null && callInfoMiddle.getVisibility() == View.VISIBLE) {
				Animation hideAnim = AnimationUtil.createAnimation(0, 2, 0L, 1000L);
				if (hideAnim != null) {
					hideAnim.setAnimationListener(new MiddlePartAnimListener(this));
					callInfoMiddle.startAnimation(hideAnim);
				}
			}

			commercialShown = true;
			registerDialogReceiver();
		}
	}

	@Override
	public void onWebViewHidden() {
		commercialShown = false;
		resetMiddlePart();
	}

	/**
	 * Undoes what showCommercialAd did: it stops any fade, restores full opacity and visibility,
	 * and hides the ad view.
	 */
	final void resetMiddlePart() {
		View middlePart = callInfoLayout != null ? callInfoLayout.getMiddlePart() : null;
		if (middlePart != null) {
			middlePart.clearAnimation();
			middlePart.setAlpha(1f);
			middlePart.setVisibility(View.VISIBLE);
		}

		if(webAdView != null) {
			webAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reports only while an ad is shown. The position is 1-based into tags: with 3 tags, position
	 * 3 reads tags[2], and 0 or 4 sends nothing. The result is removed after sending, so each
	 * result is reported closed once.
	 */
	private void reportAdClosed(String closemethod) {
		if (commercialShown) {
			int type = 0;
			if (currentCall != null && "back".equals(currentCall.callMode)) {
				type = 32;
			} else {
				type = 4;
			}
			AdInfo result = CommercialDataManagerImpl.getInstance().getAdResult(type);
			if (result != null) {
				int index = CommercialDataManagerImpl.getInstance().getPosition();
				if (index <= result.tags.size() && index > 0) {
					String tag = result.tags.get(index - 1);
					long onCloseTimeMillis = System.currentTimeMillis();
					// The shown interval starts at expireTime, which onRestart also resets to the
					// current time.
					long timeDelta = onCloseTimeMillis - result.expireTime;
					DebugLog.logInfo("marlow",
							"adStatistics--- source:" + result.title + "|time:"
									+ timeDelta + "" + result.count
									+ "|closeType:" + closemethod);
					SourceRequestManager.sendCommericalDisplayRequest(result.title, tag,
							result.expireTime, onCloseTimeMillis, closemethod);
					CommercialDataManagerImpl.getInstance().removeAdResult(type);
				}

			}
		}
	}

	/**
	 * Records the first URL of the cached result with its interval. Unlike reportAdClosed, it
	 * leaves the result in the cache.
	 */
	private void reportAdDisplay() {
		if (commercialShown) {
			int type = currentCall != null && "back".equals(currentCall.callMode)
					? 32
					: 4;
			AdInfo result = CommercialDataManagerImpl.getInstance().getAdResult(type);
			if (result != null) {
				long onCloseTimeMillis = System.currentTimeMillis();
				if (result.urls.size() > 0) {
					String url = result.urls.get(0);
					if (!TextUtils.isEmpty(url)) {
						CommercialDisplayReporter.getInstance().recordDisplay(url, result.expireTime, onCloseTimeMillis);
					}
				}
			}
		}
	}

	private void registerDialogReceiver() {
		// At most one receiver is registered, on the application context; onDestroy unregisters
		// it.
		if (systemDialogsReceiver == null) {
			systemDialogsReceiver = new SystemDialogsReceiver();
			IntentFilter closeDialogs = new IntentFilter();
			closeDialogs.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			appContext.registerReceiver(systemDialogsReceiver, closeDialogs);
		}
	}

	/**
	 * A value seen for the first time is stored as 0 and then incremented, so its first count is
	 * 1.
	 */
	void countEvent(String value) {
		if (!eventCounts.containsKey(value)) {
			eventCounts.put(value, 0);
		}

		int count = (Integer) eventCounts.get(value);
		eventCounts.put(value, ++count);
	}

	private class SystemDialogsReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra("reason");
				// A lock-screen reason reports the ad closed with method "8"; any other dialog
				// close reports "5".
				if ("lock".equals(reason)) {
					reportAdClosed("8");
				} else {
					reportAdClosed("5");
				}
			}
		}
	}

	final void startC2cStatusTimer() {
		// Only for calls that are not in callback mode, and only once while the timer is unset. It
		// tells an external service component the user is busy, then runs C2cStatusTask every 30
		// s, starting after 30 s, on the Timer's own thread.
		if (!"back".equals(currentCall.callMode) && c2cStatusTimer == null) {

			try {
				Intent intent = new Intent();
				ComponentName cn = new ComponentName("com.daltedex.walkietalkie", "com.daltedex.andes.voip.MicroCallService");
				intent.setComponent(cn);
				intent.setAction("com.daltedex.andes.voip.action.ON_C2C_STATUS_CHANGE");
				Bundle bundle = new Bundle();
				bundle.putBoolean("c2c_busy_status", true);
				intent.putExtra("bundle", bundle);
				startService(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			c2cStatusTimer = new Timer();
			c2cStatusTimer.schedule(new C2cStatusTask(this), 30000, 30000);
		}
	}

	final void stopC2cStatusTimer() {
		// Also does nothing in callback mode. It sends busy false to the same component and
		// cancels the timer, so startC2cStatusTimer can start a new one.
		if (!"back".equals(currentCall.callMode)) {

			try {
				Intent intent = new Intent();
				ComponentName cn = new ComponentName("com.daltedex.walkietalkie", "com.daltedex.andes.voip.MicroCallService");
				intent.setComponent(cn);
				intent.setAction("com.daltedex.andes.voip.action.ON_C2C_STATUS_CHANGE");
				Bundle bundle = new Bundle();
				bundle.putBoolean("c2c_busy_status", false);
				intent.putExtra("bundle", bundle);
				startService(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (c2cStatusTimer != null) {
				c2cStatusTimer.cancel();
				c2cStatusTimer = null;
			}
		}
	}
}
