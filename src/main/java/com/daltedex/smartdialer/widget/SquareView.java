/*
 * A RelativeLayout that becomes square when its width is fixed and its height is not, and draws a
 * mask colour over its children while pressed.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.daltedex.common.R;

public class SquareView extends RelativeLayout{

	public SquareView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		boolean fixedSize = widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY;
		// For example, width EXACTLY 200 with height AT_MOST 500 measures as 200 by 200; if both
		// dimensions are exact, they are kept.
		if (!fixedSize && widthMode==MeasureSpec.EXACTLY) heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(isPressed()) {
			int maskColor = getContext().getResources().getColor(R.color.mask_color);
			canvas.drawColor(maskColor);
		}
	}
}
