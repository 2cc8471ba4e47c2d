/*
 * Makes its view visible when the animation starts; the guide uses it for each key's second ring,
 * which stays hidden until its delayed expansion begins.
 */
package com.daltedex.smartdialer.assist;

import android.animation.Animator;
import android.view.View;

import com.daltedex.smartdialer.utils.AnimationUtil;

final class LetterViewShowListener extends AnimationUtil.SimpleAnimatorListener
{
    final View view;

    LetterViewShowListener(View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        view.setVisibility(View.VISIBLE);
    }
}
