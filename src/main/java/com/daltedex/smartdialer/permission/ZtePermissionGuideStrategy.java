/*
 * Adapts PermissionGuideStrategy to devices that carry the packages named by PACKAGE_HEARTY and
 * PACKAGE_SMARTPOWER. Each open*Settings override first runs the base method, then launches an
 * explicit activity in one of those packages. The activity launched, the permission keys and the
 * guide pictures all depend on the version field, read once per instance from the installed
 * version of PACKAGE_HEARTY. getPermissionKeys lists the keys for a guide type, and
 * getPermissionTitle and getGuideContent turn each key into a title and a PermissionGuideInfo of
 * step strings and drawables. Launch failures are printed and swallowed, so a missing activity
 * leaves only the base behaviour in effect.
 */
package com.daltedex.smartdialer.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PackageUtil;

import java.util.ArrayList;

public class ZtePermissionGuideStrategy extends PermissionGuideStrategy {

    private static final String PACKAGE_HEARTY = "com.zte.heartyservice";
    private static final String PACKAGE_SMARTPOWER = "com.zte.smartpower";

    // 1 for heartyservice v6, 2 for v7, -1 otherwise
    public static int detectZteVersion() {
        // -1 stands unless both the lookup and the parse succeed and the major number is 6 or 7.
        int result = -1;
        try {
            String versionName = PackageUtil.getVersionName(PACKAGE_HEARTY);
            // For a version name such as "7.1.3" the part before the first dot parses to 7, giving
            // 2. A null name, an empty string or a non-numeric first part throws, is caught, and
            // leaves -1.
            int major = Integer.valueOf(versionName.split("\\.")[0]);
            if (major == 6) {
                result = 1;
            } else if (major == 7) {
                result = 2;
            }
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

    /**
     * Every value other than 1 takes the second branch of each ternary below, so -1 behaves like 2
     * except where the code tests for 2 exactly.
     */
    private int version = detectZteVersion();

    public ZtePermissionGuideStrategy(Context context) {
        super(context);
    }

    @Override
    protected boolean hasBackgroundGuide() {
        return false;
    }

    @Override
    protected void openPermissionSettings(boolean fromGuide) {
        super.openPermissionSettings(fromGuide);
        try {
            Intent appPermissionIntent = new Intent();
            appPermissionIntent.setClassName(PACKAGE_HEARTY,
                    version == 1 ? "com.zte.heartyservice.permission.PermissionHost"
                            : "com.zte.heartyservice.permission.AppPermissonsControlActivity");
            // Only version 2 attaches the AppPermsCtrl bundle with this app's package and label;
            // with -1 the same activity is started without it.
            if(version == 2) {
                Bundle extras = new Bundle();
                extras.putString("apkname", "com.daltedex.smartdialer");
                extras.putString("appname", context.getString(R.string.app_name));
                appPermissionIntent.putExtra("AppPermsCtrl", extras);
            }
            // Throws ActivityNotFoundException when the class is absent, for example when version
            // is -1 because the package is missing; the catch prints it and carries on.
            context.startActivity(appPermissionIntent);
        }catch(Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected void openAutoStartSettings() {
        super.openAutoStartSettings();
        try {
            Intent zteIntent = new Intent();
            // Package and class switch together: version 1 uses SelfStartActivity in
            // PACKAGE_SMARTPOWER, and every other value uses AppAutoRunManager in PACKAGE_HEARTY.
            zteIntent.setClassName(version == 1 ? PACKAGE_SMARTPOWER : PACKAGE_HEARTY,
                    version == 1 ? "com.zte.smartpower.SelfStartActivity"
                            : "com.zte.heartyservice.autorun.AppAutoRunManager");
            context.startActivity(zteIntent);
        }catch(Exception e7) {
            e7.printStackTrace();
        }
    }

    @Override
    protected void openAppSettings() {
        super.openAppSettings();
        try {
            Intent intent = new Intent();
            // Same target as openClearDataSettings, with no version branch.
            intent.setClassName(PACKAGE_HEARTY, "com.zte.heartyservice.setting.ClearAppSettingsActivity");
            context.startActivity(intent);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openClearDataSettings() {
        super.openClearDataSettings();
        try {
            Intent intent = new Intent();
            // Same target as openAppSettings.
            intent.setClassName(PACKAGE_HEARTY, "com.zte.heartyservice.setting.ClearAppSettingsActivity");
            context.startActivity(intent);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void recheckPermissions() {
        super.recheckPermissions();

        // Runs only after the base recheck. It enables AppContext2 using its own static context,
        // not this strategy's, then schedules the contact snapshot reload tasks.
        AppContext2.getInstance().setEnabled(AppContext2.getContext(), true);
        com.daltedex.smartdialer.model.sync.ContactSnapshot.getInstance().scheduleReloadTasks();
    }

    @Override
    public ArrayList<String> getPermissionKeys(int type) {
        // A fresh list on each call: types 0, 1 and 2 get three, two and one keys, and any other
        // type gets an empty list.
        ArrayList<String> list = new ArrayList<String>();
        if(type == 0) {
            list.add("background_protect_permission");
            list.add("autoboot_permission");
            // Version 1 gives zte_white_list, any other value gives
            // background_protect_permission_huawei. For example, version 2 with type 0 yields
            // background_protect_permission, autoboot_permission,
            // background_protect_permission_huawei.
            list.add(version == 1 ? "zte_white_list" : "background_protect_permission_huawei");
        }else if(type == 1) {
            list.add("autoboot_permission");
            list.add(version == 1 ? "zte_white_list" : "background_protect_permission_huawei");
        }else if(type == 2) {
            list.add("background_protect_permission");
        }
        return list;
    }

    @Override
    protected String getTitle() {
        // Fills the permission_guide_title format with the zte_manufacturer string.
        return context.getString(R.string.permission_guide_title, context.getString(R.string.zte_manufacturer));
    }

    @Override
    protected String getPermissionTitle(String key, int type) {
        final String zte = context.getString(R.string.zte_manufacturer);

        // Type is tested before key, so for types 0, 1 and 2 the key is ignored; the per-key
        // titles apply only when type is something else.
        if (type == 2) {
            return context.getString(R.string.permission_guide_title, zte);
        } else if(type == 1) {
            return context.getString(R.string.important_permission_guide_title, zte);
        } else if(type == 0) {
            return context.getString(R.string.permission_title_tutorial);
        } else if("autoboot_permission".equals(key)) {
            return context.getString(R.string.autoboot_permission_title);
        } else if("zte_white_list".equals(key)) {
            return context.getString(R.string.white_list_permission_title_zte);
        } else if("background_protect_permission".equals(key)) {
            return context.getString(R.string.permission_title_call);
        } else if("background_protect_permission_huawei".equals(key)) {
            return context.getString(R.string.background_permission_title_zte);
        }
        // Reached for another type whose key is none of the four above, including a null key.
        return getTitle(); //default
    }

    @Override
    protected PermissionGuideInfo getGuideContent(String key, int type) {
        // Stays null for any key not handled below, and null is returned.
        PermissionGuideInfo info = null;
        if("background_protect_permission".equals(key)) {
            // -1 marks no title; only types 2 and 0 choose one for this key.
            int title = -1;
            if(type == 2) {
                title = R.string.permission_trust_title_miuiv6;
            }else if(type == 0) {
                title = R.string.permission_trust_title_tutorial;
            }
            // In every branch the step-string array and the outer drawable array have the same
            // length, one row of pictures per step. Version 1 gives two steps with one and three
            // pictures; other versions give one step with two pictures.
            info = new PermissionGuideInfo(title,
                    version == 1 ? new int[] {R.string.permission_trust_step_1_ztev6, R.string.permission_trust_step_2_ztev6}
                            : new int[] {R.string.permission_trust_step_1_ztev7},
                    version == 1 ? new int[][]
                                         {{R.drawable.zte_trust_permission_v6_1},
                                          {R.drawable.zte_trust_permission_v6_2, R.drawable.zte_trust_permission_v6_3, R.drawable.zte_trust_permission_v6_4}}
                                 : new int[][]{{R.drawable.zte_trust_permission_v7_1, R.drawable.zte_trust_permission_v7_2}});
        }else if("autoboot_permission".equals(key)) {
            // Only type 0 gets a title for this key.
            int title = -1;
            if(type == 0) {
                title = R.string.permission_others_title_tutorial;
            }
            info = new PermissionGuideInfo(title,
                    new int[] {R.string.autoboot_permission_hint},
                    version == 1 ? new int[][]{{R.drawable.zte_autoboot_permission_v6}}
                                 : new int[][]{{R.drawable.zte_autoboot_permission_v7}});
        }else if("zte_white_list".equals(key)) {
            // getPermissionKeys lists this key only when version is 1, and it never gets a title.
            info = new PermissionGuideInfo(-1,
                    new int[] {R.string.permission_white_list_zte},
                    new int[][]{{R.drawable.zte_whitelist_permission}});
        }else if("background_protect_permission_huawei".equals(key)) {
            // getPermissionKeys lists this key when version is not 1, and it never gets a title
            // either.
            info = new PermissionGuideInfo(-1,
                    new int[] {R.string.background_permission_zte},
                    new int[][]{{R.drawable.zte_background_permission}});
        }
        return info;
    }
}
