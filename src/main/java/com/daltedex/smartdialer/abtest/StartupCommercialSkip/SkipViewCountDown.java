/*
 * Draws a rounded-rectangle skip button whose label can be followed by the number of seconds left.
 * Unlike the other styles, it keeps its own label and text size fields, so onDraw checks label and
 * not the base text. onSizeChanged builds the paints and a rectangle centered on the origin.
 * animateProgress turns the remaining fraction into whole seconds and redraws.
 */
package com.daltedex.smartdialer.abtest.StartupCommercialSkip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.daltedex.common.R;

public class SkipViewCountDown extends BaseView {
    private int width, height;
    private Paint fillPaint, textPaint;
    private RectF bounds;
    private int roundRadius;
    private float progress;
    private String label;
    private int textSizePx;
    private boolean showCountDown = true;
    private int secondsLeft;

    public SkipViewCountDown(Context context) {
        super(context);
    }

    public SkipViewCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        initPaints();
        // Uses integer division: a width of 101 gives -50 to 50, so the rectangle can fall one
        // pixel short of the view.
        bounds = new RectF(-width / 2, -height / 2, width / 2, height / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(label)) {
            super.onDraw(canvas);
            return;
        }

        // The paints exist only after the first size change.
        if (fillPaint == null || textPaint == null) {
            return;
        }

        canvas.translate(width / 2, height / 2);
        canvas.drawRoundRect(bounds, roundRadius, roundRadius, fillPaint);

        float y = -(textPaint.ascent() + textPaint.descent()) / 2;
        if (showCountDown) {
            canvas.drawText(label + " " + secondsLeft, 0, y, textPaint);
        } else {
            canvas.drawText(label, 0, y, textPaint);
        }
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.black_transparency_500));
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.white_transparency_700));
        textPaint.setTextSize(textSizePx);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    @Override
    public void animateProgress(float rate, long total) {
        progress = rate;
        // Truncates, then adds one: rate 0.45 of 5000 ms gives 2.25 seconds, shown as 3, and rate
        // 0 shows 1.
        secondsLeft = ((int)(progress * total / 1000)) + 1;
        invalidate();
    }

    @Override
    public void setText(String nextText) {
        label = nextText;
    }

    @Override
    public void setTextSize(int size) {
        // A size set before the first layout is kept here and applied when initPaints builds the
        // text paint.
        textSizePx = size;
        if (textPaint != null) {
            textPaint.setTextSize(textSizePx);
        }
    }

    @Override
    public void setShowCountDown(boolean showCountDown) {
        // No redraw is requested; the change appears on the next invalidate.
        this.showCountDown = showCountDown;
    }

    @Override
    public void setRoundRadius(int pixel) {
        roundRadius = pixel;
    }
}
