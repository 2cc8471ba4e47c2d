package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rate-the-app prompt: a feature the user enjoyed marks it, at the earliest four days after
 * install; it opens only with an app market installed, at most three times, and back does not
 * close it.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    private Application app;
    /** The app that the program's singletons were made with, given back after the test. */
    private final Context before = AppContext2.getContext();

    @After
    public void restoreContext() {
        AppContext2.setContext(before);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext2.setContext(app); // the app of this test, whose packages are installed below
        PrefUtil.deleteKey("rate_app_condition_satisfied");
        PrefUtil.deleteKey("rate_app_dialog_show_times");
        PrefUtil.deleteKey("rate_app_dialog_last_show_time");
        PrefUtil.setKey("first_time_to_install", System.currentTimeMillis() - 5 * 24 * 3600 * 1000L);
    }

    private Intent opened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && RateApp.class.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    @Test
    public void enjoyedFeatureOpensThePromptWhereAMarketIsInstalled() {
        RateApp.markSkinRateSatisfied();
        RateApp.checkAndShowRateDialog();
        assertNull("no app market", opened());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        shadowOf(app.getPackageManager()).installPackage(market);
        RateApp.checkAndShowRateDialog();
        Intent prompt = opened();
        assertTrue(prompt != null);
        assertFalse("another mark is needed", PrefUtil.getKeyBoolean("rate_app_condition_satisfied", true));

        RateApp shown = Robolectric.buildActivity(RateApp.class, prompt).setup().get();
        assertEquals(1, PrefUtil.getKeyInt("rate_app_dialog_show_times", 0));
        shown.onBackPressed();
        assertFalse(shown.isFinishing());
        RateApp.markVoipRateSatisfied();
        assertFalse("a week must pass after a prompt", PrefUtil.getKeyBoolean("rate_app_condition_satisfied", false));
    }

    @Test
    public void notMarkedSoonAfterInstallNorAfterThreePrompts() {
        PrefUtil.setKey("first_time_to_install", System.currentTimeMillis() - 24 * 3600 * 1000L);
        RateApp.markVoipRateSatisfied();
        assertFalse(PrefUtil.getKeyBoolean("rate_app_condition_satisfied", false));

        PrefUtil.setKey("rate_app_dialog_show_times", 3);
        PrefUtil.setKey("rate_app_dialog_last_show_time", 0L);
        PrefUtil.setKey("rate_app_condition_satisfied", true);
        RateApp.checkAndShowRateDialog();
        assertNull(opened());
    }
}
