/*
 * A ListView that lets the user drag one row sideways and reports a finished left or right drag to
 * an OnItemSlideListener. onInterceptTouchEvent records the touch-down point and finds the row
 * under it through setChildItem. It takes the gesture once getCurrentState reports a slide.
 * onTouchEvent then moves that row's content, changes its background and animation as the drag
 * crosses thresholds, and on release either notifies the listener or passes the event to normal
 * list handling. The two handlers share per-gesture fields that are reset on each ACTION_DOWN.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.tools.SwipeActionHelper;

public class SlidableListView extends ListView {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD) public SlidableListView(Context context) {
		super(context);
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) public SlidableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) public SlidableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean mSlidable = true;
	/**
	 * With no listener set, both touch handlers skip all slide handling and behave as a plain
	 * ListView.
	 */
	private OnItemSlideListener mOnItemSlideListener = null;
	
	public interface OnItemSlideListener{
		/**
		 * Callback method to be invoked when a view is swiped left in this SlidableListView
		 */
		public abstract void onSlideLeft(AdapterView<?> parent, View view, int position);
		
		/**
		 * Callback method to be invoked when a view is swiped right in this SlidableListView
		 */
		public abstract void onSlideRight(AdapterView<?> parent, View view, int position);
		
	}
	
	/**
	 * Touch-down coordinates; every later offset in getCurrentState and onTouchEvent is measured
	 * from here.
	 */
	private float mBeginX = 0;
	private float mBeginY = 0;
	/**
	 * True when the list accepted ACTION_DOWN, so the first real slide must send it one
	 * ACTION_CANCEL to drop its pending press or long press.
	 */
	private boolean mNeedCancelLongPress = false;
	/**
	 * Set while the drag is past the completion threshold. The forward animation and background
	 * change run once on crossing, the reverse runs once on coming back, and ACTION_UP fires the
	 * listener only while this is set.
	 */
	private boolean mActived = false;
	/**
	 * Set once the gesture is judged mostly vertical; onTouchEvent then skips slide handling for
	 * the rest of the gesture.
	 */
	private boolean mErr = false;
	/**
	 * Set on the first move that reaches a slide state. After that the row keeps following the
	 * finger even below the minimum threshold, and an ACTION_UP without a completed slide is not
	 * passed to the list as a click.
	 */
	private boolean mSwaped = false;
	/**
	 * Row under the touch-down point and its adapter position, or null when that row is not a
	 * ScrollableCheckItem.
	 */
	private ScrollableCheckItem mChildItem = null;
	private int mChildIndex = 0;
	/**
	 * Horizontal distances taken from the row width in setChildItem. Below the min nothing slides,
	 * between min and max the row slides, and at or past max the slide counts as done.
	 */
	private float mXThresholdMin = 0;
	private float mXThresholdMax = 0;
	
	/**
	 * Results of getCurrentState. The positive values are slide states, which
	 * onInterceptTouchEvent tests with > 0 and onTouchEvent separates from ERR and NONE with <=
	 * STATE_NONE.
	 */
	private static final int STATE_ERR = -1, STATE_NONE = 0, STATE_SLIDE_LEFT = 1, 
			   STATE_SLIDE_LEFT_DONE = 2, STATE_SLIDE_RIGHT = 3, STATE_SLIDE_RIGHT_DONE = 4;
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The ListView's own decision is kept as the default, so scrolling and clicks still work
        // when no slide is detected.
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (mOnItemSlideListener != null && isSlidable()) {
	        switch (ev.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	this.mBeginX = ev.getX();
		        	this.mBeginY = ev.getY();
		        	this.mNeedCancelLongPress = false;
		        	this.mActived = false;
		        	this.mErr = false;
		        	this.mSwaped = false;
		        	// mBeginY must be set before this call, which uses it to find the touched row.
		        	setChildItem();
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	// Any slide state makes the list take the gesture, so later moves reach
		        	// onTouchEvent instead of the row's children.
		        	if (this.getCurrentState(ev.getX(), ev.getY()) > 0)
		        		intercept = true;
		            break;
	        }
        }
        return intercept; 
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		boolean result = true;
		SwipeActionHelper helper = new SwipeActionHelper();
		
		// Once mErr is set this branch is skipped until the next ACTION_DOWN clears it in
		// onInterceptTouchEvent, so a vertical drag just scrolls the list.
		if (mOnItemSlideListener != null && isSlidable() && !this.mErr) {
	        switch (ev.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	try{
			        	result = super.onTouchEvent(ev);
		        	} catch (ArrayIndexOutOfBoundsException e) { }
		        	// If the list consumed the down it may have a press or long press pending,
		        	// which the first slide move cancels.
		        	this.mNeedCancelLongPress = result;
		            break;
	            case MotionEvent.ACTION_UP:
	            	if (this.mChildItem != null) {
	            		// The row's content returns to its rest offset on every release.
	            		this.mChildItem.scrollContent(0);
	            		if (this.mActived && !mErr) {
	            			// State is recomputed from the release point. The listener is called
	            			// only if the finger is still past the completion threshold; a drag
	            			// pulled back inside falls to the list.
	            			switch (this.getCurrentState(ev.getX(), ev.getY())) {
				            	case STATE_SLIDE_LEFT_DONE:
				            		if (null != this.mOnItemSlideListener)
				            			this.mOnItemSlideListener.onSlideLeft(SlidableListView.this, this.mChildItem, this.mChildIndex);
					            	break;
				            	case STATE_SLIDE_RIGHT_DONE:
				            		if (null != this.mOnItemSlideListener)
				            			this.mOnItemSlideListener.onSlideRight(SlidableListView.this, this.mChildItem, this.mChildIndex);
					            	break;
				            	default:
						        	try{
						        		result = super.onTouchEvent(ev);
						        	} catch (ArrayIndexOutOfBoundsException e) { }
						        	break;
	            			}
	            		}  else {
	            			// After a slide that did not complete, the release is swallowed so it
	            			// cannot become a click on the row.
	            			if (!mSwaped) {
					        	try{
					        		result = super.onTouchEvent(ev);
					        	} catch (ArrayIndexOutOfBoundsException e) { }
	            			}
	            		}
	            	} else {
			        	try{
			        		result = super.onTouchEvent(ev);
			        	} catch (ArrayIndexOutOfBoundsException e) { }
	            	}
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	if (this.mChildItem != null) {
	            		// Positive when the finger moved left, and passed straight to
	            		// scrollContent as the content offset: begin 300, now 250 gives 50.
	            		float x = this.mBeginX - ev.getX();
	            		int state = this.getCurrentState(ev.getX(), ev.getY());
	            		if (state <= STATE_NONE) {
	            			// Once sliding has started, offsets under the minimum still move the
	            			// row rather than scrolling the list.
	            			if (this.mSwaped) {
	            				this.mChildItem.scrollContent(x);
	            				break;
	            			}
	            			try{
	            				result = super.onTouchEvent(ev);
	            			} catch (ArrayIndexOutOfBoundsException e) { }
	            			// A mostly vertical move marks the gesture so later events go to the
	            			// list unchanged.
	            			if (state == STATE_ERR)
	            				this.mErr = true;
	            			break;
	            		}
	            		this.mSwaped = true;
	            		// the item is being slid, so cancel the pending press / long press
	            		if (this.mNeedCancelLongPress) {
	            			this.mNeedCancelLongPress = false;
	            			// A copy of the event with its action set to CANCEL is sent once, then
	            			// recycled because obtain returns a pooled instance.
	            			MotionEvent cancelEvent = MotionEvent.obtain(ev);
	            			cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
	            			super.onTouchEvent(cancelEvent);
	            			cancelEvent.recycle();
	            		}
			        	switch (state) {
			            	// Between the thresholds the row follows the finger with the neutral
			            	// background. If it had already passed the completion threshold, the
			            	// left animation plays in reverse once.
			            	case STATE_SLIDE_LEFT:
			            		this.mChildItem.scrollContent(x);
			            		this.mChildItem.setBackgroundDrawable
			            											(SkinManager.getInstance()
			            												.getDrawable(R.drawable.slide_message_call_unable_bg));
			            		if (this.mActived) {
			            			this.mActived = false;
			            			this.mChildItem.startLeftAnimation(false);
			            		}
				            	break;
			            	case STATE_SLIDE_RIGHT:
			            		this.mChildItem.scrollContent(x);
			            		this.mChildItem.setBackgroundDrawable
			            											(SkinManager.getInstance()
			            												.getDrawable(R.drawable.slide_message_call_unable_bg));
			            		if (this.mActived) {
			            			this.mActived = false;
			            			this.mChildItem.startRightAnimation(false);
			            		}
				            	break;
			            	// On the first crossing of the completion threshold, the background is
			            	// chosen from the configured left swipe action and the forward
			            	// animation starts; later moves only scroll.
			            	case STATE_SLIDE_LEFT_DONE:
			            		this.mChildItem.scrollContent(x);
			            		if (!this.mActived) {
			            			this.mActived = true;
			            			String action = helper.getSwipeLeft();
			            			if("confirm_to_call".equals(action) || "direct_call".equals(action)
			            			   || "direct_call_slot_one".equals(action))
			            			{
					            		this.mChildItem.setBackgroundDrawable
					            											(SkinManager.getInstance()
					            												.getDrawable(R.drawable.slide_call_sim1_bg));
			            			}
			            			else if("direct_call_slot_two".equals(action))
			            			{
				            			this.mChildItem.setBackgroundDrawable
				            											(SkinManager.getInstance()
				            												.getDrawable(R.drawable.slide_call_sim2_bg));
			            			}
			            			else if("clear_calllog".equals(action))
			            			{
				            			this.mChildItem.setBackgroundDrawable
				            											(SkinManager.getInstance()
				            												.getDrawable(R.drawable.slide_clear_bg));
			            			}
			            			else
			            			{
			            				this.mChildItem.setBackgroundDrawable
			            											(SkinManager.getInstance()
			            												.getDrawable(R.drawable.slide_message_bg));	            				
			            			}
									this.mChildItem.startLeftAnimation(true);
			            		}
				            	break;
			            	// Same as the left case, but using the configured right swipe action
			            	// and the right animation.
			            	case STATE_SLIDE_RIGHT_DONE:
			            		this.mChildItem.scrollContent(x);
			            		if (!this.mActived) {
			            			this.mActived = true;
		            			    String action = helper.getSwipeRight();
			            			if("confirm_to_call".equals(action) || "direct_call".equals(action)
					            			   || "direct_call_slot_one".equals(action))
					            			{
							            		this.mChildItem.setBackgroundDrawable
							            											(SkinManager.getInstance()
							            												.getDrawable(R.drawable.slide_call_sim1_bg));
					            			}
					            			else if("direct_call_slot_two".equals(action))
					            			{
						            			this.mChildItem.setBackgroundDrawable
						            											(SkinManager.getInstance()
						            												.getDrawable(R.drawable.slide_call_sim2_bg));
					            			}
					            			else if("clear_calllog".equals(action))
					            			{
						            			this.mChildItem.setBackgroundDrawable
						            											(SkinManager.getInstance()
						            												.getDrawable(R.drawable.slide_clear_bg));
					            			}
					            			else
					            			{
					            				this.mChildItem.setBackgroundDrawable
					            											(SkinManager.getInstance()
					            												.getDrawable(R.drawable.slide_message_bg));	            				
					            			}
									this.mChildItem.startRightAnimation(true);
			            		}
				            	break;
			        		default:
			        		    break;
			        	}
	            	} else {
	            		try{
	            			result = super.onTouchEvent(ev);
	            		} catch (ArrayIndexOutOfBoundsException e) { }
	            	}
	            	break;
	            // Any other action, such as ACTION_CANCEL, goes to the list and the row snaps
	            // back.
	            default:
		        	try{
		        		result = super.onTouchEvent(ev);
		        	} catch (ArrayIndexOutOfBoundsException e) { }
	            	if (this.mChildItem != null) {
	            		this.mChildItem.scrollContent(0);
	            	}
	            	break;
	        }
		} else {
        	try{
        		result = super.onTouchEvent(ev);
        	} catch (ArrayIndexOutOfBoundsException e) { }
        	if (this.mChildItem != null) {
        		this.mChildItem.scrollContent(0);
        	}
        }
		
		return result;
	}
	

	/**
	 * Scans visible rows top to bottom and stops at the first whose bottom lies below the
	 * touch-down Y. If that row is a ScrollableCheckItem it becomes the target, with thresholds at
	 * 7.5% and 20% of its width: 400 px gives 30 and 80. A touch on any other row, or below the
	 * last row, leaves no target.
	 */
	private void setChildItem() {
		this.mChildIndex = 0;
		this.mChildItem = null;
		this.mChildItem = null;
        for (int i = getFirstVisiblePosition(); i <= getLastVisiblePosition(); i++) {
        	if (this.mBeginY < getChildAt(i - getFirstVisiblePosition()).getBottom()) {
        		View child = getChildAt(i - getFirstVisiblePosition());
        		if (child instanceof ScrollableCheckItem) {
        			this.mChildIndex = i;
        			this.mChildItem = (ScrollableCheckItem)child;
        			this.mXThresholdMin = this.mChildItem.getWidth() * 0.075F;
        			this.mXThresholdMax = this.mChildItem.getWidth() * 0.2F;
        		}
        		return;
        	}
        }
    }
    
    /**
     * Classifies the drag relative to touch-down. Before sliding starts, a steep move is an error:
     * |dy| over 10 with |dy/dx| over 0.9, or |dy| over 20 with a ratio over 0.7; when dx is zero
     * the ratio is |dy|. With thresholds 30 and 80: dx -50, dy 5 gives SLIDE_LEFT; dx -90 gives
     * SLIDE_LEFT_DONE; dx 15, dy 12 gives ratio 0.8 and NONE.
     */
    private int getCurrentState(float eventX, float eventY) {
    	if (this.mChildItem != null) {
        	float x = eventX - this.mBeginX;
        	float y = eventY - this.mBeginY;
        	float z = 0;
        	if (x == 0)
        		z = Math.abs(y);
        	else
        		z = Math.abs(y / x);
        	if (!this.mSwaped && !this.mErr) {
            	if (Math.abs(y) > 10 && z > 0.9F)
            		return STATE_ERR;
            	if (Math.abs(y) > 20 && z > 0.7F)
            		return STATE_ERR;
        	}
        	if (Math.abs(x) < this.mXThresholdMin)
        		return STATE_NONE;
        	else if (Math.abs(x) < this.mXThresholdMax)
        		if(x < 0)
        			return STATE_SLIDE_LEFT;
        		else if(x > 0)
        			return STATE_SLIDE_RIGHT;
        		else
        			return STATE_NONE;
        	else
        		if(x < 0)
        			return STATE_SLIDE_LEFT_DONE;
        		else if(x > 0)
        			return STATE_SLIDE_RIGHT_DONE;
        		else
        			return STATE_NONE;
    	}
    	// No target row means no slide.
    	return STATE_NONE;
    }
    

	/**
	 * Slide handling runs only when both this flag and the view's enabled state are true.
	 */
	public boolean isSlidable() {
		return mSlidable && super.isEnabled();
	}


	public void setSlidable(boolean slidable) {
		mSlidable = slidable;
	}

	public void setOnItemSlideListener(OnItemSlideListener listener) {
		this.mOnItemSlideListener = listener;
	}
	
}
