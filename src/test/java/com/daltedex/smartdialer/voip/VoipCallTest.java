package com.daltedex.smartdialer.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call crosses from the VoIP service to the call screens as a Parcel; its result says how it ended. */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {

    @Test
    public void callCrossesParcelWithItsResultTargetAndScreenState() {
        VoipCall call = new VoipCall();
        call.callId = "c-1";
        call.incoming = true;
        call.callMode = "back";
        call.speakerOn = true;
        call.dialMode = 3;
        call.c2pConnectTime = 1234L;
        call.duration = 61;
        call.rewardType = "charge";
        call.roaming = true;
        call.uploaded = true;
        call.result.code = 4002;
        call.result.balance = 12.5;
        call.target.number = "+8613800000000";
        call.target.name = "Alice";
        call.target.contactId = 42L;
        call.ui.isShowingKeypad = true;
        call.ui.x = 7;
        call.ui.isLocked = true;

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(call, 0);
        parcel.setDataPosition(0);
        VoipCall back = parcel.readParcelable(VoipCall.class.getClassLoader());
        parcel.recycle();

        assertEquals("c-1", back.callId);
        assertTrue(back.incoming && back.speakerOn && back.roaming && back.uploaded);
        assertFalse(back.muted);
        assertEquals("back", back.callMode);
        assertEquals(3, back.dialMode);
        assertEquals(1234L, back.c2pConnectTime);
        assertEquals(-1L, back.c2cRingTime);
        assertEquals(61, back.duration);
        assertEquals("charge", back.rewardType);
        assertEquals(4002, back.result.code);
        assertEquals(12.5, back.result.balance, 0);
        assertEquals("+8613800000000", back.target.number);
        assertEquals("Alice", back.target.name);
        assertEquals(42L, back.target.contactId);
        assertTrue(back.ui.isShowingKeypad && back.ui.isLocked);
        assertEquals(7, back.ui.x);
    }

    @Test
    public void resultTellsSuccessFromTechnicalFailureAndRefusal() {
        VoipCall.VoipCallResult result = new VoipCall.VoipCallResult();
        int[] success = {0, 6001};
        for (int code : success) {
            result.code = code;
            assertTrue(code + " is a success", result.isSuccess());
            assertFalse(code + " is not fatal", result.isFatal());
        }
        int[] fatal = {1000, 2001, 3999};
        for (int code : fatal) {
            result.code = code;
            assertFalse(result.isSuccess());
            assertTrue(code + " is a technical failure", result.isFatal());
        }
        int[] refused = {4000, 4002, 999};
        for (int code : refused) {
            result.code = code;
            assertFalse(result.isSuccess());
            assertFalse(code + " is no technical failure", result.isFatal());
        }
    }
}
