/*
 * Tries to fetch the dual-SIM configuration from a cloud lookup and, if that fails, hands over to
 * the manual DualSimCardAdapter guide. syncState tracks progress. refreshSyncState starts a
 * CloudSyncTask only from state 0 with a network; otherwise it shows an offline panel and waits
 * for a connectivity broadcast, which calls it again. CloudSyncTask parses and tests the cloud
 * data in the background, and its onPostExecute sets syncState and updates the screen. On success
 * it shows a toast and schedules CloudDefaultSettingTask: straight away when resumed, or through
 * syncDone in the next onResume.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Pair;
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
import com.daltedex.smartdialer.telephony.DualSimCloudSyncResult;
import com.daltedex.smartdialer.telephony.DualSimInfo;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.telephony.DualSimSyncHelper;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;

public class DualSimCardAdapterCloud extends TSkinActivity {

    private ImageView indicatorImage;
    private TextView statusText, descText;
    private Animation haloAnimation;
    private View cloudBackground;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final mNetworkListener networkReceiver = new mNetworkListener();

    int syncState; //0: before sync; 1: syncing; 2: failed or interrupted; 3: succeeded.
    boolean resumed = true;
    /**
     * Set after a task result that arrives while paused, and cleared once onResume acts on it.
     * onResume also needs syncState 3 and syncInfo before it repeats the success toast.
     */
    private boolean syncDone = false;
    /**
     * Set by any connectivity broadcast; a sync started after that skips the spinner setup, and
     * the delay posted in onPreExecute drops from 10 s to 5 s.
     */
    private boolean networkChanged = false;

    /**
     * Set only by a sync whose tested data was accepted; syncResult holds the matching
     * testDualSimInfo value.
     */
    DualSimInfo syncInfo = null;
    /**
     * -1 until data is accepted, then the testDualSimInfo result, 2 or 3.
     */
    int syncResult = -1;

    class CloudSyncTask extends CustomAsyncTask<Void, Void, DualSimCloudSyncResult> {

        /**
         * Whether the fetched data passed testDualSimInfo; both marker strings and unparsable data
         * leave it false.
         */
        private boolean connectorOk = false;

        /**
         * Once true, the task reports an interrupt instead of a success or failure.
         */
        boolean alreadyReturned = false;

        private CloudSyncTask() {}

        @Override
        protected void onPreExecute() {
            // AdapterLaunchRunnable receives this task and runs after 5000 ms when the network has
            // changed since opening, otherwise after 10000 ms.
            AppContext2.getInstance().getHandler().postDelayed(new AdapterLaunchRunnable(DualSimCardAdapterCloud.this, this), networkChanged ? 5000 : 10000);
        }

        @Override
        protected DualSimCloudSyncResult doInBackground(Void... args) {

            // try to query the cloud
            Pair<Boolean, String> resultData = DualSimSyncHelper.fetchCloudDualSimInfo();
            boolean synced = resultData.first;
            String data = resultData.second;

            // "<single>" and "<dual-empty>" both count as no usable configuration; only the logged
            // statistic differs, true for the first and false for the second.
            if (data.equals("<single>")) {
                this.connectorOk = false;

                StatsLogger.recordEvent("dual_sim_manual_cloud_result", true);
            } else if (data.equals("<dual-empty>")) {
                this.connectorOk = false;

                StatsLogger.recordEvent("dual_sim_manual_cloud_result", false);
            } else {
                // we have the info, test it
                try {
                    DualSimInfo info = DualSimInfo.loadFromString(data);

                    DualSimManager.init();
                    // init is called before getInstance so the manager exists when the parsed info
                    // is tested.
                    int result = DualSimManager.getInstance().testDualSimInfo(DualSimCardAdapterCloud.this, info);

                    // Only results 2 and 3 are accepted; any other value leaves connectorOk false,
                    // yet the statistic below still records true for parsed data.
                    if (result == 2
                            || result == 3) {
                        connectorOk = true;
                    } else {
                        connectorOk = false;
                    }

                    StatsLogger.recordEvent("dual_sim_manual_cloud_result", true);

                    if (connectorOk) {
                        syncInfo = info;
                        syncResult = result;

                        // When the fetch reports synced, the prefs are marked as synced and the
                        // cloud fields key is set to "<dual-empty>".
                        if (synced) {
                            PrefUtil
                                    .setKey("DualSimSync-Synced", true);
                            PrefUtil.setKey("TelephonyManager-DSI-Cloud-Fields",
                                    "<dual-empty>");
                        }

                    }
                } catch (DualSimInfo.DSIFormatException e) {
                    // Unparsable cloud data counts as a failure, which opens the manual guide in
                    // onPostExecute.
                    e.printStackTrace();

                    this.connectorOk = false;

                    StatsLogger.recordEvent("dual_sim_manual_cloud_result", false);
                }

            }

            // syncState 2 means the user left or the sync already ended, so the result becomes an
            // interrupt and onPostExecute changes only the state.
            if (!alreadyReturned && syncState != 2) {
                alreadyReturned = true;
                return connectorOk ? DualSimCloudSyncResult.GET_CLOUD_CONNECTOR_SUCESSED
                        : DualSimCloudSyncResult.GET_CLOUD_CONNECTOR_FAILED;
            } else {
                return DualSimCloudSyncResult.GET_CLOUD_CONNECTOR_INTERRUPT;
            }
        }

        @Override
        protected void onPostExecute(DualSimCloudSyncResult result) {
            DebugLog.logError("DualSim-CloudActivity", "result is " + result);
            switch (result) {
                case GET_CLOUD_CONNECTOR_SUCESSED:
                    // Success: stops the spinner, shows the completed image 54 dp down, and makes
                    // the cloud area unclickable.
                    syncState = 3;

                    if (haloAnimation != null) {
                        DebugLog.logDebug("DevTag", "cancel halo animation");
                        haloAnimation.cancel();
                    }

                    indicatorImage.setImageResource(R.drawable.dual_sim_cloud_complete);
                    setIndicatorMargin(54);
                    statusText.setText(R.string.dualsim_cloud_query_success_title);
                    descText.setVisibility(View.GONE);
                    cloudBackground.setClickable(false);

                    // While paused, the toast and the delayed CloudDefaultSettingTask wait for
                    // onResume, which checks syncDone.
                    if (resumed && syncInfo != null) {
                        ToastUtil.showMessage(DualSimCardAdapterCloud.this, getString(R.string.dualsim_restart_toast), 3000);
                        AppContext2.getInstance().getHandler().postDelayed(new CloudDefaultSettingTask(DualSimCardAdapterCloud.this), 1000);
                    }
                    break;
                case GET_CLOUD_CONNECTOR_FAILED:
                    syncState = 2;
                    // Failure opens the manual DualSimCardAdapter guide on top of this screen and
                    // clears dualsim_reverse_flag if it was set.
                    Intent intent = new Intent(DualSimCardAdapterCloud.this, DualSimCardAdapter.class);
                    startActivity(intent);

                    if (PrefUtil.getKeyBoolean("dualsim_reverse_flag", false)) {
                        PrefUtil.setKey("dualsim_reverse_flag", false);
                    }
                    break;
                case GET_CLOUD_CONNECTOR_INTERRUPT:
                    // An interrupt only records the stopped state; the screen does not change and
                    // nothing is launched.
                    syncState = 2;
                    break;
            }

            // Left set only when the result arrives while paused, so onResume acts on it once.
            syncDone = !resumed;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = true;
        View contentView = LayoutInflater.from(this).inflate(R.layout.scr_dualsimadaptercloud, null);
        setContentView(contentView);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity broadcasts rerun refreshSyncState, so syncing can start once a network
        // appears.
        registerReceiver(networkReceiver, filter);

        bindViews();

        // 0 before refreshSyncState, which either starts the sync or shows the offline panel.
        syncState = 0;
        refreshSyncState();

        StatsLogger.recordSequence("path_usage_sequence", "usage_id", "047");
    }

    /**
     * One listener handles the back button, the cloud area and the offline, feedback and
     * network-setting links; CloudClickListener receives the activity.
     */
    private View.OnClickListener clickListener = new CloudClickListener(this);

    private void bindViews() {
        FuncBarSecondaryView funcbar = findViewById(R.id.funcbar_secondary);
        funcbar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);

        View cloudView = findViewById(R.id.dual_sim_sync);
        cloudBackground = cloudView.findViewById(R.id.cloud_background);
        cloudBackground.setOnClickListener(clickListener);

        statusText = cloudView.findViewById(R.id.recognition_status);
        descText = cloudView.findViewById(R.id.recognition_desc);
        indicatorImage = cloudView.findViewById(R.id.indicator);

        cloudView.findViewById(R.id.dual_sim_offline_recognition).setOnClickListener(clickListener);
        cloudView.findViewById(R.id.dual_sim_feedback_intent).setOnClickListener(clickListener);
        cloudView.findViewById(R.id.dual_sim_set_network).setOnClickListener(clickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Replays the success step that onPostExecute skipped while paused; clearing syncDone
        // first limits it to one replay.
        if (syncDone && syncState == 3 && syncInfo != null) {
            syncDone = false;
            ToastUtil.showMessage(DualSimCardAdapterCloud.this, getString(R.string.dualsim_restart_toast), 3000);
            AppContext2.getInstance().getHandler().postDelayed(new CloudDefaultSettingTask(this), 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;

        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(networkReceiver);
    }

    @Override
    public void onBackPressed() {
        // While a sync is running, leaving needs confirmation through the dialog listeners.
        if (syncState == 1) {
            ConfirmDialog dlg = ConfirmDialog.create(this, 2,
                    R.string.dlg_standard_title, R.string.dualsim_close_action);

            dlg.setPositiveBtnText(R.string.dualsim_close_action_positive);
            dlg.setNegativeBtnText(R.string.dualsim_close_action_negative);

            dlg.setOnPositiveBtnClickListener(new CloudCloseDialogConfirmListener(this,dlg));
            dlg.setOnNegativeBtnClickListener(new CloudCloseDialogCancelListener(this, dlg));

            dlg.show();
        } else {
            startActivity(IntentFactory.getStartupIntent(this));
            // State 2 makes a still-running CloudSyncTask report an interrupt instead of launching
            // the manual guide.
            syncState = 2;
            finish();
        }
    }

    /**
     * Same conversion as the manual guide: the top margin is dp times density, truncated, so 54 dp
     * at density 3.0 gives 162 px, with wrap-content size and horizontal centring.
     */
    private void setIndicatorMargin(int dp) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginTop = (int) (dp * getResources().getDisplayMetrics().density);
        lp.setMargins(0, marginTop, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorImage.setLayoutParams(lp);
    }

    public class mNetworkListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared before acting, so only connectivity changes set
            // networkChanged.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                networkChanged = true;
                refreshSyncState();
            }
        }

    }

    private void refreshSyncState() {
        // Only state 0 does anything, so connectivity broadcasts during or after a sync start no
        // second task.
        if (syncState == 0) {
            // Without a network the offline panel is shown and syncState stays 0, so the next
            // connectivity broadcast retries.
            if (!NetworkUtil.isNetworkAvailable()) {
                indicatorImage.setImageResource(R.drawable.dual_sim_cloud_network);
                setIndicatorMargin(54);
                statusText.setText(R.string.dualsim_cloud_no_network);
                descText.setText(R.string.dualsim_manual_action_alt);
                cloudBackground.setClickable(false);
                findViewById(R.id.recognition_alternate).setVisibility(View.VISIBLE);
                findViewById(R.id.dual_sim_no_network).setVisibility(View.VISIBLE);
            } else {
                // State 1 is set before the task starts, so back presses ask for confirmation and
                // later broadcasts are ignored.
                syncState = 1;
                indicatorImage.setImageResource(R.drawable.dual_sim_cloud_update);

                new CloudSyncTask().execute();
                // The spinner and the ongoing title are set up only for a sync started with no
                // prior connectivity change; the animation object is built once and then reused.
                if (!networkChanged) {
                    indicatorImage.setVisibility(View.VISIBLE);
                    if (haloAnimation == null) {
                        RotateAnimation ra = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        ra.setRepeatCount(Animation.INFINITE);
                        ra.setRepeatMode(RotateAnimation.RESTART);
                        ra.setDuration(1000);
                        LinearInterpolator li = new LinearInterpolator();
                        ra.setInterpolator(li);
                        haloAnimation = ra;
                    }
                    indicatorImage.setAnimation(haloAnimation);
                    haloAnimation.start();
                    statusText.setText(R.string.dualsim_cloud_ongoing_title);
                    cloudBackground.setClickable(false);
                }

                // Cleared at the start of every sync attempt, just as on failure.
                if (PrefUtil.getKeyBoolean("dualsim_reverse_flag", false)) {
                    PrefUtil.setKey("dualsim_reverse_flag", false);
                }
            }
        }
    }
}
