/*
 * Reports a dismissed share dialog on the hangup-invite analytics path with result code 0, source
 * "cancel" and the share key; a confirm records nothing.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.voip.ShareDialog;

import java.util.HashMap;
import java.util.Map;

class HangupShareCallback implements ShareDialog.ShareDialogListener {
    final ActivityAction action;
    final String shareKey;

    HangupShareCallback(ActivityAction action, String key) {
        this.action = action;
        this.shareKey = key;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        // Same map keys and cancel code as ShareResultReporter.onShareCancelled, so both cancel
        // routes are counted alike.
        Map<String, Object> m = new HashMap<>();
        m.put("source", "cancel");
        m.put("result_share", 0);
        m.put("key_share", shareKey);
        StatsLogger.recordPath("path_hangup_invite_more_share", m);
    }
}
