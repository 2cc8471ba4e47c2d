/*
 * Starts recording on the engine's core with the given text and skips the call when no core
 * exists. Failures are logged at debug level with the text and the exception rather than thrown.
 */
package com.daltedex.smartdialer.voip.engine;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class StartRecordTask implements Runnable {
    final VoipEngine engine;
    final String text;

    StartRecordTask(VoipEngine engine, String text) {
        this.engine = engine;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            DebugLog.logDebug("VOIPENGINE", "startRecord = " + text);
            if (engine.pjCore != null) {
                engine.pjCore.startRecording(this.text);
            }
        } catch (Exception e) {
            DebugLog.logDebug("VOIPENGINE", "startRecord failed = " + text + ", " + e);
        }
    }
}
