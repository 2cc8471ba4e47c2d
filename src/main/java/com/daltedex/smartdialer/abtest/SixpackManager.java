/*
 * Process-wide entry point for A/B test calls. participate and convert each start a new background
 * task, and the chosen alternative is stored in PrefUtil through setPrefValue. getPrefValue reads
 * it back under the experiment's name.
 */
package com.daltedex.smartdialer.abtest;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class SixpackManager {
    private static SixpackManager instance;

    public static SixpackManager getInstance() {
        if (instance == null) {
            synchronized (SixpackManager.class) {
                if (instance == null) {
                    instance = new SixpackManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void participate(com.seatgeek.sixpack.Experiment experiment) {
        // Only failures while starting the task are caught here; errors raised inside the task
        // appear in the task itself.
        try {
            new ParticipateTask(this, experiment).execute();
        } catch (Exception e){
            DebugLog.logError("Tester", "participate fail");
        };
    }

    @SuppressWarnings("unchecked")
    public void convert(com.seatgeek.sixpack.Experiment experiment, String name) {
        try {
            new ConvertTask(this, experiment, name).execute();
        } catch (Exception e){
            DebugLog.logError("Tester", "convert fail 2");
        };
    }

    /**
     * Package-private, so only classes in this package, such as the participate task, can write
     * results.
     */
    final void setPrefValue(String key, String value) {
        PrefUtil.setKey(key, value);
    }

    public String getPrefValue(String key, String defaultValue) {
        return PrefUtil.getKeyString(key, defaultValue);
    }
}
