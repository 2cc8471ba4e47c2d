/*
 * Animation listener bound to a CallInfoLayout that overrides only onAnimationRepeat, with an
 * empty body, so every other callback keeps AnimationUtil.SimpleAnimationListener's behaviour.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.animation.Animation;

import com.daltedex.smartdialer.utils.AnimationUtil;

class CallInfoAnimationListener extends AnimationUtil.SimpleAnimationListener {
        final CallInfoLayout layout;

        CallInfoAnimationListener(CallInfoLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
