/*
 * Guides the user through OPPO security-center screens for trust, autostart, background protection
 * and notification permissions. Each opener calls the superclass hook, starts the system screen,
 * then starts one of this app's overlay activities with text, image and gesture extras.
 * getPermissionKeys picks the permission keys shown for a guide type. getPermissionTitle and
 * getGuideContent then turn a key plus guide type into a title and step strings with images. The
 * safe-center version is read once per instance and decides whether the full guide also lists the
 * toast permission.
 */
package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.common.R;

import java.util.ArrayList;

public class OppoPermissionGuideStrategy extends PermissionGuideStrategy {

    /**
     * Only two versions are told apart; anything not matched by detectSafeCenterVersion, including
     * an unreadable version name, counts as V_2_1_2.
     */
    private enum SAFE_CENTER_VERSION {
        V_2_1_1, V_2_1_2
    }

    /**
     * Field initializers run after the superclass constructor returns, so the version is read once
     * per instance and not re-read if the package changes later.
     */
    private SAFE_CENTER_VERSION mSafeCenterVersion = detectSafeCenterVersion();

    public OppoPermissionGuideStrategy(Context context) {
        super(context);
    }


    /**
     * Opening permission settings always shows the trust guide as well, so reopenGuide reaches it
     * too; the state flag goes only to the superclass.
     */
    @Override
    protected void openPermissionSettings(boolean state) {
        super.openPermissionSettings(state);
        showTrustGuide();
    }

    /**
     * The system screen is started before the overlay so the overlay sits on top of it. Both
     * starts share one try, so a missing settings activity skips the overlay and only prints the
     * stack trace.
     */
    public void showTrustGuide() {
        try {
            Intent intent = new Intent();
            intent.setClassName(PackageUtil.OPPO_SAFE_CENTER_EXPORTED_PACKAGES[0],
                    "com.color.safecenter.permission.PermissionManagerActivity");
            context.startActivity(intent);

            // Rows are numbered 1 to 3. Gestures are requested for rows 1 and 3 only, each with a
            // dimen resource id as its left margin, not a pixel value.
            Intent photo = new Intent(context, OuterTwoStepPermissionActivity.class);
            photo.putExtra("guide_text_row_1", context.getString(R.string.permission_oppo_trust_step1_text));
            photo.putExtra("guide_text_row_2", context.getString(R.string.permission_oppo_trust_step2_text));
            photo.putExtra("guide_text_row_3", context.getString(R.string.permission_oppo_trust_step3_text));
            photo.putExtra("guide_img_row_1", R.drawable.permission_oppo_trust_step1);
            photo.putExtra("guide_img_row_2", R.drawable.permission_oppo_trust_step2);
            photo.putExtra("guide_img_row_3", R.drawable.permission_oppo_trust_step3);
            photo.putExtra("guide_gesture_row_1", true);
            photo.putExtra("guide_gesture_row_3", true);
            // Intent extras are looked up by exact key string, so these keys must stay in step
            // with wherever the overlay reads them.
            photo.putExtra("guide_gesture_maring_left_row_1", R.dimen.permission_oppo_trust_gesture_maring_left_step1);
            photo.putExtra("guide_gesture_maring_left_row_3", R.dimen.permission_oppo_trust_gesture_maring_left_step3);
            context.startActivity(photo);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openAutoStartSettings() {
        super.openAutoStartSettings();
        try {
            Intent intent = new Intent();
            intent.setClassName(PackageUtil.OPPO_SAFE_CENTER_EXPORTED_PACKAGES[0],
                    "com.color.safecenter.permission.startup.StartupAppListActivity");
            context.startActivity(intent);

            Intent outer = new Intent(context, OuterPermissionActivity.class);
            outer.putExtra("viewstub_id", R.layout.general_permission_guide_mask);
            outer.putExtra("guidepic_id", R.drawable.oppo_permission_mask_autoboot);
            outer.putExtra("guide_hintone", context.getString(R.string.miui_permission_guide_template_one,
                    context.getString(R.string.app_name)));
            outer.putExtra("guide_hinttwo", context.getString(R.string.miui_permission_action_switch_on));
            outer.putExtra("no_btn", true);
            context.startActivity(outer);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openProcessProtectSettings() {
        super.openProcessProtectSettings();
        // Unlike the other openers this has no try, so an ActivityNotFoundException from either
        // start reaches the caller. The package name extra is a fixed string.
        Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
        intent.putExtra("packageName", "com.daltedex.smartdialer");
        context.startActivity(intent);

        Intent outer = new Intent(context, OuterPermissionActivity.class);
        outer.putExtra("viewstub_id", R.layout.general_permission_guide_mask);
        outer.putExtra("guidepic_id", R.drawable.oppo_permission_mask_background);
        outer.putExtra("guide_hintone", context.getString(R.string.miui_permission_guide_template_one,
                context.getString(R.string.app_name)));
        outer.putExtra("guide_hinttwo", context.getString(R.string.permission_mask_background_protection_oppo));
        // Converts 80 dp to pixels with truncation, for example density 2.0 gives 160 and density
        // 1.5 gives 120.
        float density = context.getResources().getDisplayMetrics().density;
        int indicator_right_margin = (int) (density * 80);
        outer.putExtra("indicator_right_margin", indicator_right_margin);
        outer.putExtra("no_btn", true);
        context.startActivity(outer);
    }

    @Override
    protected void openNotificationSettings() {
        super.openNotificationSettings();
        // SecurityException is caught here as well, and both exceptions are dropped without
        // logging, so a failed launch leaves no trace.
        try {
            Intent intent = new Intent();
            intent.setClassName(PackageUtil.OPPO_SAFE_CENTER_EXPORTED_PACKAGES[0],
                    "com.color.safecenter.SecureSafeMainSettingsActivity");
            context.startActivity(intent);

            Intent photo = new Intent(context, OuterTwoStepPermissionActivity.class);
            photo.putExtra("guide_text_row_1", context.getString(R.string.permission_oppo_toast_step1_text));
            photo.putExtra("guide_text_row_2", context.getString(R.string.permission_oppo_toast_step2_text));
            photo.putExtra("guide_text_row_3", context.getString(R.string.permission_oppo_toast_step3_text));
            photo.putExtra("guide_img_row_1", R.drawable.permission_oppo_toast_step1);
            photo.putExtra("guide_img_row_2", R.drawable.permission_oppo_toast_step2);
            photo.putExtra("guide_img_row_3", R.drawable.permission_oppo_toast_step3);
            // Only row 3 gets a gesture, and its margin uses the trust guide's step 3 dimen.
            photo.putExtra("guide_gesture_row_3", true);
            photo.putExtra("guide_gesture_maring_left_row_3", R.dimen.permission_oppo_trust_gesture_maring_left_step3);
            context.startActivity(photo);
        } catch (ActivityNotFoundException | SecurityException e) {
        }
    }

    @Override
    protected void recheckPermissions() {
        // After the superclass recheck, refreshes AppContext2 with its flag set to true and has
        // ContactSnapshot schedule its reload tasks.
        super.recheckPermissions();
        AppContext2.getInstance().refresh(AppContext2.getContext(), true);
        com.daltedex.smartdialer.model.sync.ContactSnapshot.getInstance().scheduleReloadTasks();
    }


    @Override
    protected void reopenGuide() {
        super.reopenGuide();
        // Passes true, and through the override above this also shows the trust guide again.
        openPermissionSettings(true);
    }

    @Override
    public ArrayList<String> getPermissionKeys(int guideType) {
        ArrayList<String> permissionKeyLists = new ArrayList<>();
        if (guideType == 0) {
            permissionKeyLists.add("autoboot_permission");
            permissionKeyLists.add("background_protect_permission_huawei");
            permissionKeyLists.add("background_protect_permission");
            if (mSafeCenterVersion == SAFE_CENTER_VERSION.V_2_1_1) {
                permissionKeyLists.add("toast_permission");
            }
        } else if (guideType == 1) {
            permissionKeyLists.add("autoboot_permission");
            permissionKeyLists.add("background_protect_permission_huawei");
        } else if (guideType == 2) {
            permissionKeyLists.add("background_protect_permission");
        } else if (guideType == 3) {
            permissionKeyLists.add("toast_permission");
        } else if (guideType == 5) {
            permissionKeyLists = super.getSettingPermissionKeys();
        }
        return permissionKeyLists;
    }

    @Override
    protected String getTitle() {
        return AppContext2.getContext().getString(R.string.permission_guide_title, "OPPO");
    }

    @Override
    protected String getPermissionTitle(String permissionKey, int guideType) {
        String title = "";
        if (guideType == 2) {
            title = AppContext2.getContext().getString(R.string.permission_guide_title, "OPPO");
        } else if (guideType == 1) {
            title = AppContext2.getContext().getString(R.string.important_permission_guide_title, "OPPO");
        } else if (guideType == 0){
            title = AppContext2.getContext().getString(R.string.permission_title_tutorial);
        } else if ("autoboot_permission".equals(permissionKey)) {
            title = AppContext2.getContext().getString(R.string.autoboot_permission_title);
        } else if ("background_protect_permission_huawei".equals(permissionKey)) {
            title = AppContext2.getContext().getString(R.string.background_permission_title);
        } else if ("background_protect_permission".equals(permissionKey)) {
            title = AppContext2.getContext().getString(R.string.permission_title_call);
        } else if ("toast_permission".equals(permissionKey)){
            title = AppContext2.getContext().getString(R.string.permission_title_toast, "OPPO");
        } else if (guideType == 5) {
            title = context.getResources().getString(R.string.permission_second_guide_title);
        } else {
            title = getTitle();
        }

        return title;
    }

    @Override
    protected PermissionGuideInfo getGuideContent(String permissionKey, int guideType) {
        PermissionGuideInfo info = null;
        if ("background_protect_permission".equals(permissionKey)){
            // Only types 2 and 0 get a title here. Step 1 shows two images and step 2 shows one.
            int nTitle = -1;
            if (guideType == 2) {
                nTitle = R.string.permission_trust_title;
            } else if (guideType == 0){
                nTitle = R.string.permission_trust_title_tutorial;
            }
            info = new PermissionGuideInfo(nTitle,
                    new int[]{
                            R.string.permission_trust_step_1_oppo,
                            R.string.permission_trust_step_2_oppo
                    }, new int[][]{
                    {
                            R.drawable.oppo_trust_permission_01,
                            R.drawable.oppo_trust_permission_02
                    }, {
                    R.drawable.oppo_trust_permission_03
            }
            });

        } else if ("toast_permission".equals(permissionKey)) {
            // Type 0 gets the tutorial title and every other type gets the single-permission
            // title. Step 1 shows one image and step 2 shows two.
            info = new PermissionGuideInfo(
                    (guideType != 0 ?
                            R.string.permission_title_toast_single : R.string.permission_toast_title_tutorial),
                    new int[]{
                            R.string.permission_toast_step_1_oppo,
                            R.string.permission_toast_step_2_oppo},
                    new int[][]{
                            {R.drawable.oppo_toast_permission_01},
                            {R.drawable.oppo_toast_permission_02, R.drawable.oppo_toast_permission_03}
                    });
        } else if ("background_protect_permission_huawei".equals(permissionKey)){
            // This key never gets a title, whatever the guide type; it is a single step with one
            // image.
            info = new PermissionGuideInfo(
                    -1,
                    new int[]{
                            R.string.permission_background_protection_oppo},
                    new int[][]{
                            {R.drawable.oppo_background_protection_permission}
                    });
        } else if ("autoboot_permission".equals(permissionKey)){
            // Only type 0 gets a title.
            int nTitle = -1;
            if (guideType == 0){
                nTitle = R.string.permission_others_title_tutorial;
            }
            info = new PermissionGuideInfo(
                    nTitle,
                    new int[]{
                            R.string.autoboot_permission_hint},
                    new int[][]{
                            {R.drawable.oppo_autoboot_permission}
                    });
        }

        return info;
    }


    /**
     * Starts from V_2_1_2. Only a non-empty version name that starts with the exact prefix checked
     * here switches to V_2_1_1. TextUtils.isEmpty treats null as empty, so a missing package keeps
     * the default.
     */
    private SAFE_CENTER_VERSION detectSafeCenterVersion() {
        SAFE_CENTER_VERSION safeCenterVersion = SAFE_CENTER_VERSION.V_2_1_2;
        String strVersion = PackageUtil.getVersionName(PackageUtil.OPPO_SAFE_CENTER_EXPORTED_PACKAGES[0]);
        if (!TextUtils.isEmpty(strVersion) && strVersion.startsWith("2.1.1947")) {
            safeCenterVersion = SAFE_CENTER_VERSION.V_2_1_1;
        }
        return safeCenterVersion;
    }
}
