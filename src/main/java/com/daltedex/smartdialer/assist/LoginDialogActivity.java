/*
 * Runs a phone-number and verification-code login screen, then sends the user on to a follow-up
 * page once login succeeds. onCreate reads the launch extras that choose loginMode and the
 * post-login destinations, builds the views, and registers connectivity and SMS receivers. The
 * text watchers enable the action and confirm buttons only while the phone number and the code are
 * valid. requestSmsCode and requestVoiceCode each start a 60-second countdown that gates the
 * action button. VerifyLoginTask verifies in the background, stores account preferences and routes
 * on the result code. For the sync_contact source, SyncCallTask binds VoipService and polls it
 * before placing a call.
 */
package com.daltedex.smartdialer.assist;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.bonus.PromoUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.net.VerifyResult;
import com.daltedex.smartdialer.permission.PermissionGuideActivity;
import com.daltedex.smartdialer.privacy.PrivateContactActivity;
import com.daltedex.smartdialer.publicnumber.manager.ImageLoader;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SecretFileStore;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.IVoipService;
import com.daltedex.smartdialer.voip.SuperDialerUpdater;
import com.daltedex.smartdialer.voip.VoipCoreUtil;
import com.daltedex.smartdialer.voip.VoipOverseaUtil;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.c2c.C2CCenter;
import com.daltedex.smartdialer.voip.c2c.C2CPlugin;
import com.daltedex.smartdialer.voip.c2c.C2CSender;
import com.daltedex.smartdialer.voip.c2c.CashCenter;
import com.daltedex.smartdialer.voip.c2c.LoadingViewHelper;
import com.daltedex.smartdialer.voip.c2c.PrivilegeCenter;
import com.daltedex.smartdialer.voip.c2c.TrafficCenter;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.c2c.WalletCenter;
import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.smartdialer.voip.engine.ContactResolver;
import com.daltedex.smartdialer.voip.entry.AccountRemainInfo;
import com.daltedex.smartdialer.websearch.XinGePushHelper;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginDialogActivity extends TPBaseActivity {
    EditText phoneInput;
    EditText authcodeInput;
    TextView actionButton;
    TextView deletePhone;
    View phoneLayout;
    View authcodeLayout;
    /**
     * Incremented once per online SMS or voice code request; AuthCountDownTimer.onFinish offers a
     * voice code after the first request and a plain re-query after later ones.
     */
    int sendCount;
    /**
     * Non-null while a verification runs; onResume starts a new task only when this is null, and
     * handleVerifyResult clears it as its last step.
     */
    VerifyLoginTask verifyTask;
    private String oemActivityName;
    /**
     * Set by openOemActivity after a launch, so finish does not open the same OEM activity a
     * second time after the success path already did.
     */
    private boolean oemActivityOpened;
    private String actionCenterAction = null;
    private String loginFrom;
    private SmsCodeReceiver smsReceiver;
    private View rootView;
    /**
     * Registered in onCreate and unregistered in onDestroy; it re-enables the action button when
     * connectivity returns.
     */
    private NetworkListener networkListener = new NetworkListener();

    private long lastRequestTime;
    private long verifyStartTime;   //验证登录开始的时间
    private boolean inputChanged;

    /**
     * These six flags come from launch extras and are only read after a successful verification;
     * handleVerifyResult checks voip, wallet, activity center, traffic and cash in that order, and
     * the first true one wins.
     */
    private boolean shouldStartVoip;
    private boolean shouldOpenVoip;
    private boolean shouldStartWallet;
    private boolean shouldStartActivityCenter;
    private boolean shouldStartTraffic;
    private boolean shouldStartCash;

    private TextView voipLoginHint;
    private int loginMode;     //1是voip登录，2是功能性登录
    /**
     * Only filled when login_from is sync_contact; it is set to null once SyncCallTask has been
     * started with it.
     */
    private String syncPhoneNum;

    private TextView errorHint;
    private View confirmButton;
    /**
     * Null until the first code request, and replaced by a new 60-second timer on each request.
     * Several places treat "null or finished" as "no countdown running" before re-enabling or
     * recoloring the action button.
     */
    private AuthCountDownTimer countDownTimer;

    /**
     * Collects login statistics for the whole screen visit; a repeated key overwrites the earlier
     * value (input_phone keeps only the last text), and finish records the whole map once as
     * path_login.
     */
    private Map<String, Object> statParams = new HashMap<>();
    /**
     * One listener instance is shared by the back and skip buttons, the error hint, the delete
     * icon, the confirm and action buttons and the code field.
     */
    private View.OnClickListener clickListener = new LoginClickListener(this);

    @Override
    public void onBackPressed() {
        // Leaving from the start guide or the first-call registration asks for confirmation
        // through a dialog; every other source records the back stat and closes through the
        // overridden finish.
        if ("start_guide".equals(loginFrom) || "voip_first_call_register".equals(loginFrom)) {
            showExitConfirm();
        } else {
            putLoginStat("back", 1);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loginFrom may be null; comparisons put the constant first, so a null source simply
        // matches none of the cases.
        loginFrom = getIntent().getStringExtra("login_from");
        putLoginStat("from", loginFrom);

        // The eleven listed sources give mode 1 (voip login) and anything else, including null,
        // gives mode 2. This must run before initViews, which reads loginMode for the title and
        // hint text.
        loginMode = "start_guide".equals(loginFrom) || "personal_center_head".equals(loginFrom)
                || "personal_center_voip".equals(loginFrom) || "voip_first_call_register".equals(loginFrom)
                || "sync_contact".equals(loginFrom) || "mock_voip".equals(loginFrom)
                || "dialer_and_dualsim".equals(loginFrom) || "personal_center_settings".equals(loginFrom)
                || "c2c_settings_page".equals(loginFrom) || "wallet_asset_view".equals(loginFrom)
                || "free_call_guide".equals(loginFrom) ? 1 : 2;
        // initViews must precede initInputs because autoFillPhone's setText fires PhoneWatcher,
        // which touches errorHint, confirmButton, actionButton and deletePhone. setContentView
        // follows because rootView is only inflated in initViews.
        initViews();
        initInputs();
        setContentView(rootView);

        shouldStartVoip = getIntent().getBooleanExtra("should_start_voip", false);
        shouldStartWallet = getIntent().getBooleanExtra("should_start_wallet", false);
        shouldStartTraffic = getIntent().getBooleanExtra("should_start_traffic", false);
        shouldStartActivityCenter = getIntent().getBooleanExtra("should_start_activity_center", false);
        oemActivityName = getIntent().getStringExtra("oem_activity_name");
        actionCenterAction = getIntent().getStringExtra("action_center_action");
        shouldStartCash = getIntent().getBooleanExtra("should_start_cash", false);

        shouldOpenVoip = getIntent().getBooleanExtra("should_open_voip", false);

        // A marketing source sets a flag asking the marketing web page to refresh.
        if (loginFrom != null && loginFrom.equalsIgnoreCase("marketing")) {
            PrefUtil.setKey("marketing_activities_web_refresh_flag", true);
        }

        if ("sync_contact".equalsIgnoreCase(loginFrom)) {
            syncPhoneNum = getIntent().getStringExtra("sync_contact_phonenum");
        }

        // Listens for connectivity changes so that a code request blocked while offline becomes
        // possible again without retyping the number.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkListener, intentFilter);

        // Records an extra stat only when a stored secret is present and non-empty.
        if (!TextUtils.isEmpty(SecretFileStore.loadSecret())) {
            StatsLogger.record("path_secret", "show_login_dialog_new", 1);
        }
        StatsLogger.record("path_toutiao", "login_from", loginFrom);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For an account that is already logged in, VerifyLoginTask skips the network and reports
        // 2000, so the success routing runs again; the null check stops repeated resumes from
        // starting parallel tasks.
        if (AccountLogoutUtil.isLoggedIn()) {
            if (verifyTask == null)
                verifyTask = (VerifyLoginTask) new VerifyLoginTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate (the SMS one through initInputs), so they are
        // unregistered together here.
        unregisterReceiver(smsReceiver);
        unregisterReceiver(networkListener);
    }

    private void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.scr_personal_center_login, null);
        // Long-pressing the secondary function bar attaches CookieLongClickListener; the same view
        // is then looked up again as funcbar.
        rootView.findViewById(R.id.funcbar_secondary).setOnLongClickListener(new CookieLongClickListener(this));
        FuncBarSecondaryView funcbar = rootView.findViewById(R.id.funcbar_secondary);
        funcbar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);

        // Mode 1 gets the voip title, and only the start guide gets a right-hand skip button wired
        // to the shared listener.
        if (loginMode == 1)
            funcbar.setTitleString(R.string.login_voip_title);
        if ("start_guide".equals(loginFrom)) {
            funcbar.setRightBtnString(getString(R.string.login_voip_skip));
            funcbar.findViewById(R.id.funcbar_right).setOnClickListener(clickListener);
        }

        voipLoginHint = rootView.findViewById(R.id.voip_login_hint);
        errorHint = rootView.findViewById(R.id.error_hint);
        errorHint.setOnClickListener(clickListener);
        errorHint.setEnabled(false); // 初始设定为faslse，这样的话短信验证码获取后点击屏幕才会跳到语音验证码
        deletePhone = rootView.findViewById(R.id.delete_phone);
        // The delete icon stays hidden until PhoneWatcher sees text.
        deletePhone.setVisibility(View.INVISIBLE);
        deletePhone.setOnClickListener(clickListener);
        phoneLayout = rootView.findViewById(R.id.phone_layout);
        authcodeLayout = rootView.findViewById(R.id.authcode_input_backgroud);
        // Confirm and action start disabled; the watchers and the connectivity receiver enable
        // them once the input is valid.
        confirmButton = rootView.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setEnabled(false);
        actionButton = rootView.findViewById(R.id.action);
        actionButton.setOnClickListener(clickListener);
        actionButton.setEnabled(false);

        sendCount = 0;
        lastRequestTime = 0;
        verifyStartTime = 0;

        // Converts a 40dp top margin to pixels; at density 2.0 this gives 80 px, and the int cast
        // truncates fractional results.
        float density = getResources().getDisplayMetrics().density;
        View contentView = rootView.findViewById(R.id.main_content);
        ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin = (int) (40 * density);

        // Both modes show the hint line and differ only in its text.
        if (loginMode == 1) {
            voipLoginHint.setVisibility(View.VISIBLE);
            voipLoginHint.setText(R.string.personal_center_voip_login_hint);
        } else {
            voipLoginHint.setVisibility(View.VISIBLE);
            voipLoginHint.setText(R.string.personal_center_hint);
        }
    }

    private void initInputs() {
        phoneInput = rootView.findViewById(R.id.phone_input);
        authcodeInput = rootView.findViewById(R.id.authcode_input);

        // The watchers are attached before autoFillPhone so that a prefilled number passes through
        // PhoneWatcher and enables the buttons as typed input would.
        phoneInput.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
        phoneInput.addTextChangedListener(new PhoneWatcher());
        authcodeInput.setOnFocusChangeListener(new AuthCodeFocusChangeListener(this));
        authcodeInput.addTextChangedListener(new AuthcodeWatcher());
        authcodeInput.setOnClickListener(clickListener);

        // The SMS receiver is registered here rather than beside the network receiver, but
        // onDestroy unregisters both.
        registerSmsReceiver();

        autoFillPhone();
    }

    private void autoFillPhone() {
        // The stat map always records entering the page and adds number_auto_fill only when a
        // number was actually placed in the field.
        Map<String, Object> map = new HashMap<>();
        map.put("enter_login_page", 1);
        // A number passed in the phone extra takes priority over reading the SIM and moves focus
        // straight to the code field.
        String auto_phone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(auto_phone)) {
            // A ready-SIM value of 0 skips reading numbers entirely, 3 goes through slot
            // selection, and any other nonzero value is used directly as the slot to read.
            int slot = DualSimManager.getInstance().getReadySim();
            if (slot != 0) {
                // When slots 1 and 2 both report state -1, the subscription ids are refreshed
                // before any number is read.
                int state = DualSimManager.getInstance().getSimState(1);
                if (state == -1 && DualSimManager.getInstance().getSimState(2) == -1) {
                    DualSimManager.getInstance().refreshSubscriptionId();
                }
            }
            if (slot == 3) { //双卡时选卡
                int active = DualSimManager.getInstance().getDefaultSlot();
                if (active != 0) {
                    auto_phone = DualSimManager.getInstance().getLine1Number(active);
                } else {//active sim not set
                    // With no default slot set, the number is read from the slot last used for a
                    // call (default 1). If that is not a mobile number, the other slot is tried: 1
                    // ^ 3 = 2 and 2 ^ 3 = 1.
                    int lastCallSlot = PrefUtil.getKeyInt("dualsim_last_call_slot", 1);
                    auto_phone = DualSimManager.getInstance().getLine1Number(lastCallSlot);
                    if (!PhoneNumberValidator.isMobileNumber(auto_phone)) {
                        auto_phone = DualSimManager.getInstance().getLine1Number(lastCallSlot ^ 3);
                    }
                }
            } else if (slot != 0) {//不需要选卡
                auto_phone = DualSimManager.getInstance().getLine1Number(slot);
            }
            // Only a number that validates as mobile is filled in, with any "+86" text removed
            // first; otherwise the field stays empty.
            if (PhoneNumberValidator.isMobileNumber(auto_phone)) {
                auto_phone = auto_phone.replace("+86", "");
                putLoginStat("auto_phone", auto_phone);
                phoneInput.setText(auto_phone);
                map.put("number_auto_fill", 1);
            }
            // Focus goes to the phone field whether or not a number was filled.
            phoneInput.requestFocus();
        } else {
            phoneInput.setText(auto_phone);
            authcodeInput.requestFocus();
            map.put("number_auto_fill", 1);
        }
        StatsLogger.recordMap("path_login_number_fill", map);
        ((InputMethodManager) AppContext2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Opens the permission guide and always asks it to start the main screen when it exits.
     */
    private void goToPermissionGuide() {
        Intent intent = new Intent(this, PermissionGuideActivity.class);
        intent.putExtra("start_main_screen_when_exit", true);
        boolean showCallGuide = false;
        // voip_user_has_register is 2 after verifyCode2 sees a new registration and 3 for an
        // existing one, with 3 as the default here, so the call guide is only shown to newly
        // registered logged-in users.
        if (AccountLogoutUtil.isLoggedIn() && PrefUtil.getKeyInt("voip_user_has_register", 3) == 2) {
            showCallGuide = true;
        }

        // A logged-in user who is not newly registered gets neither login-guide extra; a
        // logged-out user gets the login guide without the call guide.
        if (showCallGuide || !AccountLogoutUtil.isLoggedIn()) {
            intent.putExtra("start_login_guide_screen_when_exit", true);
            if (showCallGuide)
                intent.putExtra("show_old_call_guide", true);
        }
        startActivity(intent);
    }

    final boolean isAuthcodeValid(String authcode) {
        // Accepts exactly four characters of any kind; "12a4" passes, while "" and "12345" fail.
        return !TextUtils.isEmpty(authcode) && authcode.length() == 4;
    }

    /**
     * Offline, this only shows a toast and records a failed stat, without counting the attempt or
     * starting a timer. Online, it counts the send, shows the sending hint, starts a fresh
     * 60-second timer ticking each second and sends the current phone text; the timer starts
     * before any reply arrives.
     */
    final void requestSmsCode() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(AppContext2.getContext(), R.string.bing_network_unavailable, Toast.LENGTH_SHORT);
            putLoginStat("get_authcode", false);
        } else {
            sendCount++;

            setErrorHint(getString(R.string.personal_center_message), getResources().getColor(R.color.highlight_color), false);
            countDownTimer = new AuthCountDownTimer(60 * 1000, 1000);
            countDownTimer.start();
            C2CSender.requestValidation(phoneInput.getText().toString(), C2CSender.ValidateRequestType.SMS,
                    new AuthCodeCallback(this));
            putLoginStat("get_authcode", true);
        }
    }

    /**
     * Voice counterpart of requestSmsCode; it shares sendCount and countDownTimer, so a voice
     * request also counts toward the second-send wording.
     */
    final void requestVoiceCode() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(AppContext2.getContext(), R.string.bing_network_unavailable, Toast.LENGTH_SHORT);
            putLoginStat("get_voice_authcode", false);
        } else {
            sendCount++;

            setErrorHint(getString(R.string.personal_center_voice), getResources().getColor(R.color.highlight_color), false);
            countDownTimer = new AuthCountDownTimer(60 * 1000, 1000);
            countDownTimer.start();
            C2CSender.requestValidation(phoneInput.getText().toString(), C2CSender.ValidateRequestType.VOICE,
                    new VoiceAuthCodeCallback(this));
            putLoginStat("get_voice_authcode", true);
        }
    }

    private void registerSmsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The maximum priority places this receiver first among ordered receivers of the same SMS
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new SmsCodeReceiver();
        registerReceiver(smsReceiver, intentFilter);
    }

    private void cancelNotification() {
        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // Called only from the success path, to remove the notification posted under this id.
        notificationManager.cancel(20013);
    }

    /**
     * Every close goes through here. A start-guide visit that ends without login still continues
     * to the permission guide, and an OEM source opens its target unless it is already open. The
     * stats are recorded before super.finish, and the overseas check and account upload run
     * afterwards.
     */
    @Override
    public void finish() {
        boolean isLoggedIn = AccountLogoutUtil.isLoggedIn();
        if (!isLoggedIn && "start_guide".equals(loginFrom)) {
            goToPermissionGuide();
        } else {
            if ("oem".equals(loginFrom) && !TextUtils.isEmpty(oemActivityName) && !oemActivityOpened) {
                openOemActivity();
            }
        }

        StatsLogger.recordMap("path_login", statParams);
        super.finish();
        VoipOverseaUtil.startParticipateCheck();
        PromoUtil.uploadAccount();
    }

    /**
     * Re-enables the action button on connectivity changes with the same rule as PhoneWatcher:
     * network up, no countdown running, and a valid mobile number.
     */
    public class NetworkListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (NetworkUtil.isNetworkAvailable() && (countDownTimer == null || countDownTimer.isFinished() == true)) {
                    if (PhoneNumberValidator.isMobileNumber(phoneInput.getText().toString())) {
                        actionButton.setPressed(false);
                        actionButton.setSelected(true);
                        actionButton.setTextColor(AppContext2.getContext().getResources().getColor(R.color.white));
                        actionButton.setEnabled(true);
                    }
                }
            }
        }
    }

    private class PhoneWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Set on any edit of the phone field.
            inputChanged = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            String authcode = authcodeInput.getText().toString();

            // More than 11 characters shows the try-again message (a toast in mode 1, a red hint
            // otherwise) and selects the layout's error state. Otherwise the default hint is
            // restored, which setErrorHint blanks in mode 1.
            if (input.length() > 11) {
                showTryAgainHint();

                phoneLayout.setPressed(false);
                phoneLayout.setSelected(true);
            } else {
                setErrorHint(getString(R.string.personal_center_hint), getResources().getColor(R.color.highlight_color), false);

                phoneLayout.setSelected(false);
                phoneLayout.setPressed(true);
            }

            // For a valid number, confirm also needs a valid code, and the action button is
            // enabled only when no countdown is running, so an edit cannot cut a countdown short.
            if (PhoneNumberValidator.isMobileNumber(input)) {
                if (isAuthcodeValid(authcode))
                    confirmButton.setEnabled(true);
                else
                    confirmButton.setEnabled(false);

                if (countDownTimer == null || countDownTimer.isFinished() == true) {
                    actionButton.setPressed(false);
                    actionButton.setSelected(true);
                    actionButton.setTextColor(AppContext2.getContext().getResources().getColor(R.color.white));
                    actionButton.setEnabled(true);
                    StatsLogger.record("path_personal_center", "center_getauth_code", 1);
                }
                // A valid number switches the icon to the check icon font, which is not clickable,
                // so the number is not cleared by a tap.
                deletePhone.setText("d");
                deletePhone.setClickable(false);
                deletePhone.setTypeface(IconFonts.checkIconFont);
            } else {
                // An empty field hides the delete icon; a non-empty invalid number shows it as a
                // clickable delete glyph.
                if (TextUtils.isEmpty(input)) {
                    deletePhone.setClickable(false);
                    deletePhone.setVisibility(View.INVISIBLE);
                } else {
                    deletePhone.setTypeface(IconFonts.deleteIconFont);
                    deletePhone.setText("r");
                    deletePhone.setClickable(true);
                    deletePhone.setVisibility(View.VISIBLE);
                }

                // An invalid number always disables the action button, but its text is only dimmed
                // when no countdown is running, so the countdown keeps its own color.
                actionButton.setPressed(false);
                actionButton.setSelected(false);
                if (countDownTimer == null || countDownTimer.isFinished() == true)
                    actionButton.setTextColor(AppContext2.getContext().getResources().getColor(R.color.white_transparency_500));
                actionButton.setEnabled(false);
            }

            putLoginStat("input_phone", input);
        }
    }

    private class AuthcodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneInput.getText().toString();
            String input = s.toString();

            // Any code longer than four characters shows the red retry hint; the same check runs
            // at every edit, so deleting back to four restores the default hint.
            if (input.length() > 4) {
                setErrorHint(getString(R.string.personal_center_try_authcode_again), getResources().getColor(R.color.red_500), false);

                authcodeLayout.setPressed(false);
                authcodeLayout.setSelected(true);
            } else {
                setErrorHint(getString(R.string.personal_center_hint), getResources().getColor(R.color.highlight_color), false);

                authcodeLayout.setSelected(false);
                authcodeLayout.setPressed(true);
            }

            // Applies the same two-field rule as PhoneWatcher, so whichever field is edited last
            // decides whether confirm is enabled.
            if (isAuthcodeValid(input) && PhoneNumberValidator.isMobileNumber(phone)) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }

            putLoginStat("input_authcode", input);
        }
    }

    /**
     * Keeps its own finished flag, which is false while ticking and becomes true only in onFinish,
     * because the rest of the screen needs to ask whether a countdown is still running.
     */
    private class AuthCountDownTimer extends CountDownTimer {
        private boolean finished = false;

        public AuthCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds shown are the truncated remaining milliseconds divided by 1000, so 59,500 ms
            // displays 59.
            actionButton.setText(
                    String.format(AppContext2.getContext().getString(R.string.personal_center_left_minute), millisUntilFinished / 1000));
            actionButton.setTextColor(AppContext2.getContext().getResources().getColor(R.color.black_transparency_800));
        }

        @Override
        public void onFinish() {
            Spanned hint_str;

            // After the first send the button offers a voice code; after any later send it offers
            // a plain re-query. Either way the hint becomes clickable, since isClickable true
            // enables errorHint.
            if (sendCount == 1) {
                actionButton.setText(R.string.personal_center_get_voice);
                hint_str = Html.fromHtml(getString(R.string.personal_center_message_hint));
            } else {
                actionButton.setText(R.string.bing_validation_code_requery);
                hint_str = Html.fromHtml(getString(R.string.personal_center_voice_hint));
            }
            setErrorHint(hint_str, getResources().getColor(R.color.black_transparency_800), true);

            actionButton.setPressed(false);
            actionButton.setSelected(true);
            actionButton.setTextColor(AppContext2.getContext().getResources().getColor(R.color.white));
            // The button is re-enabled here without rechecking the phone field; finished is set
            // last, after the UI update.
            actionButton.setEnabled(true);
            finished = true;
        }

        public boolean isFinished() {
            return finished;
        }
    }


    final void startWorkerThread() {
        // Starts a SmsInboxProbeThread that holds a reference to this activity.
        new SmsInboxProbeThread(this).start();
    }

    private class SmsCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                if (arg1.getExtras() != null) {
                    // The extras hold raw PDUs; a long SMS arrives as several, so their bodies are
                    // joined in order before matching. Null or unparsable parts, including ones
                    // that run out of memory, are skipped.
                    Object[] newSms = (Object[]) arg1.getExtras().get("pdus");
                    if (newSms != null) {
                        StringBuffer sb = new StringBuffer();
                        byte[] pdu = null;

                        for (int i = 0; i < newSms.length; i++) {
                            pdu = (byte[]) newSms[i];
                            if (pdu != null) {
                                try {
                                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                                    String text = sms.getMessageBody();
                                    sb.append(text);
                                } catch (Exception e) {
                                    //忽略无法解析的短信
                                } catch (OutOfMemoryError e) {
                                    //忽略无法解析的短信
                                }
                            }
                        }
                        String body = sb.toString();

                        String code = null;
                        // The pattern comes from a string resource and is compiled on each
                        // broadcast; capture group 1 is taken as the code.
                        Pattern pattern = Pattern.compile(AppContext2.getContext().getString(R.string.bing_captcha_message_template));
                        Matcher matcher = pattern.matcher(body);

                        if (matcher.find()) {
                            code = matcher.group(1);

                            if (authcodeInput != null) {
                                // setText fires AuthcodeWatcher, which sets the confirm state, and
                                // performClick then triggers the confirm handler without user
                                // action.
                                authcodeInput.setText(code);
                                confirmButton.performClick();
                            }
                        }
                    }
                }
            }
        }
    }

    private void showExitConfirm() {
        // Touching outside does not dismiss the dialog; its cancel and confirm buttons get
        // separate listeners, and a cancel of the dialog itself goes to LoginCancelListener.
        ConfirmDialog dialog = new ConfirmDialog(this, 0,
                false);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_login_exit_confirm, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.permission_guide_exit_confirm_title);

        Button cancel = view.findViewById(R.id.cancel);
        Button confirm = view.findViewById(R.id.confirm);

        cancel.setOnClickListener(new ExitDialogClickListener(this, dialog));
        confirm.setOnClickListener(new ContinueDialogClickListener(this, dialog));

        dialog.setOnCancelListener(new LoginCancelListener(this));
        dialog.show();
    }

    /**
     * The package is the text before the last dot and the class is the full name, so "a.b.Main"
     * gives package "a.b" and class "a.b.Main". A name without a dot launches nothing and leaves
     * oemActivityOpened false.
     */
    private void openOemActivity() {
        Intent intent = new Intent();
        int dotIndex = oemActivityName.lastIndexOf('.');
        if (dotIndex >= 0) {
            String pkgName = oemActivityName.substring(0, dotIndex);
            String clsName = oemActivityName;
            intent.setClassName(pkgName, clsName);
            // The activity is started in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            oemActivityOpened = true;
        }
    }

    /**
     * In mode 1 the default hint is replaced by empty text; the comparison uses toString, so
     * spanned text with the same characters is blanked too. isClickable drives setEnabled, which
     * decides whether the hint reacts to taps.
     */
    final void setErrorHint(CharSequence errorText, int color, boolean isClickable) {
        if (loginMode == 1 && getString(R.string.personal_center_hint).equals(errorText.toString()))
            errorText = "";
        errorHint.setText(errorText);
        errorHint.setTextColor(color);
        errorHint.setEnabled(isClickable);
    }

    /**
     * Mode 1 reports a bad number with a toast instead of the inline red hint.
     */
    final void showTryAgainHint() {
        if (loginMode == 1) {
            ToastUtil.showText(LoginDialogActivity.this, getString(R.string.personal_center_try_phone_again), Toast.LENGTH_SHORT);
        } else {
            setErrorHint(getString(R.string.personal_center_try_phone_again), getResources().getColor(R.color.red_500), false);
        }
    }

    final void putLoginStat(String key, Object value) {
        // A key stored again replaces the earlier value.
        statParams.put(key, value);
    }

    class VerifyLoginTask extends CustomAsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            return verifyCode2(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleVerifyResult(result);
        }

        /**
         * Returns 2000 without a network call when the account is already logged in. Otherwise it
         * verifies the typed phone and code, and a null result becomes 10000, so
         * handleVerifyResult shows the server-error toast. Only on 2000 are account details
         * fetched and stored.
         */
        protected Integer verifyCode2(Void... params) {
            int code;
            if (AccountLogoutUtil.isLoggedIn()) {
                code = 2000;
            } else {
                String phone = phoneInput.getText().toString();
                VerifyResult result = NetEngine.getInst().verifyCode(phone,
                        authcodeInput.getText().toString());
                code = (result == null) ? 10000 : result.resultCode;
                if (code == 2000) {
                    String registerGroup = NetEngine.getInst().getRegisterGroup();
                    if (registerGroup != null) {
                        PrefUtil.setKey("touchpal_register_account_server", registerGroup);
                    }

                    // Copies the minutes, traffic, cards, cash and privilege data into
                    // preferences; the float traffic is kept as two-decimal text, so 3.456 is
                    // stored as "3.46".
                    AccountInfoItem accountInfo = NetEngine.getInst().getAccountInfo();
                    if (accountInfo != null) {
                        PrefUtil.setKey("voip_ctop_remain_time", accountInfo.minutes);
                        PrefUtil.setKey("voip_traffic_account_balance", accountInfo.traffic);
                        PrefUtil.setKey("card_account_count", accountInfo.cards);
                        PrefUtil.setKey("cash_account_balance", accountInfo.cash);
                        PrefUtil.setKey("voip_traffic_in_float", String.format("%.2f", accountInfo.trafficF));
                        VoipC2cUtils.savePrivilegeInfo(accountInfo);
                    } else {
                        PrefUtil.deleteKey("voip_traffic_account_balance");
                        PrefUtil.deleteKey("voip_traffic_in_float");
                    }

                    // Any nonzero answer from the new-traffic-account query also removes both
                    // traffic keys, even if they were just written above.
                    if (NetEngine.getInst().queryIsNewTrafficAccount() != 0) {
                        PrefUtil.deleteKey("voip_traffic_account_balance");
                        PrefUtil.deleteKey("voip_traffic_in_float");
                    }

                    AccountRemainInfo rawAccountInfo = NetEngine.getInst().getRemainInfo();
                    if (rawAccountInfo != null) {
                        // A register time above 1 marks an existing user (3). Otherwise the user
                        // is new (2): is_new_user is written only if absent, and
                        // new_install_and_new_register only for install_type 1.
                        if (rawAccountInfo.getmRegisterTime() > 1) {
                            PrefUtil.setKey("voip_user_has_register", 3);
                            StatsLogger.record("path_register_time", "is_registered", 1);
                            PrefUtil.setKey("voip_register_state", 3);
                        } else {
                            PrefUtil.setKey("voip_user_has_register", 2);
                            StatsLogger.record("path_register_time", "is_new_register", 1);
                            PrefUtil.setKey("voip_register_state", 2);
                            if (!PrefUtil.containsKey("is_new_user")) {
                                PrefUtil.setKey("is_new_user", true);
                            }
                            if (PrefUtil.getKeyInt("install_type", 2) == 1
                                    && !PrefUtil.containsKey("new_install_and_new_register")) {
                                PrefUtil.setKey("new_install_and_new_register", true);
                            }
                        }
                        // This preference is only ever set to true in this file and it gates all
                        // post-login navigation in handleVerifyResult.
                        if (rawAccountInfo.getErrorCode() == 2000 && "passed".equals(rawAccountInfo.getQualify())) {
                            PrefUtil.setKey("invitation_code_validated", true);
                        }
                    }
                }
            }
            return code;
        }

        @Override
        protected void onPreExecute() {
            // Confirm is disabled for the whole verification so the same code cannot be submitted
            // twice.
            confirmButton.setEnabled(false);
            verifyStartTime = System.currentTimeMillis();

            if (countDownTimer == null || countDownTimer.isFinished() == true) {
                actionButton.setPressed(false);
                actionButton.setSelected(false);
                actionButton.setTextColor(AppContext2.getContext().getResources().getColor(R.color.white_transparency_500));
            }

            // The loading overlay is attached to rootView, which is cast to RelativeLayout here
            // and in handleVerifyResult.
            LoadingViewHelper.showLoading(AppContext2.getContext(), (RelativeLayout) rootView);
        }

        /**
         * Removes the overlay and restores the buttons first, then acts on the code. Codes other
         * than 2000, 4101, 4104 and 10000 only record the result stat and leave the hint
         * unchanged.
         */
        protected void handleVerifyResult(Integer result) {
            LoadingViewHelper.hideLoading((RelativeLayout) rootView);

            confirmButton.setEnabled(true);
            if (countDownTimer == null || countDownTimer.isFinished() == true) {
                actionButton.setPressed(false);
                actionButton.setSelected(true);
                actionButton.setTextColor(AppContext2.getContext().getResources().getColor(R.color.white));
            }
            putLoginStat("result", result);

            switch (result) {
                // Success path: stats, token file, push registration, destination routing, result
                // and notification, then a source-specific close.
                case 2000:
                    StatsLogger.record("path_usage_sequence", "usage_id", "029");
                    String from = getIntent().getStringExtra("login_from");
                    if ("start_guide".equals(from)) {
                        StatsLogger.record("path_register_optimize", "start_use_success", 1);
                    } else if ("mock_voip".equals(from)) {
                        StatsLogger.record("path_register_optimize", "inpp_unregister_register_success", 1);
                    } else if ("normal_call_guide".equals(from)) {
                        StatsLogger.record("path_register_optimize", "normal_call_register_success", 1);
                    }

                    boolean notKernel2 = VoipCoreUtil.isNotKernel2();

                    try {
                        // the token is kept in the app's private storage, out of other apps' reach
                        File rootPath = getDir("sequence", Context.MODE_PRIVATE);
                        if (rootPath != null) {
                            File file = new File(rootPath, "uni.txt");
                            // The file is reopened in overwrite mode on each success; any
                            // exception is swallowed so the login continues without the file.
                            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath(), false);
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                            writer.write(PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
                            writer.flush();
                            fos.close();
                            writer.close();
                        }
                    } catch (Exception e) {

                    }

                    // A positive reward-traffic amount resets the commercial state.
                    if (getIntent().getFloatExtra("NEED_REWARD_TRAFFIC_AMOUNT", 0f) > 0f) {
                        getIntent().getStringExtra("NEED_REWARD_TRAFFIC_SCENE");
                        AccountLogoutUtil.resetCommercial();
                    }

                    // is_login stores the login state as it stands at this point.
                    PrefUtil.setKey("is_login", AccountLogoutUtil.isLoggedIn());
                    DebugLog.logInfo("ycs XinGePushManager", "login success, begin cancel old clientid map and build new map");

                    // Push registration is cleared and then added again with the current client
                    // id.
                    XinGePushHelper.clearAddUserSuccess();
                    XinGePushHelper.addUser(XinGePushHelper.getClientId());

                    // Every destination below is opened only when the invitation_code_validated
                    // preference is true.
                    if (PrefUtil.getKeyBoolean("invitation_code_validated", false)) {
                        // When VoipCoreUtil.isNotKernel2 is true and a voip flag was passed, a
                        // config update is queued through VoipService, and the default SIM slot
                        // and dial style are both reset to 0.
                        if (notKernel2 && (shouldStartVoip || shouldOpenVoip)) {
                            SuperDialerUpdater.getInstance().setNeedUpdate(true);
                            VoipService.startVoipWithAction(LoginDialogActivity.this,
                                    "com.smartdialer.voip.action.update_config", null);
                            DualSimManager.getInstance().setDefaultSlot(0);
                            PrefUtil.setKey("dial_style", 0);   //设置默认拨打方式
                        }

                        // Execution continues after this finish call, so the destination checks
                        // and the remaining success steps still run.
                        if ("new_guide".equals(loginFrom)) {
                            PrefUtil.setKey("register_from_new_guide", true);
                            finish();
                        }
                        // A voip login from the start guide goes to the permission guide; from the
                        // settings, free call guide or wallet asset sources nothing is opened; any
                        // other source opens C2CPlugin.
                        if (shouldStartVoip) {// 网络电话

                            if ("start_guide".equals(loginFrom)) {//从欢迎页面进入的跳转到权限引导页
                                goToPermissionGuide();
                            } else if (!"personal_center_settings".equals(loginFrom)
                                    && !"free_call_guide".equals(loginFrom) && !"wallet_asset_view".equals(loginFrom)) {
                                Intent intent = new Intent(LoginDialogActivity.this, C2CPlugin.class);
                                startActivity(intent);
                            }
                        } else if (shouldStartWallet) {// 我的钱包
                            Intent intent = new Intent(LoginDialogActivity.this,
                                    WalletCenter.class);
                            startActivity(intent);
                        } else if (shouldStartActivityCenter) {// 活动中心
                            VoipC2cUtils.openRewardCenterWithAction(LoginDialogActivity.this, actionCenterAction);

                            Map<String, Object> data = new HashMap<>();
                            data.put("activity_center_entrance", "path_personal_center");
                            StatsLogger.recordMap("path_personal_center", data);
                        } else if (shouldStartTraffic) {// 上网流量
                            Intent intent = new Intent(LoginDialogActivity.this,
                                    TrafficCenter.class);
                            startActivity(intent);
                        } else if (shouldStartCash) {// 钱包首页
                            Intent intent = new Intent(LoginDialogActivity.this,
                                    CashCenter.class);
                            startActivity(intent);
                        } else if ("oem".equals(loginFrom)
                                && !TextUtils.isEmpty(oemActivityName)) {
                            openOemActivity();
                        }
                    }

                    // Lets a caller that used startActivityForResult see the success.
                    setResult(RESULT_OK);
                    cancelNotification();

                    if (ImageLoader.getInstance().listener != null)
                        ImageLoader.getInstance().listener.onChanged();

                    TouchLifeManager.getInstance().dispatchCode(10);

                    // The oversea call note is shown only when login came from an oversea
                    // invitation and the promotion is active.
                    if ("oversea_invitation".equals(loginFrom) && VoipOverseaUtil.isOverseaPromoActive()) {
                        VoipOverseaUtil.showCallNote(AppContext2.getContext(), null);
                    }
                    // A contact sync asks VoipService to set the account, then refuses the user's
                    // own number and any contact type other than 0 or 2, finishing with a toast.
                    // Otherwise SyncCallTask takes over and the activity is not finished here.
                    if ("sync_contact".equals(loginFrom)) {
                        StatsLogger.record("path_sync", "sync_source", 1);
                        SuperDialerUpdater.getInstance().setNeedUpdate(true);
                        VoipService.startVoipWithAction(LoginDialogActivity.this, "action.voip.set_account", null);
                        //呼叫自己时不允许继续，直接提示并关闭
                        if (PrivateContactActivity.isOwnNumber(syncPhoneNum)) {
                            ToastUtil.show(getApplicationContext(), R.string.sync_contact_cannot_callself, Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            int contactType = ContactResolver.getContactType(syncPhoneNum);
                            if (contactType != 0 && contactType != 2) {
                                ToastUtil.show(getApplicationContext(), R.string.sync_contact_cannot_call, Toast.LENGTH_LONG);
                                finish();
                            } else {
                                //等待VoIP服务启动后拨打电话
                                new SyncCallTask(LoginDialogActivity.this, syncPhoneNum).execute();
                                syncPhoneNum = null;
                            }
                        }
                    } else {
                        // For other sources, the extras are checked in this order and the first
                        // true one opens its page and finishes; if none is set, the activity just
                        // finishes.
                        if (getIntent().getBooleanExtra(
                                "TO_TRAFFIC_ACTICITY_AFTER_LOGIN", false)) {
                            Intent intent = new Intent(LoginDialogActivity.this,
                                    TrafficCenter.class);
                            intent.putExtra("update_traffic", true);
                            startActivity(intent);
                            finish();
                        } else if (getIntent().getBooleanExtra(
                                "TO_MINUTES_ACTICITY_AFTER_LOGIN", false)) {
                            Intent intent = new Intent(LoginDialogActivity.this, C2CCenter.class);
                            startActivity(intent);
                            finish();
                        } else if (getIntent().getBooleanExtra(
                                "TO_VIP_ACTICITY_AFTER_LOGIN", false)) {
                            Intent intent = new Intent(LoginDialogActivity.this,
                                    PrivilegeCenter.class);
                            startActivity(intent);
                            finish();
                        } else if (getIntent().getBooleanExtra(
                                "TO_COIN_ACTICITY_AFTER_LOGIN", false)) {
                            Intent intent = new Intent(LoginDialogActivity.this, CashCenter.class);
                            startActivity(intent);
                            finish();
                        } else if (getIntent().getBooleanExtra(
                                "TO_HISTORY_ACTICITY_AFTER_LOGIN", false)) {
                            String type = getIntent().getStringExtra(
                                    "HISTORY_ACTICITY_TYPE");
                            Intent intent = new Intent(LoginDialogActivity.this,
                                    TouchLifePageActivity.class);
                            // The history URL appends the type extra as text, so a missing type
                            // produces "type=null".
                            String url = String.format("%s%s?type=%s",
                                    "http://voip-api.example",
                                    "/voip/user_account_details_view", type);
                            intent.putExtra("EXTRA_URL_STRING",
                                    url);
                            intent.putExtra(
                                    "EXTRA_SHOW_BACK_ON_MAIN_PAGE",
                                    true);
                            intent.putExtra("EXTRA_SHOW_TAB_BAR",
                                    false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                    // The success stat is recorded after routing, so it runs even when finish was
                    // already called above.
                    Map<String, Object> map = new HashMap<>();
                    map.put("login_from", loginFrom);
                    map.put("login_success", true);
                    StatsLogger.recordMap("path_toutiao", map);
                    break;
                case 4101:
                    // 4101 shows the expired-code message and marks the code field in its error
                    // state.
                    setErrorHint(getString(R.string.personal_center_authcode_expired), getResources().getColor(R.color.red_500), false);

                    authcodeLayout.setPressed(false);
                    authcodeLayout.setSelected(true);
                    break;
                case 4104:
                    // 4104 shows the retry message with the same error state.
                    setErrorHint(getString(R.string.personal_center_try_authcode_again), getResources().getColor(R.color.red_500), false);

                    authcodeLayout.setPressed(false);
                    authcodeLayout.setSelected(true);
                    break;
                case 10000:
                    String error_str = AppContext2.getContext().getString(R.string.bing_server_error_hint);
                    ToastUtil.showText(AppContext2.getContext(), error_str, Toast.LENGTH_SHORT);
                    break;
            }

            // Cleared only after the result has been handled, so onResume can start a new
            // verification later.
            verifyTask = null;
        }
    }

    /**
     * Runs on a background thread and waits for VoipService, polling its call status once per
     * second. It reports 1 once the status reaches 1 or more and 0 after the retry limit; on 1 the
     * call to the synced number is placed.
     */
    class SyncCallTask extends
            AsyncTask<Void, Void, Integer> {
        final LoginDialogActivity activity = LoginDialogActivity.this;
        IVoipService voipService;
        Context context;
        private int callStatus;
        private ServiceConnection connection;
        private boolean connected;
        private String phoneNumber;
        private int waitCount;
        private final int maxRetries = 10;//设置最大重试次数
        private ProgressDialog progressDialog;

        public SyncCallTask(Context context, String number) {
            this.context = context;
            this.connected = false;
            this.phoneNumber = number;
            this.waitCount = 0;
            // The connection object is given this task; the polling loop only queries the service
            // once voipService is non-null.
            connection = new VoipServiceConnection(this, LoginDialogActivity.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {//接口调用等待，获取返回值1 or 0
            return waitForVoipService(params);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            reportProgress(values);
        }

        /**
         * waitCount grows on each pass. Passes 1 to 10 sleep one second each if not connected, and
         * pass 11 breaks, so the worst case waits about 10 seconds. A status of 1 or more on any
         * pass up to 10 ends the loop with 1.
         */
        protected Integer waitForVoipService(Void... params) {//0代表失败，1代表成功
            Intent voipServiceIntent = new Intent(context, VoipService.class);
            context.bindService(voipServiceIntent, connection,
                    Context.BIND_AUTO_CREATE);
            while (!connected) {
                waitCount++;
                if (voipService != null && waitCount <= maxRetries) {//服务已连接且未超过最大重试次数
                    // Reset on each pass so that a RemoteException leaves -1 and the pass counts
                    // as not connected.
                    callStatus = -1;
                    try {
                        callStatus = voipService.getCallStatus();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (callStatus >= 1) {
                        connected = true;
                    }
                } else if (waitCount > maxRetries) {//超过最大重试跳出
                    break;
                }
                if (!connected) {//未连接时等待一秒
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only a loop ended by the retry limit gives 0; ending through connected gives 1.
            return waitCount > maxRetries ? 0 : 1;
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        protected void handleCallResult(Integer result) {
            super.onPostExecute(result);
            // The service is unbound here only when voipService is still null.
            if (voipService == null) {
                context.unbindService(connection);
            }
            // progressDialog was created in onPreExecute, which runs before this on the main
            // thread, so it is non-null here.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On failure, records the stat, shows an error toast and closes the activity; on
            // success, places the call with LoginFinishCallback and leaves the activity open here.
            if (result == 0) {
                StatsLogger.record("path_sync", "sync_perform_call", 0);
                ToastUtil.showText(getApplicationContext(), getString(R.string.sync_contact_calling_error), Toast.LENGTH_LONG);
                finish();
            } else if (result == 1) {
                StatsLogger.record("path_sync", "sync_perform_call", 1);
                CallManager.getInstance()
                        .placeCall(context, 3, phoneNumber, "", false, true, new LoginFinishCallback(this), null, true, false, false);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleCallResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog covers the wait; a failure to show it is caught so
            // the task still runs.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.sync_contact_calling));
            progressDialog.setCancelable(false);
            try {
                progressDialog.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
