/*
 * Makes a hint TextView visible when its fade-in starts, so each hint line stays hidden until its
 * own delayed turn comes.
 */
package com.daltedex.smartdialer.assist;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.AnimationUtil;

final class HintTextShowListener extends AnimationUtil.SimpleAnimatorListener
{
    final TextView view;

    HintTextShowListener(TextView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        view.setVisibility(View.VISIBLE);
    }
}
