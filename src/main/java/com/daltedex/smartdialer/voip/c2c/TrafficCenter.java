/*
 * A web-view screen for the mobile-data (traffic) balance. It shows the stored traffic figure,
 * wires the back, exchange and history icons to one click listener, and loads the wallet flow page
 * with an auth token. onCreate inflates the layout, runs initViews and then reads the
 * update_traffic extra. onResume, which follows onCreate, asks C2CSender for fresh account info
 * when that flag is set, then clears it so later resumes skip the request.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.common.R;

@SuppressLint("SetJavaScriptEnabled")
public class TrafficCenter extends AssertWebView {
	private RelativeLayout rootLayout;
	TextView accountView;
	/**
	 * Set from the launching intent and cleared after one request, so returning to the screen does
	 * not repeat it.
	 */
	boolean updateTraffic = false;

	final String mobileDataUrl = String.format("%s/page/mobiledata.html",
			TouchLifeConst.SEARCH_URL);

	private final String walletFlowPath = "/page_v3/wallet_flow.html";
	private static final String walletFlowUrl = String.format("%s%s", TouchLifeConst.TOUCHLIFE_URL,
			"/page_v3/wallet_flow.html");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) SkinManager.getInstance().inflate3(this, R.layout.scr_traffic_center);
		setContentView(rootLayout);

		initViews();
		updateTraffic = getIntent().getBooleanExtra("update_traffic", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (updateTraffic) {
			requestTraffic();
			updateTraffic = false;
		}
	}

	private void initViews() {
		TextView back = (TextView) findViewById(R.id.back);
		back.setTypeface(IconFonts.ICON_FONT);
		back.setText("a");
		back.setOnClickListener(clickListener);

		accountView = (TextView) rootLayout.findViewById(R.id.account);
		// Shows the last stored value, kept as a string, or 0 when nothing is stored yet.
		String traffic = PrefUtil.getKeyString("voip_traffic_in_float", "0");
		accountView.setText(String.valueOf(traffic));

		TextView exchangeIcon = (TextView) findViewById(R.id.exchange);
		exchangeIcon.setTypeface(IconFonts.ICON_FONT_ALT);
		exchangeIcon.setText("U");
		exchangeIcon.setOnClickListener(clickListener);

		TextView historyIcon = (TextView) findViewById(R.id.history_icon);
		historyIcon.setTypeface(IconFonts.ICON_FONT);
		historyIcon.setText("Y");
		historyIcon.setOnClickListener(clickListener);

		super.initWebView(rootLayout, R.id.traffic_web_view);
		// Must follow initWebView, which sets up webView in the parent class.
		webView.loadUrl(walletFlowUrl + "?_token=" + WebSearchLocalAssistant.getAuthToken());
	}

	/**
	 * Assigned during field initialisation, before onCreate, so initViews never attaches a null
	 * listener.
	 */
	private View.OnClickListener clickListener = new TrafficCenterClickListener(this);

	private void requestTraffic() {
		// The callback is given this screen so the reply can reach it.
		C2CSender.requestAccountInfo(new TrafficInfoCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
