package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reward code: the free-call centre's exchange button asks for a code, which can be sent once
 * typed.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardCodeTest {

    @Test
    public void exchangeAsksForACodeToSend() {
        C2CCenter center = Robolectric.buildActivity(C2CCenter.class).setup().get();
        center.findViewById(R.id.exchange).performClick();

        CompRewardInput input = (CompRewardInput) ShadowDialog.getLatestDialog().findViewById(R.id.invite_input);
        assertEquals(center.getString(R.string.voip_c2c_center_invite_hint), input.inputEdit.getHint().toString());
        assertFalse(input.sendButton.isEnabled());
        input.inputEdit.setText("ABC123");
        assertTrue("a typed code can be sent", input.sendButton.isEnabled());
    }
}
