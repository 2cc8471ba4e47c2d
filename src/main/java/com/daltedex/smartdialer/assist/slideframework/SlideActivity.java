/*
 * Base activity that builds a set of slides into a tabbed sliding page and passes its own
 * lifecycle, back, key, focus and activity-result events on to that page. onCreate calls
 * initSlidingPage, which asks the subclass for slides through getSlides and wraps them in the tab
 * page chosen by getTabType; onStart then attaches that page to getSlideParent. While
 * mTEngineFailed is true, start, resume, pause, stop and destroy are not forwarded, and back
 * simply finishes. The current slide index is kept here from setStartSlide and onSlideShow so that
 * getCurrentSlide can return the matching slide.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.common.R;

public abstract class SlideActivity extends TSkinActivity {

    /**
     * Values returned by getTabType; initSlidingPage maps 0, 1 and 2 to TMainTabPage,
     * SlidingTopTabPage and SlidingTodoPickerPage.
     */
    public static final int TYPE_TAB_BOTTOM = 0;
    public static final int TYPE_TAB_TOP = 1;
    public static final int TYPE_TAB_TODO_PICKER = 2;

    protected SlidingPageBase[] mSlides;
    /**
     * True only when getSlides returned a non-null array during initSlidingPage.
     */
    protected boolean mSlidesInited = false;

    protected SlidingTabPage mSlidingTabPage;

    private boolean mOnCreateExecuted = false;

    /**
     * Last index passed to setStartSlide or onSlideShow; getCurrentSlide indexes mSlides with it,
     * so it must stay inside the array.
     */
    private int mCurrentSlideIndex;

    protected boolean mTEngineFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOnCreateExecuted = true;
        // A subclass returning false here must call initSlidingPage itself before onStart, or no
        // page is attached.
        if (shouldInitSlidesAuto()) {
            initSlidingPage(getTabType());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!mTEngineFailed) {
            ViewGroup parent = getSlideParent();
            // Adding only when the page has no parent keeps a repeated onStart, after a restart,
            // from adding the same view twice, which Android rejects with an exception.
            if (parent != null && mSlidingTabPage != null && mSlidingTabPage.getParent() == null) {
                parent.addView(mSlidingTabPage);
            }

            if (mSlidingTabPage != null) {
                mSlidingTabPage.dispatchStart();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (mSlidingTabPage != null) {
            mSlidingTabPage.dispatchRestart();
        }
    }

    protected void handleIntent(int slide, Intent intent) {
        try {
            mSlides[slide].handleIntent(intent);
        } catch (NullPointerException ex) {
            String msg = "";
            msg += "mSlide: " + mSlides + "\n";
            msg += "target: " + slide + "\n";
            msg += "0: " + (mSlides == null ? "invalid" : mSlides[0]) + "\n";
            msg += "1: " + (mSlides == null || mSlides.length < 2 ? "invalid" : mSlides[1]) + "\n";
            msg += "2: " + (mSlides == null || mSlides.length < 3 ? "invalid" : mSlides[2]) + "\n";
            NullPointerException npe = new NullPointerException(msg);
            npe.initCause(ex);
            throw npe;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!mTEngineFailed && mSlidingTabPage != null) mSlidingTabPage.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!mTEngineFailed && mSlidingTabPage != null) mSlidingTabPage.dispatchDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mTEngineFailed) {
            finish();
            return;
        }

        // Finishes unless some slide consumed the back press; with no tab page it always finishes.
        if ((mSlidingTabPage == null ? true : !mSlidingTabPage.dispatchBackPressed())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!mTEngineFailed && mSlidingTabPage != null) mSlidingTabPage.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!mTEngineFailed && mSlidingTabPage != null) mSlidingTabPage.dispatchPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSlidingTabPage != null) mSlidingTabPage.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true without calling super when the current slide consumed the key; otherwise,
        // or with no tab page, the default handling runs.
        return (mSlidingTabPage == null ? true : !mSlidingTabPage.dispatchKeyDown(keyCode, event)) ? super.onKeyDown(keyCode, event) : true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mSlidingTabPage != null) {
            mSlidingTabPage.onWindowFocusChanged(hasFocus);
        }
    }

    public void refreshSlide(int slide) {
        mSlides[slide].refresh();
    }

    /**
     * set slide to start with
     */
    protected void setStartSlide(int slide) {
        // Needs initSlidingPage to have run first, since mSlidingTabPage is dereferenced.
        mSlidingTabPage.setStartSlide(slide);
        mCurrentSlideIndex = slide;
    }

    public void onSlideShow(int slideIndex) {
        mCurrentSlideIndex = slideIndex;
    }

    public int getCurrentSlideIndex() {
        return mCurrentSlideIndex;
    }

    public SlidingPageBase getCurrentSlide() {
        return mSlides[mCurrentSlideIndex];
    }

    protected abstract SlidingPageBase[] getSlides();

    protected boolean shouldInitSlidesAuto() {
        return true;
    }

    /**
     * Does nothing once mSlides is set, so refreshAllSlide must clear it first. A type other than
     * the three constants leaves mSlidingTabPage as it was.
     */
    protected void initSlidingPage(int type) {

        if (mSlides == null) {
            mSlides = getSlides();
            mSlidesInited = mSlides != null;

            switch (type) {
                case TYPE_TAB_BOTTOM:
                    mSlidingTabPage = new TMainTabPage(this, mSlides);
                    break;
                case TYPE_TAB_TOP:
                    mSlidingTabPage = new SlidingTopTabPage(this, mSlides);
                    break;
                case TYPE_TAB_TODO_PICKER:
                    mSlidingTabPage = new SlidingTodoPickerPage(this, mSlides);
                    break;
            }
        }
    }

    protected abstract ViewGroup getSlideParent();

    protected abstract int getTabType();

    /**
     * Stops each old slide, clears mSlides so initSlidingPage builds a new page, empties the
     * parent and adds the new page, then starts and resumes each new slide to match a running
     * activity.
     */
    protected void refreshAllSlide() {
        for (SlidingPageBase slidingPageBase : mSlides) {
            slidingPageBase.onStop();
        }
        mSlides = null;
        getSlideParent().removeAllViews();
        initSlidingPage(getTabType());
        getSlideParent().addView(mSlidingTabPage);
        for (SlidingPageBase slidingPageBase : mSlides) {
            slidingPageBase.onStart();
            slidingPageBase.onResume();
        }


    }

    public void messageFromSlide(Object obj) {
    }

    /**
     * Styling hooks read once by the SlidingTabPage constructor; override them to change the tab
     * bar background, text colors and indicator.
     */
    public int getTabbarBgRes() {
        return R.drawable.slide_tab_bg_color;
    }

    public int getTabbarTextColorRes() {
        return R.color.slide_tab_textcolor;
    }

    public int getTabbarIndicatorBgRes() {
        return R.drawable.slide_top_indicator_white_bg;
    }

    public void changeSlide(int slideIndex){
        mSlidingTabPage.switchToSlide(slideIndex);
    }
}
