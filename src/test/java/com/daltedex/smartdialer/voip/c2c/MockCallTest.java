package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.permission.SpecificPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The demo free call, opened from the free-call offer on dialing, keeps its hang-up button on screen, and hanging up leaves it. */
@RunWith(RobolectricTestRunner.class)
public class MockCallTest {

    @Test
    public void hangUpStaysOnScreenAndEndsTheDemo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the ring sound
        VoipOutgoingMockActivity call = Robolectric.buildActivity(VoipOutgoingMockActivity.class).setup().get();
        View hangup = call.findViewById(R.id.hangup);
        assertTrue(hangup.getGlobalVisibleRect(new Rect()));

        hangup.performClick();
        assertTrue(call.isFinishing());
        assertEquals(SpecificPermissionActivity.class.getName(),
                shadowOf(call).getNextStartedActivity().getComponent().getClassName());
    }
}
