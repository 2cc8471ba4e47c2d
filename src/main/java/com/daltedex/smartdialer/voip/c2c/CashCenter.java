/*
 * Shows the cash balance and a wallet web page. onCreate shows the balance cached in preferences,
 * wires the buttons, shows the red dot when a history update is flagged, and loads the wallet URL
 * with the auth token and the cached balance. Only the first onResume fetches account info and
 * replaces the displayed balance.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.common.R;

import java.util.Locale;

public class CashCenter extends AssertWebView
{

    /**
     * The token and cash query parameters are appended in initViews.
     */
    private static final String walletUrl = String.format("%s%s", TouchLifeConst.TOUCHLIFE_URL, "/page_v3/wallet_coin.html");
    private RelativeLayout rootLayout;
    TextView accountBalanceView;
    /**
     * The stored long divided by 100.0; for example, 1234 becomes 12.34.
     */
    double cashBalance;
    /**
     * Makes the account fetch run once per instance, not on every return to the screen.
     */
    boolean firstResume = true;

    final String redirectUrl = String.format("%s%s", TouchLifeConst.TOUCHLIFE_URL, "/native_index/cash_button_redirect");


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        rootLayout = (RelativeLayout) SkinManager.getInstance().inflate3(this, R.layout.scr_cash_center);
        setContentView(rootLayout);

        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (firstResume)
        {
            loadAccountRemain();
            firstResume = false;
        }
    }

    private void initViews()
    {
        /* Back button */
        TextView backButton = (TextView) findViewById(R.id.back);
        backButton.setTypeface(IconFonts.ICON_FONT);
        backButton.setText("a");
        backButton.setOnClickListener(clickListener);


        /* Cash balance */
        accountBalanceView = (TextView) rootLayout.findViewById(R.id.account);
        // Locale.US keeps a dot as the decimal separator on every device, so 1234 shows as
        // "12.34".
        accountBalanceView.setText(String.format(Locale.US, "%.2f",
                PrefUtil.getKeyLong("cash_account_balance", 0) / 100.0));
        cashBalance = PrefUtil.getKeyLong("cash_account_balance", 0) / 100.0;

        /* Exchange button */
        TextView exchangeButton = (TextView) findViewById(R.id.exchange);
        exchangeButton.setTypeface(IconFonts.ICON_FONT_ALT);
        exchangeButton.setText("U");
        exchangeButton.setOnClickListener(clickListener);

        /* History button */
        TextView historyButton = (TextView) findViewById(R.id.history);
        historyButton.setTypeface(IconFonts.ICON_FONT);
        historyButton.setText("Y");
        historyButton.setOnClickListener(clickListener);

        Intent intent = getIntent();
        if (intent != null)
        {
            // The extra sets a persistent flag, and the red dot follows the flag, so it also shows
            // for updates flagged on earlier launches; nothing here clears the flag.
            boolean isAmountUpdated = intent.getBooleanExtra("AMOUNT_UPDATED", false);
            if (isAmountUpdated)
            {
                PrefUtil.setKey("CASH_HISTORY_UPDATED_KEY", true);
            }
        }

        if (PrefUtil.getKeyBoolean("CASH_HISTORY_UPDATED_KEY", false))
        {
            findViewById(R.id.red_point).setVisibility(View.VISIBLE);
        }

        /* WebView showing details. */
        super.initWebView(rootLayout, R.id.crash_web_view);
        // The URL carries the cached balance, because the fetch happens later in onResume.
        // String.valueOf gives the plain double form, such as "12.5" rather than "12.50".
        webView.loadUrl(walletUrl + "?_token=" + WebSearchLocalAssistant.getAuthToken() + "&cash=" + String.valueOf(cashBalance));
    }

    private void loadAccountRemain()
    {
        C2CSender.requestAccountInfo(new C2CSender.AccountInfoCallback()
        {
            @Override
            public void onAccountInfo(AccountInfoItem item)
            {
                // A null item keeps the cached value. A fetched value updates the text and
                // cashBalance but does not reload the web page.
                if (item != null)
                {
                    accountBalanceView.setText(String.format(Locale.US, "%.2f", item.cash / 100.0));
                    cashBalance = item.cash / 100.0;
                }
            }
        });
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so initViews
     * always sees this listener as non-null.
     */
    private View.OnClickListener clickListener = new CashCenterClickListener(this);

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
