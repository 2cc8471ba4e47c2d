/*
 * Asks the BonusManager singleton to save its bonuses, on the task runner's thread, every six
 * hours.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.bonus.BonusManager;

class ApplyBonusesTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        BonusManager.getInstance().saveBonuses();
    }
}
