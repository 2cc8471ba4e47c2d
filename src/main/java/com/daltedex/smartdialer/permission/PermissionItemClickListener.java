/*
 * Handles a tap on a guide item whose view tag holds the permission key. A detected vendor ROM or
 * security app gets the strategy's vendor guide, and everything else gets the activity's generic
 * guide. The listener then ORs the key's value from gCheckedResStatuses into the activity's
 * checked mask, logs the item's index, and advances the suggested next item.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.DeviceUtil;

/**
 * 
 * 权限引导项的点击动作
 */
class PermissionItemClickListener implements View.OnClickListener {
	final PermissionGuideActivity activity;
	
	PermissionItemClickListener(PermissionGuideActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if(DeviceUtil.isMiuiV6() || DeviceUtil.isMiuiV7() || DeviceUtil.isMiuiV5() || DeviceUtil.isMiuiV8()|| PackageUtil.isPackageInstalled("com.huawei.systemmanager")||PackageUtil.isPackageInstalled(PackageUtil.SAFE_CENTER_PACKAGE)||PackageUtil.isPackageInstalled(PackageUtil.SECURITY_CENTER_PACKAGE)||PackageUtil.isPackageInstalled(PackageUtil.PERMISSION_MANAGER_PACKAGE)|| PackageUtil.isPackageInstalled("com.meizu.safe")||PackageUtil.isPackageInstalled("com.iqoo.secure")){
            activity.guideStrategy.guidePermission(key);
        }else {
        	activity.openGeneralGuide(key);
        }
        
        activity.checkedStatus |= PermissionGuideStrategy.gCheckedResStatuses.get(key);

        int index = activity.permissionKeys.indexOf(key);
        StatsLogger.record("path_permission_guide", "permission_guide_click_index", index);
        // Tracks the furthest item clicked. With 4 items, clicking index 2 sets nextIndex to 3,
        // while clicking index 3 leaves nextIndex unchanged.
        if(index > activity.maxClickedIndex){
        	activity.maxClickedIndex = index;
        	if(index < activity.guideItems.size()-1)
        		activity.nextIndex = index + 1;
        }
        
        // Auto-finishes only when the required mask is exactly 8 and the checked mask equals it.
        if(activity.checkedStatus==activity.requiredStatus&&activity.requiredStatus==8)
        	activity.finish();
    }
}
