/*
 * Applies a bonus code over the network in the background, then records the outcome as a stats
 * event. The background step passes the stored code to NetEngine and returns its string reply. The
 * post-execute step splits that reply into a result code and a value and logs both with the ad id
 * read from the stored bonus info.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class ApplyBonusTask extends CustomAsyncTask {
    final String bonusCode;
    final JSONObject bonusInfo;

    ApplyBonusTask(String bonusCode, JSONObject bonusInfo) {
        this.bonusCode = bonusCode;
        this.bonusInfo = bonusInfo;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return applyBonus((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        reportBonusResult((String) o);
    }

    /**
     * The arguments are not used; only the code given to the constructor is sent.
     */
    protected String applyBonus(Void... arguments) {
        return NetEngine.getInst().applyPrivilegeBonus(bonusCode);
    }

    protected void reportBonusResult(String result) {
        final String adId = PrivilegeTaskHelper.getAdId(bonusInfo);
        // Code 0 and value -1 are logged when the reply is empty, has no second part or fails to
        // parse. Parsing stops at the first bad field: "3|y" logs 3 and -1, and "x|5" logs 0 and
        // -1. Only the first two parts of "1|2|3" are used, and "1|" has a single part after
        // split, so it keeps the defaults.
        int resultCode = 0, resultValue = -1;
        // The result is expected as "<code>|<result>"
        if (!TextUtils.isEmpty(result)) {
            String[] bonusResult = result.split("\\|");
            if (bonusResult.length > 1) {
                try {
                    resultCode = Integer.parseInt(bonusResult[0]);
                    resultValue = Integer.parseInt(bonusResult[1]);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", adId);
        map.put("apply_bonus_result_code", resultCode);
        map.put("apply_bonus_result", resultValue);
        StatsLogger.record("path_task_bonus", map);
    }
}
