/*
 * Draws one line of text followed by a bracketed count, and trims the text with a trailing "..."
 * when the text and count would not both fit across the view. setTextAndCount stores both values
 * and asks for a redraw. onDraw then measures, trims and vertically centres the line using the
 * shared TextPaint and the reused StringBuilder. Both are created by each constructor's init path
 * before any draw can happen.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.DimenUtil;

import java.util.Locale;

public class ContactFilterTextViewUnskinable extends View {
	
	private String text;
	
	/**
	 * A negative count hides the bracketed suffix; zero or more is drawn as "(n)".
	 */
	private int count;
	
	private TextPaint textPaint;
	
	private float textBaseline;
	
	private StringBuilder displayBuffer;
	
	public ContactFilterTextViewUnskinable(Context context) {
		super(context);
		initDefaults();
	}
	
	public ContactFilterTextViewUnskinable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}
	
	public ContactFilterTextViewUnskinable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}
	
	/**
	 * Reads textSize and textColor in that index order. A missing attribute falls back to the
	 * basic_text_size_5 dimension or the white colour resource, and the typed array is recycled
	 * once both are read.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		final int[] attrIds = new int[] {
				android.R.attr.textSize,
				android.R.attr.textColor,
		};
		final TypedArray a = context.obtainStyledAttributes(attrs, attrIds);
		float fontSize = a.getDimension(0, DimenUtil.getDimension(R.dimen.basic_text_size_5));
		textPaint = new TextPaint();
		textPaint.setTextSize(fontSize);
		int colorId = a.getResourceId(1, R.color.white);
		textPaint.setColor(this.getResources().getColor(colorId));
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);
		a.recycle();
		displayBuffer = new StringBuilder();
	}
	
	private void initDefaults() {
		textPaint = new TextPaint();
		textPaint.setTextSize(DimenUtil.getDimension(R.dimen.basic_text_size_5));
		textPaint.setColor(this.getResources().getColor(R.color.white));
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);
		displayBuffer = new StringBuilder();
	}
	
	public void setTextColor(int color) {
		textPaint.setColor(color);
	}
	
	public void setTextSize(float textSize) {
		textPaint.setTextSize(textSize);
	}
	
	public void setTextAndCount(String text, int count) {
		this.text = text;
		this.count = count;
		invalidate();
	}
	
	/**
	 * Places the baseline at half the view height plus half the glyph height. For a 60 px view and
	 * 20 px glyph bounds that is 30 + 10 = 40. The measured height stands in until layout gives a
	 * real height.
	 */
	private void computeBaseline(String displayedText) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(displayedText, 0, displayedText.length(), bounds);
		int centerY = (getHeight() == 0 ? getMeasuredHeight() : getHeight()) / 2 + bounds.height() / 2;
		textBaseline = centerY;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String countString = "";
		if (count >= 0) {
			countString = String.format(Locale.US, "(%d)", count);
		}
		float countWidth = textPaint.measureText(countString);
		// Width left for the text after the count and right padding are reserved. A 300 px view
		// with a 40 px count and 10 px padding leaves 250 px.
		int maxWidth = (int) (getWidth() - countWidth - getPaddingRight());
		
		if (!TextUtils.isEmpty(text)) {
			String displayedText = text;
			
			displayBuffer.delete(0, displayBuffer.length());
			displayBuffer.append(text);
			if (textPaint.measureText(displayBuffer.toString()) > maxWidth) {
				try {
					float ellipsisWidth = textPaint.measureText("...");
					// Removes one character at a time until text plus ellipsis fits. If every
					// character goes first, deleteCharAt(-1) throws and is caught, so only "..."
					// is drawn.
					do {
						displayBuffer.deleteCharAt(displayBuffer.length() - 1);
					} while (textPaint.measureText(displayBuffer.toString()) > maxWidth - ellipsisWidth);
				} catch (StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				displayBuffer.append("...");
				displayedText = displayBuffer.toString();
			}
			computeBaseline(displayedText);
			float w = textPaint.measureText(displayedText);
			textPaint.setColor(getResources().getColor(R.color.listitem_main_textcolor1));
			canvas.drawText(displayedText, 0f, textBaseline, textPaint);
			textPaint.setColor(getResources().getColor(R.color.listitem_alt_textcolor2));
			// The count starts 2 px past the measured width of the text as drawn, so it follows
			// the trimmed text rather than a fixed column.
			canvas.drawText(countString, w + 2, textBaseline, textPaint);
		}
	}
	
	public String getText() {
		return this.text;
	}
}
