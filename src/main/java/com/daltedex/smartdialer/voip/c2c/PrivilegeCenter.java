/*
 * A web-view screen for the VIP privilege account, with static helpers that open related pages.
 * open and handleAction build page URLs that carry an auth token and start them through
 * IntentFactory; open also adds location parameters. The screen shows the remaining privilege
 * days, shows a red dot when VIP history was flagged, and loads the wallet VIP page into the web
 * view from AssertWebView.initWebView. onCreate must inflate the layout before initViews, and
 * initViews must run before updateAccount writes to accountView. Each onResume rechecks VIP status
 * and starts a new VipDataTask given this screen.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.utils.EdenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager.LocationInfo2;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

public class PrivilegeCenter extends AssertWebView {
	private RelativeLayout rootLayout;
	/**
	 * Package-private; refreshed by updateAccount and again on each resume.
	 */
	boolean isVip;
	private long amount;
	private TextView accountView;

	private static final String profitCenterUrl = String.format("%s/page_v3/profit_center.html",
			TouchLifeConst.SEARCH_URL);

	private static final String walletVipUrl = String.format("%s%s", TouchLifeConst.TOUCHLIFE_URL,
			"/page_v3/wallet_vip.html");

	public static void open(Context context) {
		// open webview page
		LocationInfo2 builder = WebSearchLocateManager.getInstance().getLocationInfo();
		String url = profitCenterUrl + "?_token="
				+ EdenUtil.getAuthToken(PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
		// Location parameters are added only when a location is known. Missing coordinates become
		// 0, and a missing address or city becomes empty through encodeParam.
		if (builder != null) {
			url += "&_addr=" + encodeParam(builder.addr);
			url += "&_lat=" + (builder.latitude != null ? builder.latitude : 0);
			url += "&_lng=" + (builder.longitude != null ? builder.longitude : 0);
			url += "&_city=" + encodeParam(builder.city);
		}

		context.startActivity(IntentFactory.createTouchLifePageIntent(url, null, false, true, false));
	}

	private static String encodeParam(String value) {
		// Uri.encode escapes characters such as spaces and &, so an address like A & B cannot
		// split the query string.
		return value == null ? "" : Uri.encode(value);
	}

	/**
	 * The action button: the VIP page of the wallet, where VIP is taken or renewed.
	 */
	static void handleAction(Context context) {
		String url = walletVipUrl + "?_token="
				+ EdenUtil.getAuthToken(PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
		context.startActivity(IntentFactory.createTouchLifePageIntent(url, null, false, true, false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in rootLayout because initViews and initWebView look up views inside it.
		rootLayout = (RelativeLayout) SkinManager.getInstance().inflate3(this, R.layout.scr_privilege_center);
		setContentView(rootLayout);

		initViews();
		updateAccount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVip = VoipC2cUtils.hasVoipPrivilege();
		loadData();
	}

	private void initViews() {
		TextView back = (TextView) findViewById(R.id.back);
		back.setTypeface(IconFonts.ICON_FONT);
		back.setText("a");
		back.setOnClickListener(clickListener);

		accountView = (TextView) rootLayout.findViewById(R.id.account);

		TextView exchangeIcon = (TextView) findViewById(R.id.exchange);
		exchangeIcon.setTypeface(IconFonts.ICON_FONT_ALT);
		exchangeIcon.setText("U");
		exchangeIcon.setOnClickListener(clickListener);

		TextView historyIcon = (TextView) findViewById(R.id.history);
		historyIcon.setTypeface(IconFonts.ICON_FONT);
		historyIcon.setText("Y");
		historyIcon.setOnClickListener(clickListener);

		final Intent intent = getIntent();
		// An AMOUNT_UPDATED extra sets a lasting preference flag, so the red dot shows on later
		// opens too; nothing in this class clears it.
		if (null != intent) {
			boolean amountUpdated = intent.getBooleanExtra("AMOUNT_UPDATED", false);
			if (amountUpdated) {
				PrefUtil.setKey("VIP_HISTORY_UPDATED_KEY", true);
			}
		}

		boolean updated = PrefUtil.getKeyBoolean("VIP_HISTORY_UPDATED_KEY", false);
		if (updated) {
			findViewById(R.id.red_point).setVisibility(View.VISIBLE);
		}

		// initWebView from the parent class sets up webView and must come first. This page takes
		// its token from WebSearchLocalAssistant rather than from the cookie preference used by
		// open and handleAction.
		super.initWebView(rootLayout, R.id.privilege_web_view);
		webView.loadUrl(walletVipUrl + "?_token=" + WebSearchLocalAssistant.getAuthToken());
	}

	final void updateAccount() {
		// Remaining days are read from VoipC2cUtils and shown as a plain number.
		amount = VoipC2cUtils.getRemainingPrivilegeDays();
		accountView.setText(String.valueOf(amount));

		isVip = VoipC2cUtils.hasVoipPrivilege();
		// Logs one path_vip event per creation: learn_more for VIP users and free_get otherwise.
		if (isVip) {
			Map<String, Object> lvArgs = new HashMap<String, Object>();
			lvArgs.put("action", "learn_more");
			StatsLogger.recordEvent("path_vip", lvArgs);
		} else {
			Map<String, Object> notLvArgs = new HashMap<String, Object>();
			notLvArgs.put("action", "free_get");
			StatsLogger.recordEvent("path_vip", notLvArgs);
		}
	}

	/**
	 * Assigned during field initialisation, before onCreate, so initViews never attaches a null
	 * listener.
	 */
	private View.OnClickListener clickListener = new PrivilegeClickListener(this);

	private void loadData() {
		VipDataTask vipDataTask = new VipDataTask(this);
		// A new task is created on every resume and is given this screen.
		vipDataTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
