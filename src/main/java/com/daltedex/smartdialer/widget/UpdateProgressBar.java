/*
 * Custom view for progress from 0 to 100. When enabled it draws only its text, centered. When
 * disabled it draws a rounded bar that grows with progress, a bitmap at the bar's tip, up to two
 * growing marker drawables and a percent label. setProgress records marker start points at
 * multiples of seven, alternating between two slots, and posts a redraw. Both drawables must be
 * set before a disabled draw, and the progress drawable must be a BitmapDrawable.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

public class UpdateProgressBar extends View
{
	private String text;
	private int progress;
	private Paint progressPaint;
	private Paint drawablePaint;
	private TextPaint labelPaint;
	private TextPaint percentPaint;
	private RectF progressRect;
	private String progressLabel;
	private Drawable progressDrawable;
	private Drawable secondDrawable;
	private int minBarWidth;
	private int textPadding;
	private int barLeftOffset;
	private int textRightPadding;
	/**
	 * Counts the multiples of seven seen since the last reset to zero. Its parity picks which
	 * marker slot the next multiple fills.
	 */
	private int markerCount;
	/**
	 * Progress values, in percent rather than pixels, at which the first and second growing
	 * markers start.
	 */
	private int firstMarkerPos;
	private int secondMarkerPos;
	private int labelOffset;
	
	/**
	 * Pixel bounds that onMeasure clamps its computed size into when the text is empty.
	 */
	int minWidth;
	int maxWidth;
	int minHeight;
	int maxHeight;

	public UpdateProgressBar(Context context)
	{
		this(context, null);
	}
	
	public UpdateProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public UpdateProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		minWidth = 24;
		maxWidth = 48;
		minHeight = 24;
		maxHeight = 48;
		
		progress = 0;
		minBarWidth = 5;
		textPadding = 15;
		barLeftOffset = 50;
		textRightPadding = 5;
		labelOffset = 5;
		text = "";
		
		progressLabel = progress + "%";
		
		markerCount = 0;
		
		progressPaint = new Paint();
		progressPaint.setColor(SkinManager.getInstance().getColor(R.color.green_400));
		drawablePaint = new Paint();
		
		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.density = this.getResources().getDisplayMetrics().density;
		labelPaint.setColor(SkinManager.getInstance().getColor(R.color.white));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(DimenUtil.getDimen(R.dimen.basic_text_size_3));
		
		percentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		percentPaint.density = this.getResources().getDisplayMetrics().density;
		percentPaint.setColor(SkinManager.getInstance().getColor(R.color.green_500));
		percentPaint.setTextAlign(Paint.Align.CENTER);
		percentPaint.setTextSize(DimenUtil.getDimen(R.dimen.basic_text_size_8));
		
		progressRect = new RectF();
	}

	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
		// Progress 0 resets both markers and empties the bar rectangle, which onDraw otherwise
		// only enlarges.
		if(this.progress == 0)
		{
			markerCount = 0;
			secondMarkerPos = 0;
			progressRect.setEmpty();
		}
		
		// For example, calls with 0, 7 and 14 set firstMarkerPos to 0, then secondMarkerPos to 7,
		// then firstMarkerPos to 14, as markerCount goes 1, 2, 3. A value that skips a multiple of
		// seven records nothing.
		if(this.progress % 7 == 0)
		{
			if(markerCount % 2 == 0)
			{
				firstMarkerPos = this.progress;
			}
			else 
			{
				secondMarkerPos = this.progress;
			}
			
			markerCount ++;
		}
		// postInvalidate lets progress be set from a thread other than the UI thread.
		this.postInvalidate();
	}
	
	public void setProgressDrawable(Drawable dr){
		this.progressDrawable = dr;
	}
	
	public void setSecondDrawable(Drawable dr){
		this.secondDrawable = dr;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		this.postInvalidate();
	}
	
	public void setTextColor(int color)
	{
		// The color and size setters do not invalidate, so changes appear at the next redraw.
		labelPaint.setColor(color);
	}
	
	public void setTextSize(float size)
	{
		labelPaint.setTextSize(size);
	}
	
	public void setProgressColor(int color)
	{
		progressPaint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if(isEnabled()){
			float x = getWidth() / 2;
			// The baseline is half the height plus the font descent, with x at the horizontal
			// center.
			float y = getHeight() / 2 + labelPaint.getFontMetrics().descent;
			canvas.drawText(text, x, y, labelPaint);
		}
		else
		{
			// Integer math before conversion: progress 50 on a 205 px view gives 5 + 50 * 200 /
			// 100 = 105 px.
			float progressLength = minBarWidth + progress * (getWidth() - minBarWidth) / 100;
			
			// union keeps the rectangle at least as large as on any earlier frame until
			// setProgress(0) empties it.
			progressRect.union(0, 0, progressLength, getHeight());
			canvas.drawRoundRect(progressRect, 5, 5, progressPaint);
			
			// The bitmap sits barLeftOffset plus progress percent of the width from the left,
			// centered vertically on its intrinsic height.
			float drawableX = barLeftOffset + progress * getWidth() / 100;
			float drawableY = getHeight() / 2 - progressDrawable.getIntrinsicHeight() / 2;
			canvas.drawBitmap(((BitmapDrawable) progressDrawable).getBitmap(), drawableX, drawableY , drawablePaint);
			
			// Each marker grows over the ten points after its start. At distance d its width is a
			// quarter of the intrinsic width plus three quarters times d / 10. For example,
			// intrinsic width 40 and d 4 give 30 * 4 / 10 + 10 = 22. Its left edge moves back by
			// half of d, in percent of the width. The top edge is centered using that width, and
			// the bottom using the scaled height.
			if(progress - firstMarkerPos <= 10){
				
				int swidth = secondDrawable.getIntrinsicWidth();
				int sheight = secondDrawable.getIntrinsicHeight();	
				Drawable dr = secondDrawable;
				
				int right = ((swidth * 3 / 4 * (progress - firstMarkerPos) / 10) + swidth / 4);
				int bottom = (sheight * 3 / 4 * (progress - firstMarkerPos) / 10 + sheight / 4);
				int left = (firstMarkerPos - (progress - firstMarkerPos) / 2) * getWidth() / 100 + barLeftOffset *  4 / 5 ;
				int up = (getHeight() - right) / 2;
				dr.setBounds(left, up, left + right, (bottom + getHeight()) / 2);
				dr.draw(canvas);
			}
			
			// The second marker is drawn only once its slot holds a positive start.
			if(progress - secondMarkerPos <= 10 && secondMarkerPos > 0){
				int swidth = secondDrawable.getIntrinsicWidth();
				int sheight = secondDrawable.getIntrinsicHeight();
				
				Drawable dr = secondDrawable;

				int right = (swidth * 3 / 4 * (progress - secondMarkerPos) / 10) + swidth / 4;
				int bottom = (sheight * 3 / 4 * (progress - secondMarkerPos) / 10 + sheight / 4);
				int left = (secondMarkerPos - (progress - secondMarkerPos) / 2) * getWidth() / 100 + barLeftOffset *  4 / 5 ;
				int up = (getHeight() - right) / 2;
				dr.setBounds(left, up, left + right, (bottom + getHeight()) / 2);
				dr.draw(canvas);
			}
			
			// From 5% up, the label is placed one text size right of the tip. It is limited to
			// stay one text size plus textRightPadding from the right edge, and is drawn
			// labelOffset above the bitmap's top.
			if(progress >= 5){
				progressLabel = progress + "%";
				float percentX = barLeftOffset + progress * getWidth() / 100;
				float percentRight = percentX +  percentPaint.getTextSize();
				float percentLeft = getWidth() - percentPaint.getTextSize()  - (float)textRightPadding; 
				percentX = percentRight > percentLeft ? percentLeft : percentRight;
				float percentY = (getHeight() - progressDrawable.getIntrinsicHeight()) / 2 - labelOffset;
				canvas.drawText(progressLabel, percentX,
						percentY, percentPaint);
			}
			
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// With non-empty text the desired size stays 0, so resolveSize gives 0 unless the spec is
		// exact.
		int dw = 0;
		int dh = 0;
		
		if(TextUtils.isEmpty(text))
		{
			// Descent plus twice textPadding, clamped into 24..48, gives both dimensions. For
			// example, a descent of 5 gives 35.
			int padding = (int) labelPaint.getFontMetrics().descent + 2 * textPadding;		
			dw = Math.max(minWidth, Math.min(maxWidth, padding));
			dh = Math.max(minHeight, Math.min(maxHeight, padding));			
		}
		
		setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
	}
}
