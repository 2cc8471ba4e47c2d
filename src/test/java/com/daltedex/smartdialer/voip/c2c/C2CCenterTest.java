package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free-call center shows the minutes left, rounded up, and what of them expires, beside its web page. */
@RunWith(RobolectricTestRunner.class)
public class C2CCenterTest {

    private static C2CCenter open(long remainSeconds, long temporarySeconds) {
        PrefUtil.setKey("voip_ctop_remain_time", remainSeconds);
        PrefUtil.setKey("voip_temporary_time", temporarySeconds);
        return Robolectric.buildActivity(C2CCenter.class).setup().get();
    }

    @Test
    public void minutesLeftAreShownRoundedUp() {
        C2CCenter center = open(61, 0);
        assertEquals("2", ((TextView) center.findViewById(R.id.permanent_account)).getText().toString());
        assertEquals(center.getString(R.string.voip_c2c_no_expire_info),
                ((TextView) center.findViewById(R.id.temporary_account)).getText().toString());
        String page = shadowOf((WebView) center.findViewById(R.id.c2c_web_view)).getLastLoadedUrl();
        assertTrue(page, page.contains("/page_v3/wallet_free_minute.html?_token="));
    }

    @Test
    public void expiringMinutesAreShownOnlyWhenThereAreSome() {
        C2CCenter center = open(0, 120);
        assertEquals("0", ((TextView) center.findViewById(R.id.permanent_account)).getText().toString());
        assertEquals(center.getString(R.string.personal_center_free_dialer_expired, 2),
                ((TextView) center.findViewById(R.id.temporary_account)).getText().toString());
        center = open(0, -1);
        assertEquals(View.GONE, center.findViewById(R.id.temporary_account).getVisibility());
    }

    @Test
    public void exchangeAsksForARewardCodeInItsDialog() {
        C2CCenter center = open(0, 0);
        center.findViewById(R.id.exchange).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CompRewardInput input = (CompRewardInput) dialog.findViewById(R.id.invite_input);
        EditText code = (EditText) input.findViewById(R.id.invite);
        assertEquals(center.getString(R.string.voip_c2c_center_invite_hint), code.getHint().toString());
        assertEquals("", ((TextView) dialog.findViewById(R.id.tips)).getText().toString());
        code.setText("ABC123");
        assertTrue("a code can be sent", input.findViewById(R.id.send).isEnabled());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(!dialog.isShowing());
    }
}
