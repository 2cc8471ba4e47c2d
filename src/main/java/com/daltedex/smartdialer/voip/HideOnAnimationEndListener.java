/*
 * Animation listener that makes its view INVISIBLE when the animation ends. The view stays hidden
 * afterwards and keeps its layout space; the start and repeat callbacks do nothing.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener {

	final View view;

	HideOnAnimationEndListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
