package com.daltedex.smartdialer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * 
 * This layout should be used as the root of dlg_standard_frame.xml or compatible components.<br/>
 * Be sure to use {@link #addDialogContent(View, ViewGroup.LayoutParams)} 
 * rather than use {@link #addView(View)} when adding something in this layout.<br/>
 *
 * It will do the adjustment according to screen information or dialog content.<br/>
 *
 * If there are 4 children in the dialog frame, the third one is the content placed between
 * the second and the fourth one.<br/>
 * If there are 3 children in the dialog frame, the content is appended as the third one.<br/>
 */
public class TDialogLayout extends LinearLayout {
	
	private ViewGroup dialogFrame;
	private int counter = 0;
	private int horizontalPadding;

	int screenHeight, screenWidth;
	
	public TDialogLayout(Context context) {
		super(context);
		horizontalPadding = DialogUtils.getScreenWidth() / 20;
		initScreenSize(context);
	}
	
	public TDialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalPadding = DialogUtils.getScreenWidth() / 20;
		initScreenSize(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public TDialogLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		horizontalPadding = DialogUtils.getScreenWidth() / 20;
		initScreenSize(context);
	}

	private void initScreenSize(Context context){
				
		screenHeight = DialogUtils.getContentHeight();
		screenWidth = DialogUtils.getScreenWidth();
		
		// A zero size is only logged, and measuring then proceeds with it.
		if(screenHeight == 0 || screenWidth == 0 ){
			DebugLog.logError(TDialogLayout.class, "TDialogLayout can not get correct height or width");
		}
	}
	
	/**
	 * Add content view to dialog.
	 */
	public void addDialogContent(View view, ViewGroup.LayoutParams params) { 
		
		// Child 0 must be the frame ViewGroup. With four children, the one at index 2 is replaced.
		// With three, the view is inserted at index 2, ahead of the existing third child. Any
		// other count throws.
		dialogFrame = (ViewGroup) this.getChildAt(0);
		
		if(dialogFrame.getChildCount() == 4)
		{
			dialogFrame.removeViewAt(2);
			
			if(params == null)
			{
				dialogFrame.addView(view, 2);
			}
			else
			{
				dialogFrame.addView(view, 2, params);
			}
		}
		else if(dialogFrame.getChildCount() == 3)
		{
			if(params == null)
			{
				dialogFrame.addView(view, 2);
			}
			else
			{
				dialogFrame.addView(view, 2, params);
			}
		}
		else
			throw new IllegalArgumentException("Be sure this layout is dlg_standard_frame.xml" +
					" or compatible components.");
	}
	
	/**
	 * The content is measured with wrap_content first and then limited so that the
	 * whole frame takes at most 17/20 of the screen height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		dialogFrame = (ViewGroup) this.getChildAt(0);
		
		View content = null;
		try
		{
			if(dialogFrame.getChildCount() == 4)
			{
				content = dialogFrame.getChildAt(2);
				// Reset to wrap_content before measuring, so a cap from an earlier pass does not
				// hide the natural height.
				content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				
			}
		}
		catch (NullPointerException e) 
		{
			// A missing frame or content view surfaces as IllegalArgumentException.
			throw new IllegalArgumentException("Be sure this layout is dlg_standard_frame.xml" +
					" or compatible components.");
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		try
		{
			int dialogFrameChildCount = dialogFrame.getChildCount();
			
			if(dialogFrameChildCount == 4)
			{
				View titleDivider = dialogFrame.getChildAt(1);
				View buttons = dialogFrame.getChildAt(3);
				
				int hViewPadding = screenWidth / 20;
				this.setPadding(hViewPadding, 0, hViewPadding, 0);
				
				// Example: a 1600 px content height gives 1360, and subtracting a 100 px title and
				// 150 px buttons leaves 1110 for the content.
				int maxHeight = screenHeight * 17 / 20 - 
						titleDivider.getMeasuredHeight() - buttons.getMeasuredHeight();
				
				if(content.getMeasuredHeight() > maxHeight)
				{
					content.getLayoutParams().height = maxHeight;
				}	
				
			}
			else if(dialogFrameChildCount == 3)
			{
				// Uses the width from the last layout, which is 0 before the first one.
				int hViewPadding = dialogFrame.getWidth() / 10;
				this.setPadding(hViewPadding, 0, hViewPadding, 0);
			}
			else
			{
				throw new IllegalArgumentException("Be sure this layout is dlg_standard_frame.xml" +
						" or compatible components.");
			}
			
		}
		catch (NullPointerException e) 
		{
			throw new IllegalArgumentException("Be sure this layout is dlg_standard_frame.xml" +
					" or compatible components.");
		}
		
		// Measured again so the padding and any height cap set above take effect.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	 }
}
