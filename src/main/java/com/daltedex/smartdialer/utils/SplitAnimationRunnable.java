/*
 * Runs the split-screen exit animation using state kept in ActivitySplitAnimationUtil: leftImage,
 * rightImage, splitOrientation and animatorSet. Each run replaces the shared animatorSet, moves
 * both images onto hardware layers and adds a SplitAnimationEndListener that receives this
 * runnable. It then slides the two images apart along the split axis, with the given interpolator
 * and duration, and starts them together.
 */
package com.daltedex.smartdialer.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.widget.LinearLayout;

final class SplitAnimationRunnable implements Runnable
{
	final LinearLayout layout;
	final TimeInterpolator interpolator;
	final int duration;

	SplitAnimationRunnable(LinearLayout layout, TimeInterpolator interpolator, int duration)
	{
		this.layout = layout;
		this.interpolator = interpolator;
		this.duration = duration;
	}

	@Override
	public void run()
	{
		// A fresh set is created on every run, so the listener and child animations from an
		// earlier run are not carried over.
		ActivitySplitAnimationUtil.animatorSet = new AnimatorSet();
		ActivitySplitAnimationUtil.leftImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		ActivitySplitAnimationUtil.rightImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		ActivitySplitAnimationUtil.animatorSet.addListener(new SplitAnimationEndListener(this));

		String animInfo;
		// A vertical split moves the halves up and down, any other value moves them left and
		// right.
		if (ActivitySplitAnimationUtil.splitOrientation == LinearLayout.VERTICAL)
			animInfo = "translationY";
		else
			animInfo = "translationX";
		// the two halves slide out in opposite directions
		Animator leftAnim = ObjectAnimator.ofFloat(ActivitySplitAnimationUtil.leftImage, animInfo, (ActivitySplitAnimationUtil.splitOrientation == LinearLayout.VERTICAL ? ActivitySplitAnimationUtil.leftImage.getHeight() : ActivitySplitAnimationUtil.leftImage.getWidth()) * (-1));
		Animator rightAnim = ObjectAnimator.ofFloat(ActivitySplitAnimationUtil.rightImage, animInfo, ActivitySplitAnimationUtil.splitOrientation == LinearLayout.VERTICAL ? ActivitySplitAnimationUtil.rightImage.getHeight() : ActivitySplitAnimationUtil.rightImage.getWidth());
		// A null interpolator leaves each animator's default timing in place.
		if (interpolator != null)
		{
			leftAnim.setInterpolator(interpolator);
			rightAnim.setInterpolator(interpolator);
		}
		// The duration set on the AnimatorSet is applied to both child animations.
		ActivitySplitAnimationUtil.animatorSet.setDuration(duration);
		ActivitySplitAnimationUtil.animatorSet.playTogether(leftAnim, rightAnim);
		ActivitySplitAnimationUtil.animatorSet.start();
	}
}
