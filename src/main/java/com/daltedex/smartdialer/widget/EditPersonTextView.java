/*
 * Draws one glyph from the IconFonts default typeface near the right edge of an ordinary TextView,
 * "c" while pressed or checked and "b" otherwise, and reports the checked flag as state_checked in
 * its drawable state.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

public class EditPersonTextView extends TextView
{
	private TextPaint arrowPaint;
	private boolean checked;

	public EditPersonTextView(Context context)
	{
		super(context);
		initPaint();
	}

	public EditPersonTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	public EditPersonTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaint();
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
	}

	private Rect clipBounds = new Rect();

	private void initPaint()
	{
		// Centre-aligned paint, so the x passed to drawText is the middle of the glyph.
		TextPaint paint = new TextPaint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(IconFonts.typefaceDefault);
		paint.setColor(getResources().getColor(R.color.edit_person_arrow_icon_color));
		paint.setTextSize(DimenUtil.getDimen(R.dimen.basic_text_size_arrow));
		arrowPaint = paint;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		final Paint.FontMetrics fontMetrics = arrowPaint.getFontMetrics();
		canvas.getClipBounds(clipBounds);
		float ascent = -fontMetrics.ascent;
		float textHeight = ascent + fontMetrics.descent;

		if (isPressed() || checked)
		{
			// x is half the text size left of the clip's right edge; the baseline is top + (clip
			// height + ascent + descent) / 2, e.g. height 40, ascent 15 and descent 5 give top +
			// 30.
			canvas.drawText("c", clipBounds.left + clipBounds.width() - arrowPaint.getTextSize() / 2,
					clipBounds.top + (clipBounds.height() + textHeight) / 2, arrowPaint);
		} else
		{
			ascent = -fontMetrics.ascent;
			textHeight = ascent + fontMetrics.descent;
			canvas.drawText("b", clipBounds.left + clipBounds.width() - arrowPaint.getTextSize() / 2,
					clipBounds.top + (clipBounds.height() + textHeight) / 2, arrowPaint);
		}

	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot is requested so that state_checked can be merged into the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (this.checked)
		{
			mergeDrawableStates(drawableState, new int[] { android.R.attr.state_checked });
		}
		return drawableState;
	}

	public void setChecked(boolean isChecked)
	{
		this.checked = isChecked;
		// Rebuilds the drawable state through onCreateDrawableState; the glyph choice reads
		// checked directly on the next draw.
		refreshDrawableState();
	}

}
