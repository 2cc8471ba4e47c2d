/*
 * Makes its view visible when the animation starts; the guide uses it for a key's first ring,
 * which stays hidden through its start delay.
 */
package com.daltedex.smartdialer.assist;

import android.animation.Animator;
import android.view.View;

import com.daltedex.smartdialer.utils.AnimationUtil;

final class HighlightViewShowListener extends AnimationUtil.SimpleAnimatorListener
{
    final View view;

    HighlightViewShowListener(View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        view.setVisibility(View.VISIBLE);
    }
}
