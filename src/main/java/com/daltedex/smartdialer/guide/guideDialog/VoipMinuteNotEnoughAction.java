/*
 * Warns a logged-in user whose remaining VoIP minutes are between 1 and 10, after a free-call
 * success, at most once a day, unless the byte-limit hang-up flag is set. Left, right and cancel
 * each write its own timestamp key, separate from the keys of the other VoIP actions. The right
 * button also opens PrivilegeCenter.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;
import android.content.Context;

import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.PrivilegeCenter;

public class VoipMinuteNotEnoughAction implements IGuideDialogAction{

    @Override
    public void closeButton(Context c) {

    }

    @Override
    public void clickLeftButton(Context c) {
        PrefUtil.setKey("voip_minute_not_enough_action_time", System.currentTimeMillis());
    }

    @Override
    public void clickRightButton(Context c) {
        // Only the right button requires an Activity; the left button and cancel just record the
        // time.
        if(!(c instanceof Activity)){
            throw new IllegalArgumentException("context must be Activity");
        }
        PrefUtil.setKey("voip_minute_not_enough_action_time", System.currentTimeMillis());
        PrivilegeCenter.open(c);
    }

    @Override
    public boolean isMatchShowCondition(Context c) {
        boolean isMatch = false;
        long time = System.currentTimeMillis();
        long lastShowTime = PrefUtil.getKeyLong("voip_minute_not_enough_action_time", 0);
        // One-day gap in milliseconds; the default 0 lets the first check pass.
        if(time - lastShowTime > 24 * 60 * 60 * 1000){
            //剩余分钟
            int remainingMinutes = toMinutes(PrefUtil.getKeyLong("voip_ctop_remain_time", 0));
            // Seconds are rounded up: 1 s gives 1 minute and matches, 600 s gives 10 and matches,
            // 601 s gives 11 and fails, and 0 gives 0 and fails.
            isMatch = remainingMinutes > 0 && remainingMinutes <= 10 && AccountLogoutUtil.isLoggedIn()
                    && !PrefUtil.getKeyBoolean("hangup_by_byte_limit", false)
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
        // Also clears the byte-limit flag, which this check negates, so an earlier byte-limit
        // hang-up stops blocking later reminders.
        PrefUtil.setKey("hangup_by_byte_limit", false);
    }

    @Override
    public void onCancelClick(Context c){
        PrefUtil.setKey("voip_minute_not_enough_action_time", System.currentTimeMillis());
    }

    @Override
    public void clickMainButton(Context c) {

    }

    private int toMinutes(long seconds){
        return (int) Math.ceil(seconds / 60.0);
    }
}
