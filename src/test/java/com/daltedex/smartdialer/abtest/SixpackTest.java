package com.daltedex.smartdialer.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.TPApplication;
import com.seatgeek.sixpack.Experiment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The start-up ad's skip button experiment: the application's component hands out the
 * experiment, taking part keeps the chosen skip style where the ad page reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SixpackTest {

    @Test
    public void participationKeepsOneSkipStyle() throws Exception {
        TPApplication app = (TPApplication) RuntimeEnvironment.getApplication();
        Experiment experiment = app.getAbTestConfig().getExperiment();
        assertEquals("android_" + TPApplication.getVersionCode() + "_skip", experiment.name);

        SixpackManager.getInstance().participate(experiment);
        String style = null;
        for (int i = 0; i < 100 && style == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            style = SixpackManager.getInstance().getPrefValue(experiment.name, null);
        }

        assertTrue(style, Arrays.asList("style_circle", "style_wave", "style_countdown", "style_normal").contains(style));
    }
}
