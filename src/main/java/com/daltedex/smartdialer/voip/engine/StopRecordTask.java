/*
 * Stops recording on the engine's core when one exists. Any exception is logged at debug level and
 * swallowed, so the caller never sees a failure.
 */
package com.daltedex.smartdialer.voip.engine;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class StopRecordTask implements Runnable {
    final VoipEngine engine;

    StopRecordTask(VoipEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        try {
            DebugLog.logDebug("VOIPENGINE", "stopRecord = ");
            if (engine.pjCore != null) {
                engine.pjCore.stopRecording();
            }
        } catch (Exception e) {
            DebugLog.logDebug("VOIPENGINE", "stopRecord failed: " + e);
        }
    }
}
