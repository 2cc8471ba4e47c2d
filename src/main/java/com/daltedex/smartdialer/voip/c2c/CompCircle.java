/*
 * A plain view that fills a circle with an anti-aliased paint, colored through setCircleColor;
 * every constructor creates the paint before any drawing.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CompCircle extends View {
	private Paint paint;
	public CompCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	public CompCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public CompCircle(Context context) {
		super(context);
		initPaint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The radius is half the width, so a 100x60 view gets radius 50 and the circle is clipped
		// at its top and bottom.
		int r = w/2;
		canvas.drawCircle(w/2, h/2, r, paint);
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	/**
	 * Does not invalidate, so the new color appears only on the next redraw.
	 */
	public void setCircleColor(int color) {
		paint.setColor(color);
	}
}
