package com.daltedex.smartdialer.voip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numbers a free call's callback comes from are known as dialed and in international form. */
@RunWith(RobolectricTestRunner.class)
public class VoipServiceNumbersTest {

    @Test
    public void callbackNumbersAreKnownInBothForms() {
        PrefUtil.setKey("voip_service_numbers", "02160000000$01080000000");
        VoipServiceNumbers numbers = VoipServiceNumbers.getInstance();
        numbers.reload();
        assertTrue(numbers.isServiceNumber("02160000000"));
        assertTrue(numbers.isServiceNumber(new PhoneNumber("01080000000").getInternational()));
        assertFalse(numbers.isServiceNumber("13800138000"));
        assertFalse(numbers.isServiceNumber(""));

        PrefUtil.setKey("voip_service_numbers", "");
        numbers.reload();
        assertFalse(numbers.isServiceNumber("02160000000"));
    }
}
