package com.daltedex.smartdialer.voip.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipCallbackActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Placing a free call: the number is classified, and a number the VoIP service can call is handed
 * to it as an outgoing call; the callback page places the call it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

    private Application app;

    @Before
    public void onWifiSignedIn() {
        app = RuntimeEnvironment.getApplication();
        for (Context context : new Context[] {app, AppContext2.getContext()}) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        PrefUtil.setKey("enable_c2c_mode", true);
        shadowOf(app).clearStartedServices();
    }

    private Intent placeThroughCallbackPage(String number) {
        Robolectric.buildActivity(VoipCallbackActivity.class,
                new Intent(app, VoipCallbackActivity.class).putExtra("voipcall_callee", number)).setup();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void internationalNumberIsHandedToTheVoipService() {
        Intent call = placeThroughCallbackPage("+14155550100");
        assertEquals("com.smartdialer.voip.action.OUTGOING_CALL", call.getAction());
        assertEquals("+14155550100", call.getBundleExtra("bundle").getString("number"));
        assertTrue(call.getBundleExtra("bundle").containsKey("manualForceRecall"));
    }

    @Test
    public void numberThatCannotBeCalledIsNotPlaced() {
        assertNull(placeThroughCallbackPage("12"));
        assertEquals(1, ContactResolver.getContactType("12"));
    }

    @Test
    public void numbersAreClassedByWhereTheyGo() {
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", "+8613500135000");
        assertEquals(3, ContactResolver.getContactType("+14155550100"));
        assertEquals("a mobile", 0, ContactResolver.getContactType("13800138000"));
        assertEquals("a landline", 0, ContactResolver.getContactType("02160000000"));
        assertEquals("a landline without its area code", 2, ContactResolver.getContactType("60000000"));
        assertEquals("one's own number", 7, ContactResolver.getContactType("13500135000"));
        assertNull(placeThroughCallbackPage("13500135000"));
        assertEquals("13800138000", placeThroughCallbackPage("13800138000").getBundleExtra("bundle").getString("number"));
        assertEquals("02160000000", placeThroughCallbackPage("02160000000").getBundleExtra("bundle").getString("number"));
    }

    @Test
    public void withoutAConnectionTheCallWaitsBehindTheNetworkAlert() {
        for (Context context : new Context[] {app, AppContext2.getContext()}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        assertNull(placeThroughCallbackPage("+14155550100"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.voip_c2c_no_connection_alert),
                ((TextView) alert.findViewById(R.id.msg)).getText().toString());
        assertFalse(alert.findViewById(R.id.bottom).findViewById(R.id.positiveBtn).isEnabled());
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
    }
}
