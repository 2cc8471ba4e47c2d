/*
 * Records finger strokes drawn over this layout as an android.gesture.Gesture and draws them as
 * smoothed paths, with a dot at the start of each stroke. It can instead show an outside gesture,
 * fitted and centred in the view. A touch down runs startStroke, a move runs moveStroke and a lift
 * runs endStroke; they share the path, the current samples and the last position. The listener
 * hears when a stroke starts and when each stroke completes. A loaded outside gesture stays on
 * screen until the next touch down switches back to drawn strokes.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.GestureModel;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.FloatPairHolder;

import java.util.ArrayList;

public class CustomGestureView extends FrameLayout
{

    /**
     * When false, each touch down throws away the previous path, gesture and start dots, so only
     * the newest stroke is kept.
     */
    private boolean multipleStroke = false;

    /**
     * Margin kept on every side when an outside gesture is scaled to fit.
     */
    private float largeInset;

    private Path path;

    private Paint strokePaint;
    private Paint startPointPaint;
    private int gestureColor;

    private float lastX;
    private float lastY;

    private Gesture gesture;

    /**
     * Start point of each drawn stroke, painted as dots. It is cleared on touch down only in
     * single-stroke mode.
     */
    private ArrayList<FloatPairHolder.FloatPair> touchPoints = new ArrayList<FloatPairHolder.FloatPair>();

    /**
     * First point of each stroke of the outside gesture. It is moved and scaled together with
     * extPath.
     */
    private ArrayList<FloatPairHolder.FloatPair> extPoints = new ArrayList<FloatPairHolder.FloatPair>();

    /**
     * Timed samples of the stroke in progress, turned into a GestureStroke when the finger lifts.
     */
    private ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();

    private boolean hasExtGesture;

    private Gesture extGesture;

    private Path extPath;

    /**
     * Set by a touch down and cleared on lift. Move and up events are ignored while it is false.
     */
    private boolean drawing;

    private OnGestureListener listener;

    public CustomGestureView(Context context)
    {
        super(context);
        initPaints();

    }

    public CustomGestureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public CustomGestureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints()
    {
        this.gestureColor = SkinManager.getInstance()
            .getColor(R.color.gesture_color);
        this.strokePaint = GestureModel.createStrokePaint(
            DimenUtil.getDimensionPixelSize(R.dimen.gesture_stroke_width), this.gestureColor);
        this.startPointPaint = GestureModel.createStrokePaint(
            DimenUtil.getDimensionPixelSize(R.dimen.gesture_start_point_width), this.gestureColor);
        this.largeInset = DimenUtil.getDimensionPixelSize(R.dimen.gesture_large_inset);

        this.path = new Path();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While disabled, touches go to the default handling and no strokes are recorded.
        if (!this.isEnabled())
            return super.onTouchEvent(event);
        switch (event.getAction())
        {

        case MotionEvent.ACTION_DOWN:
            startStroke(event);
            this.invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            if (this.drawing)
            {
                moveStroke(event);
                this.invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (this.drawing)
            {
                endStroke(event);
                this.invalidate();
            }
            break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Claims every touch, so child views never receive one and all input reaches onTouchEvent.
        return true;
    }

    private void startStroke(MotionEvent event)
    {
        this.drawing = true;
        float x = event.getX();
        float y = event.getY();
        if (!this.multipleStroke)
        {
            this.path.reset();
            this.gesture = null;
            this.touchPoints.clear();
        }
        if (hasExtGesture)
        {
            hasExtGesture = false;
        }
        this.points.clear();
        this.points.add(new GesturePoint(x, y, event.getEventTime()));
        this.touchPoints.add(new FloatPairHolder.FloatPair(x, y));
        this.path.moveTo(x, y);
        lastX = x;
        lastY = y;
        if (this.listener != null)
            this.listener.onGestureStarted(this);
    }

    private void moveStroke(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        // Curves through the previous sample, which acts as the control point, to the midpoint of
        // the last two samples. From a down at (0,0), a move to (10,20) adds a curve ending at
        // (5,10).
        float mx = (lastX + x) / 2;
        float my = (lastY + y) / 2;
        this.path.quadTo(lastX, lastY, mx, my);
        lastX = x;
        lastY = y;
        this.points.add(new GesturePoint(x, y, event.getEventTime()));
    }

    private void endStroke(MotionEvent event)
    {
        this.drawing = false;
        // A stroke is added and reported only if it has samples. In multi-stroke mode strokes keep
        // accumulating in the same Gesture.
        if (this.points.size() > 0)
        {
            if (this.gesture == null)
                this.gesture = new Gesture();
            this.gesture.addStroke(new GestureStroke(points));
            if (this.listener != null)
                this.listener.onGesturePerformed(this, this.gesture);
        }
        this.points.clear();
    }

    public void clearGesture(boolean invalidate)
    {
        this.gesture = null;
        this.path.reset();
        this.points.clear();
        if (invalidate)
            this.invalidate();
    }

    public void setSupportMultipleStroke(boolean support)
    {
        this.multipleStroke = support;
    }
    
    public void setOnGestureListener(OnGestureListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Does nothing for null. Otherwise it clears the drawn gesture, moves the path and start
     * points to the origin, scales them by the smaller of the width and height fit factors, and
     * centres them. For a 400x300 view with a 20 px inset and 100x50 bounds, the factors are 3.6
     * and 5.2, so 3.6 is used and the 360x180 result is offset by (20, 60).
     */
    public void setExtGesture(Gesture gesture)
    {
        if (gesture == null)
            return;
        clearGesture(false);
        this.extGesture = gesture;
        hasExtGesture = true;
        this.extPoints.clear();
        this.extPath = gesture.toPath();
        // load path and points data
        RectF bound = new RectF();
        this.extPath.computeBounds(bound, true);
        for (GestureStroke stroke : gesture.getStrokes())
        {
            // GestureStroke.points holds x,y pairs, so indexes 0 and 1 give each stroke's first
            // point.
            FloatPairHolder.FloatPair pair = new FloatPairHolder.FloatPair(stroke.points[0],
                stroke.points[1]);
            extPoints.add(pair);
        }
        // transform and scale path & points
        this.extPath.offset(-bound.left, -bound.top);
        for (FloatPairHolder.FloatPair point:extPoints)
        {
            point.first+=-bound.left;
            point.second+=-bound.top;
        }
        float scale = (this.getWidth() - 2 * this.largeInset) / bound.width();
        float heightScale = (this.getHeight()-2*this.largeInset)/bound.height();
        if (scale>heightScale)
            scale = heightScale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        for (FloatPairHolder.FloatPair point:extPoints)
        {
            point.first*=scale;
            point.second*=scale;
        }
        this.extPath.transform(matrix);
        RectF scaleBound = new RectF();
        this.extPath.computeBounds(scaleBound, true);
        float dx = (this.getWidth()-scaleBound.width())/2;
        float dy = (this.getHeight()-scaleBound.height())/2;
        this.extPath.offset(dx,dy);
        for (FloatPairHolder.FloatPair point:extPoints)
        {
            point.first += dx;
            point.second += dy;
        }
        this.invalidate();
    }
    
    /**
     * Returns the outside gesture while it is shown, otherwise the hand-drawn one, which is null
     * before any stroke ends.
     */
    public Gesture getGesture()
    {
        return hasExtGesture?extGesture:gesture;
    }
    
    @Override
    public void draw(Canvas canvas)
    {
        // Strokes are painted after super.draw, so they sit above the child views.
        super.draw(canvas);
        if (this.isEnabled())
        {
            if (hasExtGesture)
            {
                for (FloatPairHolder.FloatPair point:extPoints)
                {
                    canvas.drawPoint(point.first, point.second, this.startPointPaint);
                }
                canvas.drawPath(this.extPath, this.strokePaint);
            }
            else
            {
                for (FloatPairHolder.FloatPair point:touchPoints)
                {
                    canvas.drawPoint(point.first, point.second, this.startPointPaint);
                }
                canvas.drawPath(path, this.strokePaint);
            }
        }
    }
    
    public static interface OnGestureListener
    {
        public void onGestureStarted(CustomGestureView v);

        public void onGesturePerformed(CustomGestureView v, Gesture g);
    }
}
