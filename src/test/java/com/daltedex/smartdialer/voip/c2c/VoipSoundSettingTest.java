package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call sound page keeps echo latency (in tens) and gain, and has the VoIP service take them up. */
@RunWith(RobolectricTestRunner.class)
public class VoipSoundSettingTest {

    @Test
    public void changedSoundIsSavedAndSentToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        PrefUtil.setKey("voip_echo_latency_value", 100);
        PrefUtil.setKey("voip_echo_gain_value", 15);
        shadowOf(app).clearStartedServices();
        VoipSoundSetting page = Robolectric.buildActivity(VoipSoundSetting.class).setup().get();
        ((SeekBar) page.findViewById(R.id.echo_seekbar)).setProgress(124);
        ((SeekBar) page.findViewById(R.id.gain_seekbar)).setProgress(20);
        page.onBackPressed();

        assertEquals(120, PrefUtil.getKeyInt("voip_echo_latency_value", 100));
        assertEquals(20, PrefUtil.getKeyInt("voip_echo_gain_value", 15));
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("com.smartdialer.voip.action.update_config", update.getAction());
    }

    @Test
    public void unchangedSoundSendsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        PrefUtil.setKey("voip_echo_latency_value", 100);
        PrefUtil.setKey("voip_echo_gain_value", 15);
        shadowOf(app).clearStartedServices();
        VoipSoundSetting page = Robolectric.buildActivity(VoipSoundSetting.class).setup().get();
        ((SeekBar) page.findViewById(R.id.echo_seekbar)).setProgress(104);
        page.onBackPressed();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
    }
}
