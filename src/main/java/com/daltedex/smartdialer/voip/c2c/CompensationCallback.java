package com.daltedex.smartdialer.voip.c2c;

/**
 * Shows the compensation bonus, when the server grants one, before the call screen finishes.
 */
class CompensationCallback implements TaskAlertHelper.BonusCallback {
    final VoipOutgoingActivity activity;

    CompensationCallback(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBonusResult(int bonusMinutes) {
        if (bonusMinutes > 0 && !activity.isFinishing()) {
            activity.setBonusText(String.valueOf(bonusMinutes));
        }
    }
}
