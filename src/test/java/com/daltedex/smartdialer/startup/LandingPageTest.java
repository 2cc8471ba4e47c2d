package com.daltedex.smartdialer.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.LoginDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The landing page: with the market's ads it shows the market's logo; the first-run guide starts
 * only once the privacy statement is accepted, and then asks the user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    private static LandingPageActivity open(String extra) {
        LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class,
                new Intent().putExtra(extra, true)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return page;
    }

    @Test
    public void adsShowTheMarketsLogo() {
        LandingPageActivity page = open("extra_show_ads");

        ViewGroup channel = (ViewGroup) page.rootLayout.findViewById(R.id.chanel_logo_container);
        assertTrue(channel.getChildAt(0) instanceof ImageView);
        assertFalse(page.isFinishing());
    }

    @Test
    public void guideStartsOnlyOncePrivacyIsAccepted() {
        LandingPageActivity page = open("extra_show_app_guide");
        page.privacyConfirm.setChecked(false);

        page.rootLayout.findViewById(R.id.start_use).performClick();
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        page.rootLayout.findViewById(R.id.privacy_read).performClick();
        page.rootLayout.findViewById(R.id.start_use).performClick();
        Intent login = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("start_guide", login.getStringExtra("login_from"));
        assertTrue(page.isFinishing());
    }
}
