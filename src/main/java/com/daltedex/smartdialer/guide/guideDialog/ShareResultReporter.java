/*
 * Turns each share outcome into one event on the hangup-invite analytics path. Each event carries
 * the source passed in and the share key; the channel itself is not recorded.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.share.ShareCallback;

import java.util.HashMap;
import java.util.Map;

class ShareResultReporter implements ShareCallback {
    final ActivityAction action;
    final String shareKey;

    ShareResultReporter(ActivityAction action, String key) {
        this.action = action;
        this.shareKey = key;
    }

    @Override
    public void onShareSucceeded(String channel, String source) {
        Map<String, Object> m = new HashMap<>();
        m.put("source", source);
        // Result codes are 2 for succeeded, 1 for failed and 0 for cancelled; the cancel code
        // matches HangupShareCallback.onCancel.
        m.put("result_share", 2);
        m.put("key_share", shareKey);
        StatsLogger.recordPath("path_hangup_invite_more_share", m);
    }

    @Override
    public void onShareFailed(String channel, String source) {
        Map<String, Object> m = new HashMap<>();
        m.put("source", source);
        m.put("result_share", 1);
        m.put("key_share", shareKey);
        StatsLogger.recordPath("path_hangup_invite_more_share", m);
    }

    @Override
    public void onShareCancelled(String channel, String source) {
        // Each event builds a fresh map, so no values carry over between calls.
        Map<String, Object> m = new HashMap<>();
        m.put("source", source);
        m.put("result_share", 0);
        m.put("key_share", shareKey);
        StatsLogger.recordPath("path_hangup_invite_more_share", m);
    }
}
