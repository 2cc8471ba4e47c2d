/*
 * Plays the hangup guide as a timed chain of property animations on the guide view, records the
 * showing in preferences, and closes the guide when the last fade ends. All seven animators are
 * built first. Each gets a start delay equal to the previous stage's delay plus duration, and then
 * all are started together, so the delays alone set the order.
 */
package com.daltedex.smartdialer.privacy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class HangupAnimationRunnable implements Runnable {

    final View hangupView;
    final PrivateContactCallHangupGuide guide;

    HangupAnimationRunnable(PrivateContactCallHangupGuide guide, View hangupView) {
        this.guide = guide;
        this.hangupView = hangupView;
    }

    @Override
    public void run() {

        // Stage 1 fades the whole guide in from 0 to 300 ms; later delays are derived from this
        // duration.
        Animator guideShow = ObjectAnimator.ofFloat(hangupView, View.ALPHA, 0.0f, 1.0f);
        guideShow.setDuration(300);

        final View callLogView = hangupView.findViewById(R.id.call_log);
        final View lightView = hangupView.findViewById(R.id.light);
        final View lightOvalView = hangupView.findViewById(R.id.light_oval);

        // Hidden before anything starts, so they stay off screen during the fade-in until
        // HangupAnimationListener shows them again.
        callLogView.setVisibility(View.INVISIBLE);
        lightView.setVisibility(View.INVISIBLE);
        lightOvalView.setVisibility(View.INVISIBLE);

        PropertyValuesHolder caa = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.05f);
        PropertyValuesHolder cab = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.05f);
        PropertyValuesHolder cac = PropertyValuesHolder.ofFloat(View.ROTATION_X, 0.0f, -45.0f);
        // The target Y is read from the views' current positions at run time, so the views must
        // already be laid out for the call log to land just above the oval.
        PropertyValuesHolder cad = PropertyValuesHolder.ofFloat(View.Y, callLogView.getY
                (), lightOvalView
                .getY() - lightOvalView.getHeight());
        PropertyValuesHolder cae = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f);
        Animator callLogShow = ObjectAnimator.ofPropertyValuesHolder(callLogView, caa, cab, cac,
                cad, cae);
        callLogShow.setDuration(600);
        // Stage 2 waits for the fade-in: 300 ms delay, running from 300 to 900 ms while it shrinks
        // to 5%, tilts and fades.
        callLogShow.setStartDelay(guideShow.getDuration());
        callLogShow.setInterpolator(new AccelerateInterpolator());
        callLogShow.addListener(new HangupAnimationListener(
                this
                , callLogView
                , lightView
                , lightOvalView
        ));

        // Uses a fixed 750 ms delay rather than a derived one; 750 + 150 ends the light fade at
        // 900 ms, together with the call log stage.
        Animator lightDisappear = ObjectAnimator.ofFloat(lightView, View.ALPHA, 1.0f, 0.0f);
        lightDisappear.setDuration(150);
        lightDisappear.setStartDelay(750);

        // Translations below are in dp scaled by screen density; for example, -27 dp at density
        // 2.0 is -54 px.
        float factor = this.guide.getResources().getDisplayMetrics().density;
        PropertyValuesHolder oaa = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.4f);
        PropertyValuesHolder oab = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.5f);
        PropertyValuesHolder oac = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0.0f, -27.0f
                * factor);
        PropertyValuesHolder oad = PropertyValuesHolder.ofFloat(View.ALPHA, 0.7f, 0.0f);
        Animator lightOvalDisappear = ObjectAnimator.ofPropertyValuesHolder(lightOvalView, oaa,
                oab, oac, oad);
        lightOvalDisappear.setDuration(250);
        // Starts when the call log ends: 300 + 600 = 900 ms, finishing at 1150 ms.
        lightOvalDisappear.setStartDelay(callLogShow.getStartDelay() + callLogShow.getDuration());

        final View lock = hangupView.findViewById(R.id.lock);
        PropertyValuesHolder laa = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.406f, 1.0f);
        PropertyValuesHolder lab = PropertyValuesHolder.ofFloat(View.SCALE_X, 3.519f, 1.0f);
        PropertyValuesHolder lac = PropertyValuesHolder.ofFloat(View.ROTATION_X, 25.0f, 0.0f);
        PropertyValuesHolder lad = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 151.0f
                * factor, 0.0f);
        PropertyValuesHolder lae = PropertyValuesHolder.ofFloat(View.ALPHA, 0.1f, 1.0f);
        Animator lockShow = ObjectAnimator.ofPropertyValuesHolder(lock, laa, lab, lac, lad, lae);
        lockShow.setDuration(600);
        // The lock grows in from 1150 to 1750 ms, easing from its stretched, tilted start values
        // to normal scale.
        lockShow.setStartDelay(lightOvalDisappear.getStartDelay() + lightOvalDisappear.getDuration
                ());
        lockShow.setInterpolator(new DecelerateInterpolator());
        lockShow.addListener(new LockShowListener(
                this
                , lock
                , lightOvalView
        ));

        View hint = hangupView.findViewById(R.id.hint);
        Animator hintShow = ObjectAnimator.ofFloat(hint, View.ALPHA, 0.0f, 1.0f);
        hintShow.setDuration(400);
        // The hint fades in from 1750 to 2150 ms.
        hintShow.setStartDelay(lockShow.getStartDelay() + lockShow.getDuration());
        hintShow.addListener(new HintShowListener(
                this
                , hint
        ));

        // keep the hint visible for two seconds before fading the guide out
        Animator guideHide = ObjectAnimator.ofFloat(hangupView, View.ALPHA, 1.0f, 0.0f);
        guideHide.setDuration(200);
        // The delay is 2150 + 2000 = 4150 ms; the fade-out ends at 4350 ms, when the finish
        // listener closes the guide.
        guideHide.setStartDelay(hintShow.getStartDelay() + hintShow.getDuration() + 2000);

        // The show count and wall-clock time in milliseconds are written before any animator
        // starts.
        PrefUtil.setKey("private_contact_show_hangup_animation_times", PrefUtil.getKeyInt("private_contact_show_hangup_animation_times", 0) + 1);
        PrefUtil.setKey("private_contact_show_hangup_animation_last_time", System.currentTimeMillis());

        guideHide.addListener(new HangupGuideFinishListener(this));

        guideShow.start();
        callLogShow.start();
        lightDisappear.start();
        lightOvalDisappear.start();
        lockShow.start();
        hintShow.start();
        guideHide.start();
    }
}
