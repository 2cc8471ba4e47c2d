package com.daltedex.smartdialer.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.MiuiGuide;
import com.daltedex.smartdialer.guide.CallerIdToastGuide;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.utils.PackageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The hints that a permission guide puts over a vendor's settings screen show their texts and
 * pictures on each phone: Huawei by the manager's version, OPPO in rows, vivo and MIUI; on a
 * Samsung phone the caller ID guide lists the auto start step, whose hint lies over the memory
 * manager, and with the phone's other manager its own guide closes on its button. A MIUI
 * permission denial shows why, opens the permission editor and puts its guide over the editor
 * once the editor is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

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

    /** The screen of this app that the guide started last (over the vendor's screen), opened. */
    private <T extends Activity> T opened(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent hint = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                hint = next;
            }
        }
        assertNotNull(type.getSimpleName(), hint);
        return Robolectric.buildActivity(type, hint).setup().get();
    }

    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.isShown());
        return ((TextView) view).getText().toString();
    }

    private static boolean showsPicture(Activity screen, int id) {
        ImageView picture = screen.findViewById(id);
        return picture.isShown() && picture.getDrawable() != null;
    }

    @Test
    public void huaweiHintsFollowTheManagerVersion() {
        String[] versions = {"3.0", "3.30.1", "4.0.1"};
        int[] steps = {R.string.huawei_app_permission_step_one_v1, R.string.huawei_app_permission_step_one_v2,
                R.string.huawei_app_permission_step_one_6};
        for (int i = 0; i < versions.length; i++) {
            install("com.huawei.systemmanager", versions[i]);
            PermissionManager.getStrategy(activity).guidePermission("background_protect_permission");
            OuterPermissionActivity hint = opened(OuterPermissionActivity.class);
            assertEquals(versions[i], activity.getString(steps[i]), text(hint, R.id.hint_one));
            assertTrue(showsPicture(hint, R.id.guide_pic));
            assertEquals(activity.getString(R.string.ok), text(hint, R.id.permission_guide_btn));
        }

        install("com.huawei.systemmanager", "3.30.61");
        PermissionManager.getStrategy(activity).guidePermission("toast_permission");
        OuterPermissionActivity toast = opened(OuterPermissionActivity.class);
        assertEquals(activity.getString(R.string.huawei_toast_permission_step_one_v3), text(toast, R.id.hint_one));
        assertTrue(showsPicture(toast, R.id.guide_pic));

        install("com.huawei.systemmanager", "4.0.1");
        PermissionManager.getStrategy(activity).guidePermission("toast_permission");
        OuterPermissionActivity general = opened(OuterPermissionActivity.class);
        assertEquals(activity.getString(R.string.huawei_permission_action_switch_on_v2), text(general, R.id.hint));
        assertEquals(activity.getString(R.string.huawei_permission_allowed), text(general, R.id.huawei_guide_alt));
        general.findViewById(R.id.permission_guide_btn).performClick();
        assertTrue(general.isFinishing());
    }

    @Test
    public void oppoHintsShowRowsAndTheMaskPicture() {
        install(PackageUtil.OPPO_SAFE_PACKAGE, "1.0");
        PermissionGuideStrategy guide = PermissionManager.getStrategy(activity);
        guide.guidePermission("background_protect_permission");
        OuterTwoStepPermissionActivity rows = opened(OuterTwoStepPermissionActivity.class);
        int[] rowIds = {R.id.permission_row1, R.id.permission_row2, R.id.permission_row3};
        int[] texts = {R.string.permission_oppo_trust_step1_text, R.string.permission_oppo_trust_step2_text,
                R.string.permission_oppo_trust_step3_text};
        for (int i = 0; i < rowIds.length; i++) {
            ViewGroup row = rows.findViewById(rowIds[i]);
            assertTrue(row.isShown());
            assertEquals(activity.getString(texts[i]), ((TextView) row.getChildAt(0)).getText().toString());
            assertNotNull(((ImageView) row.getChildAt(1)).getDrawable());
        }

        guide.guidePermission("autoboot_permission");
        OuterPermissionActivity mask = opened(OuterPermissionActivity.class);
        assertEquals(activity.getString(R.string.miui_permission_action_switch_on), text(mask, R.id.hint));
        assertTrue(showsPicture(mask, R.id.guide_pic));
        assertFalse("no button on this hint", mask.findViewById(R.id.permission_guide_btn).isShown());
    }

    @Test
    public void vivoAndMiuiHintsShowTheirTexts() {
        install("com.iqoo.secure", "2.1.0");
        PermissionManager.getStrategy(activity).guidePermission("autoboot_permission");
        VivoPermissionGeneralGuide vivo = opened(VivoPermissionGeneralGuide.class);
        assertEquals(activity.getString(R.string.vivo_permission_setting), text(vivo, R.id.confirm));
        vivo.findViewById(R.id.close).performClick();
        assertTrue(vivo.isFinishing());

        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        PermissionGuideStrategy miui = PermissionManager.getStrategy(activity);
        miui.guidePermission("autoboot_permission");
        MiuiPermissionGeneralGuide general = opened(MiuiPermissionGeneralGuide.class);
        assertEquals(activity.getString(R.string.miui_permission_action_switch_on), text(general, R.id.hint));
        assertEquals(activity.getString(R.string.miui_permission_guide_template_one, activity.getString(R.string.app_name)),
                text(general, R.id.hint_one));
        miui.guidePermission("toast_permission");
        MiuiGuide call = opened(MiuiGuide.class);
        assertTrue(text(call, R.id.content).length() > 0);
        assertEquals(activity.getString(R.string.miui_dial_sercurity_dlg_btn), text(call, R.id.confirm));
    }

    @Test
    public void samsungCallerIdGuideListsAutoStartWithItsHint() {
        install(PackageUtil.SAMSUNG_MANAGER_PACKAGES[0], "1.0");
        CallerIdToastGuide toastGuide = Robolectric.buildActivity(CallerIdToastGuide.class,
                new Intent().putExtra("guide_type", 0)).setup().get();
        toastGuide.findViewById(R.id.start).performClick();
        Intent listIntent = shadowOf(toastGuide).getNextStartedActivity();
        SpecificPermissionActivity list = Robolectric.buildActivity(SpecificPermissionActivity.class, listIntent).setup().get();
        assertFalse("the list stays open", list.isFinishing());
        assertEquals(activity.getString(R.string.permission_background_protection_samsung), text(list, R.id.step_title));

        list.findViewById(R.id.go_to_setting).performClick();
        assertEquals("com.samsung.memorymanager", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowWindowManagerImpl windows = Shadow.extract(list.getSystemService(WindowManager.class));
        View hint = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(shows(hint, activity.getString(R.string.permission_background_protection_samsung)));
        assertNotNull(((ImageView) ((ViewGroup) ((ViewGroup) hint).getChildAt(0)).getChildAt(1)).getDrawable());
    }

    @Test
    public void samsungGuideClosesOnItsButton() {
        install(PackageUtil.SAMSUNG_MANAGER_PACKAGES[1], "1.0");
        PermissionManager.getStrategy(activity).guidePermission("autoboot_permission");
        SamSungPermissionGuide guide = opened(SamSungPermissionGuide.class);
        View confirm = guide.findViewById(R.id.confirm);
        assertEquals(activity.getString(R.string.ok), text(guide, R.id.confirm));
        assertTrue(confirm.getGlobalVisibleRect(new android.graphics.Rect()));
        confirm.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void settingsPageOpensThePermissionPage() {
        // built on the main thread, as at the start; the permission page reloads the contacts
        AppContext2.getInstance().getContactGroupManager();
        AppContext2.getInstance().getContactModel();
        SettingsCommonActivity settings = Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
        SettingsCommonPage page = (SettingsCommonPage) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        page.getCell("permission").performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(PermissionGuideActivityForSettings.class.getName(), open.getComponent().getClassName());
        PermissionGuideActivityForSettings permissions = Robolectric.buildActivity(PermissionGuideActivityForSettings.class, open).setup().get();
        View root = permissions.getWindow().getDecorView();
        assertTrue(shows(root, activity.getString(R.string.permission_guide_title, "")));
        assertTrue(shows(root, activity.getString(R.string.about_permissions_title)));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void miuiDenialShowsWhyAndOpensThePermissionEditor() {
        // as a contact save refused on a MIUI phone opens it
        MiuiV6PermissionDenialActivity denial = Robolectric.buildActivity(MiuiV6PermissionDenialActivity.class,
                new Intent().putExtra("extra_permission_denial_type", 2)).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = dialog.findViewById(R.id.content);
        View confirm = dialog.findViewById(R.id.confirm);
        assertTrue(content.getText().toString().contains(activity.getString(R.string.miui_permission_contact)));
        for (View view : new View[] {content, confirm}) {
            assertTrue(view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()));
        }
        confirm.performClick();
        assertEquals("com.miui.securitycenter", shadowOf(denial).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void miuiDenialPutsItsGuideOverTheEditorOnceTheEditorIsInFront() {
        Robolectric.buildActivity(MiuiV6PermissionDenialActivity.class,
                new Intent().putExtra("extra_permission_denial_type", 2)).setup();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // the editor comes in front a moment after its launch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.app.ActivityManager.RunningAppProcessInfo editor = new android.app.ActivityManager.RunningAppProcessInfo(
                "com.miui.securitycenter", 1, new String[] {"com.miui.securitycenter"});
        editor.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        editor.processState = 2;
        shadowOf((android.app.ActivityManager) AppContext2.getContext().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(editor));
        MiuiPermissionGeneralGuide guide = opened(MiuiPermissionGeneralGuide.class);
        assertEquals(2, guide.getIntent().getIntExtra("extra_permission_type", 0));
    }
}
