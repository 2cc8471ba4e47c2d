/*
 * Activity showing the wallet: cash, coupons, call minutes, traffic and VIP days. Each onResume
 * reads the values from PrefUtil into the info TextViews. When the launching intent carries
 * need_refresh_data "true", onResume also asks C2CSender for fresh account data, and a
 * WalletInfoUpdater receives the account info. Icons are glyphs from the IconFonts typefaces, and
 * every tap goes through one WalletClickListener.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.Locale;

public class WalletCenter extends TPBaseActivity
{
	private RelativeLayout mRootView;
	/**
	 * One listener, given this activity, serves back, setting and all six wallet rows.
	 */
	private View.OnClickListener mOnClickListener = new WalletClickListener(this);
	/**
	 * Read once in onCreate and kept for the activity's life, so a true value triggers a refresh
	 * on every resume.
	 */
	private String mNeedRefreshData;
	/**
	 * Assigned in initViews; refreshBalances writes into these info views, so initViews must run
	 * before it.
	 */
	TextView mCashInfo;
	TextView mCouponInfo;
	TextView mDialInfo;
	TextView mFlowInfo;
	TextView mVipInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Inflated through SkinManager. setContentView must come before initViews, because back
		// and setting are found through the activity.
		mRootView = (RelativeLayout)SkinManager.getInstance().inflate3(this, R.layout.scr_wallet_center);
		setContentView(mRootView);
		initViews();
		mNeedRefreshData = getIntent().getStringExtra(
				"need_refresh_data");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refreshBalances();
		// Cached balances are shown first either way; only the exact string "true" adds a network
		// refresh.
		if (!TextUtils.isEmpty(mNeedRefreshData) && "true".equals(mNeedRefreshData))
		{
			requestRefresh();
		}
	}

	private void initViews()
	{
		TextView backBtn = (TextView)this.findViewById(R.id.back);
		backBtn.setTypeface(IconFonts.arrowFont);
		// These letters select glyphs in the IconFonts typefaces rather than showing as text.
		backBtn.setText("a");
		backBtn.setOnClickListener(mOnClickListener);
		TextView settingBtn = (TextView)this.findViewById(R.id.setting);
		settingBtn.setTypeface(IconFonts.arrowFont);
		settingBtn.setText("Y");
		settingBtn.setOnClickListener(mOnClickListener);

		// 钱包条目图标
		TextView cashIcon = (TextView)mRootView.findViewById(R.id.cash_icon);
		cashIcon.setText("k");
		cashIcon.setTypeface(IconFonts.iconFont);

		TextView couponIcon = (TextView)mRootView.findViewById(R.id.coupon_icon);
		couponIcon.setText("L");
		couponIcon.setTypeface(IconFonts.iconFont);

		TextView dialIcon = (TextView)mRootView.findViewById(R.id.dial_icon);
		dialIcon.setText("X");
		dialIcon.setTypeface(IconFonts.iconFont);

		TextView flowIcon = (TextView)mRootView.findViewById(R.id.flow_icon);
		flowIcon.setText("D");
		flowIcon.setTypeface(IconFonts.flowIconFont);

		TextView vipIcon = (TextView)mRootView.findViewById(R.id.vip_icon);
		vipIcon.setText("a");
		vipIcon.setTypeface(IconFonts.vipIconFont);

		TextView rewardIcon = (TextView)mRootView.findViewById(R.id.reward_icon);
		rewardIcon.setText("U");
		rewardIcon.setTypeface(IconFonts.iconFont);

		TextView vipArrow = (TextView)mRootView.findViewById(R.id.vip_arrow);
		vipArrow.setText("K");
		vipArrow.setTypeface(IconFonts.arrowFont);

		TextView cashArrow = (TextView)mRootView.findViewById(R.id.cash_arrow);
		cashArrow.setText("K");
		cashArrow.setTypeface(IconFonts.arrowFont);

		TextView couponArrow = (TextView)mRootView.findViewById(R.id.coupon_arrow);
		couponArrow.setText("K");
		couponArrow.setTypeface(IconFonts.arrowFont);

		TextView dialArrow = (TextView)mRootView.findViewById(R.id.dial_arrow);
		dialArrow.setText("K");
		dialArrow.setTypeface(IconFonts.arrowFont);

		TextView flowArrow = (TextView)mRootView.findViewById(R.id.flow_arrow);
		flowArrow.setText("K");
		flowArrow.setTypeface(IconFonts.arrowFont);

		TextView rewardArrow = (TextView)mRootView.findViewById(R.id.reward_arrow);
		rewardArrow.setText("K");
		rewardArrow.setTypeface(IconFonts.arrowFont);

		mCashInfo = (TextView)mRootView.findViewById(R.id.cash_info);
		mCouponInfo = (TextView)mRootView.findViewById(R.id.coupon_info);
		mDialInfo = (TextView)mRootView.findViewById(R.id.dial_info);
		mFlowInfo = (TextView)mRootView.findViewById(R.id.flow_info);
		mVipInfo = (TextView)mRootView.findViewById(R.id.vip_info);

		mRootView.findViewById(R.id.cash).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.coupon).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.dial).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.flow).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.reward).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.vip).setOnClickListener(mOnClickListener);
	}

	private void refreshBalances()
	{
		// Stored in hundredths: 1234 shows as "12.34". Locale.US keeps the decimal point a dot.
		long cash = PrefUtil.getKeyLong("cash_account_balance", 0);
		mCashInfo.setText(getString(R.string.personal_center_wallet_cash_unit,
				String.format(Locale.US, "%.2f", cash / 100.0)));

		long coupon = PrefUtil.getKeyLong("card_account_count", 0);
		mCouponInfo.setText(getString(R.string.personal_center_wallet_coupon_unit, coupon));

		// Stored as seconds and shown as whole minutes rounded up by toMinutes.
		int dialRemain = toMinutes(PrefUtil.getKeyLong("voip_ctop_remain_time", 0));
		mDialInfo.setText(getString(R.string.personal_center_wallet_dial_unit, dialRemain));

		// Traffic is kept as a string and shown as stored, defaulting to "0".
		String flowRemain = PrefUtil.getKeyString("voip_traffic_in_float", "0");
		mFlowInfo.setText(getString(R.string.personal_center_wallet_flow_unit, flowRemain));

		int vipRemain = PrefUtil.getKeyInt("voip_privilege_remaining_days", 0);
		mVipInfo.setText(getString(R.string.personal_center_wallet_vip_unit, vipRemain));
	}

	final void requestRefresh()
	{
		// Account info goes to WalletInfoUpdater; the remain request passes no listener, so its
		// result is not delivered here.
		C2CSender.requestAccountInfo(new WalletInfoUpdater(this));
		C2CSender.requestAccountRemain(null);
	}

	final int toMinutes(long seconds)
	{
		// Ceiling division: 0 gives 0, 60 gives 1, and 61 gives 2.
		return (int)Math.ceil(seconds / (double)60);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
