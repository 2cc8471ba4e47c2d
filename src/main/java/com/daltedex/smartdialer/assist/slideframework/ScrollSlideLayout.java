/*
 * Pages a row of child views horizontally: visible children are laid side by side, their offsets
 * are kept as PageBounds, and the view scrolls to show one page at a time. onInterceptTouchEvent
 * decides when a horizontal drag starts, from the SlidingPage controller's unslidable area, lock
 * and threshold plus the subclass's shouldStartSlide; onTouchEvent then drags the content and on
 * release flings or snaps through a Scroller that computeScroll advances. Both touch paths share
 * currentPage, lastX/lastY and the touch state, and the listener hears onPageScrolled while moving
 * and onPageSettled once a page is reached. setScrollController must come before any touch, as
 * interception reads it unconditionally.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;

public abstract class ScrollSlideLayout extends ViewGroup {
    private static final int UNDEFINED = -1;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Resolves to 600 px per second, matching the 1000 ms units passed to computeCurrentVelocity.
     */
    private static final int SNAP_VELOCITY = 1000 * 600/1000;
    private static final int ANIMATION_DURATION = 100*4;
    protected OnItemEventListener itemEventListener;
    private int startPage = 0;
    /**
     * Stays UNDEFINED until the first full layout chooses a page.
     */
    private int currentPage = UNDEFINED;
    private float lastX;
    private float lastY;
    private float downX;
    private Scroller scroller;
    private int touchState = TOUCH_STATE_REST;
    private VelocityTracker velocityTracker;
    private SlidingPage scrollController;
    private int contentWidth = 0;
    /**
     * One entry per visible child from the last full layout; its indices are the page numbers.
     */
    private ArrayList<PageBounds> pages = new ArrayList<ScrollSlideLayout.PageBounds>();
    /**
     * True until interception sees an ACTION_DOWN after a page exists; while true, every measure
     * and layout pass covers all children.
     */
    private boolean needsLayout;
	/**
	 * Tells computeScroll to send one onPageSettled once the Scroller stops.
	 */
	private boolean pendingNotify = false;
    private OnPageSlideListener pageSlideListener;

    /**
     * Given the horizontal distance from the ACTION_DOWN point; returning true lets interception
     * take the gesture.
     */
    protected abstract boolean shouldStartSlide(int deltaX);

    public ScrollSlideLayout(Context context){
        super(context);
        initScroller(context);
    }

    private void initScroller(Context ctx) {
        scroller = new Scroller(ctx);
        needsLayout = true;
    }
    
    public void setOnItemEventListener(OnItemEventListener eventListener){
        itemEventListener = eventListener;
    }

    public void setOnPageSlideListener(OnPageSlideListener listener) {
    	pageSlideListener = listener;
    }

    public void setScrollController(SlidingPage scrollController){
        this.scrollController = scrollController;
    }
    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean change,int l,int t,int r,int b){
        int childPos = 0;
        int childCount = getChildCount();
        // Partial pass: only the current page is relaid, at currentPage times its own width.
        if(!needsLayout && !relayoutPending){
            if(currentPage >= 0){
                View view = getPageChild(currentPage);
                if(view != null && view.getVisibility() != GONE){
                    int w = view.getMeasuredWidth();
                    int left = currentPage * w;
                    view.layout(left, 0, left + w, view.getMeasuredHeight());
                }
            }
        }else{
            // A full pass rebuilds pages and contentWidth and clears relayoutPending.
            contentWidth = 0;
            relayoutPending = false;
            pages.clear();
            for(int i=0;i<childCount;i++){
                View child = getChildAt(i);
                if(child.getVisibility() == GONE){
                    continue;
                }
                // A child whose layout throws gets no PageBounds and no space, so later pages
                // close the gap.
                try {
                    int w = child.getMeasuredWidth();
                    child.layout(childPos, 0, childPos + w, child.getMeasuredHeight());
                    pages.add(new PageBounds(w, childPos));
                    childPos += w;
                    contentWidth += w;
                } catch (Exception e) {
                }
            }
            // Falls back to startPage when no page was chosen or the old one no longer exists.
            int page = currentPage;
            if (page  >= pages.size()  || page == UNDEFINED) {
                page = startPage;
            }
            scrollToPage(page);
        }
    }
    
    public void scrollToPage(int page) {
    	if (page < pages.size()) {
    		PageBounds b = pages.get(page);
        	// Clamps to the content end: with 1080 px pages (contentWidth 3240) and a 1200 px
        	// view, page 2 at left 2160 scrolls to 2040.
        	scrollTo((b.getLeft() + getWidth() > contentWidth) ? contentWidth - getWidth() : b.getLeft(), 0);
        	// Only a real page change notifies; onPageScrolled gets the previous page because
        	// currentPage is updated afterwards.
        	if (currentPage != page) {
        		DebugLog.logInfo("test", "scroll to frame: " + page);
        		if (pageSlideListener != null) {
        			pageSlideListener.onPageScrolled(this, currentPage, page, 0);
        			pageSlideListener.onPageSettled(this, page, getChildCount());
        		}
        		currentPage = page;
        	}
		}
    }

    @Override
    public void computeScroll(){
    	// Each animation frame applies the Scroller position and requests another; after it stops,
    	// the pending settle is reported once.
    	if(scroller.computeScrollOffset()){
    		scrollTo(scroller.getCurrX(), scroller.getCurrY());
    		postInvalidate();
    	}else if(pendingNotify){

			if (pageSlideListener != null) {
				pageSlideListener.onPageSettled(this, currentPage, getChildCount());
			}
			pendingNotify = false;
		}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getMode(widthMeasureSpec);
        if (width != MeasureSpec.EXACTLY) {
        	throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        final int count = getChildCount();
        // Children with a positive layout width are measured at exactly that width, others with
        // the parent's width spec.
        if(!needsLayout && !relayoutPending){
            if(currentPage >= 0 && getPageChild(currentPage) != null){
                int w = getPageChild(currentPage).getLayoutParams().width;
                if(w > 0){
                    int measuredWidth = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                    getPageChild(currentPage).measure(measuredWidth, heightMeasureSpec);
                }else{
                    getPageChild(currentPage).measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }else{
            for (int i = 0; i < count; i++) {
                int w = getChildAt(i).getLayoutParams().width;
                if(w > 0){
                    int measuredWidth = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                    getChildAt(i).measure(measuredWidth, heightMeasureSpec);
                }else{
                    getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
        
    }   
    
    public void snapToNearestPage() {
    	final int width = getWidth();
        // Rounds to the nearest view width: width 1080 and scrollX 600 give (600+540)/1080 = 1,
        // while scrollX 500 gives 0.
        final int wait = (getScrollX() + (width / 2)) / width;
        smoothScrollToPage(wait);
    }
    
    public void smoothScrollToPage(int whichScreen) {
    	// Set before the check below, so onPageSettled follows even when no scroll is needed.
    	pendingNotify = true;
		// The clamp counts GONE children; the target is index times view width, and currentPage
		// changes before the animation ends.
		whichScreen = Math.min(whichScreen, getChildCount() - 1);
		// When already at the target, no scroll starts and onPageScrolled is not
		// sent.
		if (getScrollX() != (getWidth() * whichScreen)) {
			final int delta = getWidth() * whichScreen - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, ANIMATION_DURATION);
			invalidate();
			if (pageSlideListener != null) {
				pageSlideListener.onPageScrolled(this, currentPage, whichScreen, 0);
			}
		}//end: if
		currentPage = whichScreen;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive deltaX means the finger moved left, scrolling toward later pages.
            int deltaX = (int) (lastX - x);
            int deltaY = (int) (lastY - y);
            int currentScrollX = getScrollX();
            // At either end, motion further outward is pinned to the edge with offset 0; in
            // between, only moves whose horizontal step exceeds twice the vertical one scroll.
            if (currentScrollX + getWidth() >= contentWidth && deltaX >= 0) {
                scrollTo(contentWidth - getWidth(), 0);
                if (pageSlideListener != null) {
					pageSlideListener.onPageScrolled(this, currentPage, currentPage, 0);
				}
            } else if (currentScrollX <= 0 && deltaX <= 0) {
                scrollTo(0, 0);
                if (pageSlideListener != null) {
					pageSlideListener.onPageScrolled(this, currentPage, currentPage, 0);
				}
			} else if (Math.abs(deltaX) > Math.abs(deltaY) * 2) {
                scrollBy(deltaX, 0);
                if (pageSlideListener != null) {
					pageSlideListener.onPageScrolled(this, currentPage, currentPage, (int) (x - downX));
				}
            }
            // A leftward step over 20 px marks dragging for isScrolling until the gesture ends.
            if (deltaX > 20) {
				dragging = true;
			}
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            final VelocityTracker velocityTracker = this.velocityTracker;
            final int childNum = getChildCount();
            // The count of visible children bounds the forward fling to the last real page.
            int trueNum = 0;
            for (int i = 0; i < childNum; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    trueNum++;
                }
            }
            // Velocities are in px per second and the vertical one is halved: vx 800 and vy 1000
            // give 800 > 600 and 800 > 500, so from page 2 the view animates to page 1.
            velocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) velocityTracker.getXVelocity();
            int velocityY = (int) Math.abs(velocityTracker.getYVelocity() * 0.5);
            if (velocityX > SNAP_VELOCITY && velocityX > velocityY
                    && currentPage > 0) {
                // Fling hard enough to move left
                smoothScrollToPage(currentPage - 1);
            } else if (velocityX < -SNAP_VELOCITY && velocityX < -velocityY
                    && currentPage < trueNum - 1) {
                // Fling hard enough to move right
                smoothScrollToPage(currentPage + 1);
            } else {
                snapToNearestPage();
            }
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            touchState = TOUCH_STATE_REST;
            dragging = false;
            break;
        default:
            break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Set by requestRelayout to force a full measure and layout; cleared by a full layout or when
     * an intercepted gesture ends.
     */
    private boolean relayoutPending = false;
	private boolean dragging = false;

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        final int action = ev.getAction();
        Rect area = scrollController.getSlideUnableArea();
        boolean isCurrLocked = scrollController.isSlideLocked();

        if ((ev.getX() >= area.left)
                && (ev.getX() <= area.right)
                && (ev.getY() >= area.top)
                && (ev.getY() <= area.bottom) || isCurrLocked) {
            // touches inside the unslidable area or while locked are never intercepted
        } else {
            if (action == MotionEvent.ACTION_MOVE
                    && touchState != TOUCH_STATE_REST
                    && shouldStartSlide((int) (ev.getX() - downX))) {
                intercept = true;
            } else {
                int slideDelta = scrollController.getSlideDelta();
                final float x = ev.getX();
                final float y = ev.getY();
                // Differences are against the previous event, not the down point, and panning
                // needs a horizontal step over twice the vertical one and above the controller's
                // slideDelta.
                final int xDiff = (int) Math.abs(lastX - x);
                final int yDiff = (int) Math.abs(lastY - y);
                switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // BEGINNING TO PAN
                    if (xDiff > yDiff * 2 && xDiff > slideDelta) {
                        touchState = TOUCH_STATE_SCROLLING;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    // A down during an animation starts in the scrolling state so the moving page
                    // can be caught; the first down after a page exists also switches later passes
                    // to current-page-only.
                    touchState = scroller.isFinished() ? TOUCH_STATE_REST
                            : TOUCH_STATE_SCROLLING;
                    if (currentPage >= 0) {
                        needsLayout = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchState = TOUCH_STATE_REST;
                    relayoutPending = false;
                    break;
                default:
                    break;
                }
                lastX = x;
                lastY = y;
                // Intercepts only while scrolling and once the subclass accepts the distance from
                // the down point.
                intercept = touchState != TOUCH_STATE_REST ? (touchState == TOUCH_STATE_SCROLLING && shouldStartSlide((int) (x - downX)))
                        : false;
            }
        }

        return intercept;
    }

    protected void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /**
     * The post-decrement counts only visible children: with A visible, B gone and C visible, page
     * 1 returns C.
     */
    private View getPageChild(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && page-- == 0) {
                return child;
            }
        }
        return null;
    }
    
    protected void requestRelayout(){
        relayoutPending = true;
    }
    
    public static interface OnItemEventListener {
    }

    private class PageBounds {
    	private int left;
    	private int width;
    	PageBounds ( int pWidth, int pLeft ) {
    		width = pWidth;
    		left = pLeft;
    	}
    	int getWidth2 () {
    		return width;
    	}
    	int getLeft () {
    		return left;
    	}
    }
    
    public interface OnPageSlideListener {
    	/**
    	 * offset is the finger's distance from the down point while dragging, otherwise 0.
    	 */
    	public void onPageScrolled ( View view, int oldPageIndex, int newPageIndex, int offset );
    	public void onPageSettled ( View view, int pageIndex, int pageCount );
    }

	public boolean isScrolling() {
		// True during a drag or while the scroll is off currentPage times the view width, as
		// mid-animation.
		return dragging || getScrollX() != (currentPage * getWidth());
	}

}
