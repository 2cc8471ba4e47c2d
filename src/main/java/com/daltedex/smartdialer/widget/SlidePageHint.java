/*
 * Draws a row of page dots centred in the view, one per page, with the current page index in the
 * active colour and the rest in the inactive one. Sizes come from the display density at
 * construction and the centre from onLayout. The setters only store values and request a redraw.
 */
package com.daltedex.smartdialer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;

public class SlidePageHint extends TextView {

	private int totalPage = 1;
	private int currentPage = 0;
	private Paint activePaint;
	private Paint inactivePaint;

	private int dotRadius = 0;

	private float centerX;
	private float centerY;

	private float dotSpacing = 0;

	public SlidePageHint(Context context) {
		super(context);
		initPaints(context);
	}

	public SlidePageHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public SlidePageHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}
	

	/**
	 * Needs an Activity context, because it casts the context to read display metrics. With
	 * density 2, dots have a radius of 4 px and are 40 px apart.
	 */
	void initPaints(Context context){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
		.getMetrics(displaymetrics);

		
		inactivePaint = new TextPaint();
		inactivePaint.setAntiAlias(true);
		inactivePaint.setColor(SkinManager.getInstance().getColor(R.color.bule_grey_200));
		inactivePaint.setTextAlign(Paint.Align.CENTER);
		inactivePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		inactivePaint.setStrokeWidth(2 * displaymetrics.density);
		
		
		activePaint = new TextPaint();
		activePaint.setAntiAlias(true);
		activePaint.setColor(SkinManager.getInstance().getColor(R.color.light_blue_600));
		activePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		activePaint.setStrokeWidth(2 * displaymetrics.density);
		
		dotRadius =  (int) (2 * displaymetrics.density);
		dotSpacing = (int) (20 * displaymetrics.density);

	}

	public void setTotalPage(int total) {
		totalPage = total;
		invalidate();
	}
	
	public int getTotalPage(){
		return totalPage;
	}

	public void setCurrentPage(int current) {
		currentPage = current;
		invalidate();
	}
	
	public int getCurrentPage(){
		return currentPage;
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		centerX = (right - left) / 2.0F;
		centerY = (bottom - top) / 2.0F;

		super.onLayout(changed, left, top, right, bottom);
	}

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// A page count of zero or less draws no dots.
		if (totalPage > 0) {

			int oneLeft = 0;
			float temp;

			for (int i = 0; i < totalPage; ++i) {

				// Offsets from the centre, so the dots are symmetric. With 3 pages, integer 3/2 is
				// 1 and the half term is 0, giving -40, 0 and 40 px at 40 px spacing; with 4 pages
				// it gives -60, -20, 20 and 60.
				temp = (totalPage / 2 - i - 0.5f * ((totalPage+1)%2))
						* dotSpacing;

				oneLeft = (int) temp;
				// A current page outside 0..totalPage-1 leaves every dot inactive.
				if (i == currentPage) {
					canvas.drawCircle(centerX - oneLeft, centerY, dotRadius,
							activePaint);
				} else {
					canvas.drawCircle(centerX - oneLeft, centerY, dotRadius,
							inactivePaint);
				}

			}

		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
