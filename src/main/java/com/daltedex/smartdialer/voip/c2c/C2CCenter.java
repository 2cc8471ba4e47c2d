/*
 * Screen that shows the user's call-minute balances above an embedded free-minutes web page. On
 * create it builds the layout through the skin manager, wires the header buttons to one shared
 * click listener, loads the page with the auth token, and fills the balances from cached
 * preferences. On the first resume it asks C2CSender for fresh remaining-time data through a
 * RemainInfoCallback. Stored seconds are shown as whole minutes, rounded up.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.RateApp;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.bonus.PromoUtil;
import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

public class C2CCenter extends AssertWebView {

    /**
     * Built once when the class loads, from the base URL constant and a fixed path.
     */
    private static final String FREE_MINUTES_URL = String.format("%s%s", TouchLifeConst.TOUCHLIFE_URL, "/page_v3/wallet_free_minute.html");

    private RelativeLayout rootLayout;
    private TextView permanentAccountView;
    private TextView temporaryAccountView;
    /**
     * Limits the network request to the first onResume of this instance, so returning to the
     * screen does not repeat it.
     */
    boolean firstResume = true;

    /**
     * One listener instance receives clicks from the back, setting, exchange and history views.
     */
    private View.OnClickListener clickListener = new C2CCenterClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initViews, which looks up its children and calls
        // initWebView on the root.
        rootLayout = (RelativeLayout) SkinManager.getInstance().inflate3(this, R.layout.scr_c2c_center);
        setContentView(rootLayout);
        initViews();
        updateAccountInfo();
        RateApp.markVoipRateSatisfied();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            requestAccountInfo();
            firstResume = false;
        }
        if (PromoUtil.isWechatPublicJoined()) {
        }
    }

    private void initViews() {
        TextView back = (TextView) findViewById(R.id.back);
        back.setTypeface(IconFonts.iconFont);
        // Each button label is a single character drawn in an icon font, so the icon shown depends
        // on the typeface set on that view.
        back.setText("a");
        back.setOnClickListener(clickListener);
        permanentAccountView = (TextView) rootLayout.findViewById(R.id.permanent_account);
        temporaryAccountView = (TextView) rootLayout.findViewById(R.id.temporary_account);
        TextView hintIcon = (TextView) rootLayout.findViewById(R.id.hint_icon);
        hintIcon.setText("4");
        hintIcon.setTypeface(IconFonts.hintFont);

        TextView setting = (TextView) rootLayout.findViewById(R.id.setting);
        setting.setText("W");
        setting.setTypeface(IconFonts.iconFont);
        setting.setOnClickListener(clickListener);

        TextView exchangBtn = (TextView) findViewById(R.id.exchange);
        exchangBtn.setTypeface(IconFonts.exchangeFont);
        exchangBtn.setText("U");
        exchangBtn.setOnClickListener(clickListener);

        TextView history =  (TextView) findViewById(R.id.history);
        history.setTypeface(IconFonts.iconFont);
        history.setText("Y");
        history.setOnClickListener(clickListener);

        Intent intent = getIntent();
        // The AMOUNT_UPDATED extra sets a persistent flag, and the red dot then shows on every
        // launch while the flag stays true; nothing in this class clears it.
        if (intent != null && intent.getBooleanExtra("AMOUNT_UPDATED", false)) {
            PrefUtil.setKey("MINUTES_HISTORY_UPDATED_KEY", true);
        }

        if (PrefUtil.getKeyBoolean("MINUTES_HISTORY_UPDATED_KEY", false)) {
            findViewById(R.id.red_point).setVisibility(View.VISIBLE);
        }
        super.initWebView(rootLayout,R.id.c2c_web_view);
        // The auth token is sent as the _token query parameter.
        webView.loadUrl(FREE_MINUTES_URL + "?_token=" + WebSearchLocalAssistant.getAuthToken());
    }

    final void updateAccountInfo() {
        // Returns early if called before initViews has found the two views.
        if (permanentAccountView == null || temporaryAccountView == null) {
            return;
        }
        // A missing remain-time preference reads as 0, which displays "0".
        int remainMinutes = secondsToMinutes(PrefUtil.getKeyLong("voip_ctop_remain_time", 0L));
        permanentAccountView.setText(String.valueOf(remainMinutes));

        // The value -1 means no temporary balance: a missing or negative preference keeps -1, and
        // the view is hidden.
        int tempMinutes = -1;
        if (PrefUtil.getKeyLong("voip_temporary_time", -1L) >= 0) {
            tempMinutes = secondsToMinutes(PrefUtil.getKeyLong("voip_temporary_time", -1L));
        }
        // For example, 90 seconds becomes 2 minutes in the expiry text, while exactly 0 seconds
        // gives 0 and shows the no-expiry message.
        if (tempMinutes > 0) {
            temporaryAccountView.setText(getString(R.string.personal_center_free_dialer_expired, tempMinutes));
        } else if (tempMinutes == 0) {
            temporaryAccountView.setText(getString(R.string.voip_c2c_no_expire_info));
        } else {
            temporaryAccountView.setVisibility(View.GONE);
        }
    }

    private void requestAccountInfo() {
        // The reply is handled by a RemainInfoCallback that holds this activity.
        C2CSender.requestAccountRemain(new RemainInfoCallback(this));
    }

    private int secondsToMinutes(long seconds) {
        // Dividing by 60.0 keeps the fraction for ceil: 0 gives 0, 60 gives 1 and 61 gives 2.
        return (int) Math.ceil(seconds / 60.0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
