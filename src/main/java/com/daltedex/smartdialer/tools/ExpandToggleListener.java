/*
 * Toggles a details section on the update screen. A shown section is hidden without animation and
 * its icon set to the normal drawable. A hidden one is made visible, expanded with an animation
 * given 200, and shown with the active drawable; both drawables come from the current skin.
 */
package com.daltedex.smartdialer.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.AnimationUtil;
import com.daltedex.common.R;

class ExpandToggleListener implements View.OnClickListener {

    final AppUpdateActivity activity;

    final LinearLayout expandLayout;

    final ImageView expandIcon;

    ExpandToggleListener(AppUpdateActivity activity, LinearLayout expandlayout, ImageView imageView) {
        this.activity = activity;
        this.expandLayout = expandlayout;
        this.expandIcon = imageView;
    }

    @Override
    public void onClick(View v) {
        // Anything not GONE, including INVISIBLE, counts as expanded, so a click on an invisible
        // section hides it.
        if (expandLayout.getVisibility() != View.GONE) {
            expandIcon.setImageDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.history_version_detail_normal));
            expandLayout.setVisibility(View.GONE);
        } else {
            expandLayout.setVisibility(View.VISIBLE);
            expandLayout.startAnimation(AnimationUtil.createExpandAnimation(expandLayout, 200));
            expandIcon.setImageDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.history_version_detail_active));
        }
    }
}
