package com.daltedex.smartdialer.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.daltedex.common.R;
import com.daltedex.smartdialer.listener.BalloonLauncher;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Standing in for the system dialer: an installed dialer that comes to the front is taken over
 * by this app's dialer, once the installed dialers were read again; not when the user turned
 * the stand-in off. The wizard's yes reaches the balloon that watches for the system dialer.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOverTest {

    /** The app that the program's singletons were made with, given back after the test. */
    private final Context before = AppContext2.getContext();

    @After
    public void restoreContext() {
        AppContext2.setContext(before);
    }

    @Test
    public void installedDialerIsTakenOverWhileStandingIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.setContext(app); // the app of this test, whose packages are installed below
        PackageInfo dialer = new PackageInfo();
        dialer.packageName = "com.truecaller";
        dialer.applicationInfo = new ApplicationInfo();
        dialer.applicationInfo.packageName = dialer.packageName;
        shadowOf(app.getPackageManager()).installPackage(dialer);
        PrefUtil.deleteKey("system_dialer");

        TakeOverManager.checkRemoteFile();
        assertNotNull(TakeOverManager.getTakeOverRule("com.truecaller"));
        assertNull("not installed", TakeOverManager.getTakeOverRule("com.contapps.android"));
        TakeOverManager.takeOver("com.truecaller");
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(IntentFactory.getStartupIntent(app).getComponent(), front.getComponent());

        PrefUtil.setKey("system_dialer", false);
        assertNull(TakeOverManager.getTakeOverRule("com.truecaller"));
        PrefUtil.deleteKey("system_dialer");
    }

    @Test
    public void wizardConfirmTellsTheBalloonToStandIn() {
        boolean dialer = BalloonLauncher.sSystemDialerEnabled;
        boolean wizard = BalloonLauncher.sShowTakeOverWizard;
        BalloonLauncher.sSystemDialerEnabled = false;
        BalloonLauncher.sShowTakeOverWizard = true;
        try {
            TakeOverWizard screen = Robolectric.buildActivity(TakeOverWizard.class).setup().get();
            for (int id : new int[] {R.id.title, R.id.content_2, R.id.confirm, R.id.close}) {
                assertTrue(screen.findViewById(id).isShown() && screen.findViewById(id).getGlobalVisibleRect(new android.graphics.Rect()));
            }
            screen.findViewById(R.id.confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(BalloonLauncher.sSystemDialerEnabled);
            assertFalse("no wizard once the dialer stands in", BalloonLauncher.sShowTakeOverWizard);
        } finally {
            BalloonLauncher.sSystemDialerEnabled = dialer;
            BalloonLauncher.sShowTakeOverWizard = wizard;
            PrefUtil.deleteKey("system_dialer");
        }
    }
}
