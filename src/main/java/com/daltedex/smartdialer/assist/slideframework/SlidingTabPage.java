/*
 * Vertical container that pairs a tab bar with a SlidingPage and passes lifecycle events on to
 * every slide, while activity results and key presses go only to the slide on screen. Subclasses
 * must call setSlides and assign slidingPage and tabBar. The constructor only stores the activity,
 * sets the orientation and size, and reads the activity's tab bar style resources.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class SlidingTabPage extends LinearLayout {
    public SlidingPageBase[] slides;
    public SlidingPage slidingPage;
    public Activity activity;
    protected View tabBar;

    protected int tabBgRes;
    protected int tabTextColorRes;
    protected int tabIndicatorBgRes;

    public SlidingTabPage(SlideActivity ctx, SlidingPageBase[] slides) {
        super(ctx);
        this.activity = ctx;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        tabBgRes = ctx.getTabbarBgRes();
        tabTextColorRes = ctx.getTabbarTextColorRes();
        tabIndicatorBgRes = ctx.getTabbarIndicatorBgRes();
    }

    /**
     * Gives each slide its position in array order and a back-reference to this page.
     */
    protected void setSlides(SlidingPageBase[] slides) {
        this.slides = slides;
        int i = 0;
        for (SlidingPageBase slide : this.slides) {
            slide.setIndex(i);
            slide.setSlidingTabPage(this);
            ++i;
        }
    }

    protected void setStartSlide(int slide) {
        slidingPage.setStartSlide(slide);
    }

    protected void dispatchStart() {
        for (SlidingPageBase slide : slides) slide.onStart();
    }

    protected void dispatchResume() {
        for (SlidingPageBase slide : slides) slide.onResume();
    }

    protected void dispatchPause() {
        for (SlidingPageBase slide : slides) slide.onPause();
    }

    protected void dispatchStop() {
        for (SlidingPageBase slide : slides) slide.onStop();
    }

    protected void dispatchRestart() {
        for (SlidingPageBase slide : slides) slide.onRestart();
    }

    public View getTabBar() {
        return tabBar;
    }

    /**
     * No-op by default; SlidingTodoPickerPage overrides this and showTabBar to toggle its bar.
     */
    public void hideTabBar() {
    }

    public void showTabBar() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (SlidingPageBase slide : this.slides) {
            slide.onWindowFocusChanged(hasFocus);
        }
    }

    protected void dispatchDestroy() {
        for (SlidingPageBase slide : slides) slide.onDestroy();
    }

    /**
     * Uses |= rather than || so every slide sees the back press; returns true if any slide handled
     * it.
     */
    public boolean dispatchBackPressed() {
        boolean ret = false;
        for (SlidingPageBase slide : slides) ret |= slide.onBackPressed();
        return ret;
    }

    protected void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Picks the slide by slidingPage.getCurrentScreen, so slidingPage must already be set.
        slides[slidingPage.getCurrentScreen()].onActivityResult(requestCode, resultCode, data);
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        return slides[slidingPage.getCurrentScreen()].onKeyDown(keyCode, event);
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void restoreSlide() {
        slidingPage.requestRelayout();
    }

    public void switchToSlide(int slideIndex){
        slidingPage.scrollToPage(slideIndex);
    }

    protected abstract void setTabHighlight(int slide, String text);

    public abstract boolean isTabBarInteractive();
}
