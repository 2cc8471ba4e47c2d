/*
 * Horizontal paging layout that turns each slide into a child view and lets the slide currently
 * shown decide whether sliding is allowed, which area blocks it and by what delta. It installs
 * itself as its own scroll controller and adds a PageScrollListener. A SlideObserver can be set to
 * receive start, end and change callbacks with from and to indices.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class SlidingPage extends ScrollSlideLayout {

    // 当前显示着的是哪个slide
    int pendingScreen = -1;

    public interface SlideObserver {
        void onSlideStart(int from, int to);

        void onSlideEnd(int from, int to);

        void onSlideChange(int from, int to);
    }

    SlidingPageBase[] slides;
    SlideObserver slideObserver;

    public SlidingPage(Context ctx, SlidingPageBase[] slides) {
        super(ctx);
        setScrollController(this);
        setOnPageSlideListener(new PageScrollListener(this));
        setSlides(slides);
    }

    @Override
    protected boolean shouldStartSlide(int delta) {
        // the shown slide decides whether sliding by this delta is allowed
        return slides[getCurrentScreen()].isSlidingEnabled(delta);
    }

    /**
     * Rejects a null or empty array. Each slide's view is built, handed back to the slide and
     * added so it fills the layout, since -1 is MATCH_PARENT.
     */
    public void setSlides(SlidingPageBase[] slides) {

        this.slides = slides;
        if (this.slides == null || this.slides.length == 0) {
            throw new RuntimeException("No sliding view for SlidingPage");
        }

        for (int i = 0; i < this.slides.length; i++) {
            View tmp = slides[i].getView(getContext());
            slides[i].setSlideView(tmp);
            addView(tmp, -1, -1);
        }
    }

    public void scrollToPage2(int page) {
        smoothScrollToPage(page);
    }

    /**
     * Used by getCurrentScreen until pendingScreen is set.
     */
    private int startSlide = 1;

    public void setStartSlide(int slide) {
        setStartPage(slide);
        startSlide = slide;
    }

    public void setSlideObserver(SlideObserver slideObserver) {
        this.slideObserver = slideObserver;
    }

    /**
     * While pendingScreen is -1 this returns startSlide: 1 by default, or 0 after
     * setStartSlide(0).
     */
    public int getCurrentScreen() {
        return pendingScreen == -1 ? startSlide : pendingScreen;
    }

    /**
     * whether slide pages to left or right can be enabled or not depend on current page
     */
    public Rect getSlideUnableArea() {
        return slides[getCurrentScreen()].getSlideUnableArea();
    }

    /**
     * Like the other queries here, this asks the slide at getCurrentScreen, so the index must be
     * valid for slides.
     */
    public int getSlideDelta() {
        return slides[getCurrentScreen()].getSlideDelta();
    }

    public boolean isSlideLocked() {
        return !slides[getCurrentScreen()].isSlideEnable();
    }
}
