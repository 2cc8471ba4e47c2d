package com.daltedex.smartdialer.oncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The on-call toast: an incoming call shows the caller's number and where it is from over the
 * call screen, and warns of a number that the bundled list of likely fraud numbers matches.
 */
@RunWith(RobolectricTestRunner.class)
public class OnCallToastTest {

    private CallDisplayView shownToast() {
        WindowManager wm = (WindowManager) AppContext2.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof CallDisplayView) {
                return (CallDisplayView) view;
            }
        }
        return null;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @After
    public void callEnds() {
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        CallStateReceiver.handleCallState(RuntimeEnvironment.getApplication(), null, "", TelephonyManager.EXTRA_STATE_IDLE);
        PrefUtil.deleteKey("toast_opened");
        PrefUtil.deleteKey("incoming_call_phonenum");
        PrefUtil.deleteKey("yp_connect_to_cloud");
        PrefUtil.deleteKey("hangupmode");
        AppContext2.getInstance().getBlockListModel().saveBlackOrWhite("13912345678", 0L, 0);
        AppContext2.getInstance().getBlockListModel().clearBlockRecords(RuntimeEnvironment.getApplication());
    }

    /** The phone rings with a call from number, and the caller toast is waited for. */
    private CallDisplayView ring(String number) throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TEngine.getInst().setSIMAreaCode("10", 0);
        // the caller toast is turned on for incoming calls in the settings
        PrefUtil.setKey("toast_opened", true);
        PrefUtil.setKey("incoming_call_phonenum", true);

        // the phone rings: the app hears it from its phone state listener, or else from the
        // system's broadcast
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ring.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ring.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        new CallStateReceiver().onReceive(RuntimeEnvironment.getApplication(), ring);

        CallDisplayView toast = null;
        // the look-up waits its turn behind earlier ones (a caller-id query may take 30 s)
        for (int i = 0; i < 900 && toast == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            toast = shownToast();
        }
        assertNotNull("the toast is shown", toast);
        return toast;
    }

    @Test(timeout = 60000)
    public void incomingCallShowsTheCallerToast() throws Exception {
        CallDisplayView toast = ring("02161234567");
        assertEquals("021 61234567", toast.getMainText());
        assertEquals("where the number is from", "\u4e0a\u6d77", toast.getAltText());
    }

    @Test(timeout = 60000)
    public void callFromANumberOnTheBundledFraudListIsWarnedOf() throws Exception {
        // caller id asks no server, so the toast's second line holds the warning
        PrefUtil.setKey("yp_connect_to_cloud", false);
        // the SMS model, made on first use, has loaded its bundled lists
        while (!AppContext2.getInstance().getSmsModel().matchesFraudPattern("17012345678")) {
            Thread.sleep(20);
        }
        TextView secondLine = ring("17012345678").findViewById(R.id.alt_info_part2);
        assertEquals(View.VISIBLE, secondLine.getVisibility());
        assertTrue(secondLine.getText().toString(), secondLine.getText().toString().startsWith(
                AppContext2.getContext().getString(R.string.maybe_fraud_number_warning_part_one)));
    }

    @Test(timeout = 60000)
    public void callFromABlockedNumberThatIsOnlySilencedIsNotedAsBlocked() throws Exception {
        // the block settings silence a black-listed caller instead of hanging up
        PrefUtil.setKey("hangupmode", 1);
        PrefUtil.setKey("yp_connect_to_cloud", false);
        AppContext2.getInstance().getBlockListModel().saveBlackOrWhite("13912345678", 0L, 1);
        CallDisplayView toast = ring("13912345678");
        String note = AppContext2.getContext().getString(R.string.callerinfo_note_blocklist);
        for (int i = 0; i < 100 && !note.equals(toast.getAltText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertEquals(note, toast.getAltText());
    }
}
