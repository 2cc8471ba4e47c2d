/*
 * Handles clicks in the permission activity by view tag: a String tag is a permission key to
 * guide, an Integer tag is a section to select, and any other tag is ignored.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

class SpecificPermissionClickListener implements View.OnClickListener {

    final SpecificPermissionActivity activity;

    SpecificPermissionClickListener(SpecificPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String key = (String) tag;
            activity.permissionManager.guidePermission(key);
            activity.pendingFinish = true;
            // Marks the current section as clicked with one bit; for example, section 2 ORs in the
            // value 4.
            activity.clickIndex |= (1 << activity.selectedIndex);
            // Moves on to the next section unless this was the last one.
            if (activity.selectedIndex < activity.sectionCount - 1) {
                activity.selectSection(activity.selectedIndex + 1);
            }
        } else if (tag instanceof Integer) {
            int section = (Integer) tag;
            activity.selectSection(section);
        }
    }
}
