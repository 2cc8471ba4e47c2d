/*
 * Holds a view group and an offset so that the security activity's updateViewGroup can be called
 * with them later, for example when posted.
 */
package com.daltedex.smartdialer.privacy;

import android.view.ViewGroup;

class ViewGroupAlphaRunnable implements Runnable {
    final PrivateContactSecurityActivity activity;
    final ViewGroup group;
    final float offset;

    ViewGroupAlphaRunnable(PrivateContactSecurityActivity activity, ViewGroup group, float offset) {
        this.activity = activity;
        this.group = group;
        this.offset = offset;
    }

    @Override
    public void run() {
        activity.updateViewGroup(group, offset);
    }
}
