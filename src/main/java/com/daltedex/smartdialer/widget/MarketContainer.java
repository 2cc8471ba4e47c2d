/*
 * RelativeLayout that logs and then calls an optional listener after each full draw pass. Draw
 * runs on every invalidation, so the listener can fire many times.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.utils.debug.DebugLog;

@SuppressLint("NewApi")
public class MarketContainer extends RelativeLayout {

	public MarketContainer(Context context) {
		super(context);
	}
	
	public MarketContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MarketContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		DebugLog.logError("Alden", "market logo done draw");
		if(postDrawListener!=null) {
			postDrawListener.onPostDraw();
		}
		
	}
	
	
    /**
     * Null means no callback after drawing.
     */
    private PostDrawListener postDrawListener;
	
	public void setOnPostDrawListener(PostDrawListener listener) {
		this.postDrawListener = listener;
	}
	
	public interface PostDrawListener {
		public void onPostDraw();
	}
}
