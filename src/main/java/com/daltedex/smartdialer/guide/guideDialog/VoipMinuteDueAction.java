/*
 * Shows a reminder on the 26th day of the month to a logged-in user who holds temporary VoIP time,
 * after a free-call success, at most once a day. It reads the same voip_due_action_time key as
 * VoipDueAction and writes it on cancel, so dismissing either dialog silences both checks for a
 * day.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.content.Context;

import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.Calendar;

public class VoipMinuteDueAction implements IGuideDialogAction{

	@Override
	public void closeButton(Context context) {

	}
	
	@Override
	public void clickLeftButton(Context context) {
		
	}

	@Override
	public void clickRightButton(Context context) {
		
	}

	@Override
	public boolean isMatchShowCondition(Context c) {
		boolean isMatch = false;
		long time = System.currentTimeMillis();
		long lastShowTime = PrefUtil.getKeyLong("voip_due_action_time", 0);
		if(time - lastShowTime > 24 * 60 * 60 * 1000){
			Calendar calendar = Calendar.getInstance();
			// Calendar.getInstance uses the device's default time zone.
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Stored seconds are rounded up to whole minutes: 61 s gives 2, and the -1 default
			// gives ceil(-0.0167) = -0, cast to 0, which fails minutes > 0.
			int minutes = toMinutes(PrefUtil.getKeyLong("voip_temporary_time", -1));
			isMatch = minutes > 0 && AccountLogoutUtil.isLoggedIn() && day == 26
                    && (PrefUtil.getKeyBoolean("hangup_free_phone_success_normal_not_in_wifi", false)
                    || PrefUtil.getKeyBoolean("hangup_free_phone_success_normal", false));
		}
		return isMatch && GuideDialogManager.getInstance().isIdle();
	}

	@Override
	public void clearShowCondition() {
        PrefUtil.setKey("hangup_free_phone_success_normal_not_in_wifi", false);
        PrefUtil.setKey("hangup_free_phone_success_normal", false);
        PrefUtil.setKey("hangup_normal_call_success", false);
	}

	@Override
	public void onCancelClick(Context c){
		PrefUtil.setKey("voip_due_action_time", System.currentTimeMillis());
	}

	@Override
	public void clickMainButton(Context c) {
		
	}
	
	/**
	 * Rounds up, e.g. 60 to 1 and 1 to 1; 0 stays 0.
	 */
	private int toMinutes(long seconds){
		return (int) Math.ceil(seconds / 60.0);
	}

}
