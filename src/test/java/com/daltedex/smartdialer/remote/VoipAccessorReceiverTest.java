package com.daltedex.smartdialer.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VoIP process reaches the call log by broadcast: a noted call is remembered with its time,
 * the phone's in-call state is taken up, other actions are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipAccessorReceiverTest {

    @Test
    public void broadcastsReachTheCallLog() {
        Application app = RuntimeEnvironment.getApplication();
        VoipAccessorReceiver receiver = new VoipAccessorReceiver();

        receiver.onReceive(app, new Intent("com.daltedex.smartdialer.ACTION_NOTE_CALL")
                .putExtra("note_call_id", 1700000000000L).putExtra("note_call_number", "13800138000"));
        receiver.onReceive(app, new Intent("com.daltedex.smartdialer.ACTION_BROADCAST_PHONE_STATE")
                .putExtra("phone_state_in_call", true));
        receiver.onReceive(app, new Intent("com.daltedex.smartdialer.ACTION_UNKNOWN")
                .putExtra("note_call_number", "110"));

        assertEquals("13800138000", PrefUtil.getKeyString("voip_noted_call_number", ""));
        assertEquals(1700000000000L, PrefUtil.getKeyLong("voip_noted_call_time", 0));
        assertTrue(CallLogHelper.isNormalCallInProgress());
        receiver.onReceive(app, new Intent("com.daltedex.smartdialer.ACTION_BROADCAST_PHONE_STATE"));
        assertFalse(CallLogHelper.isNormalCallInProgress());
    }
}
