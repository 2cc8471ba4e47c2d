/*
 * Shows the screen that follows a finished VoIP call. onCreate only binds VoipService. The screen
 * is built in onServiceConnected once the service returns the call named by the intent's call id,
 * and the activity finishes when no such call exists. setupViews then uses the call's direction,
 * result code, privilege and ad strategy to choose between a top banner that starts the splash ad
 * loader, a confirm dialog, an error view or a login prompt, and outgoing calls not in "back" mode
 * may also get a recall offer. SplashAdLoader callbacks fill the commercial web view and the ad
 * container, while back presses, system-dialog closes and stops report ad display for position 33
 * on callback calls and 1 otherwise. A 30-second Handler timeout finishes the screen after a
 * banner or a finished ad, and onDestroy undoes the receivers and binding set up here.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics.AnalyticsLogger;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.commercial.AdInfo;
import com.daltedex.smartdialer.commercial.AdStrategyManager;
import com.daltedex.smartdialer.commercial.CallDisconnectWebCommercialView;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.CommercialDisplayReporter;
import com.daltedex.smartdialer.commercial.CommercialErrorInfo;
import com.daltedex.smartdialer.commercial.ListenAdClickLayout;
import com.daltedex.smartdialer.commercial.SplashAdLoader;
import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.CallRewardResult;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.net.android.SourceRequestManager;
import com.daltedex.smartdialer.privacy.PrivateContactCallHangupGuide;
import com.daltedex.smartdialer.share.ShareReporter;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.utils.DialogActivity;
import com.daltedex.smartdialer.utils.FeedsRedPacketDialog;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SignLoginUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.AudioUtils;
import com.daltedex.smartdialer.voip.IVoipService;
import com.daltedex.smartdialer.voip.VoipC2CReportReceiver;
import com.daltedex.smartdialer.voip.VoipCall;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.c2c.ActionButtonHelper;
import com.daltedex.smartdialer.voip.c2c.KeyboardAnimator;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.util.NetworkUtils;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the splash ad callbacks, so SplashAdLoader drives the house, platform and local ad
 * paths below once commercialHelper.show has been called from a top banner method.
 */
public class VoipC2CDisconnectActivity extends TPBaseActivity implements SplashAdLoader.SplashAdCallback {

    // Error codes for which the normal top banner is shown even without a commercial dialog
    private final static ArrayList<Integer> knownErrorCodes = new ArrayList<Integer>() {{
        add(4001);
        add(4002);
        add(4003);
        add(4008);
    }};
    private RelativeLayout rootLayout;
    private DisconnectErrorView errorView;
    private Bitmap bitmap;
    private View topBanner;
    private View closeView;
    private View feedbackView;
    private View errorActions;
    private View errorClose;
    private View errorRecall;
    private View errorFeedback;
    /**
     * Created lazily on the first recall offer in setupViews and reused if that code runs again.
     */
    ConfirmDialog recallDialog;
    private TextView topBannerMain;
    private TextView topBannerAlt;
    /**
     * Registered in setupViews and unregistered in onDestroy; it only inspects the share result
     * action and its extras.
     */
    private WeixinShareReceiver weixinReceiver;
    private CloseSystemDialogsReceiver closeSystemDialogsReceiver;
    /**
     * Shows the error view instead of a commercial when the ad strategy disables ads for the call.
     */
    DisconnectErrorPresenter adPresenter;

    /**
     * Paused and resumed with the activity; it stays null until setupViews runs, which is why
     * onResume and onPause check it.
     */
    private CallDisconnectWebCommercialView commercialView;
    /**
     * Null until onServiceConnected, so disconnectRemote checks it before use.
     */
    IVoipService voipService;
    /**
     * Set to true by showTopBannerText and showTopBannerSpan and cleared when the 3G alert is
     * shown; the end of setupViews reads it to decide whether to post the 30-second auto-finish.
     */
    private boolean timeoutScheduled = false;

    /**
     * Queues the call for a later report only when the flag is set, the duration is positive and
     * the call id is non-empty. For example, a connectType 1 call with duration 42 and id "abc" is
     * queued, while duration 0 or a null id is dropped.
     */
    private void reportVoipCallback(boolean shouldReport, String callId, int duration) {
        if (shouldReport && duration > 0 && !TextUtils.isEmpty(callId)) {
            VoipC2CReportReceiver.addUnReport(getApplicationContext(), callId, duration);
        }
    }

    /**
     * Entry point for building the screen: nothing is inflated until the bind in onCreate
     * completes, so every view field stays null before this runs.
     */
    private ServiceConnection voipServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.logDebug("VoipDisconnect", "ServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            voipService = IVoipService.Stub.asInterface(service);
            try {
                // The call id travels in the launching intent; a null result from the service
                // means the call is unknown, and the screen closes without showing anything.
                voipCall = voipService.getCallById(getIntent().getStringExtra("voipcall_callid"));
                if (voipCall != null) {
                    // appContext was set in onCreate before bindService, so it is non-null here.
                    setupViews(appContext);
                    disconnectRemote();
                } else {
                    finish();
                }
            } catch (RemoteException e) {
                // A failed remote lookup also closes the screen, because no view can be built
                // without voipCall.
                e.printStackTrace();
                finish();
            }
        }
    };

    /**
     * Sends pauseCall and then resumeCall to the bound service in that order. It does nothing when
     * the service is not yet bound, and it only logs remote failures.
     */
    final void disconnectRemote() {
        if (voipService != null) {
            try {
                voipService.pauseCall();
                voipService.resumeCall();
            } catch (RemoteException e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Set by cancelRewardTask so that a reward result arriving after the 2-second watchdog is
     * ignored in onPostExecute.
     */
    private boolean canceled;

    Context appContext;
    /**
     * Filled in the background by NetEngine.getCallReward; it is written only when the call has an
     * id.
     */
    private CallRewardResult callReward;

    /**
     * Closes this screen when the disconnect-finish action is broadcast; it is registered in
     * setupViews and unregistered in onDestroy.
     */
    private BroadcastReceiver disconnectFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VoipC2CDisconnectActivity.this.finish();
        }
    };

    /**
     * Supplied by the service in onServiceConnected; the methods that read it without a null check
     * assume setupViews has already run.
     */
    VoipCall voipCall;

    /**
     * Cleared by cancelRewardTask once a running task is cancelled.
     */
    RewardRequestTask rewardTask;

    /**
     * Read from the launching intent; when true, a plain back press also moves the whole task to
     * the background.
     */
    boolean sendToBackOnExit;

    /**
     * Loads the house or local commercial URL into commercialView for the ad callbacks.
     */
    DisconnectAdController disconnectPresenter;

    /**
     * Selects ad position 33 for callback calls and 1 otherwise wherever ad data is read, cleared
     * or reported.
     */
    private boolean isCallback;

    /**
     * Created in setupViews, so onBackPressed guards against it being null when back is pressed
     * before the service connects.
     */
    SplashAdLoader commercialHelper;

    /**
     * Routes taps by view id: both close buttons finish, error_recall redials through
     * showDisconnectDialog, and both feedback buttons open the feedback page.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.feedback:
                    launchFeedback();
                    break;
                case R.id.close:
                    finish();
                    break;
                case R.id.error_close:
                    finish();
                    break;
                case R.id.error_recall:
                    showDisconnectDialog();
                    break;
                case R.id.error_feedback:
                    launchFeedback();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posted with a 30-second delay after a banner is shown or an ad finishes; it is removed
     * whenever the handler's callbacks are cleared.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Has no message handling of its own; it only carries the delayed timeout and watchdog
     * runnables, all of which onDestroy removes.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * Turned false when the error view or the login prompt replaces the normal ending;
     * launchFeedback sends it as the string "true" or "false".
     */
    private boolean isNormalEnd = true;

    /**
     * Receives ad type and platform id in onAdShown; it is null before setupViews.
     */
    private ListenAdClickLayout adContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        sendToBackOnExit = getIntent().getBooleanExtra("", false);
        isCallback = getIntent().getBooleanExtra("is_callback", false);
        setTheme(R.style.BackgroundWithAnimation);
        // Start of the screen's lifetime; onDestroy records the time since here as
        // commercial_duration when a banner was shown.
        startTime = System.currentTimeMillis();
        speakerSwitch = getIntent().getBooleanExtra("speakerSwitch", false);

        Intent voipService = new Intent(this, VoipService.class);
        // These flags let the screen appear over the lock screen, wake the display and keep it on
        // while the post-call result is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Binds through the application context, matching the unbind in onDestroy;
        // BIND_AUTO_CREATE creates the service if it is not running.
        appContext.bindService(voipService, voipServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (commercialView != null) {
            commercialView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * On returning to the screen, resets the stored ad's expireTime to now. reportAdStatistics and
     * reportCommercialDisplay measure display time from that field, so the time spent away is not
     * counted.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        AdInfo info = CommercialDataManagerImpl.getInstance().getAdResult(isCallback ? 33 : 1);
        if (info != null) {
            info.expireTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commercialView != null) {
            commercialView.pause();
        }
    }

    /**
     * Runs on every close path (buttons, timeout, broadcast, missing call). Before closing it may
     * launch the hang-up guide named by the positive guide_type extra, provided the abroad-invite
     * flag is off. It then clears the ad for the current position.
     */
    @Override
    public void finish() {
        Intent intent = getIntent();
        if (intent != null && !PrefUtil.getKeyBoolean("should_show_abroad_invite", false)) {
            int launchGuide = intent.getIntExtra("guide_type", 0);
            if (launchGuide > 0) {
                PrivateContactCallHangupGuide.launch(launchGuide);
            }
        }

        if (isCallback) {
            CommercialDataManagerImpl.getInstance().clearAd(33);
        } else {
            CommercialDataManagerImpl.getInstance().clearAd(1);
        }
        AnalyticsLogger.logEvent("VoipDisconnect_finish", 0L);
        super.finish();
    }

    /**
     * Shows the feeds red-packet dialog when the feature flag allows it and the stored day stamp
     * is at least 24 hours old; the default stamp of 0 always passes on first use.
     */
    final void showNewsFeedsIfNeeded() {
        if (PrefUtil.getKeyBoolean("feeds_hand_up_redpacket_display", true)
                && PrefUtil.getKeyLong("feeds_ad_hand_up_display", 0L) <= System.currentTimeMillis() - 24 * 3600 * 1000) {
            Intent feedsRPIntent = new Intent(this, DialogActivity.class);
            feedsRPIntent.putExtra("custom_binder", FeedsRedPacketDialog.class.getCanonicalName());
            startActivity(feedsRPIntent);
            WebSearchStats.reportCustomEvent("native show_news_feeds_from_voip_disconnect");

            // Remember the start of today so the dialog shows at most once a day
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Formatting and parsing with a date-only pattern drops the time of day. For example,
            // a display at 18:00 on day D stores D 00:00, so the check passes again from 00:00 on
            // D+1, which is the next day rather than 24 hours later.
            final String dateString = sdf.format(new Date());
            try {
                Date date = sdf.parse(dateString);
                PrefUtil.setKey("feeds_ad_hand_up_display", date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private long startTime;
    private boolean speakerSwitch = false;

    /**
     * Requires voipCall to be set; it only delegates to the call result.
     */
    private boolean hasFatalError() {
        return voipCall.result.isFatal();
    }

    /**
     * Builds the whole screen for the bound call and chooses the ending. Every branch either calls
     * a top-banner method, shows the error view, or finishes with a login prompt. After that it
     * wires the buttons, registers the receivers, and decides between the 3G alert and the
     * 30-second timeout. It must run only after voipCall is set.
     */
    @SuppressLint({"ResourceAsColor", "NewApi"})
    @TargetApi(11)
    private void setupViews(final Context ctx) {
        rootLayout = (RelativeLayout) ((LayoutInflater) ctx.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scr_call_disconnect, null, false);
        setContentView(rootLayout);
        // The background comes from the current skin rather than straight from resources.
        rootLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.voip_bg_default));
        adContainer = (ListenAdClickLayout) rootLayout.findViewById(R.id.ad_container);
        topBanner = rootLayout.findViewById(R.id.top_banner);
        topBannerMain = (TextView) topBanner.findViewById(R.id.top_banner_main);
        topBannerAlt = (TextView) topBanner.findViewById(R.id.top_banner_alt);
        final CallDisconnectWebCommercialView webCommercialView = (CallDisconnectWebCommercialView)
                rootLayout.findViewById(R.id.commercial);
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("call_type", "");
            webCommercialView.setExtraInfo(extraInfo);
        } catch (JSONException e) {

        }
        webCommercialView.setButtonClickListener(new CallDisconnectWebCommercialView.ButtonClickListener() {
            @Override
            public void onCloseButtonClick() {
                finish();
            }
        });
        commercialView = webCommercialView;
        // Each presenter gets its own DisconnectAdCallback bound to this activity; one drives
        // commercials and the other the error view.
        final DisconnectAdCallback adCallback = new DisconnectAdCallback(this);
        disconnectPresenter = new DisconnectAdController(CommercialResourceManager.getInstance(), adCallback, commercialView);
        errorView = (DisconnectErrorView) rootLayout.findViewById(R.id.error);
        adPresenter = new DisconnectErrorPresenter(new DisconnectErrorProvider(), new DisconnectAdCallback(this), errorView);
        // Tapping the suggested solution in the error view opens the same feedback page as the
        // feedback buttons.
        errorView.getErrorSolutionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFeedback();
            }
        });
        // Needs voipCall already set, since the loader is given the call's result code along with
        // the ad position.
        commercialHelper = new SplashAdLoader(this, isCallback ? 33 : 1, voipCall.result.code);
        DebugLog.logInfo(VoipC2CDisconnectActivity.class, "callId: " + voipCall.callId +
                "\n isIcoming: " + voipCall.incoming +
                "\n targetNumber: " + voipCall.target.number +
                "\n connectType: " + voipCall.connectType +
                "\n duration: " + voipCall.duration +
                "\n isConnected: " + voipCall.connected +
                "\n contactId: " + voipCall.target.contactId +
                "\n remainSecond: " + voipCall.remainSec +
                "\n rewardInfo: " + voipCall.rewardType +
                "\n errcode: " + voipCall.result.code
        );

        // Talk-time details are usable only when the callee has a remote id, the remaining seconds
        // are non-negative and a reward type is present; failing any one of these counts as a
        // reward error.
        boolean hasTalkTime = voipCall.target.remoteId != null && voipCall.remainSec >= 0 && voipCall.rewardType != null;
        boolean isRewardError = !hasTalkTime;
        boolean hasFatalError = hasFatalError();
        final int remainingTime;
        if (hasTalkTime) {
            boolean isCharged = "charge".equals(voipCall.rewardType);
            int chargedMinutes = VoipC2cUtils.calcBillingMinutes(voipCall.duration);
            // Converts the remaining seconds to whole minutes, rounding up, and subtracts the
            // billed minutes only for "charge" calls. For example, remainSec 125 gives ceil(2.08)
            // = 3; if calcBillingMinutes returns 2 for a charged call, remainingTime is 1 and 60
            // seconds are stored.
            remainingTime = (int) Math.ceil(voipCall.remainSec / 60.0) - (!isCharged ? 0 : chargedMinutes);
            // Stores the remainder in seconds and clamps a negative result to 0.
            PrefUtil.setKey("voip_ctop_remain_time", remainingTime < 0 ? 0L : remainingTime * 60);
        } else {
            remainingTime = 0;
        }

        feedbackView = findViewById(R.id.feedback);
        closeView = findViewById(R.id.close);
        errorActions = findViewById(R.id.error_actions);
        errorClose = findViewById(R.id.error_close);
        errorRecall = findViewById(R.id.error_recall);
        errorFeedback = findViewById(R.id.error_feedback);
        // Incoming calls use a banner when privileged-restricted or fatal, the error view when ads
        // are disabled for the call, and the commercial dialog otherwise.
        if (voipCall.incoming) {
            PrefUtil.setKey("app_should_be_background", false);
            if (voipCall.privilege.restricted || hasFatalError) {
                showTopBannerText(getString(R.string.voip_c2c_top_banner_main));
            } else if (!AdStrategyManager.getInstance().isAdEnabled(voipCall)) {
                adPresenter.showErrorView(voipCall.result.code, speakerSwitch, rootLayout, voipCall.callMode);
                isNormalEnd = false;
                DiagnoseHelper.putValue("",
                        DiagnoseHelper.AdDiagnoseLabels.adState, getString(R.string.diagnose_ad_state_error));
            } else {
                showCommercialDialog();
            }
        } else {
            // Outgoing fatal or restricted calls choose the banner text by reward state: a plain
            // banner when talk time is unknown, the c2c text for vipType "1", and the
            // remaining-minutes span otherwise, clamped at 0.
            if (hasFatalError || voipCall.privilege.restricted) {
                if (isRewardError) {
                    showTopBannerText(getString(R.string.voip_top_banner_main));
                } else if ("1".equals(voipCall.target.vipType)) {
                    showTopBannerText(getString(R.string.voip_c2c_top_banner_main));
                } else {
                    showTopBannerSpan(buildTopBannerText(remainingTime < 0 ? 0 : remainingTime));
                }
            } else if (voipCall.result.code == 4010 || voipCall.result.code == 5004) {
                StatsLogger.record("path_disconnect_commercial", "finish", 4010);
                // setupViews keeps running after this finish call, so the listeners and receivers
                // below are still registered and onDestroy still has them to unregister.
                finish();
                SignLoginUtil.showNeedLoginDialog(true);
                isNormalEnd = false;
            } else if (AdStrategyManager.getInstance().isAdEnabled(voipCall)) {
                showCommercialDialog();
            } else {
                adPresenter.showErrorView(voipCall.result.code, speakerSwitch, rootLayout, voipCall.callMode);
                isNormalEnd = false;
                DiagnoseHelper.putValue("",
                        DiagnoseHelper.AdDiagnoseLabels.adState, getString(R.string.diagnose_ad_state_error));
            }
            // Offer a recall when the ringing took more than a third of the allowed time
            if (!"back".equals(voipCall.callMode)
                    && voipCall.ringDuration * 3L > voipCall.maxDuration) {
                if (recallDialog == null) {
                    recallDialog = ConfirmDialog.create(VoipC2CDisconnectActivity.this, 2, AppContext2.getContext().getString(R.string.dlg_standard_title), AppContext2.getContext().getString(R.string.recall_dialog_content));
                    recallDialog.setNegativeButtonText(AppContext2.getContext().getString(R.string.recall_dialog_negative));
                    recallDialog.setPositiveButtonText(AppContext2.getContext().getString(R.string.recall_dialog_positive));
                    // The negative button is the one that redials: it dismisses the offer and
                    // calls showDisconnectDialog. The positive button only dismisses.
                    recallDialog.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recallDialog.dismiss();
                            showDisconnectDialog();
                        }
                    });
                    recallDialog.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recallDialog.dismiss();
                        }
                    });
                }
                recallDialog.show();
            }
        }

        // Callback-mode calls are recorded under their own stats path; every other mode goes to
        // the disconnect path.
        if ("back".equals(voipCall.callMode)) {
            StatsLogger.record("path_c2c_callback", "c2c_disconnect_error_code",
                    voipCall.result.code);
        } else {
            StatsLogger.record("path_c2c_disconnect", "c2c_disconnect_error_code",
                    voipCall.result.code);
        }
        feedbackView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        Animation bottomIn = AnimationUtils.loadAnimation(this, R.anim.fav_bottom_in);
        // Stretches the close button's slide-in to one second.
        bottomIn.setDuration(1000);
        closeView.startAnimation(bottomIn);

        errorRecall.setOnClickListener(clickListener);
        ActionButtonHelper.setIcon(errorRecall, R.id.recall_icon, IconFonts.recallIcon, getString(R.string.voip_icon_recall_text));
        errorFeedback.setOnClickListener(clickListener);
        ActionButtonHelper.setIcon(errorFeedback, R.id.feedback_icon, IconFonts.feedbackIcon, getString(R.string.voip_icon_feedback_text));
        errorClose.setOnClickListener(clickListener);
        weixinReceiver = new WeixinShareReceiver();
        // Listens only for the share result action; onDestroy unregisters it inside the same try
        // block as the close-dialogs receiver.
        registerReceiver(weixinReceiver,
                new IntentFilter(WeixinShareReceiver.WEIXIN_SHARE_RESULT_ACTION));
        registerDisconnectReceiver(this);
        View[] shareViews = new View[]{errorRecall, errorFeedback};
        KeyboardAnimator.animate(closeView, shareViews, 1, (KeyboardAnimator.Callback) null, 500L);

        // The alert is not cancelable, so the timeout flag is cleared to keep the screen from
        // closing itself while the alert waits for an answer.
        if (shouldShow3gAlert()) {
            showUnder3gAlert();
            timeoutScheduled = false;
        }
        // True only when a top-banner method ran and no 3G alert followed. The error view and
        // login paths leave it false, so those screens stay until the user closes them.
        if (timeoutScheduled) {
            handler.postDelayed(timeoutRunnable, 30000L);
        }
        registerCloseDialogReceiver();
    }

    /**
     * Every path ends with a top banner, which also starts the ad loader. An error entry with an
     * ad URL adds a confirm dialog, and codes in knownErrorCodes get the normal banner text. Any
     * other code gets the error banner text.
     */
    private void showCommercialDialog() {
        final CommercialErrorInfo info = AdStrategyManager.getInstance().getErrorInfo(voipCall.result.code);
        if (info != null && !TextUtils.isEmpty(info.adUrl)) {
            showTopBannerText(getString(R.string.voip_c2c_top_banner_main));
            // Skips the dialog when the stored ad flag is set and a house ad was already shown.
            if (CommercialDataManagerImpl.getInstance().getAdBoolean(1, "") && adShown) {
                return;
            }
            // Without a backup URL the dialog has only a confirm button; with one it also gets a
            // cancel button. Both buttons only dismiss.
            if (TextUtils.isEmpty(info.backupUrl)) {
                final ConfirmDialog dlg = ConfirmDialog.create(VoipC2CDisconnectActivity.this, 1, getString(R.string.dlg_standard_title), info.message);
                dlg.setPositiveButtonText(info.confirmText);
                dlg.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            } else {
                final ConfirmDialog dlg = ConfirmDialog.create(VoipC2CDisconnectActivity.this, 2, getString(R.string.dlg_standard_title), info.message);
                dlg.setPositiveButtonText(info.confirmText);
                dlg.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.setNegativeButtonText(info.cancelText);
                dlg.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
            return;
        } else if (knownErrorCodes.contains(voipCall.result.code)) {
            showTopBannerText(getString(R.string.voip_c2c_top_banner_main));
            return;
        }
        showTopBannerText(getString(R.string.voip_c2c_top_banner_error_main));
    }

    /**
     * Reports close reason "7" first. If the loader shows a house ad instead, the back press is
     * consumed and the screen stays. Otherwise the activity goes back, reports a share for result
     * code 0, may move the task back, and may show the feeds dialog.
     */
    @Override
    public void onBackPressed() {
        reportAdStatistics("7");
        if (commercialHelper == null || !commercialHelper.tryShowHouseAd()) {
            super.onBackPressed();
            if (voipCall != null && voipCall.result.code == 0) {
                ShareReporter.reportCall("voip", voipCall.duration, voipCall.target.number);
            }
            if (sendToBackOnExit) {
                moveTaskToBack(true);
            }

            showNewsFeedsIfNeeded();
        }
    }

    /**
     * Saves the answered flag before showing the dialog, so this alert appears at most once
     * whichever button is chosen. The dialog cannot be cancelled, so one of the two listeners must
     * close it.
     */
    private void showUnder3gAlert() {
        PrefUtil.setKey("voip_has_answered_under_3g", true);
        ConfirmDialog dlg = new ConfirmDialog(VoipC2CDisconnectActivity.this, 2);
        dlg.setContentView(R.layout.dlg_standard_container);
        TextView msg = (TextView) dlg.getContainer().findViewById(R.id.msg);
        if (msg != null) {
            msg.setText(R.string.voip_answered_phone_under_3g_alert);
        }
        dlg.setNegativeButtonText(R.string.voip_answered_phone_under_3g_dont_allow);
        dlg.setOnNegativeClickListener(new DisableThreeGClickListener(this, dlg));
        dlg.setPositiveButtonText(R.string.voip_answered_phone_under_3g_allow);
        dlg.setOnPositiveClickListener(new EnableThreeGClickListener(this, dlg));
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * True only for incoming calls on a mobile data connection, and only while the answered flag
     * is still unset.
     */
    private boolean shouldShow3gAlert() {
        DebugLog.logDebug("VoipC2CDisconnectActivity", "has shown alert: " + !PrefUtil.getKeyBoolean("voip_has_answered_under_3g", false) + "" + NetworkUtils.isMobileConnected(this));
        return !PrefUtil.getKeyBoolean("voip_has_answered_under_3g", false)
                && NetworkUtils.isMobileConnected(this)
                && voipCall.incoming;
    }

    /**
     * Domestic numbers get the formatted remaining-minutes text, colored from index 8 up to two
     * characters before the end. setSpan needs the formatted text to be at least 10 characters,
     * because the end must not come before the start. International numbers get the plain banner
     * text.
     */
    private SpannableString buildTopBannerText(int remainingTime) {
        SpannableString content = null;
        if (!PhoneNumberValidator.isInternationalNumber(voipCall.target.number)) {
            String s = getResources().getString(R.string.voip_c2p_top_banner_main, remainingTime);
            content = new SpannableString(s);
            int color = getResources().getColor(R.color.yellow_500);
            content.setSpan(new ForegroundColorSpan(color), 8, content.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            content = new SpannableString(getString(R.string.voip_top_banner_main));
        }
        return content;
    }

    /**
     * Registered on the given context; unregisterDisconnectReceiver reverses it.
     */
    private void registerDisconnectReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.smartdialer.voip.action.disconnect_finish");
        context.registerReceiver(disconnectFinishReceiver, filter);
    }

    /**
     * Swallows any exception, so unregistering a receiver that is not registered does not break
     * onDestroy.
     */
    private void unregisterDisconnectReceiver(Context context) {
        try {
            context.unregisterReceiver(disconnectFinishReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Called with a 1-based ad position. If a local ad path exists, it adds the result code and
     * callee number for non-fatal results, for example "&errorCode=4001&phoneNumber=N". It then
     * marks adShown, records stats and diagnostics, and hands the ad to the container. The
     * commercial view is loaded whether or not a path was found.
     */
    @Override
    public void onHouseAdShow(int position) {
        int adPosition = isCallback ? 33 : 1;
        String url = CommercialDataManagerImpl.getInstance().getLocalAdsPath(adPosition, position);
        if (!TextUtils.isEmpty(url)) {
            url = (voipCall.result.isFatal()
                    ? url : (url + "&errorCode=" + voipCall.result.code + "&phoneNumber=" + voipCall.target.number));
            adShown = true;
            onPlatformAdPresent();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("show_commercial", voipCall.result.code);
            map.put("commercial_position", position);
            if ("back".equals(voipCall.callMode)) {
                StatsLogger.record("path_c2c_callback", map);
            } else {
                StatsLogger.record("path_c2c_disconnect", map);
            }
            DiagnoseHelper.putValue("", DiagnoseHelper.AdDiagnoseLabels.adState + "" + adPosition, getString(R.string.diagnose_ad_state_successful));
            try {
                // Diagnostic detail lookup: the 1-based position indexes the list at position - 1,
                // and any failure here is printed without stopping the ad display.
                List<?> adDetails = (List<?>) CommercialDataManagerImpl.getInstance().findAdField(adPosition, "");
                if (adDetails != null) {
                    DiagnoseHelper.putValue("", DiagnoseHelper.AdDiagnoseLabels.adDetail + "" + adPosition, adDetails.get(position - 1).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onAdShown(isCallback ? 33 : 1, 1);

        }
        disconnectPresenter.showCommercial(url, voipCall, "path_disconnect_commercial");
    }

    /**
     * Switches the alternate banner line to the commercial text; onHouseAdShow also calls it.
     */
    @Override
    public void onPlatformAdPresent() {
        topBannerAlt.setText(getString(R.string.voip_c2c_top_banner_commercial_alt));
    }

    /**
     * Posts an ActivityFinisher for this activity on the main handler one second after the click,
     * then sends the cached platform stat for that position.
     */
    @Override
    public void onAdClicked(int position, int platformId) {
        AppContext2.getInstance().getMainHandler().postDelayed(new ActivityFinisher(this), 1000);
        SspStatReporter.getInstance().sendCachedListStat(platformId, position, 1);
    }

    /**
     * Local ads clear the alternate banner line and load the commercial view with an empty URL.
     */
    @Override
    public void onLocalAdShow() {
        topBannerAlt.setText("");
        disconnectPresenter.showCommercial("", voipCall, "path_disconnect_commercial");
        if ("back".equals(voipCall.callMode)) {
            StatsLogger.record("path_c2c_callback", "show_local_guide", voipCall.result.code);
        } else {
            StatsLogger.record("path_c2c_disconnect", "show_local_guide", voipCall.result.code);
        }
        DiagnoseHelper.putValue("", DiagnoseHelper.AdDiagnoseLabels.adState + "", AppContext2.getContext().getString(R.string.diagnose_ad_state_successful));
    }

    /**
     * Passes the activity, ad type and platform id to the container; it does nothing before
     * setupViews has set adContainer.
     */
    @Override
    public void onAdShown(int type, int platformId) {
        if (adContainer != null) {
            adContainer.setAdUI(this);
            adContainer.setAdTu(type);
            adContainer.setAdPlatformId(platformId);
        }
    }

    /**
     * Removes every pending callback on the handler, including an earlier timeout and the reward
     * watchdog, and then restarts the 30-second auto-finish from the moment the ad ended.
     */
    @Override
    public void onAdFinished() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(timeoutRunnable, 30000L);
        }
    }

    /**
     * Sends the callee, start time, duration, call mode and normal-end flag, together with the
     * saved feedback state, to the feedback page. It needs voipCall to be set.
     */
    final void launchFeedback() {
        final int state = PrefUtil.getKeyInt("voip_feedback_state", 0);
        Bundle bundle = new Bundle();
        bundle.putString("voipcall_callee", voipCall.target.number);
        bundle.putLong("voipcall_startetime", voipCall.startTime);
        bundle.putLong("voipcall_duration", voipCall.duration);
        bundle.putString("voipcall_callback_mode", voipCall.callMode);
        bundle.putString("voipcall_is_normal", String.valueOf(isNormalEnd));
        VoipC2cUtils.openFeedbackPage(this, bundle, state);
    }

    /**
     * Does nothing when no task exists or the task has already finished. Otherwise it marks the
     * result as cancelled and cancels without interrupting, so the background request runs to
     * completion but its result is dropped.
     */
    public void cancelRewardTask() {
        if (rewardTask != null && rewardTask.getStatus() != AsyncTask.Status.FINISHED) {
            canceled = true;
            rewardTask.cancel(false);
            rewardTask = null;
        }
    }


    /**
     * Requests the call reward in the background. A 2-second watchdog posted on the handler
     * cancels the task if no result has arrived by then.
     */
    class RewardRequestTask extends CustomAsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // Give up on the reward request after a short timeout
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelRewardTask();
                }
            }, 2000);
        }

        @Override
        protected Integer doInBackground(Void... para) {
            int result;
            DebugLog.logInfo("REWARD", "callId: " + voipCall.callId);
            // Without a call id no request is made, and -1 is returned.
            if (voipCall.callId == null) {
                result = -1;
            } else {
                callReward = new CallRewardResult();
                result = NetEngine.getInst().getCallReward(voipCall.callId, voipCall.duration, callReward);
            }
            return result;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void onPostExecute(Integer result) {

            DebugLog.logInfo("REWARD",
                    "post, canceled: " + canceled + ", result: " + result);
            // Results come from getCallReward: a cancelled task or code 2000 stops here, 4204 is
            // only logged, and 4205 is ignored. Any other code queues the call for a later report
            // when connectType is 1. The -1 from a missing call id also reaches
            // reportVoipCallback, which drops it because the id is empty.
            if (canceled || result.intValue() == 2000) {
                return;
            }
            if (result.intValue() == 4204) {
                DebugLog.logInfo("REWARD", "caller not exist: " + result);
            } else if (result.intValue() != 4205) {
                reportVoipCallback(voipCall.connectType == 1, voipCall.callId, voipCall.duration);
            }
        }
    }

    private class WeixinShareReceiver extends BroadcastReceiver {

        static final String WEIXIN_SHARE_RESULT_ACTION = "action_weixin_share";
        static final String WEIXIN_SHARE_RESULT_TAG = "extra_weixin_share_tag";
        static final String WEIXIN_SHARE_RESULT_SUCCESS = "extra_weixin_share_success";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WEIXIN_SHARE_RESULT_ACTION.equals(action)) {
                intent.getStringExtra(WEIXIN_SHARE_RESULT_TAG);
                intent.getBooleanExtra(WEIXIN_SHARE_RESULT_SUCCESS, false);
            }
        }

    }

    /**
     * Marks the commercial as shown so onDestroy records its duration, arms the 30-second timeout
     * and starts the ad loader. Every banner path goes through here or through showTopBannerSpan.
     */
    private void showTopBannerText(String text) {
        commercialShown = true;
        timeoutScheduled = true;
        topBannerMain.setText(text);
        commercialHelper.show(this, adContainer);
    }

    /**
     * Same steps as showTopBannerText, but for the colored remaining-minutes text.
     */
    private void showTopBannerSpan(SpannableString span) {
        commercialShown = true;
        timeoutScheduled = true;
        topBannerMain.setText(span);
        commercialHelper.show(this, adContainer);
    }

    /**
     * Recycles only a live bitmap and clears the reference, so repeated calls do nothing.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Reports the commercial display on every stop, and closes the screen when the stop happened
     * because the display turned off.
     */
    @Override
    protected void onStop() {
        super.onStop();
        reportCommercialDisplay();
        if (!AppContext2.getInstance().isScreenOn()) {
            finish();
        }
        DebugLog.logInfo(VoipC2CDisconnectActivity.class, "onStop");
    }

    /**
     * Records the time since onCreate in milliseconds when a banner was shown, then undoes the
     * registrations and binding and clears pending timeouts before resetting the audio route.
     * Exceptions from unregistering the two receivers are ignored.
     */
    @Override
    protected void onDestroy() {
        if (commercialShown) {
            StatsLogger.record("path_disconnect_commercial", "commercial_duration", System.currentTimeMillis() - startTime);
        }
        try {
            unregisterReceiver(weixinReceiver);
            unregisterReceiver(closeSystemDialogsReceiver);
        } catch (Exception e) {

        }
        recycleBitmap();
        unregisterDisconnectReceiver(this);
        appContext.unbindService(voipServiceConnection);
        handler.removeCallbacksAndMessages(null);
        AudioUtils.resetAudioRoute(this);
        super.onDestroy();

    }

    /**
     * Set once a house ad is actually shown; reportAdStatistics and showCommercialDialog both
     * depend on it.
     */
    private boolean adShown = false;

    /**
     * The reason codes used here are "7" for back, "8" for a lock and "5" for other system-dialog
     * closes. It reports only after a house ad was shown and when the 1-based position fits the
     * tags list. For example, with 3 tags, position 3 reads tags[2], while 0 or 4 reports nothing.
     * Display time runs from the ad's expireTime to now, and the stored result is removed
     * afterwards.
     */
    void reportAdStatistics(String reason) {
        int postion = isCallback ? 33 : 1;
        AdInfo info = CommercialDataManagerImpl.getInstance().getAdResult(postion);
        if (info != null) {
            if (!adShown) {
                return;
            }
            int ad_pos = CommercialDataManagerImpl.getInstance().getPosition();
            if (ad_pos > info.tags.size() || ad_pos <= 0) {
                return;
            }
            String tags = info.tags.get(ad_pos - 1);
            long expireTime = System.currentTimeMillis();
            DebugLog.logInfo("oswin", "adStatistics--- source:" + info.title + "|time:" + (expireTime - info.expireTime) + "" + info.count + "|closeType:" + reason);
            SourceRequestManager.sendCommericalDisplayRequest(info.title, tags, info.expireTime, expireTime, reason);
            CommercialDataManagerImpl.getInstance().removeAdResult(postion);

        }
    }

    /**
     * Uses the current position directly as an index into the URL list and reports only when it is
     * below the list size and the URL is non-empty. Display time runs from expireTime to now.
     */
    private void reportCommercialDisplay() {
        int postion = isCallback ? 33 : 1;
        AdInfo info = CommercialDataManagerImpl.getInstance().getAdResult(postion);
        if (info != null) {
            long expireTime = System.currentTimeMillis();
            int ad_pos = CommercialDataManagerImpl.getInstance().getPosition();
            if (ad_pos < info.urls.size()) {
                String url = info.urls.get(ad_pos);
                if (!TextUtils.isEmpty(url)) {
                    CommercialDisplayReporter.getInstance().reportDisplay(url, info.expireTime, expireTime);
                }
            }
        }
    }

    /**
     * Set by the top-banner methods; it controls whether onDestroy records commercial_duration.
     */
    private boolean commercialShown = false;

    /**
     * Turns system-dialog close broadcasts into ad close reasons: reason "lock" reports "8", and
     * anything else, including a missing reason, reports "5".
     */
    private class CloseSystemDialogsReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String home = intent.getStringExtra("reason");
                if ("lock".equals(home)) {
                    reportAdStatistics("8");
                } else {
                    reportAdStatistics("5");
                }
            }
        }

    }

    /**
     * Called at the end of setupViews; onDestroy unregisters the receiver inside its try block.
     */
    private void registerCloseDialogReceiver() {
        closeSystemDialogsReceiver = new CloseSystemDialogsReceiver();
        IntentFilter filter_close_dialogs = new IntentFilter();
        filter_close_dialogs.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeSystemDialogsReceiver, filter_close_dialogs);
    }

    // Makes this screen invisible and places the call to the callee again
    @SuppressLint("ResourceAsColor")
    final void showDisconnectDialog() {
        setTheme(R.style.Transparent);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Replacing the flags, rather than adding to them, drops the lock-screen and wake flags
        // set in onCreate and keeps only keep-screen-on, while alpha 0 hides the window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.alpha = 0.0f;
        window.setAttributes(layoutParams);
        rootLayout.removeAllViews();
        // While the redial runs, a tap anywhere on the emptied layout cancels the pending timeouts
        // and finishes half a second later.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacksAndMessages(null);
                AppContext2.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
        // Redials the same callee through the CallDialer pipeline, and the callback closes this
        // screen whether or not the call succeeded.
        new CallDialer.CallDialerBuilder(VoipC2CDisconnectActivity.this, voipCall.target.number
                , PhoneNumberFormatter.getCallFlags(voipCall.target.number, true) | 0x40)
                .setCallback(new CallDialer.CallResultCallback() {
                    @Override
                    public void onCallResult(String number, boolean success) {
                        finish();
                    }
                })
                .build()
                .startPipeline();
        // Result code 6001 also starts the privilege task along with the redial.
        if (voipCall.result.code == 6001) {
            PrivilegeTaskHelper.showTask(true);
        }
    }
}
