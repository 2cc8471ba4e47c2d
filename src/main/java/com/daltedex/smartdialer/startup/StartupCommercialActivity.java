/*
 * Full-screen activity that shows one startup commercial with a skip button; when the countdown
 * ends, the activity closes. onCreate chooses the timing: at once for cached data whose ad differs
 * from the intent's ad_id, after the rest of delay_time when that has not yet passed, and at once
 * otherwise. While it waits, both a delayed ShowCommercialRunnable and a CommercialCacheListener
 * on StartupCommercialManager may deliver data, and commercialShown lets only the first one show.
 * Each exit path calls reportDisplay with its own type code, and resumeTime limits this to one
 * report per display interval.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.abtest.SixpackManager;
import com.daltedex.smartdialer.abtest.StartupCommercialSkip.BaseView;
import com.daltedex.smartdialer.abtest.StartupCommercialSkip.SkipViewCircle;
import com.daltedex.smartdialer.abtest.StartupCommercialSkip.SkipViewCountDown;
import com.daltedex.smartdialer.abtest.StartupCommercialSkip.SkipViewWave;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.SourceRequestManager;
import com.daltedex.smartdialer.voip.disconnect.CommercialData;
import com.daltedex.smartdialer.voip.disconnect.CommercialResourceManager;
import com.daltedex.smartdialer.voip.disconnect.CommercialView;
import com.daltedex.smartdialer.voip.disconnect.DisconnectAdController;
import com.daltedex.smartdialer.voip.disconnect.DisconnectAdListener;
import com.daltedex.common.R;
import com.hmt.analytics.HMTAgent;

import javax.inject.Inject;

public class StartupCommercialActivity extends Activity{
    /**
     * Set at the start of showCommercial and read by the delayed runnable and the cache listener,
     * so a later delivery does not replace the ad already shown.
     */
    boolean commercialShown = false;
    CommercialView commercialView;
    @Inject com.seatgeek.sixpack.Experiment sixpackClient;
    /**
     * Start of the current display interval in ms. Zero means the interval was already reported or
     * never began, and it suppresses reportDisplay.
     */
    private long resumeTime;
    private String source;
    private String adId;
    private CommercialReceiver commercialReceiver;
    private SkipCountDownTimer skipTimer;
    private Runnable showCommercialRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.startup_commercial_ad);
        // rootLayout must be set before showCommercial, because the skip button is added to it.
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // A missing start_up_time defaults to 0. That makes timePassed the whole epoch time, so
        // the delay branch is skipped.
        long startUpTime = getIntent().getLongExtra("start_up_time", 0);
        long timePassed = System.currentTimeMillis() - startUpTime;
        //millisecond
        int delayTime = getIntent().getIntExtra("delay_time", 0);
        adId = getIntent().getStringExtra("ad_id");
        source = getIntent().getStringExtra("source");
        CommercialData data = StartupCommercialManager.getInstance().getCachedData();
        TPApplication application = (TPApplication) getApplication();

        // Injection must come before showCommercial, which reads sixpackClient.name to pick the
        // skip style.
        application.getAbTestConfig().inject(this);
        if (data != null && !data.ads[0].adId.equals(adId)) {
            showCommercial(data);
        } else if (timePassed < delayTime) {
            showCommercialRunnable = new ShowCommercialRunnable(this, data);
            AppContext2.getInstance().getHandler().postDelayed(showCommercialRunnable, delayTime - timePassed);
            StartupCommercialManager.getInstance().setListener(new CommercialCacheListener(this));
        } else {
            showCommercial(data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the background starts a new display interval, so the next exit is
        // reported again.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportDisplay("7");
    }

    @Override
    public void finish() {
        super.finish();
        // finish is reached from the skip button, the timer's onFinish and an invalid show. Each
        // path stops the timer and detaches the manager listener, so data arriving afterwards is
        // cached instead of shown.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        StartupCommercialManager.getInstance().setListener(null);
    }

    void showCommercial(CommercialData data) {
        // Marked as shown before validation, so invalid data still blocks the other delivery paths
        // while the activity finishes.
        commercialShown = true;
        DisconnectAdListener disconnectListener = new DisconnectAdListener(this);
        commercialView = (CommercialView) findViewById(R.id.commercial);
        commercialView.setCommercialData(data);
        DisconnectAdController controller = new DisconnectAdController(CommercialResourceManager.getInstance(), disconnectListener, commercialView);
        // Only valid data wires the click handler, skip button and close receiver, starts the
        // display interval and clears the cache. Otherwise the activity closes.
        if (controller.isDataValid(data)) {
            commercialView.setOnClickListener(new ClickCommercialListener(this, controller));
            controller.show();
            // The experiment name keys the stored skip style, and the first ad's dtime sets the
            // countdown length in ms.
            addSkipButton(sixpackClient.name, data.ads[0].dtime);
            resumeTime = System.currentTimeMillis();
            registerCloseReceiver();
            // Removes the ad from the cache only if it is the very object cached, so it is not
            // shown again on the next startup.
            StartupCommercialManager.getInstance().clearCachedData(data);
            StatsLogger.record("path_usage_sequence", "usage_id", "019");
            StatsLogger.record("path_start_up", "show_commercial", 1);
        } else {
            finish();
        }
    }

    /**
     * Builds the skip view for the style stored under the experiment name, defaulting to
     * style_circle. The four styles differ in size, margins and drawing. An unrecognised style
     * leaves skipView null, so neither a button nor a timer is added.
     */
    private void addSkipButton(String skipSkyKey, long dtime) {
        RelativeLayout.LayoutParams params = null;
        BaseView skipView = null;
        String skipStyle = SixpackManager.getInstance().getPrefValue(skipSkyKey, "style_circle");
        switch (skipStyle) {
            case "style_circle":
                skipView = new SkipViewCircle(this);
                params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.skip_size_circle),
                        getResources().getDimensionPixelSize(R.dimen.skip_size_circle));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.skip_right_margin);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.skip_top_margin);
                skipView.setTextSize(getResources().getDimensionPixelSize(R.dimen.skip_text_size));
                skipView.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.skip_stroke_size));
                skipView.setText("跳过");
                break;
            case "style_wave":
                skipView = new SkipViewWave(this);
                params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.skip_size),
                        getResources().getDimensionPixelSize(R.dimen.skip_size));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.skip_right_margin);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.skip_top_margin);
                skipView.setTextSize(getResources().getDimensionPixelSize(R.dimen.skip_text_size));
                skipView.setText("跳过");
                break;
            // style_countdown and style_normal share a rectangular skip_length by skip_width view
            // with rounded corners and the _two margins. They differ only in whether the countdown
            // is shown.
            case "style_countdown":
                skipView = new SkipViewCountDown(this);
                params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.skip_length),
                        getResources().getDimensionPixelSize(R.dimen.skip_width));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.skip_right_margin_two);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.skip_top_margin_two);
                skipView.setTextSize(getResources().getDimensionPixelSize(R.dimen.skip_text_size));
                skipView.setText("跳过");
                skipView.setShowCountDown(true);
                skipView.setRoundRadius(getResources().getDimensionPixelOffset(R.dimen.skip_round_radius));
                break;
            case "style_normal":
                skipView = new SkipViewCountDown(this);
                params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.skip_length),
                        getResources().getDimensionPixelSize(R.dimen.skip_width));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.skip_right_margin_two);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.skip_top_margin_two);
                skipView.setTextSize(getResources().getDimensionPixelSize(R.dimen.skip_text_size));
                skipView.setText("跳过");
                skipView.setShowCountDown(false);
                skipView.setRoundRadius(getResources().getDimensionPixelOffset(R.dimen.skip_round_radius));
                break;
        }

        if (skipView != null) {
            skipView.setOnClickListener(new SkipButtonClickListener(this));
            rootLayout.addView(skipView, params);
            // Ticks every 100 ms over dtime ms; the timer's onFinish closes the activity.
            skipTimer = new SkipCountDownTimer(dtime, 100, skipView);
            skipTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a still-pending ShowCommercialRunnable from the shared handler so it cannot show
        // on a destroyed activity, then stops the timer and drops the receiver.
        super.onDestroy();
        StartupCommercialManager.getInstance().setListener(null);
        if (showCommercialRunnable != null) {
            AppContext2.getInstance().getHandler().removeCallbacks(showCommercialRunnable);
        }
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        unregisterCloseReceiver();
    }

    void reportDisplay(String type) {
        // Sends one display report covering resumeTime to now, then zeroes resumeTime. Example:
        // shown at 1000 and back pressed at 4000 sends (1000, 4000, "7"); a later timer finish
        // sends nothing until onRestart sets resumeTime again. Nothing is sent while source is
        // empty.
        if (!TextUtils.isEmpty(source) && resumeTime != 0) {
            long endTime = System.currentTimeMillis();
            SourceRequestManager.sendCommericalDisplayRequest(source, adId, resumeTime, endTime, type);
            resumeTime = 0;
        }
    }

    private void registerCloseReceiver() {
        commercialReceiver = new CommercialReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(commercialReceiver, intentFilter);
    }

    private void unregisterCloseReceiver() {
        // The receiver exists only if showCommercial succeeded, so a destroy without a shown ad
        // skips unregistering.
        if (commercialReceiver != null) {
            unregisterReceiver(commercialReceiver);
        }
    }

    private RelativeLayout rootLayout;

    @Override
    public void onPause() {
        HMTAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        HMTAgent.onResume(this);
        super.onResume();
    }

    /**
     * Drives the skip view's progress from 1 down to 0 over the commercial's dtime and closes the
     * activity when it ends.
     */
    private class SkipCountDownTimer extends CountDownTimer {

        private long totalMillis;
        private BaseView skipView;

        public SkipCountDownTimer(long millisInFuture, long countDownInterval, BaseView skipView) {
            super(millisInFuture, countDownInterval);
            this.totalMillis = millisInFuture;
            this.skipView = skipView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Fraction of time left: with 5000 ms total and 2000 ms left, the view gets 0.4.
            float angleOrProgress = millisUntilFinished / (float) totalMillis;
            skipView.animateProgress(angleOrProgress, totalMillis);
        }

        @Override
        public void onFinish() {
            // On expiry the view is set to zero progress, the display is reported with type 9 and
            // the activity finishes.
            skipView.animateProgress(0f, totalMillis);
            reportDisplay("9");
            finish();
        }
    }

    /**
     * Reports the display when the system closes dialogs: reason lock reports type 8 and any other
     * reason reports type 5. The activity stays open.
     */
    private class CommercialReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if ("lock".equals(reason)) {
                    //锁屏
                    reportDisplay("8");
                } else {
                    reportDisplay("5");
                }
            }
        }
    }
}
