/*
 * Splits a screenshot of the current activity into two image views that the next activity can
 * animate apart. startSplitActivity runs first: it captures the source's content view into the
 * static screenBitmap, computes the two slice ranges and starts the target with no window
 * transition. The target then calls setupSplitViews to add both slices to its LinearLayout, and
 * animateSplit to show that layout and post SplitAnimationRunnable 150 ms later. reset clears the
 * slices' layers, recycles the bitmap and hides the layout. All state is static, so a second
 * startSplitActivity overwrites the first one's bitmap and coordinates.
 */
package com.daltedex.smartdialer.utils;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ActivitySplitAnimationUtil {
    static ImageView leftImage;
    static ImageView rightImage;
    /**
     * Each coordinate array holds {start, end, offset} along the split axis; the first slice
     * covers [0, split) and the second covers [split, limit).
     */
    private static int[] leftCoords;
    private static int[] rightCoords;
    public static Bitmap screenBitmap = null;
    /**
     * LinearLayout.VERTICAL splits top and bottom along the height; any other value splits left
     * and right along the width.
     */
    static int splitOrientation = 0;
    static AnimatorSet animatorSet;

    public static void startSplitActivity(Activity source, Intent intent, int splitPoint, int orientation) {
        splitOrientation = orientation;
        captureSplitBitmap(source, splitPoint);
        source.startActivity(intent);
        // Zero animations suppress the default window transition, so the screenshot slices appear
        // in place.
        source.overridePendingTransition(0, 0);
    }

    public static void setupSplitViews(LinearLayout splitView) {
        // Both views share the same bitmap, and each draws only its own range.
        leftImage = ActivitySplitAnimationUtil.createSplitImageView(
                splitView, screenBitmap, leftCoords);
        rightImage = ActivitySplitAnimationUtil.createSplitImageView(
                splitView, screenBitmap, rightCoords);
    }

    public static void animateSplit(final LinearLayout splitView, final int duration, final TimeInterpolator interpolator) {
        splitView.setVisibility(View.VISIBLE);
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(new SplitAnimationRunnable(splitView, interpolator, duration), 150);
    }

    public static void animateSplit(final LinearLayout splitView, final int duration) {
        animateSplit(splitView, duration, new DecelerateInterpolator());
    }

    /**
     * Because the bitmap is recycled here, setupSplitViews needs a fresh capture before it can be
     * used again.
     */
    static void reset(LinearLayout splitView) {
        if (leftImage != null) {
            leftImage.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (rightImage != null) {
            rightImage.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (null != screenBitmap) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
        splitView.setVisibility(View.GONE);
    }

    private static void captureSplitBitmap(Activity source, int splitPoint) {
        View decor = source.getWindow().getDecorView();
        View container = decor.findViewById(android.R.id.content);
        container.setDrawingCacheEnabled(true);
        Bitmap bitmap = container.getDrawingCache();
        // The copy drops the bottom pixel row; for example, a 1080x1920 cache gives a 1080x1919
        // bitmap.
        screenBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight() - 1);

        int limit = splitOrientation == LinearLayout.VERTICAL ?
                screenBitmap.getHeight() :
                screenBitmap.getWidth();
        // -1 selects the middle of the axis; a limit of 1919 gives a split at 959.
        if (splitPoint == -1) {
            splitPoint = limit / 2;
        }
        // A split equal to the limit is accepted and leaves the second slice empty.
        if (splitPoint > limit) {
            throw new IllegalArgumentException("Split coordinate [" + splitPoint + "] exceeds the activity's size limit ["
                    + limit + "]");
        }

        int topOffset = splitOrientation == LinearLayout.VERTICAL ?
                container.getTop() : container.getLeft();
        leftCoords = new int[] {0, splitPoint, topOffset};
        rightCoords = new int[] {splitPoint, limit, topOffset};
    }

    private static ImageView createSplitImageView(LinearLayout parent,
                                                  Bitmap bitmap,
                                                  int[] coords) {
        // Here the limit is the extent across the split axis, which is the width for a vertical
        // split.
        int limit = splitOrientation == LinearLayout.VERTICAL ?
                bitmap.getWidth() :
                bitmap.getHeight();
        MyImageView view = new MyImageView(parent.getContext());
        view.setImageBitmap(bitmap);

        view.setRects(limit, coords[0], coords[1]);

        parent.setOrientation(
                splitOrientation == LinearLayout.VERTICAL ?
                        LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
        // The view is as long as its slice along the split axis and spans the full bitmap across
        // it. Slice {0, 959} in a vertical split gives a 959 px tall view that is as wide as the
        // bitmap.
        lp.height = splitOrientation == LinearLayout.VERTICAL ?
                (coords[1] - coords[0]) : bitmap.getHeight();
        lp.width = splitOrientation == LinearLayout.VERTICAL ?
                bitmap.getWidth() : (coords[1] - coords[0]);

        parent.addView(view, lp);
        return view;
    }

    private static class MyImageView extends ImageView {
        private Rect clipRect;
        private Rect drawRect;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public MyImageView(Context context) {
            super(context);
        }

        /**
         * clipRect selects the slice in the bitmap, and drawRect is the same size placed at the
         * view's origin, so the slice is drawn without scaling. For a vertical split with limit
         * 1080 and coordinates 959..1919, this gives clip (0,959,1080,1919) and draw
         * (0,0,1080,960).
         */
        public void setRects(int limit, int coord0, int coord1) {
            clipRect = splitOrientation == LinearLayout.VERTICAL ?
                    new Rect(0, coord0, limit, coord1) :
                    new Rect(coord0, 0, coord1, limit);
            drawRect = splitOrientation == LinearLayout.VERTICAL ?
                    new Rect(0, 0, limit, coord1 - coord0) :
                    new Rect(0, 0, coord1 - coord0, limit);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap bitmap = null;
            Drawable drawable = getDrawable();
            // Falls back to the normal ImageView drawing when the drawable is not a bitmap.
            if (drawable != null
                    && drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }

            if (bitmap == null) {
                super.onDraw(canvas);
                return;
            }

            canvas.drawBitmap(bitmap, clipRect, drawRect, paint);
        }
    }
}
