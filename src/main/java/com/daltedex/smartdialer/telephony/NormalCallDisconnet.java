/*
 * Runs the screen shown after a normal phone call ends, and chooses between a reward red packet,
 * an HTML commercial in a web view, or closing at once. The choice depends on stored preferences
 * and on the reward from CommercialDataManagerImpl. A 30 second timeout on a shared handler
 * finishes the activity, and onAdFinished restarts that timeout. The red packet path stores its
 * timestamp and a flag, so later hang-ups fall through to the HTML ad. The HTML path fills the top
 * banner and wires every button to one shared click listener. The finish override clears ad slot
 * 39, and onDestroy resets the static shouldMoveToBack flag.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.AbTestManager;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.commercial.CallDisconnectWebCommercialView;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.commercial.ListenAdClickLayout;
import com.daltedex.smartdialer.commercial.SplashAdLoader;
import com.daltedex.smartdialer.net.android.SourceRequestManager;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.TextSwitchView;
import com.daltedex.common.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the ad callback methods, only onAdFinished does any work; the others have empty bodies.
 */
public class NormalCallDisconnet extends TPBaseActivity implements SplashAdLoader.SplashAdCallback
{
    /**
     * When true, showHtmlAd skips startRefresh on the commercial data manager; being static, it
     * keeps its value across instances and nothing here resets it.
     */
    public static boolean skipAdCache = false;
    /**
     * Every closing path checks this before moving the task to the back; onDestroy sets it back to
     * true, so a false value lasts only until this activity is destroyed.
     */
    public static boolean shouldMoveToBack = true;

    /**
     * One listener instance serves every button wired below; it receives the activity so it can
     * call back into the package-private methods.
     */
    private View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Built in onCreate around the web commercial view; showHtmlAd and onBackPressed both show ads
     * through its showCommercial.
     */
    com.daltedex.smartdialer.voip.disconnect.DisconnectAdController disconnectController;

    private RelativeLayout rootView;

    /**
     * Posted 30 seconds after onCreate and reposted by onAdFinished, so the screen closes itself
     * if nothing else ends it first.
     */
    private Runnable timeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            finish();
            if (shouldMoveToBack)
                moveTaskToBack(true);
        }
    };

    @Override
    protected void onCreate(Bundle odsInstanceState)
    {
        DebugLog.logInfo("ycsss", "onCreate in");
        // Start time for the cost log written at the end of onCreate.
        long ts = System.currentTimeMillis();
        super.onCreate(odsInstanceState);
        // The theme is set before the layout is inflated and attached, so the inflated views use
        // it.
        setTheme(R.style.BackgroundWithAnimation);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (RelativeLayout) inflater.inflate(R.layout.scr_p2p_call_disconnect, null, false);
        setContentView(rootView);

        // May be null; the red packet, the reward numbers and showAdLayout all need it non-null
        // with a non-null type.
        rewardInfo = CommercialDataManagerImpl.getInstance().getReward();
        if (rewardInfo != null)
        {
            CommercialDataManagerImpl.getInstance().startRefresh();
        }

        isRewardEnabled = AccountLogoutUtil.isLoggedIn();
        // Kept for showSimSelector, which redials this number.
        phoneNumber = getIntent().getStringExtra("phone_number");
        // This handler is shared across the app and is not owned by this activity. onAdFinished
        // clears only the timeout queued on it.
        handler = com.daltedex.smartdialer.model.AppContext2.getInstance().getHandler();

        redPacketCloseView = (ImageView) rootView.findViewById(R.id.red_packet_close);
        redPacketOpenView = (ImageView) rootView.findViewById(R.id.red_packet_open);
        goToAssertView = rootView.findViewById(R.id.go_to_assert);
        dialogBgLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_bg);

        adContainer = (ListenAdClickLayout) rootView.findViewById(R.id.ad_container);
        // The activity itself is handed over as the ad UI, matching the SplashAdCallback methods
        // it implements.
        adContainer.setAdPlatformId(1);
        adContainer.setAdUI(this);
        CallDisconnectWebCommercialView callDisconnectWebCommercialView = (CallDisconnectWebCommercialView) rootView.findViewById(R.id.commercial);
        // Tags the commercial with call_type p2p; if put throws, setExtraInfo is skipped and the
        // view gets no extra info.
        JSONObject commercialExtraInfo = new JSONObject();
        try
        {
            commercialExtraInfo.put("call_type", "p2p");
            callDisconnectWebCommercialView.setExtraInfo(commercialExtraInfo);
        }
        catch (JSONException ignore)
        {
        }
        // Red packet first; if it doesn't apply, the HTML ad; otherwise close at once.
        // The web view shows the ad, so no click listener is needed (clicks stay in the page).
        disconnectController = new com.daltedex.smartdialer.voip.disconnect.DisconnectAdController(com.daltedex.smartdialer.voip.disconnect.CommercialResourceManager.getInstance(), null, callDisconnectWebCommercialView);
        // the red packet is offered at most once a week
        if (System.currentTimeMillis() - PrefUtil.getKeyLong("show_normal_phone_ad_red_packet_ts", 0L) > 604800000L
                && rewardInfo != null && rewardInfo.type != null && PrefUtil.getNormalPhoneAdValue() == 0)
        {
            showRedPacketAd();
        }
        else if (PrefUtil.getKeyBoolean("has_show_normal_phone_ad_red_packet", false))
        {
            showHtmlAd();
        }
        else if (PrefUtil.getNormalPhoneAdValue() == 1)
        {
            showHtmlAd();
        }
        else
        {
            finish();
            if (shouldMoveToBack)
                moveTaskToBack(true);
        }
        handler.postDelayed(timeoutRunnable, 30000L);
        DebugLog.logInfo("ycsss", "onCreate cost: " + (System.currentTimeMillis() - ts));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Any pause ends the screen, so it is never resumed after the user leaves it.
        NormalCallDisconnet.this.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        NormalCallDisconnet.shouldMoveToBack = true;
        // Removes the pending close so it cannot call finish on this destroyed instance from the
        // shared handler.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onBackPressed()
    {
        // Reports the current ad display with canceled value "3" before deciding what back does.
        reportCommercialDisplay("3");
        // If more can be shown, back behaves normally; otherwise the next local ad for slot 39 is
        // shown in place. For example, position 2 requests getLocalAdsPath(39, 3), and the stats
        // record show_commercial 1 with commercial_position 2.
        if (CommercialDataManagerImpl.getInstance().canShowMore())
        {
            super.onBackPressed();
            if (shouldMoveToBack)
            {
                moveTaskToBack(true);
            }
        }
        else
        {
            String localAdsPath = CommercialDataManagerImpl.getInstance().getLocalAdsPath(39,
                    CommercialDataManagerImpl.getInstance().getPosition() + 1);
            disconnectController.showCommercial(localAdsPath, null, "path_p2p_disconnect");
            HashMap<String, Object> params = new HashMap<>();
            params.put("show_commercial", 1);
            params.put("commercial_position", 2);
            StatsLogger.record("path_p2p_disconnect", params);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs on every close path, including the timeout, the decline and the empty-URI case, so
        // slot 39 is always cleared.
        CommercialDataManagerImpl.getInstance().clearAd(39);
    }

    public void openRedPacket()
    {
        // Stored as 1 when the packet is opened; declineOutgoingAd stores 2 under the same key.
        PrefUtil.setKey("open_normal_phone_outgoing_ad_1", 1);
        View view = rootView.findViewById(R.id.red_packet_open);
        FlipAnimation rotateAnimation = new FlipAnimation();

        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(0);
        // Measuring with unspecified specs gives a height before layout, which the pivot below
        // needs.
        view.measure(0, 0);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        // The pivot X is 0.5 plus 50 dp in pixels, so at density 3 it is 150.5 px; the pivot Y is
        // half the measured height.
        rotateAnimation.setPivot((0.5f + 50 * getResources().getDisplayMetrics().density), view.getMeasuredHeight() / 2.0f);
        rotateAnimation.setAnimationListener(new RedPacketAnimListener(this));
        view.startAnimation(rotateAnimation);
    }

    private RelativeLayout dialogBgLayout;
    private ListenAdClickLayout adContainer;
    private ImageView redPacketOpenView;
    private ImageView redPacketCloseView;
    private View goToAssertView;
    String phoneNumber;
    CommercialDataManagerImpl.Reward rewardInfo;
    Handler handler;

    /**
     * The timestamp and flag are written before the type is checked, so an unknown type that falls
     * back to showHtmlAd still counts as a shown red packet for the weekly check.
     */
    private void showRedPacketAd()
    {
        PrefUtil.setKey("show_normal_phone_ad_red_packet_ts", System.currentTimeMillis());
        PrefUtil.setKey("has_show_normal_phone_ad_red_packet", true);
        // Each known reward type sets its own line of text; any other type switches to the HTML ad
        // and returns before the red packet becomes visible.
        if ("TRAFFIC".equals(rewardInfo.type))
        {
            ((android.widget.TextView) findViewById(R.id.red_packet_text_2)).setText(R.string.hangup_redpack_text_flow);
        }
        else if ("COIN".equals(rewardInfo.type))
        {
            ((android.widget.TextView) findViewById(R.id.red_packet_text_2)).setText(R.string.hangup_redpack_text_coin);
        }
        else if ("VIP".equals(rewardInfo.type))
        {
            ((android.widget.TextView) findViewById(R.id.red_packet_text_2)).setText(R.string.hangup_redpack_text_vip);
        }
        else if ("MINUTES".equals(rewardInfo.type))
        {
            ((android.widget.TextView) findViewById(R.id.red_packet_text_2)).setText(R.string.hangup_redpack_text_minutes);
        }
        else
        {
            showHtmlAd();
            return;
        }
        // Swaps the plain background for the red packet one; showHtmlAd does the reverse.
        rootView.findViewById(R.id.red_packet_background).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.background).setVisibility(View.GONE);
        redPacketCloseView.setOnClickListener(clickListener);
        redPacketOpenView.setOnClickListener(clickListener);
        // Logs the show_red_packet action through AbTestManager, with parameters from buildParams.
        AbTestManager.getInstance().record("path_normal_phone_ad_red_packet", buildParams("show_red_packet"));
    }

    /**
     * Does nothing without a typed reward; otherwise it shows the dialog background and wires its
     * go-to-asset and close buttons.
     */
    final void showAdLayout()
    {
        if (rewardInfo != null && rewardInfo.type != null)
        {
            dialogBgLayout.setVisibility(View.VISIBLE);
            goToAssertView.setOnClickListener(clickListener);
            findViewById(R.id.close_page).setOnClickListener(clickListener);
        }
    }

    /**
     * Sets up the banner even when the URI turns out to be empty and the activity finishes.
     */
    final void showHtmlAd()
    {
        rootView.findViewById(R.id.red_packet_background).setVisibility(View.GONE);
        rootView.findViewById(R.id.background).setVisibility(View.VISIBLE);

        setupTopBanner();

        // Missing or empty ad_html_uri extras finish the screen without counting or showing
        // anything.
        String uri = getIntent().getStringExtra("ad_html_uri");
        if (TextUtils.isEmpty(uri))
        {
            finish();
        }
        else
        {
            // Counts every time the HTML ad is actually shown.
            PrefUtil.setKey("cnt_enter_close_normal_phone_ad", PrefUtil.getKeyInt("cnt_enter_close_normal_phone_ad", 0) + 1);
            if (!skipAdCache)
            {
                CommercialDataManagerImpl.getInstance().startRefresh();
            }
            disconnectController.showCommercial(uri, null, "path_p2p_disconnect");
            // Sent only after showCommercial has been called with a non-empty URI.
            com.daltedex.smartdialer.touchlife.banner.BitmapCache.sendCommand("native n_outgoing_hangup_ad_show");
        }
    }

    /**
     * Records the decline as 2 under the key openRedPacket sets to 1, then closes.
     */
    final void declineOutgoingAd()
    {
        PrefUtil.setKey("open_normal_phone_outgoing_ad_1", 2);
        finish();
    }

    /**
     * There are three banner states: the main banner when traffic time is exceeded, the reward
     * numbers otherwise, and the reward-null text when there is no typed reward.
     */
    private void setupTopBanner()
    {
        if (rewardInfo != null && rewardInfo.type != null)
        {
            if (AccountLogoutUtil.isTrafficTimeExceeded())
            {
                showMainBanner();
            }
            else
            {
                showRewardNumbers();
            }
        }
        else
        {
            ((android.widget.TextView) findViewById(R.id.top_title_part_1))
                    .setText(getResources().getString(R.string.voip_top_banner_reward_null));
            findViewById(R.id.number).setVisibility(View.GONE);
            findViewById(R.id.asset_unit).setVisibility(View.GONE);
            findViewById(R.id.top_title_part_2).setVisibility(View.GONE);
            findViewById(R.id.handup_reward_coin1).setVisibility(View.GONE);
            findViewById(R.id.handup_reward_coin2).setVisibility(View.GONE);
            findViewById(R.id.handup_reward_coin3).setVisibility(View.GONE);
            findViewById(R.id.handup_reward_coin4).setVisibility(View.GONE);
            findViewById(R.id.handup_reward_coin5).setVisibility(View.GONE);
        }
        // The action buttons below are wired in every banner state.
        TextView moreBtn = (TextView) findViewById(R.id.top_more_btn);
        moreBtn.setTypeface(IconFonts.moreIcon);
        moreBtn.setOnClickListener(clickListener);
        View closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.close_icon_text)).setTypeface(IconFonts.closeIcon);
        // The close button slides in with fav_bottom_in, stretched to 1000 ms.
        Animation btnAnim = AnimationUtils.loadAnimation(this, R.anim.fav_bottom_in);
        btnAnim.setDuration(1000);
        closeBtn.startAnimation(btnAnim);

        View recallBtn = findViewById(R.id.recall);
        ((TextView) findViewById(R.id.recall_icon_text)).setTypeface(IconFonts.recallIcon);
        recallBtn.setOnClickListener(clickListener);
        View smsBtn = findViewById(R.id.sms);
        ((TextView) findViewById(R.id.sms_icon_text)).setTypeface(IconFonts.smsIcon);
        smsBtn.setOnClickListener(clickListener);
        ((android.widget.TextView) findViewById(R.id.check_reward_btn)).setOnClickListener(clickListener);
        ((android.widget.TextView) findViewById(R.id.setting_btn)).setOnClickListener(clickListener);
    }

    private void showRewardNumbers()
    {
        // Returns without changes if there is no typed reward, even though setupTopBanner already
        // checks this.
        if (rewardInfo == null || rewardInfo.type == null)
            return;
        ((android.widget.TextView) findViewById(R.id.top_title_part_1)).setText(getResources().getString(R.string.cong_get));

        // For an unknown type the method returns here, leaving only the title text set, with no
        // number, unit or coin animation.
        if ("TRAFFIC".equals(rewardInfo.type))
        {
            ((android.widget.TextView) findViewById(R.id.asset_unit)).setText(R.string.unit_traffic);
        }
        else if ("COIN".equals(rewardInfo.type))
        {
            ((android.widget.TextView) findViewById(R.id.asset_unit)).setText(R.string.unit_coin);
        }
        else if ("VIP".equals(rewardInfo.type))
        {
            ((android.widget.TextView) findViewById(R.id.asset_unit)).setText(R.string.unit_vip);
        }
        else if ("MINUTES".equals(rewardInfo.type))
        {
            ((android.widget.TextView) findViewById(R.id.asset_unit)).setText(R.string.unit_minutes);
        }
        else
        {
            return;
        }

        new Random();
        // The switcher receives the eight strings from formatNumbers, and switching starts 300 ms
        // later on the shared handler.
        final TextSwitchView asset = (TextSwitchView) findViewById(R.id.number);
        asset.setTexts(NormalCallDisconnet.this, formatNumbers(rewardInfo.value, rewardInfo.type));
        asset.setOutAnimation(NormalCallDisconnet.this, R.anim.hangup_number_top_out);
        asset.setInAnimation(NormalCallDisconnet.this, R.anim.hangup_number_bottom_in);
        handler.postDelayed(new TextSwitchRunnable(this, asset), 300);
        AccountLogoutUtil.resetCommercial();


        // Chooses the noun shown after the number; an unknown type has already returned above, so
        // the empty default is not shown.
        String unitText = "";
        if ("TRAFFIC".equals(rewardInfo.type))
        {
            unitText = getResources().getString(R.string.traffic);
        }
        else if ("COIN".equals(rewardInfo.type))
        {
            unitText = getResources().getString(R.string.coin);
        }
        else if ("VIP".equals(rewardInfo.type))
        {
            unitText = getResources().getString(R.string.vip);
        }
        else if ("MINUTES".equals(rewardInfo.type))
        {
            unitText = getResources().getString(R.string.minutes);
        }
        ((android.widget.TextView) findViewById(R.id.top_title_part_2)).setText(unitText);

        // Runs after the number switcher is scheduled, so the coins fall while the digits change.
        animateRewardCoins();
    }

    private void showMainBanner()
    {
        ((android.widget.TextView) findViewById(R.id.top_title_part_1))
                .setText(getResources().getString(R.string.voip_top_banner_main));
        findViewById(R.id.number).setVisibility(View.GONE);
        findViewById(R.id.asset_unit).setVisibility(View.GONE);
        findViewById(R.id.top_title_part_2).setVisibility(View.GONE);
        findViewById(R.id.handup_reward_coin1).setVisibility(View.GONE);
        findViewById(R.id.handup_reward_coin2).setVisibility(View.GONE);
        findViewById(R.id.handup_reward_coin3).setVisibility(View.GONE);
        findViewById(R.id.handup_reward_coin4).setVisibility(View.GONE);
        findViewById(R.id.handup_reward_coin5).setVisibility(View.GONE);

    }

    /**
     * Turns the screen into an invisible overlay that starts a call to phoneNumber.
     */
    final void showSimSelector()
    {
        setTheme(R.style.Transparent);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assignment rather than OR leaves FLAG_KEEP_SCREEN_ON as the only window flag.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.alpha = 0;
        window.setAttributes(params);
        // With every child removed, a tap on the empty root goes to CloseClickListener.
        rootView.removeAllViews();
        rootView.setOnClickListener(new CloseClickListener(this));

        // The formatter's call flags are OR-ed with two extra bits. The slot comes from the last
        // dual-SIM call and defaults to 1, and FinishClickCallback receives the activity.
        new CallDialer.CallDialerBuilder(NormalCallDisconnet.this, phoneNumber, PhoneNumberFormatter.getCallFlags(phoneNumber, true)
                | 0x40 | 0x400)
                .setSlot(PrefUtil.getKeyInt("dualsim_last_call_slot", 1))
                .setCallback(new FinishClickCallback(this))
                .build().startPipeline();
    }

    /**
     * Positions are 1-based. With three tags, position 3 reads tags.get(2), while position 0 or 4
     * sends nothing. After a report the result is removed, so a second call sends nothing until a
     * new result exists.
     */
    void reportCommercialDisplay(String canceled)
    {
        com.daltedex.smartdialer.commercial.AdInfo tmp = CommercialDataManagerImpl.getInstance().getAdResult(39);
        if (tmp != null)
        {
            int currentPosition = (CommercialDataManagerImpl.getInstance().getPosition());
            if (!(currentPosition > tmp.tags.size() || currentPosition <= 0))
            {
                String tag = tmp.tags.get(currentPosition - 1);
                long displayTime = System.currentTimeMillis();
                SourceRequestManager.sendCommericalDisplayRequest(tmp.title, tag, tmp.expireTime, displayTime, canceled);
                CommercialDataManagerImpl.getInstance().removeAdResult(39);
            }
        }

    }

    boolean isRewardEnabled;

    /**
     * Each of the five coins moves straight down and fades from 1 to 0.1. Coin 1 moves 400 px over
     * 1700 ms after 500 ms. Coin 2 moves 350 px over 1100 ms. Coin 3 moves 260 px over 600 ms
     * after 200 ms. Coin 4 moves 330 px over 1200 ms. Coin 5 moves 420 px over 1900 ms after 300
     * ms.
     */
    private void animateRewardCoins()
    {
        {
            final android.widget.ImageView view = (android.widget.ImageView) findViewById(R.id.handup_reward_coin1);
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 400);

            AlphaAnimation aAnimation = new AlphaAnimation(1, 0.1f);

            // Passing true makes the translation and the fade share one interpolator, and
            // setDuration applies to both.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(ta);
            animationSet.addAnimation(aAnimation);
            animationSet.setDuration(1700);
            animationSet.setAnimationListener(new HideImageAnimationListener(this, view));
            animationSet.setStartOffset(500);

            view.startAnimation(animationSet);
            // Posted 600 ms after start, which is 100 ms after this coin's 500 ms offset ends.
            view.postDelayed(new ShowImageRunnable(this, view), 600);
        }


        {
            ImageView view = (ImageView) findViewById(R.id.handup_reward_coin2);
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 350);
            AlphaAnimation aAnimation = new AlphaAnimation(1, 0.1f);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(ta);
            animationSet.addAnimation(aAnimation);
            animationSet.setDuration(1100);
            animationSet.setAnimationListener(new HideImageAnimationListener(this, view));

            view.startAnimation(animationSet);
        }

        {
            final android.widget.ImageView view = (android.widget.ImageView) findViewById(R.id.handup_reward_coin3);
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 260);

            AlphaAnimation aAnimation = new AlphaAnimation(1, 0.1f);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(ta);
            animationSet.addAnimation(aAnimation);
            animationSet.setDuration(600);
            animationSet.setAnimationListener(new HideImageAnimationListener(this, view));
            animationSet.setStartOffset(200);

            view.startAnimation(animationSet);
        }

        {
            ImageView view = (ImageView) findViewById(R.id.handup_reward_coin4);

            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 330);

            AlphaAnimation aAnimation = new AlphaAnimation(1, 0.1f);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(ta);
            animationSet.addAnimation(aAnimation);
            animationSet.setDuration(1200);
            animationSet.setAnimationListener(new HideImageAnimationListener(this, view));

            view.startAnimation(animationSet);
        }

        {
            final android.widget.ImageView view = (android.widget.ImageView) findViewById(R.id.handup_reward_coin5);

            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 420);

            AlphaAnimation aAnimation = new AlphaAnimation(1, 0.1f);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(ta);
            animationSet.addAnimation(aAnimation);
            animationSet.setDuration(1900);
            animationSet.setAnimationListener(new HideImageAnimationListener(this, view));
            animationSet.setStartOffset(300);

            view.startAnimation(animationSet);
            // Posted at 500 ms, 200 ms after this coin's 300 ms offset.
            view.postDelayed(new ShowImageRunnable(this, view), 500);
        }
    }

    /**
     * Callers pass a non-null type. COIN values are divided by 100 first, so 1234 becomes 12.34.
     * TRAFFIC and COIN use two decimals, while VIP and MINUTES are rounded to whole numbers.
     */
    private String[] formatNumbers(float value, String type)
    {
        if (type.equals("COIN"))
        {
            value = (float) (value / 100.0);
        }
        String[] numbers = new String[8];
        Random random = new Random();
        DecimalFormat format = new DecimalFormat();
        format.applyPattern(!type.equals("TRAFFIC") && !type.equals("COIN") ? "0" : "0.00");
        // seven random values up to twice the amount, the last entry is the amount itself
        for (int index = 0; index < 7; index++)
        {
            // nextFloat lies in [0, 1), so each decoy lies in [0, 2 × value).
            numbers[index] = format.format(random.nextFloat() * 2.0F * value);
        }
        numbers[7] = format.format(value);
        return numbers;
    }

    /**
     * Rotates the view around its Y axis through 360 × 5 = 1800 degrees over the animation, so
     * with a 500 ms duration that is five turns in half a second.
     */
    class FlipAnimation extends Animation
    {
        private float pivotX = 0;
        private float pivotY = 0;

        public void setPivot(float pivotX, float pivotY)
        {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            final Matrix matrix = t.getMatrix();
            // A fresh Camera is created each frame; save and restore keep its rotation from
            // building up between frames.
            Camera camera = new Camera();
            camera.save();
            camera.rotateY(360 * 5 * interpolatedTime);
            camera.getMatrix(matrix);
            camera.restore();
            // Shifting by minus the pivot before the rotation and back after it makes the turn
            // happen around the pivot instead of the view's origin.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }

    /**
     * Only onAdFinished reacts to the loader; these show and click callbacks do nothing.
     */
    @Override
    public void onLocalAdShow()
    {
    }

    @Override
    public void onPlatformAdPresent()
    {
    }

    @Override
    public void onHouseAdShow(final int position)
    {
    }

    @Override
    public void onAdShown(final int position, final int arrayPosition)
    {
    }

    @Override
    public void onAdFinished()
    {
        // The handler is set in onCreate, so this check only skips the timeout if the callback
        // arrives before that.
        if (handler != null)
        {
            // Removes the pending timeout on the shared handler, then restarts the 30 second
            // close.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 30000L);
        }
    }

    @Override
    public void onAdClicked(int clickedPosition, final int arrayPosition)
    {

    }

    /**
     * Returns a map with the single key action; if building it throws, an empty map is returned.
     */
    final HashMap<String, Object> buildParams(String action)
    {
        try
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("action", action);
            return params;
        }
        catch (Exception ignore)
        {
            return new HashMap<>();
        }
    }
}
