/*
 * Animation listener for a NormalCallDisconnet: when the animation ends, it records the
 * "path_normal_phone_ad_red_packet" path with the owner's "open_red_packet" parameters and shows
 * the owner's ad layout; start and repeat do nothing.
 */
package com.daltedex.smartdialer.telephony;

import android.view.animation.Animation;

import com.daltedex.smartdialer.AbTestManager;

class RedPacketAnimListener implements Animation.AnimationListener {
    final NormalCallDisconnet owner;

    RedPacketAnimListener(NormalCallDisconnet owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The path is recorded before showAdLayout runs, once the animation has finished.
        AbTestManager.getInstance().recordPath("path_normal_phone_ad_red_packet", owner.buildParams("open_red_packet"));
        owner.showAdLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
