package com.daltedex.smartdialer.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Other parts ask whether a VoIP call is going on and hear the service's answer once. */
@RunWith(RobolectricTestRunner.class)
public class VoipInCallReceiverTest {

    private final List<Integer> answers = new ArrayList<Integer>();

    private final VoipInCallReceiver receiver = new VoipInCallReceiver() {
        @Override
        public void onResult(Context context, int result) {
            super.onResult(context, result);
            answers.add(result);
        }
    };

    @Test
    public void serviceAnswerIsHeardOnce() {
        Application app = RuntimeEnvironment.getApplication();
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        PrefUtil.setKey("enable_c2c_mode", true);
        VoipInCallReceiver.registerReceiver(app, receiver);
        assertEquals("com.smartdialer.voip.action.CHECK_IN_CALL", shadowOf(app).getNextStartedService().getAction());

        Intent result = new Intent("com.smartdialer.voip.action.CHECK_IN_CALL_RESULT").putExtra("call_check_result", 2);
        app.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2]", answers.toString());
    }

    @Test
    public void withoutTheServiceTheAnswerIsNoCallAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        VoipInCallReceiver.registerReceiver(app, receiver);
        assertEquals("[0]", answers.toString());
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
    }
}
