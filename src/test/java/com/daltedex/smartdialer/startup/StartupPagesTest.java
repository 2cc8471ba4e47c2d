package com.daltedex.smartdialer.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.disconnect.CommercialData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launch: a first start opens the landing page with the app guide, a later one does not; once
 * the landing page is done, a start with a cached start-up ad opens the ad page, which without its
 * picture closes on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPagesTest {

    @After
    public void tearDown() {
        PrefEssentialUtil.deleteKey("enable_privacy");
        PrefEssentialUtil.deleteKey("need_show_landing_page");
        PrefUtil.deleteKey("feature_config_smartdialer_ad");
        FeatureConfig.getInstance().load();
        StartupCommercialManager manager = StartupCommercialManager.getInstance();
        manager.clearCachedData(manager.getCachedData());
    }

    /** Launches the main screen as the launcher does; returns the page it opened, if any. */
    private static Intent launch() {
        Activity main = Robolectric.buildActivity(TStartup.class, IntentFactory.getStartupIntent(
                RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(main.getPackageName())
                    && !next.getComponent().getClassName().equals(TStartup.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsTheLandingPageOnce() {
        PrefEssentialUtil.deleteKey("enable_privacy");
        PrefEssentialUtil.deleteKey("need_show_landing_page");

        Intent landing = launch();
        assertEquals(LandingPageActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getBooleanExtra("extra_show_app_guide", false));

        PrefEssentialUtil.setKey("enable_privacy", true); // the privacy statement was accepted there
        assertNull("no page on the next start", launch());
    }

    @Test
    public void startupAdOpensAndWithoutItsPictureLeavesTheMainScreen() {
        PrefEssentialUtil.setKey("enable_privacy", true);
        PrefEssentialUtil.setKey("need_show_landing_page", false);
        PrefUtil.setKey("feature_config_smartdialer_ad", "show_ad");
        FeatureConfig.getInstance().load();
        CommercialData.AdData ad = new CommercialData.AdData("ad7", "Ad", "An ad", "", "", "", "",
                "http://127.0.0.1/ad7.png", "src", "IMG", 10, 10, "", "", "", "", "", "", 3000, 60000,
                false, false, "", null, null, null);
        // the answer of an earlier request, kept for this start
        StartupCommercialManager.getInstance().cacheData(new CommercialData(10, 10, 1,
                new CommercialData.AdData[] {ad}, "26", "", "", true, 0));

        Intent adPage = launch();
        assertEquals(StartupCommercialActivity.class.getName(), adPage.getComponent().getClassName());
        assertEquals("ad7", adPage.getStringExtra("ad_id"));
        StartupCommercialActivity page = Robolectric.buildActivity(StartupCommercialActivity.class, adPage).setup().get();
        assertTrue("no picture was downloaded: the ad page closes", page.isFinishing());
        assertNotNull(TStartup.instance);
        assertFalse(TStartup.instance.isFinishing());
    }
}
