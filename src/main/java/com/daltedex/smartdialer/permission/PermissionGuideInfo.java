/*
 * Plain holder for one guide entry: a title string resource (callers here pass -1 when none is
 * chosen), step string resources, one image row per step, and an enabled flag that the
 * three-argument constructor sets to true.
 */
package com.daltedex.smartdialer.permission;

public class PermissionGuideInfo {
    public int titleRes;
    public int[] stepRes;
    public int[][] imageRes;
    public boolean enabled;
    
    public PermissionGuideInfo(int titleRes, int[] stepRes, int[][] imageRes) {
    	this(titleRes,  stepRes, imageRes, true);
    }

    public PermissionGuideInfo(int titleRes, int[] stepRes, int[][] imageRes, boolean enable) {
        this.titleRes = titleRes;
        this.stepRes = stepRes;
        this.imageRes = imageRes;
        this.enabled = enable;
    }
}
