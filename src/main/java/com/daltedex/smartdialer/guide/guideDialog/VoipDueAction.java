/*
 * Reminds a logged-in user whose privilege has exactly one day left, after a successful free call,
 * at most once a day. Left, right and cancel each store the current time under
 * voip_due_action_time, which isMatchShowCondition compares against. The right button also opens
 * PrivilegeCenter.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;
import android.content.Context;

import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.PrivilegeCenter;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

public class VoipDueAction implements IGuideDialogAction{

	@Override
	public void closeButton(Context context) {

	}
	
	@Override
	public void clickLeftButton(Context context) {
		PrefUtil.setKey("voip_due_action_time", System.currentTimeMillis());
	}

	@Override
	public void clickRightButton(Context context) {
		// Only the right button needs an Activity; the left button just records the time.
		if(!(context instanceof Activity)){
			throw new IllegalArgumentException("context must be Activity");
		}
		PrefUtil.setKey("voip_due_action_time", System.currentTimeMillis());
		PrivilegeCenter.open(context);
	}

	@Override
	public boolean isMatchShowCondition(Context c) {
		boolean isMatch = false;
		long time = System.currentTimeMillis();
		long lastShowTime = PrefUtil.getKeyLong("voip_due_action_time", 0);
		// 24*60*60*1000 = 86,400,000 ms, one day; with no stored time the default 0 makes the gap
		// huge, so the first check passes.
		if(time - lastShowTime > 24 * 60 * 60 * 1000){
			int remainingDays = VoipC2cUtils.getRemainingPrivilegeDays();
			// Unlike the caller-id and skin checks, the normal-call flag does not count here,
			// although clearShowCondition still resets it.
			isMatch = remainingDays == 1 && AccountLogoutUtil.isLoggedIn()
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

}
