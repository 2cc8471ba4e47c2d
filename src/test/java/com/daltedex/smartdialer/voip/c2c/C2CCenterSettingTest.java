package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The free-call settings page: its switch asks the user to sign in, a successful sign-in turns
 * free calls on and starts the VoIP account, and a failed one while signed out leaves them off.
 */
@RunWith(RobolectricTestRunner.class)
public class C2CCenterSettingTest {

    private static C2CCenterSetting open(boolean signedIn, boolean modeOn) {
        PrefEssentialUtil.setKey("seattle_tp_secret", signedIn ? "secret" : "");
        PrefUtil.setKey("enable_c2c_mode", true);
        PrefEssentialUtil.setKey("voip_c2c_mode_on", modeOn);
        return Robolectric.buildActivity(C2CCenterSetting.class).setup().get();
    }

    @Test
    public void signedOutSwitchAsksToSignInAndSignInTurnsFreeCallsOn() {
        Application app = RuntimeEnvironment.getApplication();
        C2CCenterSetting page = open(false, false);
        assertFalse(page.voipEnableCell.getBoolValue());
        assertEquals(View.GONE, page.threeG4GCell.getVisibility());

        page.voipEnableCell.performClick();
        assertFalse("a signed-out tap changes nothing by itself", page.voipEnableCell.getBoolValue());
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());

        // the sign-in page signs the user in with free calls on
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", true);
        shadowOf(app).clearStartedServices();
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(page.voipEnableCell.getBoolValue());
        assertEquals(View.VISIBLE, page.threeG4GCell.getVisibility());
        List<String> started = new ArrayList<String>();
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            started.add(service.getAction());
        }
        assertTrue(started.toString(), started.contains("action.voip.set_account"));
        assertEquals(0, PrefUtil.getKeyInt("dial_style", -1));
    }

    @Test
    public void failedSignInWhileSignedOutLeavesFreeCallsOff() {
        C2CCenterSetting page = open(false, true);
        page.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertFalse(VoipC2cUtils.isC2cModeOn());
        assertFalse(page.voipEnableCell.getBoolValue());
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
        PrefUtil.deleteKey("dial_style");
    }
}
