/*
 * When the need_show_abroad_guide preference is true or unset, posts a location check to the app
 * handler, stamped with the time the alarm fired here.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

class AbroadGuideTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        if (PrefUtil.getKeyBoolean("need_show_abroad_guide", true)) {
            long now = System.currentTimeMillis();
            AppContext2.getInstance().getHandler().post(new AbroadLocationCheckRunnable(this, now));
        }
    }
}
