package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    public void inviteCellAsksForAnInviteCodeAndAbroadCellOpensItsPage() {
        C2CCenterSetting page = open(true, true);
        SettingsCommonPage settings = (SettingsCommonPage) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        settings.getCell(C2CCenterSetting.VOIP_C2C_CENTER_INVITE_KEY).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.invite_input).isShown());

        PrefUtil.setKey("show_voip_oversea_new_in_setting", true);
        settings.getCell(C2CCenterSetting.VOIP_OVERSEA_KEY).performClick();
        Intent abroad = shadowOf(page).getNextStartedActivity();
        assertEquals(TouchLifePageActivity.class.getName(), abroad.getComponent().getClassName());
        assertTrue(abroad.getStringExtra("EXTRA_URL_STRING").contains("oversea_main"));
        assertFalse("the new mark is dropped", PrefUtil.getKeyBoolean("show_voip_oversea_new_in_setting", true));
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
        PrefUtil.deleteKey("dial_style");
        PrefUtil.deleteKey("show_voip_oversea_new_in_setting");
    }
}
