package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;

/**
 * MIUI 8's background permission hint: the animation fades in, stays a moment and hides; the
 * end button leaves.
 */
public class Miui8BackgroundPermissionAnimationActivity extends TPBaseActivity {

    View animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.src_miui8_background_permission_animation);
        animationView = findViewById(R.id.animation_container);
        findViewById(R.id.end).setOnClickListener(new Miui8AnimationClickListener(this));
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(1000);
        fadeIn.setAnimationListener(new HideAfterAnimationListener(this));
        animationView.startAnimation(fadeIn);
    }
}
