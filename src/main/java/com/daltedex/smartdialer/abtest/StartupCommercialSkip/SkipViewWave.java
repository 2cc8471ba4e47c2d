/*
 * Draws a circular skip button that fills with a moving blue wave as the countdown runs.
 * onSizeChanged derives the radius and wave height first, because the bounds used for the closing
 * arc depend on that radius. animateProgress stores the elapsed fraction. Each onDraw rebuilds the
 * wave path from that fraction and draws the background disk, then the wave, then the text on top.
 */
package com.daltedex.smartdialer.abtest.StartupCommercialSkip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.daltedex.common.R;

public class SkipViewWave extends BaseView {
    private int width, height;
    private Paint backgroundPaint, wavePaint, textPaint;
    private Path wavePath;
    private int radius;
    private float waveAmplitude;
    private float progress;
    private RectF bounds;

    public SkipViewWave(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        computeRadius();
        initPaints();
        initPathAndBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            super.onDraw(canvas);
            return;
        }

        if (backgroundPaint == null || textPaint == null) {
            return;
        }

        canvas.translate(width / 2, height / 2);

        canvas.drawCircle(0, 0, radius, backgroundPaint);

        drawWave(canvas);

        float y = -(textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, 0, y, textPaint);
    }

    private void computeRadius() {
        radius = Math.min(width, height) / 2;
        // A radius of 50 gives a wave height of 3.5 pixels.
        waveAmplitude = 0.07f * radius;
    }

    private void initPathAndBounds() {
        wavePath = new Path();
        bounds = new RectF(-radius, -radius, radius, radius);
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getResources().getColor(R.color.black_transparency_500));
        backgroundPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.white_transparency_700));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        wavePaint = new Paint();
        wavePaint.setColor(getResources().getColor(R.color.skip_blue));
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
    }

    @Override
    public void animateProgress(float rate, long total) {
        progress = 1 - rate;
        invalidate();
    }

    @Override
    public void setText(String nextText) {
        text = nextText;
    }

    @Override
    public void setTextSize(int size) {
        textSize = size;
        if (textPaint != null) {
            textPaint.setTextSize(textSize);
        }
    }

    private void drawWave(Canvas canvas) {
        canvas.drawPath(getWavePath(), wavePaint);
    }

    private Path getWavePath() {
        if (wavePath == null) {
            wavePath = new Path();
        } else {
            wavePath.reset();
        }

        // At progress 1 or more, the whole disk is added to the path. At 0 or less, the path stays
        // empty and no water is drawn.
        if (progress >= 1) {
            wavePath.addCircle(0, 0, radius, Path.Direction.CW);
        } else if (progress <= 0) {
            return wavePath;
        }

        float[] beginningPoint = new float[2];
        float[] endingPoint = new float[2];

        // Samples the wave every 2 pixels across the diameter. Points outside the circle are
        // skipped on the left, and the loop ends at the first one outside on the right, so the
        // line runs only inside the disk.
        for (int xPos = -radius; xPos < radius; xPos += 2) {
            float x = xPos;
            // The level sits at 2r(1/2 - progress): progress 0.25 puts it r/2 below center and 0.5
            // puts it at center, so it rises over time. The phase shifts by progress*20 radians,
            // which moves the wave between frames.
            float y = (float) (2 * radius * ((1/2d) - progress)
                    - waveAmplitude * Math.sin(Math.PI / radius * xPos + progress * 20));

            if (distance(x, y) > radius) {
                if (x < 0) {
                    continue;
                } else {
                    break;
                }
            }

            if (wavePath.isEmpty()) {
                wavePath.moveTo(x, y);
                beginningPoint[0] = x;
                beginningPoint[1] = y;
            } else {
                wavePath.lineTo(x, y);
            }

            endingPoint[0] = x;
            endingPoint[1] = y;
        }

        // Closes the path with an arc along the circle, from the line's right end round through
        // the bottom to its left end, filling the water below the wave. Ends at (40, 30) and (-40,
        // 30) give 36.87 and 143.13 degrees, a 106.26 degree sweep.
        float startAngle = angleOf(endingPoint[0], endingPoint[1]);
        float finishAngle = angleOf(beginningPoint[0], beginningPoint[1]);

        if (startAngle <= 90f) {
            wavePath.arcTo(bounds, startAngle, finishAngle - startAngle);
        } else if (startAngle >= 270f) {
            // A right end above center, such as (40, -30) at 323.13 degrees, is shifted to -36.87,
            // so the sweep to 216.87 stays positive and still passes the bottom.
            wavePath.arcTo(bounds, startAngle - 360f, finishAngle - (startAngle - 360f));
        }

        return wavePath;
    }

    private float angleOf(float x, float y) {
        // Uses the absolute slope, then picks the quadrant from the signs. Because y points down,
        // angles run clockwise from the positive x axis, as Canvas arcs expect.
        double angleRad = Math.atan(Math.abs(y/x));
        float angle = (float) (angleRad / Math.PI * 180);
        if (y > 0 && x > 0) {
            return angle;
        } else if (y > 0 && x < 0) {
            return 180f - angle;
        } else if (y < 0 && x < 0) {
            return 180f + angle;
        } else {
            return 360f - angle;
        }
    }

    private float distance(float x, float y) {
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }
}
