/*
 * Walks the user through a two-step dial guide, then works out the dual-SIM setup from the calls
 * the user actually placed. The integer step drives the screen: refreshViews shows the step hints
 * for 1 and 2, a spinning progress panel for 3, and a success or failure panel for any other
 * value. PhoneStateReceiver collects the extras of outgoing-call and off-hook broadcasts into
 * receivedBundles. When the phone goes idle after a call, it schedules HtcPhoneListenTask two
 * seconds later. ManualCheckTask passes those bundles to SimDetector off the main thread, stores
 * simInfo and manualResult on success, and moves step past 3 so refreshViews shows the outcome.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.CMHtcT328PhoneStateListener;
import com.daltedex.smartdialer.telephony.DualSimInfo;
import com.daltedex.smartdialer.telephony.SimDetector;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Guide page to help user get their dual sim info by steps
 *
 */
public class DualSimCardAdapter extends TSkinActivity {

    /**
     * Extras of every outgoing-call or off-hook broadcast seen since the screen opened, in arrival
     * order; ManualCheckTask passes the whole list to SimDetector.matchManualCalls.
     */
    private List<Bundle> receivedBundles = new ArrayList<Bundle>();
    /**
     * Final, so the instance that registerPhoneReceivers registers is the same one that onDestroy
     * unregisters.
     */
    private final PhoneStateReceiver phoneReceiver = new PhoneStateReceiver();
    /**
     * Guide position: -1 until onCreate sets 1; 1 and 2 are the dial steps, 3 means detection is
     * in progress, and 4 or more is the result screen.
     */
    int step = -1;
    /**
     * Stays -1 unless the manual match, dialer and outside checks all pass; it is then 3 when the
     * slot check also passes and 2 when it does not.
     */
    int manualResult = -1;

    GuideOverlay simStateTracker;

    private View stepsContainer;
    private View stepOneAction, stepTwoAction;
    private View processPanel;
    private TextView statusText, descText;
    private View cloudSection;
    private ImageView indicatorImage;
    private View feedbackIntentView;
    private Animation haloAnimation;

    private TextView stepOneHint1, stepOneHint2, stepTwoHint1, stepTwoHint2;

    /**
     * Read by PhoneStateReceiver: an idle state only counts as the end of a call while this is
     * true.
     */
    boolean inCall = false;

    CMHtcT328PhoneStateListener phoneStateListener;

    /**
     * Copied from the ManualCheckTask result; refreshViews shows success only when this is true
     * and simInfo is set.
     */
    boolean checkPassed = false;
    DualSimInfo simInfo = null;

    /**
     * Cleared in onPause, so a result that arrives in the background shows no toast and posts no
     * AdapterDefaultSettingTask.
     */
    private boolean visible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.scr_dualsimcardadapter, null);
        setContentView(contentView);

        stepsContainer = findViewById(R.id.dualsim_steps);
        stepOneAction = stepsContainer.findViewById(R.id.dualsim_step_one_action);
        stepTwoAction = stepsContainer.findViewById(R.id.dualsim_step_two_action);
        processPanel = findViewById(R.id.dualsim_process);
        statusText = processPanel.findViewById(R.id.recognition_status);
        descText = processPanel.findViewById(R.id.recognition_desc);
        cloudSection = processPanel.findViewById(R.id.cloud_section);
        indicatorImage = processPanel.findViewById(R.id.indicator);
        feedbackIntentView = processPanel.findViewById(R.id.dual_sim_feedback_intent);
        // Hidden until step 3; from then on refreshViews controls it.
        processPanel.setVisibility(View.GONE);
        simStateTracker = new GuideOverlay();
        stepOneAction.setOnClickListener(actionClickListener);
        stepTwoAction.setOnClickListener(actionClickListener);
        FuncBarSecondaryView funcbar = findViewById(R.id.funcbar_secondary);
        funcbar.findViewById(R.id.funcbar_back).setOnClickListener(backClickListener);
        feedbackIntentView.setOnClickListener(backClickListener);

        stepOneHint1 = findViewById(R.id.dualsim_step_one_hint1);
        stepOneHint2 = findViewById(R.id.dualsim_step_one_hint2);
        stepTwoHint1 = findViewById(R.id.dualsim_step_two_hint1);
        stepTwoHint2 = findViewById(R.id.dualsim_step_two_hint2);
        stepOneHint1.setTextColor(getResources().getColorStateList(R.color.dualsim_steps_hint1));
        stepTwoHint1.setTextColor(getResources().getColorStateList(R.color.dualsim_steps_hint1));
        stepOneHint2.setTextColor(getResources().getColorStateList(R.color.dualsim_steps_hint2));
        stepTwoHint2.setTextColor(getResources().getColorStateList(R.color.dualsim_steps_hint2));

        // Starts at the first dial step with no call in progress and no result; refreshViews
        // applies this in onResume.
        this.inCall = false;
        this.checkPassed = false;
        this.step = 1;

        // Registered here, before any dial step, so the broadcasts from the user's test calls
        // reach receivedBundles.
        registerPhoneReceivers();

        StatsLogger.recordSequence("path_usage_sequence", "usage_id", "049");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreated here in case it is null when the activity comes back.
        if (simStateTracker == null)
            simStateTracker = new GuideOverlay();

        simStateTracker.hide();

        // Set before refreshViews, so a result screen reached while resuming can show its toast
        // and schedule the default-setting task.
        visible = true;

        refreshViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    class PhoneStateReceiver extends BroadcastReceiver {
        /**
         * Lets the idle-after-call branch fire once per receiver, so at most one
         * HtcPhoneListenTask is posted however many idle broadcasts follow.
         */
        private boolean idleHandled = false;

        /** The enclosing adapter, reached from HtcPhoneListenTask. */
        final DualSimCardAdapter adapter = DualSimCardAdapter.this;

        private PhoneStateReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without extras carry no state and nothing to record, so they are dropped.
            if (intent == null || intent.getExtras() == null) {
                return;
            }

            String action = intent.getAction();
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // An idle state after inCall marks the end of the test call; HtcPhoneListenTask
            // receives this receiver and runs 2000 ms later on the app handler.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                    && inCall && idleHandled == false) {
                // we have finished the call
                AppContext2.getInstance().getHandler()
                        .postDelayed(new HtcPhoneListenTask(this), 2000);
                idleHandled = true;
            } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)
                    || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // Each outgoing-call or off-hook broadcast adds its extras here for the later
                // match.
                if (inCall) {
                    receivedBundles.add(intent.getExtras());
                } else {
                    receivedBundles.add(intent.getExtras());
                }
            }

            // Checked apart from the branch above, so an outgoing call both records its extras and
            // moves the overlay to the hang-up hint.
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                simStateTracker.showHangupStep();
            }

        }

        /**
         * Runs the SimDetector checks on a worker thread and reports back through onPostExecute on
         * the main thread.
         */
        class ManualCheckTask extends CustomAsyncTask<Void, Void, Boolean> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... args) {
                DualSimInfo info = new DualSimInfo();

                Context c = getApplicationContext();

                SimDetector detector = new SimDetector();

                // All four checks run before the decision because each is stored in a local first;
                // the slot check only chooses between result 3 and result 2.
                boolean manualMatch = detector.matchManualCalls(c, receivedBundles, info);

                boolean checkDialer = detector.checkDialer(c, info);
                boolean checkOutSide = detector.checkOutside(c, info, 1, true);
                boolean checkSlot = detector.checkSlot(c, info);

                boolean result = false;
                // Example: match, dialer and outside checks true with slot false gives
                // manualResult 2, sets simInfo and returns true; if any of the first three is
                // false, simInfo is left as it was and false is returned.
                if (manualMatch && checkDialer && checkOutSide) {
                    if (checkSlot) {
                        manualResult = 3;
                    } else {
                        manualResult = 2;
                    }

                    simInfo = info;

                    result = true;

                    StatsLogger.recordEvent("dual_sim_manual_result", true);
                } else {
                    result = false;

                    StatsLogger.recordEvent("dual_sim_manual_result", false);
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean checkPassed) {
                // in case the activity is destroyed prematurely
                if (step >= 3) {
                    step += 1;
                    DualSimCardAdapter.this.checkPassed = checkPassed;
                    refreshViews();
                }
            }

        }
    }

    private View.OnClickListener backClickListener = new DualSimCardAdapterClickListener(this);


    /**
     * Listens for the standard call actions plus several vendor-specific phone-state actions, all
     * delivered to the single phoneReceiver.
     */
    private void registerPhoneReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.PHONE_STATE_2");
        filter.addAction("com.daltedex.smartdialer.action.PHONE_STATE");
        filter.addAction("android.intent.action.DUAL_PHONE_STATE");
        filter.addAction("android.intent.extra.PHONE_NUMBER");
        filter.addAction("action_dualsim_adapter_htc_sim2");
        registerReceiver(phoneReceiver, filter);

        // on HTC devices also listen to the call state directly
        if (Build.MANUFACTURER.toLowerCase(Locale.US).equals("htc")) {
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            phoneStateListener = new CMHtcT328PhoneStateListener();
            manager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Re-renders the screen for the current step; it is called from onResume and from
     * ManualCheckTask, so each branch sets visibility explicitly instead of relying on earlier
     * state.
     */
    final void refreshViews() {

        if (step == 1 || step == 2) {
            stepsContainer.setVisibility(View.VISIBLE);
        } else {
            stepsContainer.setVisibility(View.GONE);
        }

        if (step == 3) {
            processPanel.setVisibility(View.VISIBLE);
        } else {
            processPanel.setVisibility(View.GONE);
        }

        switch (step) {
            case 1:
                // show hints for click the first step
                stepOneHint1.setEnabled(true);
                stepOneHint2.setEnabled(true);
                stepTwoHint1.setEnabled(false);
                stepTwoHint2.setEnabled(false);

                stepOneAction.setEnabled(true);
                stepTwoAction.setEnabled(false);
                break;
            case 2:
                // show hints for click the second step
                stepOneHint1.setEnabled(false);
                stepOneHint2.setEnabled(false);
                stepTwoHint1.setEnabled(true);
                stepTwoHint2.setEnabled(true);

                stepOneAction.setEnabled(false);
                stepTwoAction.setEnabled(true);
                break;
            case 3://manual detecting ongoing.

                // Each time step 3 is rendered, ManualDetectionTimeoutTask is scheduled 30 seconds
                // later on the app handler.
                AppContext2.getInstance().getHandler().postDelayed(new ManualDetectionTimeoutTask(this), 30 * 1000);

                findViewById(R.id.shadow).setVisibility(View.GONE);
                findViewById(R.id.dualsim_action_hint).setVisibility(View.GONE);

                findViewById(R.id.dualsim_steps).setVisibility(View.GONE);
                processPanel.setVisibility(View.VISIBLE);

                // show the halo in the figure
                indicatorImage.setImageResource(R.drawable.dual_sim_cloud_update);
                // One full turn around the image centre (0.5 of its own width and height) every
                // 1000 ms. An INFINITE repeat count repeats forever, and the linear interpolator keeps
                // the speed constant.
                RotateAnimation ra = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                ra.setRepeatCount(Animation.INFINITE);
                ra.setRepeatMode(RotateAnimation.RESTART);
                ra.setDuration(1000);
                LinearInterpolator li = new LinearInterpolator();
                ra.setInterpolator(li);
                indicatorImage.setAnimation(ra);
                haloAnimation = ra;
                haloAnimation.start();

                statusText.setText(R.string.dualsim_adapter_process_manual);
                descText.setVisibility(View.GONE);
                cloudSection.findViewById(R.id.cloud_background).setClickable(false);

                break;
            // Any step outside 1 to 3 lands here: the spinner is cancelled and the outcome is
            // chosen from checkPassed and simInfo.
            default:
                findViewById(R.id.shadow).setVisibility(View.GONE);
                findViewById(R.id.dualsim_action_hint).setVisibility(View.GONE);

                findViewById(R.id.dualsim_steps).setVisibility(View.GONE);
                processPanel.setVisibility(View.VISIBLE);

                if (haloAnimation != null) {
                    haloAnimation.cancel();
                }

                // simInfo is only assigned when ManualCheckTask succeeds, so a false result or a
                // missing detection shows the failure panel with its alternate options.
                if (checkPassed && simInfo != null) {
                    indicatorImage.setImageResource(R.drawable.dual_sim_cloud_complete);
                    // Places the completed image 54 dp from the top; setIndicatorMargin converts
                    // that to pixels.
                    setIndicatorMargin(54);
                    statusText.setText(R.string.dualsim_adapter_success_title);

                    // The toast and the delayed AdapterDefaultSettingTask are skipped while the
                    // activity is paused.
                    if (visible) {
                        ToastUtil.showMessage(DualSimCardAdapter.this, getString(R.string.dualsim_restart_toast), 3000);
                        AppContext2.getInstance().getHandler().postDelayed(new AdapterDefaultSettingTask(DualSimCardAdapter.this), 1000);
                    }
                } else {
                    statusText.setText(R.string.dualsim_adapter_failed_title);
                    descText.setText(R.string.dualsim_adapter_failed_action_alt);
                    descText.setVisibility(View.VISIBLE);
                    indicatorImage.setImageResource(R.drawable.dual_sim_cloud_sigh);
                    processPanel.findViewById(R.id.recognition_alternate).setVisibility(View.VISIBLE);
                    feedbackIntentView.setVisibility(View.VISIBLE);
                }
        }
    }

    /**
     * Replaces the indicator's layout params with wrap-content ones, centred horizontally, whose
     * top margin is dp times the display density truncated to int; 54 dp at density 2.0 gives 108
     * px, and at 1.5 gives 81 px.
     */
    private void setIndicatorMargin(int dp) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginTop = (int) (dp * getResources().getDisplayMetrics().density);
        lp.setMargins(0, marginTop, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorImage.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets super.onDestroy still run.
        try {
            unregisterReceiver(phoneReceiver);
        } catch (IllegalArgumentException e) {

        }

        super.onDestroy();
    }

    private View.OnClickListener actionClickListener = new DialStepClickListener(this);

    @Override
    public void onBackPressed() {
        // Until a result is shown (step 3 or below), leaving asks for confirmation first; both
        // dialog listeners receive the activity and the dialog.
        if (step <= 3) {
            ConfirmDialog dlg = ConfirmDialog.create(this, 2, R.string.dlg_standard_title, R.string.dualsim_close_action);
            dlg.setPositiveBtnText(R.string.dualsim_close_action_positive);
            dlg.setNegativeBtnText(R.string.dualsim_close_action_negative);

            dlg.setOnPositiveBtnClickListener(new AdapterDialogConfirmListener(this,dlg));
            dlg.setOnNegativeBtnClickListener(new AdapterDialogDismissListener(this, dlg));

            dlg.show();
        } else {
            // Once a result is shown, back goes straight to the startup screen and closes this
            // one.
            startActivity(IntentFactory.getStartupIntent(this));
            finish();
        }
    }

}
