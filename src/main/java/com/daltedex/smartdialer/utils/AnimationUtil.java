package com.daltedex.smartdialer.utils;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * Animations the screens share, and listeners that need override only what they use.
 */
public class AnimationUtil {

	public static class SimpleAnimatorListener implements Animator.AnimatorListener {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}

	public static class SimpleAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * The vertical place of a view, in its own heights: 0 where it stands, 1 just below, 2 just
	 * above.
	 */
	private static float place(int position) {
		switch (position) {
			case 1:
				return 1f;
			case 2:
				return -1f;
			default:
				return 0f;
		}
	}

	/**
	 * Moves a view from one place to another (0 where it stands, 1 below, 2 above); it stays
	 * where it ends.
	 */
	public static Animation createAnimation(int from, int to, long startOffset, long duration) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, place(from), Animation.RELATIVE_TO_SELF, place(to));
		animation.setStartOffset(startOffset);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Lets a view appear: it grows from its top and fades in.
	 */
	public static Animation createAnimation(View view, long duration) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(duration);
		return set;
	}

	/**
	 * Opens a view from no height to its full height; the view is made visible.
	 */
	public static Animation createExpandAnimation(final View view, int duration) {
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				view.getLayoutParams().height = interpolatedTime == 1f
						? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * Shrinks a view a little towards its center and fades it out.
	 */
	public static AnimationSet getDismissAnimation(View view) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(200);
		set.setFillAfter(true);
		return set;
	}
}
