/*
 * Plays a multi-step hint in ContextMenuNew, driven by how many times an animation has ended,
 * counted in owner.animationCount. While the preference "pref_should_show_slop_hint" is on
 * (default true) and both hint views exist, the steps run in order. At count 1 the image plays
 * hintAnimationSet. At 2 it is replaced by a new image that fades in. At 3 it plays
 * hintAnimationSet again. At 4 it is removed. If the preference is off, the image is removed at
 * whichever step is reached.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class SlopHintAnimationListener implements Animation.AnimationListener {
    final ContextMenuNew owner;

    SlopHintAnimationListener(ContextMenuNew owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The count checked is the value before this end is added, which happens at the bottom.
        if(this.owner.animationCount == 1 && PrefUtil.getKeyBoolean("pref_should_show_slop_hint", true) && this.owner.hintContainer != null && this.owner.hintImage != null) {
            this.owner.hintImage.startAnimation(this.owner.hintAnimationSet);
        }

        if(this.owner.animationCount == 2 && PrefUtil.getKeyBoolean("pref_should_show_slop_hint", true) && this.owner.hintContainer != null && this.owner.hintImage != null) {
            this.owner.hintContainer.removeView(this.owner.hintImage);
            // A new view replaces the removed one; steps 3 and 4 then act on this new image.
            this.owner.hintImage = new ImageView(this.owner.context);
            this.owner.hintImage.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.groupopbtn_round_appear));
            // -2 is WRAP_CONTENT.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)this.owner.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // Left padding puts the image at 11/15 of the screen width. Division comes first, for
            // example 1080 / 15 = 72, times 11 gives 792 px.
            this.owner.hintImage.setPadding(dm.widthPixels / 15 * 11, 0, 0, 0);
            this.owner.hintContainer.addView(this.owner.hintImage, lp);
            this.owner.hintImage.startAnimation(this.owner.hintFade);
        }

        if(this.owner.animationCount == 3 && PrefUtil.getKeyBoolean("pref_should_show_slop_hint", true) && this.owner.hintContainer != null && this.owner.hintImage != null) {
            this.owner.hintImage.startAnimation(this.owner.hintAnimationSet);
        }

        if(this.owner.animationCount == 4 && PrefUtil.getKeyBoolean("pref_should_show_slop_hint", true) && this.owner.hintContainer != null && this.owner.hintImage != null) {
            this.owner.hintContainer.removeView(this.owner.hintImage);
        }

        // When the hint is turned off, the image is removed on any animation end, whatever the
        // count.
        if(!PrefUtil.getKeyBoolean("pref_should_show_slop_hint", true) && this.owner.hintImage != null) {
            this.owner.hintContainer.removeView(this.owner.hintImage);
        }

        // Runs on every end, so counts above 4 match no step and change nothing.
        ++this.owner.animationCount;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
