/*
 * When the animation this listener is attached to ends, it gives four animator sets an 800 ms
 * start delay and starts them, so they all begin together after that pause.
 */
package com.daltedex.smartdialer.telephony.commercial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

class ChainedAnimatorListener extends AnimatorListenerAdapter {
    final CommercialDialog host;
    final AnimatorSet firstSet;
    final AnimatorSet secondSet;
    final AnimatorSet thirdSet;
    final AnimatorSet fourthSet;

    ChainedAnimatorListener(CommercialDialog host, AnimatorSet firstSet, AnimatorSet secondSet, AnimatorSet thirdSet, AnimatorSet fourthSet) {
        this.host = host;
        this.firstSet = firstSet;
        this.secondSet = secondSet;
        this.thirdSet = thirdSet;
        this.fourthSet = fourthSet;
    }

    /**
     * All four delays are set before any start call, so each set begins 800 ms after this
     * callback, and the start order does not change the timing.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        firstSet.setStartDelay(800L);
        secondSet.setStartDelay(800L);
        thirdSet.setStartDelay(800L);
        fourthSet.setStartDelay(800L);
        secondSet.start();
        firstSet.start();
        thirdSet.start();
        fourthSet.start();
    }
}
