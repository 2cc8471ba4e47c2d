/*
 * Fallback permission guide strategy that asks for no confirmation, reports one fixed permission
 * key for every scenario, and picks its titles by scenario number. After the base recheck it
 * reinitializes the app context and schedules contact snapshot reloads. Its guide content is a
 * fixed three-step tutorial, with each hint paired with one image.
 */
package com.daltedex.smartdialer.permission;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

import java.util.ArrayList;

public class DefaultPermissionGuide extends PermissionGuideStrategy {

    public DefaultPermissionGuide(Context context) {
        super(context);
    }

    @Override
    protected void recheckPermissions() {
        super.recheckPermissions();
        // Runs after the base recheck, so contact reloads are scheduled only once the app context
        // has been reinitialized with the true flag.
        AppContext2.getInst().initialize(AppContext2.getContext(), true);
        com.daltedex.smartdialer.model.sync.ContactSnapshot.getInstance().scheduleReloadTasks();
    }

    @Override
    protected boolean requiresConfirmation() {
        return false;
    }

    @Override
    public ArrayList<String> getPermissionKeys(int scenario) {
        // The scenario is ignored, and each call returns a new one-element list.
        ArrayList<String> list = new ArrayList<String>();
        list.add("default_permission");
        return list;
    }

    @Override
    protected String getTitle() {
        return AppContext2.getContext().getString(R.string.permission_guide_title, "");
    }

    @Override
    protected String getPermissionTitle(String permission, int scenario) {
        // Scenarios 2 and 1 fill the title's format argument with an empty string, 0 uses the
        // tutorial title, and any other value falls back to getTitle(), which gives the same text
        // as scenario 2.
        if (scenario == 2) {
            return AppContext2.getContext().getString(R.string.permission_guide_title, "");
        } else if (scenario == 1) {
            return AppContext2.getContext().getString(R.string.important_permission_guide_title, "");
        } else if (scenario == 0) {
            return AppContext2.getContext().getString(R.string.permission_title_tutorial);
        }
        return getTitle();
    }

    @Override
    protected PermissionGuideInfo getGuideContent(String permission, int scenario) {
        // The three hint strings line up by index with the three image arrays, one drawable each.
        return new PermissionGuideInfo(
                R.string.permission_default_tutorial_title,
                new int[] { R.string.permission_default_tutorial_hint1,  R.string.permission_default_tutorial_hint2,  R.string.permission_default_tutorial_hint3},
                new int[][] { {R.drawable.default_permission_tutorial_01}, {R.drawable.default_permission_tutorial_02}, {R.drawable.default_permission_tutorial_03}},
                false);
    }
}
