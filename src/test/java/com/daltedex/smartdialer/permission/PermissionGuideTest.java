package com.daltedex.smartdialer.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The permission guide: the phone's security apps choose the guide (Huawei before the others,
 * the default one where none is found); a guide opens the screen where a permission is granted
 * and, on vivo, its hint over it; the guide screen lists the permissions it is given and closes
 * at once when there is nothing to guide. A refused permission is explained, and the dialog leads
 * to where it is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void plainPhoneGetsTheDefaultGuideToTheAppSettings() {
        PermissionGuideStrategy guide = PermissionManager.getStrategy(activity);
        assertTrue(guide instanceof DefaultPermissionGuide);
        assertFalse(PermissionGuideHelper.needsPermissionGuide());

        PermissionGuideHelper.showPermissionGuide(activity, 1);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecificPermissionActivity.class.getName(), list.getComponent().getClassName());
        assertArrayEquals(new String[] {"default_permission"}, list.getStringArrayExtra("permission_list"));
        assertFalse(Robolectric.buildActivity(SpecificPermissionActivity.class, list).setup().get().isFinishing());

        guide.guidePermission("default_permission");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    @Test
    public void vivoGuideOpensTheManagerThenItsHint() {
        install("com.iqoo.secure", "2.1.0");
        PermissionGuideStrategy guide = PermissionManager.getStrategy(activity);
        assertTrue(guide instanceof VivoPermissionGuideStrategy);
        assertTrue(PermissionGuideHelper.needsLegacyPermissionGuide());

        guide.guidePermission("autoboot_permission");
        assertEquals("com.iqoo.secure", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent hint = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(VivoPermissionGeneralGuide.class.getName(), hint.getComponent().getClassName());
        assertEquals(2, hint.getIntExtra("extra_permission_type", 0));
    }

    @Test
    public void huaweiManagerComesBeforeOtherVendors() {
        install("com.iqoo.secure", "1.0");
        install("com.huawei.systemmanager", "4.0");
        assertTrue(PermissionManager.getStrategy(activity) instanceof HuaweiPermissionGuide);
        assertFalse("the old vivo manager needs no legacy guide", VivoPermissionGuideStrategy.detectVivoVersion() == 2);
    }

    @Test
    public void leavingTheBackgroundGuideIsConfirmed() {
        install("com.iqoo.secure", "2.1.0");
        Activity screen = Robolectric.buildActivity(SpecificPermissionActivity.class,
                new Intent().putExtra("permission_list_type", 2)).setup().get();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(com.daltedex.common.R.id.confirm).performClick();
        assertFalse("the guide goes on", ask.isShowing() || screen.isFinishing());

        screen.onBackPressed();
        ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(com.daltedex.common.R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backgroundGuideClosesWhenThePhoneRestrictsNothing() {
        Activity screen = Robolectric.buildActivity(SpecificPermissionActivity.class,
                new Intent().putExtra("permission_list_type", 2)).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(PrefUtil.getKeyBoolean("has_shown_permission_guide", false));
    }

    @Test
    public void huaweiGuideFollowsTheManagerVersion() {
        install("com.huawei.systemmanager", "3.30.61");
        PermissionGuideStrategy guide = PermissionManager.getStrategy(activity);
        assertTrue(guide.getPermissionKeys(1).contains("background_protect_permission_huawei"));
        guide.guidePermission("background_protect_permission_huawei");
        Intent hint = shadowOf(activity).getNextStartedActivity(); // the hint, over the manager's list
        assertEquals(OuterPermissionActivity.class.getName(), hint.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(OuterPermissionActivity.class, hint).setup().get().isFinishing());
        assertEquals("com.huawei.systemmanager.optimize.process.ProtectActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        install("com.huawei.systemmanager", "4.0.1");
        assertFalse("the newest manager has no protect list",
                PermissionManager.getStrategy(activity).getPermissionKeys(1).contains("background_protect_permission_huawei"));
    }

    @Test
    public void refusedPermissionIsExplainedAndLeadsToItsSettings() {
        PermissionDenyActivity deny = Robolectric.buildActivity(PermissionDenyActivity.class,
                new Intent().putExtra("extra_permission_denial_type", 2)).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.daltedex.common.R.id.positiveBtn).performClick();
        assertTrue(shadowOf(deny).getNextStartedActivity() != null);
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen goes with its dialog", deny.isFinishing());

        assertTrue("nothing to explain", Robolectric.buildActivity(PermissionDenyActivity.class).setup().get().isFinishing());
    }
}
