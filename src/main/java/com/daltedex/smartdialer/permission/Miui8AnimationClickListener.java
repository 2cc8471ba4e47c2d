/*
 * Click listener for Miui8BackgroundPermissionAnimationActivity: a click on the view with id
 * R.id.end finishes the activity, and clicks on any other view do nothing.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.common.R;

class Miui8AnimationClickListener implements View.OnClickListener {
    private final Miui8BackgroundPermissionAnimationActivity owner;

    Miui8AnimationClickListener(Miui8BackgroundPermissionAnimationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end:
                owner.finish();
                break;
            default:
                break;
        }
    }
}
