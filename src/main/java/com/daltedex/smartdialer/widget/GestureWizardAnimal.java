/*
 * Draws a stroked path in the skin's gesture color and, while animationStep is above zero, a hand
 * drawable shifted by offsetX and offsetY. Each draw posts frameRunner, a GestureWizardAnimator
 * holding this view, unless a frame is already pending; the wait is 25 ms before step 100 and 200
 * ms from then on. show() restarts the sequence by cancelling the pending frame and clearing the
 * path and the step. The path, step, offsets and pending flag are package-visible fields.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

public class GestureWizardAnimal extends View
{
    private Paint paint;

    Path path;

    int centerX;
    int centerY;

    int animationStep;
    private final int stepThreshold = 100;
    private final int frameDelay = 25;
    float density;

    int offsetX;
    int offsetY;

    private Drawable handDrawable;

    Runnable frameRunner;

    boolean framePending;

    View parentView;

    public GestureWizardAnimal(Context context)
    {
        super(context);
        frameRunner = new GestureWizardAnimator(this);

        init();
    }

    private void init()
    {
        paint = new Paint();
        paint.setStrokeWidth(DimenUtil.getDimen(R.dimen.gesture_stroke_width));
        paint.setAntiAlias(true);
        paint.setColor(SkinManager.getInstance().getColor(R.color.gesture_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);

        path = new Path();

        animationStep = 0;

        density = getResources().getDisplayMetrics().density;

        handDrawable = SkinManager.getInstance().getDrawable2(R.drawable.gesture_wizard_hand);
    }

    public void setParentView(View view)
    {
        parentView = view;
    }

    /** Plays the circle again from its start: clears the drawn path and shows the view. */
    public void show()
    {
        // Clearing framePending together with the removal is needed: a cancelled frame left marked
        // as pending would stop onDraw from ever posting another.
        removeCallbacks(frameRunner);
        framePending = false;
        animationStep = 0;
        path.reset();
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Recomputed on each draw from the current size, so a 300 by 200 view gives 150 and 100.
        centerX = getWidth() >> 1;
        centerY = getHeight() >> 1;

        canvas.drawPath(path, paint);

        if (animationStep > 0)
        {
            canvas.translate(offsetX, offsetY);

            // The bounds start at the origin at the drawable's own size, so the translation places
            // its top-left corner; the reverse translation restores the canvas for later drawing.
            handDrawable.setBounds(
                    0, 0,
                    handDrawable.getIntrinsicWidth(), handDrawable.getIntrinsicHeight());

            handDrawable.draw(canvas);

            canvas.translate(-offsetX, -offsetY);
        }

        long delay = animationStep >= stepThreshold ? frameDelay * 8 : frameDelay;

        // A draw posts frameRunner unless a frame is already pending, so frames keep coming as
        // long as the view keeps drawing, one chain at a time.
        if (!framePending)
        {
            framePending = true;
            postDelayed(frameRunner, delay);
        }
    }
}
