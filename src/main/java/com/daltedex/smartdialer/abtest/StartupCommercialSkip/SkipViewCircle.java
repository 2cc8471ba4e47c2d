/*
 * Draws a round skip button: a translucent disk with centered text and a blue arc that shrinks as
 * the countdown advances. onSizeChanged builds the paints and the arc path from the current size,
 * text size and stroke width. animateProgress sets the visible arc fraction and redraws. onDraw
 * paints the disk, then the text, then the arc. Nothing is drawn until text is set and the first
 * size change has created the paints.
 */
package com.daltedex.smartdialer.abtest.StartupCommercialSkip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.text.TextUtils;

import com.daltedex.common.R;

public class SkipViewCircle extends BaseView {
    private int width, height;
    private Paint fillPaint, strokePaint, textPaint;
    private PathMeasure pathMeasure;
    private Path arcPath;

    private float radius;

    private float drawFraction;

    public SkipViewCircle(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        initPaints();
        initArcPath();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            super.onDraw(canvas);
            return;
        }

        if (fillPaint == null || textPaint == null) {
            return;
        }

        // Drawing uses coordinates centered on the view, matching the arc path built around the
        // origin.
        canvas.translate(width / 2, height / 2);
        canvas.drawCircle(0, 0, radius, fillPaint);

        // Centers the text vertically: with ascent -30 and descent 8, the baseline y is 11.
        float y = -(textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, 0, y, textPaint);

        drawProgressArc(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initArcPath() {
        arcPath = new Path();
        pathMeasure = new PathMeasure();

        int spaceFromEdge = getResources().getDimensionPixelOffset(R.dimen.skip_space);

        // Uses integer math: a 100x80 view with stroke 4 and spacing 6 gives 40 - 4 - 6 = 30. A
        // later stroke width change does not move the radius until the next size change.
        radius = Math.min(width, height) / 2 - strokeWidth - spaceFromEdge;
        RectF rectF = new RectF(-radius, -radius, radius, radius);
        // Starts at the top and sweeps clockwise just short of a full turn.
        arcPath.addArc(rectF, -90, 359.9f);
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.black_transparency_500));
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.white_transparency_700));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.deep_blue_600));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
    }

    @Override
    public void animateProgress(float rate, long total) {
        // A rate of 0.25 leaves 0.75 of the arc visible; the total duration is ignored.
        drawFraction = 1 - rate;
        invalidate();
    }

    @Override
    public void setText(String nextText) {
        super.setText(nextText);
        text = nextText;
    }

    @Override
    public void setTextSize(int size) {
        textSize = size;
        if (textPaint != null) {
            textPaint.setTextSize(textSize);
        }
    }

    @Override
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(strokeWidth);
        }
    }

    private void drawProgressArc(Canvas canvas) {
        pathMeasure.setPath(arcPath, true);
        Path dst = new Path();
        pathMeasure.getSegment(0, pathMeasure.getLength() * drawFraction, dst, true);
        canvas.drawPath(dst, strokePaint);
    }
}
