/*
 * Base class for one page hosted by a SlidingTabPage, with no-op defaults for lifecycle, input,
 * drawer and tab hooks that subclasses override. It tracks three flags: current slide
 * (onSlideIn/onSlideOut), started (onStart/onStop) and drawer open
 * (onDrawerOpened/onDrawerClosed). isShown needs both of the first two. Tab highlight, activity
 * lookup, layout restore and sliding queries delegate to the owning SlidingTabPage, so
 * setSlidingTabPage must run before any of them.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.PullScrollLayout;

/**
 * 页面的父类 - 基础页面类
 */

public abstract class SlidingPageBase {

    private int mIndex;
    private SlidingTabPage mPages;
    private View mSlideView;

    public PullScrollLayout.ScrollToTopListener mScrollToTopListener;

    public void setIScrollToTopListener(PullScrollLayout.ScrollToTopListener iScrollToTopListener) {
        this.mScrollToTopListener = iScrollToTopListener;
    }

    /**
     * Starts true and is cleared only by onDestroy, so subclasses can check it before touching
     * views after destruction.
     */
    protected boolean mIsAlive = true;

    private boolean mIsCurrentSlide;
    private boolean mIsStarted;

    /**
     * 获取 Page 的主视图
     */
    public abstract View getView(Context context);

    /**
     * 获取页面的名称
     *
     * @return the name
     */
    public abstract String getCurrentSlideName();

    /**
     * Overrides must call super, or isCurrentSlide and isShown stop following the visible page;
     * the same holds for onSlideOut, onStart and onStop.
     */
    public void onSlideIn() {
        mIsCurrentSlide = true;
    }

    public void onSlideOut() {
        mIsCurrentSlide = false;
    }

    public void onStart() {
        mIsStarted = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
        mIsStarted = false;
    }

    /**
     * 获得焦点变化的回调
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
        mIsAlive = false;
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        onRefresh();
    }

    /**
     * 页面刷新时的事件
     */
    protected void onRefresh() {
    }

    /**
     * 返回某些区域让其不允许滑动
     */
    public Rect getSlideUnableArea() {
        // The default empty rectangle covers no area, so no part of the page blocks sliding.
        return new Rect(0, 0, 0, 0);
    }

    /**
     * 返回页面滑动距离
     */
    public int getSlideDelta() {
        return 10;
    }

    /**
     * 返回抽屉页面视图(如果无，直接返回空即可)
     *
     * @return view
     */
    public View getDrawerView(Context context) {
        return null;
    }

    /**
     * showHighlight reports this index back to the owner, so it must match this page's position in
     * the slide array.
     */
    protected void setIndex(int index) {
        mIndex = index;
    }

    protected void setSlidingTabPage(SlidingTabPage tabPage) {
        mPages = tabPage;
    }

    protected SlidingTabPage getSlidingTabPage() {
        return mPages;
    }
    
    public void showHighlight(String text) {
    	// For TMainTabPage this becomes a tab badge, and empty or null text hides it.
    	mPages.setTabHighlight(mIndex, text);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 获得 Slide 显示的主视图
     */
    public View slideView() {
        return mSlideView;
    }

    public void setSlideView(View view) {
        mSlideView = view;
    }

    /**
     * 处理传入的 Intent
     */
    public void handleIntent(Intent intent) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 判断此 Slide 是否可以被 slide
     */
    public boolean isSlideEnable() {
        return true;
    }

    public Activity getActivity() {
        return mPages.getActivity();
    }

    public String getTabText(Context context) {
        return null;
    }

    public String highlightTabString() {
        return null;
    }

    public Drawable getIcon() {
        return null;
    }

    public View getTailView() {
        return null;
    }

    public View getHeadView() {
        return null;
    }

    public void onTabClick(boolean isCurrentTab) {

    }

    public void tabViewReady(View tabView) {

    }

    public boolean isDrawerOpen() {
        return mIsDrawerOpened;
    }

    private boolean mIsDrawerOpened = false;

    /**
     * The main tab page calls these drawer hooks only on the slide that is current when the drawer
     * event fires, so another slide's isDrawerOpen can keep an old value.
     */
    protected void onDrawerOpened() {
        mIsDrawerOpened = true;
        DebugLog.logInfo("slideframework", "onDrawer opened");
    }

    protected void onDrawerSlide(float percent) {

    }

    protected void onDrawerClosed() {
        mIsDrawerOpened = false;
        DebugLog.logInfo("slideframework", "onDrawer closed");
    }

    public final boolean isShown() {
        return mIsCurrentSlide && mIsStarted;
    }

    public void setInvisibleLayoutInvalidate() {
        mPages.restoreSlide();
    }

    public final boolean isCurrentSlide() {
        return mIsCurrentSlide;
    }

    public boolean isSliding() {
        // Reports the owner's isTabBarInteractive, which for TMainTabPage is the sliding flag set
        // while a page slide is in progress.
        return mPages.isTabBarInteractive();
    }

    public boolean isSlidingEnabled(int position) {
        return true;
    }

    public boolean isScrolledToTop() {
        return true;
    }

    public void setContentEnable(boolean isEnable) {

    }

    public void resetTabState() {
    }

    public SlidingTabPage getSlideingTabPage() {
        return mPages;
    }
}
