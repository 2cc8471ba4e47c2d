/*
 * A refresh control made of a FrameLayout holding one full-size centred TextView, styled by
 * configureLabel and setIconColor. Clicks go to a RefreshButtonClickListener built around this
 * button, and triggerRefresh forwards to the registered OnRefreshStartListener if there is one.
 * startSpinning rotates the label continuously and makes the button unclickable until stopSpinning
 * cancels the rotation and re-enables clicks.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RefreshButton extends FrameLayout {
    
    /**
     * Receives the refresh request from triggerRefresh; at most one listener is held, and a new
     * one replaces the old.
     */
    public interface OnRefreshStartListener {
        void onRefreshStart();
    }
    
    private TextView label = null;
    private OnRefreshStartListener refreshListener = null;
    
    public RefreshButton(Context context) {
        super(context);
        init();
    }
    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public RefreshButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        addView(label, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // Registering a click listener also makes the FrameLayout clickable, which stopSpinning
        // restores after a spin.
        this.setOnClickListener(new RefreshButtonClickListener(RefreshButton.this));
    }
    
    public void setOnRefreshStartListener(OnRefreshStartListener listener) {
        this.refreshListener = listener;
    }
    
    /**
     * With no listener registered this does nothing.
     */
    public void triggerRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefreshStart();
        }
    }
    
    /**
     * Clicks are disabled first so the button cannot be triggered again while a refresh is
     * running.
     */
    public void startSpinning() {
        setClickable(false);
        // The label rotates about its own centre, one full turn every 500 ms at constant speed,
        // and repeats until cancelled.
        Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(500);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setInterpolator(new LinearInterpolator());
        label.startAnimation(rotateAnim);
    }
    
    /**
     * It cancels whatever animation is currently set on the label, then re-enables clicks even if
     * no spin was running.
     */
    public void stopSpinning() {
        Animation rotateAnim = label.getAnimation();
        if (rotateAnim != null) {
            rotateAnim.cancel();
        }
        setClickable(true);
    }
    
    /**
     * textSize is in raw pixels, not scaled units.
     */
    public void configureLabel(Typeface typeface, String text, float textSize) {
        label.setTypeface(typeface);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
    public void setIconColor(int color) {
        label.setTextColor(color);
    }
}
