/*
 * Makes its view visible when the animation starts, so a view hidden through a start delay appears
 * only once its own slide-in begins.
 */
package com.daltedex.smartdialer.assist;

import android.animation.Animator;
import android.view.View;

import com.daltedex.smartdialer.utils.AnimationUtil;

final class BottomButtonShowListener extends AnimationUtil.SimpleAnimatorListener
{
    final View view;

    BottomButtonShowListener(View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        view.setVisibility(View.VISIBLE);
    }
}
