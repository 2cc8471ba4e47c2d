/*
 * Runs when the fade animation started by StartAlphaAnimationRunnable finishes. It hides the
 * step-one text, icon, hint and highlight, reaching the MiuiPermissionGuide through the runnable's
 * owner field.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;
import android.view.animation.Animation;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.AnimationUtil;

class AlphaAnimationEndListener extends AnimationUtil.SimpleAnimationListener {
    private final StartAlphaAnimationRunnable owner;

    AlphaAnimationEndListener(StartAlphaAnimationRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        owner.owner.stepText.setVisibility(View.INVISIBLE);
        owner.owner.stepOneIcon.setVisibility(View.INVISIBLE);
        owner.owner.stepHintText.setVisibility(View.INVISIBLE);
        // The text is set while the hint is invisible, so the hint already reads step two when
        // StartTranslateAnimationRunnable makes it visible again.
        owner.owner.stepHintText.setText(R.string.miui_background_protect_step_two_hint);
        owner.owner.stepOneHighlight.setVisibility(View.INVISIBLE);
    }
}
