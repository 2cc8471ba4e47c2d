/*
 * Scroll container for the index page that loads more feeds as the user nears the bottom, turns
 * swipes into banner flips, and schedules delayed scroll checks. Its views are injected through
 * setBannerViews and setContentViews. newsView is read on every scroll change and on touches
 * outside a banner gesture, so setContentViews must run before those events arrive. Each path that
 * calls loadFeeds first clears newsView's can-request flag, so one approach to the bottom sends
 * one request. While IndexBannerFrame.bannerShown is set, touches drive the banner flipper instead
 * of scrolling.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class ObservableScrollView extends ScrollView {   
 	
    private IndexBannerFrame bannerFrame;
    private ViewFlipper bannerFlipper;
    IndexRecommendView recommendView;
    IndexSubBannerView subBannerView;
    IndexNewsView newsView;
    ScrollListener scrollListener;

    /**
     * Posted 100 ms after a touch release, and after every thirteenth move, by
     * scheduleScrollCheck.
     */
    Runnable scrollRunnable;

    int maxScrollHeight;
    /**
     * Scroll position saved just before scrollRunnable is posted.
     */
    int lastScrollY;
    int scrollYHeight;

    private int touchMoveCount;

    /**
     * -1 until the first scroll change, when updateBottomLimit sets it to this view's bottom edge
     * minus the tab bar height.
     */
    int bottomLimit;
    boolean hasPendingScroll;
    
    /**
     * Call only when no more scroll or touch events will arrive, since onScrollChanged and
     * onTouchEvent dereference newsView and bannerFrame without null checks.
     */
    public void clearReferences() {
    	bannerFrame = null;
        bannerFlipper = null;

        recommendView = null;
        subBannerView = null;
        newsView = null;

        scrollListener = null;

        scrollRunnable = null;
    }

    public ObservableScrollView(final Context context) {
        super(context);
        initState();
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }
    
    /**
     * Shared by all constructors: installs the default scroll runnable and listener and resets the
     * counters; bottomLimit -1 marks it as not yet computed.
     */
    private void initState() {
        this.scrollRunnable = new ScrollCheckRunnable(this);
        this.scrollListener = new ScrollEndListener(this);

        scrollYHeight = 0;
        touchMoveCount = 0;

        bottomLimit = -1;
        hasPendingScroll = false;
    }

    public void setBannerViews(IndexBannerFrame bannerFrame, ViewFlipper bannerFlipper) {
        this.bannerFrame = bannerFrame;
        this.bannerFlipper = bannerFlipper;
    }

    public void setContentViews(IndexSubBannerView subBannerView,
            IndexRecommendView recommendView, IndexNewsView newsView) {
        this.subBannerView = subBannerView;
        this.recommendView = recommendView;
        this.newsView = newsView;
    }

    /**
     * Jumps to the news view's top at once, then posts a runnable for a later queue turn; newsView
     * must already be laid out for its top to be meaningful.
     */
    public void scrollToNews() {
        scrollTo(0, newsView.getTop());
        post(new ScrollToNewsRunnable(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
       
		if(this.newsView.getCanReqMoreData()){
			// Exceptions here, such as a missing tl_index_bottom view, are swallowed, so a failed
			// lookup only skips this check.
			try {
				int screenHeight = ConfigHolder.getScreenHeight();
				// The gap between the bottom view's y and the new scroll top t decides the load: a
				// positive gap under 1.5 screens loads more. E.g. screen 1920 and gap 2500 is
				// under 2880, so feeds load.
				int y = (int)findViewById(R.id.tl_index_bottom).getY();
				if((y - t) > 0 && (y - t)<1.5*screenHeight && NetworkUtil.isNetworkAvailable()){//加载距离底部1.5个屏幕之内，有网的情况下
					this.newsView.setCanReqMoreData(false);
					((TextView) findViewById(R.id.tl_index_bottom)).setText(getResources().getString(R.string.tl_index_coupon_adding_text));
					DebugLog.logInfo("feeds_debug","=========onScrollChanged 1 call request");  
					IndexMainView.feedBridge.loadFeeds(getContext());
					// The launcher-icon preference is written only the first time this branch
					// loads feeds.
					if(!PrefUtil.containsKey("feeds_remind_launcher_icon"))
						PrefUtil.setKey("feeds_remind_launcher_icon", true);
				}else{
					// When the bottom view is outside that range, this still loads once the
					// visible area reaches the end of the child content, and shows the network
					// error text when offline.
					int scrollY = this.getScrollY();  //当前view的y位移距离  
					int height = this.getHeight();  //当前view的高度  
					View child = this.getChildAt(0);  //当前view的第一个子view
					int childHeight = child.getMeasuredHeight(); //childHeight是子view的高度  
					boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable();

					if (scrollY + height >= childHeight && isNetworkAvailable){  
						this.newsView.setCanReqMoreData(false);
						((TextView) findViewById(R.id.tl_index_bottom)).setText(getResources().getString(R.string.tl_index_coupon_adding_text));
						DebugLog.logInfo("feeds_debug","=========onScrollChanged 2 call request");  
						IndexMainView.feedBridge.loadFeeds(getContext());
					}    
					if(!isNetworkAvailable)
						((TextView) findViewById(R.id.tl_index_bottom)).setText(getResources().getString(R.string.websearch_network_error));
				}
			} catch (Exception e) {
			}
		}
    	
        // Computed lazily on the first scroll change, once layout has given the view a bottom
        // edge.
        if (bottomLimit == -1) {
            updateBottomLimit();
        }
    }

    final void updateBottomLimit() {
        bottomLimit = getBottom() - DimenUtil.getDimenPx(R.dimen.tabbar_height);
    }
    
    public int getScrollYHeight(){
    	return scrollYHeight;
    }
    
    public ScrollListener getListener() {
        return scrollListener;
    }
    
    /**
     * During a banner gesture only ACTION_UP and ACTION_CANCEL act: the flag is cleared and the
     * release x is compared with IndexBannerFrame.bannerRatio. A difference over 10 flips to the
     * previous or next banner and consumes the event. Other actions return false without calling
     * super, so the view does not scroll during the gesture. E.g. bannerRatio 300 and release at
     * 350 gives 50, showing the previous banner.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        if (IndexBannerFrame.bannerShown) {
            // 多要判断一下，这样可以解决滑动一个banner的时候不会切换另外一个的问题    
            if (this.bannerFrame.getChildCount() > 1) {
                switch(event.getAction()){
                case MotionEvent.ACTION_UP:
                    IndexBannerFrame.bannerShown = false;
                    if ((event.getX() - IndexBannerFrame.bannerRatio) > 10) {
                        /* Next screen comes in from left. */
                        this.bannerFlipper.setInAnimation(this.bannerFlipper.getContext(), R.anim.fav_left_in);
                        /* Current screen goes out from right. */
                        this.bannerFlipper.setOutAnimation(this.bannerFlipper.getContext(), R.anim.fav_right_out);
                        this.bannerFlipper.showPrevious();
    
                        // 高亮显示poiont
                        bannerFrame.highlightPoint(bannerFlipper.getDisplayedChild(), bannerFlipper.getChildCount());
    
                    } else if ((IndexBannerFrame.bannerRatio - event.getX()) > 10) {
                        /* Next screen comes in from right. */
                        this.bannerFlipper.setInAnimation(this.bannerFlipper.getContext(), R.anim.fav_right_in);
                        /* Current screen goes out from left. */
                        this.bannerFlipper.setOutAnimation(this.bannerFlipper.getContext(), R.anim.fav_left_out);
                        this.bannerFlipper.showNext();
                        // 高亮显示poiont
                        bannerFrame.highlightPoint(bannerFlipper.getDisplayedChild(), bannerFlipper.getChildCount());
                    } else {
                        ret = false;
                    }
                    break;
    
                case MotionEvent.ACTION_CANCEL:
                    IndexBannerFrame.bannerShown = false;
                    if ((event.getX() - IndexBannerFrame.bannerRatio) > 10) {
                        /* Next screen comes in from left. */
                        this.bannerFlipper.setInAnimation(this.bannerFlipper.getContext(), R.anim.fav_left_in);
                        /* Current screen goes out from right. */
                        this.bannerFlipper.setOutAnimation(this.bannerFlipper.getContext(), R.anim.fav_right_out);
                        this.bannerFlipper.showPrevious();
                        // 高亮显示poiont
                        bannerFrame.highlightPoint(bannerFlipper.getDisplayedChild(), bannerFlipper.getChildCount());
    
                    } else if ((IndexBannerFrame.bannerRatio - event.getX()) > 10) {
                        /* Next screen comes in from right. */
                        this.bannerFlipper.setInAnimation(this.bannerFlipper.getContext(), R.anim.fav_right_in);
                        /* Current screen goes out from left. */
                        this.bannerFlipper.setOutAnimation(this.bannerFlipper.getContext(), R.anim.fav_left_out);
                        this.bannerFlipper.showNext();
                        // 高亮显示poiont
                        bannerFrame.highlightPoint(bannerFlipper.getDisplayedChild(), bannerFlipper.getChildCount());
                    } else {
                        ret = false;
                    }
                    break;

                default:
                    ret = false;
                    break;
                }
            } else {
                // A single banner has nothing to flip, so the flag is cleared and the event left
                // unconsumed.
                ret = false;
                IndexBannerFrame.bannerShown = false;
            }                       
        } else {
        	// Same end-of-content check as in onScrollChanged, run on finger moves so dragging at
        	// the very end, where no further scroll change occurs, can still trigger loading.
        	if(this.newsView.getCanReqMoreData()){
        		switch(event.getAction()){
	        		case MotionEvent.ACTION_MOVE:
	        			try {
							int scrollY = this.getScrollY();  //当前view的y位移距离  
							int height = this.getHeight();  //当前view的高度  
							View child = this.getChildAt(0);  //当前view的第一个子view
							int childHeight = child.getMeasuredHeight(); //childHeight是子view的高度  
							boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable();
							if (scrollY + height >= childHeight && isNetworkAvailable){  
								this.newsView.setCanReqMoreData(false);
								((TextView) findViewById(R.id.tl_index_bottom)).setText(getResources().getString(R.string.tl_index_coupon_adding_text));

								DebugLog.logInfo("feeds_debug","=========onTouchEvent call request");  
								IndexMainView.feedBridge.loadFeeds(getContext());
							}    
							if(!isNetworkAvailable)
								((TextView) findViewById(R.id.tl_index_bottom)).setText(getResources().getString(R.string.websearch_network_error));
						} catch (Exception e) {
						}
	        		case MotionEvent.ACTION_DOWN:
	        								
	        		break;
        		}
        	}        	
            switch(event.getAction()){
            case MotionEvent.ACTION_UP:
                scheduleScrollCheck();
                break;

            case MotionEvent.ACTION_MOVE:
                // The counter resets after each check, so a long drag schedules one check every
                // thirteen moves.
                touchMoveCount++;
                // 移动过程中每隔若干次也检查一次滚动状态
                if (touchMoveCount > 12) {
                    scheduleScrollCheck();
                    touchMoveCount = 0;
                }
                break;
            }

            // An IllegalArgumentException from ScrollView's own handling is swallowed and the
            // event reported as not consumed.
            ret = false;
            try {
                ret = super.onTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                // ignore
            }
        }

        return ret;
    }

    /**
     * Stores the current scroll position in lastScrollY right before posting, pairing that value
     * with the posted check.
     */
    private void scheduleScrollCheck() {
        lastScrollY = this.getScrollY();
        this.postDelayed(scrollRunnable, 100);
    }

    /**
     * Callback type of scrollListener; the default instance comes from initState and is returned
     * by getListener.
     */
    public static interface ScrollListener {
        public void onTrigger();
    }

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An IllegalArgumentException from ScrollView's intercept logic is swallowed, and the
		// touch is then not intercepted.
		boolean onInterceptTouchEvent = false;

		try {
			onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// ignore
		}
		return onInterceptTouchEvent;
	}

   
}
