/*
 * Shows the personal center page of the news feature. onCreate wires click handlers for the
 * wallet, profile, reward flows, notification switch, back and install rows. It also sets the
 * title and icon glyphs and fills in the account phone number or a login prompt. onResume
 * refreshes what can change while the page is in the background: the red point badges, the VIP
 * privilege row, a remote account info request and whether the install row is shown. onCreate must
 * run first, because onResume uses installApkButton, which onCreate assigns.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.C2CSender;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.common.R;

public class NewsPersonalCenterActivity extends TSkinActivity {

    /**
     * Holds the switch image, whose on or off drawable reflects the news_notification_switch
     * preference when the page is created.
     */
    ImageView notificationSwitchImg;

    @Override
    protected void onResume() {
        // icon_red_point is hidden on every resume, whatever its previous state.
        View redPointView = findViewById(R.id.icon_red_point);
        redPointView.setVisibility(View.GONE);

        // The reward badge is one-shot: when the flag is set the dot is shown and the flag is
        // cleared at once. The dot stays visible in this view, but the flag must be set again
        // before a later page shows it.
        boolean result = PrefUtil.getKeyBoolean("show_news_sign_in_red_icon", false);
        if (result){
            findViewById(R.id.reward_red_point).setVisibility(View.VISIBLE);
            PrefUtil.setKey("show_news_sign_in_red_icon", false);
        }
        refreshVipStatus();
        // Account info is requested on every resume, with an ObsoleteSyncRunnable bound to this
        // activity passed to C2CSender.requestAccountInfo.
        C2CSender.requestAccountInfo(new ObsoleteSyncRunnable(this));

        super.onResume();

        // Recomputed on every resume, so installing or removing the com.daltedex.smartdialer_ref
        // package while this page is away takes effect on return. When the package is present the
        // install row is hidden, and when it is absent the row is shown.
        isRefChannel = PackageUtil.isPackageInstalled("com.daltedex.smartdialer_ref");
        if (isRefChannel) {
            installApkButton.setVisibility(View.GONE);
        } else {
            installApkButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the VIP row between two colour schemes. With privilege, the hint (formatted with
     * the remaining days) and the icon use the VIP colour while the action and arrow are dimmed.
     * Without privilege the two pairs swap colours and fixed strings are used.
     */
    final void refreshVipStatus() {
        TextView vipText = (TextView) findViewById(R.id.news_vip);
        TextView vipActionText = (TextView) findViewById(R.id.news_vip_action);
        TextView vipArrowText = (TextView) findViewById(R.id.vip_action_arrow);
        TextView vipIconText = (TextView) findViewById(R.id.news_vip_icon);

        if (VoipC2cUtils.hasVoipPrivilege()) {
            vipText.setText(getString(R.string.personal_center_have_privilege_hint, VoipC2cUtils.getRemainingPrivilegeDays()));
            vipText.setTextColor(getResources().getColor(R.color.find_news_vip_icon));
            vipIconText.setTextColor(getResources().getColor(R.color.find_news_vip_icon));
            vipActionText.setText(R.string.personal_center_have_privilege_action);
            vipActionText.setTextColor(getResources().getColor(R.color.white_transparency_700));
            vipArrowText.setTextColor(getResources().getColor(R.color.white_transparency_700));
        } else {
            vipText.setText(R.string.personal_center_no_privilege_hint);
            vipText.setTextColor(getResources().getColor(R.color.white_transparency_700));
            vipIconText.setTextColor(getResources().getColor(R.color.white_transparency_700));
            vipActionText.setText(R.string.personal_center_no_privilege_action);
            vipActionText.setTextColor(getResources().getColor(R.color.find_news_vip_icon));
            vipArrowText.setTextColor(getResources().getColor(R.color.find_news_vip_icon));
        }
    }

    boolean isRefChannel = false;
    private View installApkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A show event is reported once per creation, before the layout is set.
        WebSearchStats.reportCustomEvent("native show_news_personal_center");

        setContentView(R.layout.activity_news_personal_center);
        findViewById(R.id.reward_wallet).setOnClickListener(new SmsDeleteRunnable(this));
        findViewById(R.id.my_profile).setOnClickListener(new MyProfileClickListener(this));
        findViewById(R.id.reward_flows).setOnClickListener(new RewardFlowsClickListener(this));

        notificationSwitchImg = (ImageView) findViewById(R.id.notification_switch_img);
        // The switch counts as on when news_notification_switch has never been stored.
        if (PrefUtil.getKeyBoolean("news_notification_switch", true)) {
            notificationSwitchImg.setImageResource(R.drawable.plugin_green_switch_on);
        } else {
            notificationSwitchImg.setImageResource(R.drawable.plugin_switch_off);
        }
        notificationSwitchImg.setOnClickListener(new NotificationSwitchClickListener(this));

        // news_back is found twice in onCreate: here for its colour and click handler, and again
        // further down for its glyph, font and padding.
        TextView backButton = (TextView) findViewById(R.id.news_back);
        backButton.setTextColor(getResources().getColor(R.color.white));
        backButton.setOnClickListener(new NewsBackClickListener(this));

        findViewById(R.id.funcbar_title_icon_layout).setVisibility(View.VISIBLE);
        // The shared function bar is reduced to a centered title: the icon layout container is
        // shown while its back, personal and title icons are hidden.
        findViewById(R.id.funcbar_back).setVisibility(View.GONE);
        findViewById(R.id.funcbar_personal_icon).setVisibility(View.GONE);
        findViewById(R.id.funcbar_title_icon).setVisibility(View.GONE);

        TextView funcBarTitle = (TextView) findViewById(R.id.funcbar_title_text);
        funcBarTitle.setVisibility(View.VISIBLE);
        funcBarTitle.setText("我的");
        funcBarTitle.setGravity(Gravity.CENTER);
        // Bottom padding is set to zero while the other three sides keep their layout values.
        funcBarTitle.setPadding(funcBarTitle.getPaddingLeft(), funcBarTitle.getPaddingTop(),
                funcBarTitle.getPaddingRight(), 0);
        funcBarTitle.setTextColor(getResources().getColor(R.color.white));

        TextView phoneNumberView = (TextView) findViewById(R.id.news_phonenumber);
        if (AccountLogoutUtil.isLoggedIn()) {
            // A logged-in user sees the stored account number with every +86 removed, so +86123
            // becomes 123. An unset value falls back to an empty string.
            phoneNumberView.setText(PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "").replace("+86",""));
        } else {
            phoneNumberView.setText(R.string.personal_center_header_login_btn_text);
        }

        TextView vipIconText = (TextView) findViewById(R.id.news_vip_icon);
        // Icons here are single characters drawn in typefaces from IconFonts, and the character
        // and the typeface together select the glyph.
        vipIconText.setText("a");
        vipIconText.setTypeface(IconFonts.vipTypeface);

        TextView rewardWalletIconText = (TextView) findViewById(R.id.reward_wallet_icon);
        rewardWalletIconText.setText("G");
        rewardWalletIconText.setTypeface(IconFonts.iconTypeface);

        TextView rewardFlowsIconText = (TextView) findViewById(R.id.reward_flows_icon);
        rewardFlowsIconText.setText("F");
        rewardFlowsIconText.setTypeface(IconFonts.iconTypeface);

        TextView notificationSwitchIconText = (TextView) findViewById(R.id.notification_switch_icon);
        notificationSwitchIconText.setText("E");
        notificationSwitchIconText.setTypeface(IconFonts.iconTypeface);

        TextView rewardWalletArrowText = (TextView) findViewById(R.id.reward_wallet_arrow);
        rewardWalletArrowText.setText("K");
        rewardWalletArrowText.setTypeface(IconFonts.arrowTypeface);

        TextView rewardTextArrowText = (TextView) findViewById(R.id.reward_text_arrow);
        rewardTextArrowText.setText("K");
        rewardTextArrowText.setTypeface(IconFonts.arrowTypeface);

        TextView vipActionArrowText = (TextView) findViewById(R.id.vip_action_arrow);
        vipActionArrowText.setText("K");
        vipActionArrowText.setTypeface(IconFonts.arrowTypeface);

        TextView installApkArrowText = (TextView) findViewById(R.id.install_apk_arrow);
        installApkArrowText.setText("K");
        installApkArrowText.setTypeface(IconFonts.arrowTypeface);

        TextView newsBackText = (TextView) findViewById(R.id.news_back);
        newsBackText.setText("a");
        newsBackText.setTypeface(IconFonts.arrowTypeface);
        newsBackText.setGravity(Gravity.CENTER_VERTICAL);
        newsBackText.setPadding(newsBackText.getPaddingLeft(), newsBackText.getPaddingTop(),
                newsBackText.getPaddingRight(), 0);

        // Kept in a field so onResume can hide or show it.
        installApkButton = findViewById(R.id.install_apk);
        installApkButton.setOnClickListener(new InstallApkClickListener(this));
    }
}
