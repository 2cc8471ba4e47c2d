package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.daltedex.common.R;

import java.beans.PropertyChangeSupport;

/**
 * A ListView whose rows can be dragged to a new position while dragEnabled is true. A bitmap copy
 * of the row floats in a separate window during the drag.
 */
public class TouchSortListView extends ListView {
    /**
     * Static, so every instance reads the same flag.
     */
    public static boolean dragEnabled = false;

    /**
     * Runs on every touch event. The fading edge is cleared whatever the argument is.
     */
    public void setmISDargDropMode(boolean mISDargDropMode) {
        setVerticalScrollBarEnabled(!mISDargDropMode);
        setScrollContainer(!mISDargDropMode);
        setKeepScreenOn(!mISDargDropMode);
        setFadingEdgeLength(0);
    }

    private int itemHeight;

    private int halfItemHeight;

    public TouchSortListView(Context c, AttributeSet attrs) {
        super(c, attrs);
        Resources res = getResources();
        // One row slot is the item height plus the divider. Half of it shifts the insert test
        // point in getInsertPosition.
        itemHeight = res.getDimensionPixelSize(R.dimen.listitem_height) + res.getDimensionPixelSize(R.dimen.listitem_divider_height);
        halfItemHeight = itemHeight / 2;
        detailHeight = res.getDimensionPixelSize(R.dimen.detail_item_height);
        initDropListener(c);
    }

    private void initDropListener(final Context c) {
        DropListener sortDropListener = new TouchSortDropListener(this, c);
        setDropListener(sortDropListener);
    }

    private Rect hitRect = new Rect();

    private WindowManager.LayoutParams windowParams;

    private WindowManager windowManager;

    private int dragPosition;

    private int detailHeight;

    private int originalPosition;

    private ImageView dragView;

    private Bitmap dragBitmap;

    private DragListener dragListener;

    private DropListener dropListener;

    private int dragMargin;
    private int touchOffsetY;
    // The height of draggable list view
    private int listHeight;
    // The y position of the top in the list view that will trigger scrolling
    private int upperBound;
    // The y position of the bottom in the list view that will trigger scrolling
    private int lowerBound;

    public interface DragListener {
        void onDrag(int from, int to);
    }

    public interface DropListener {
        void onDrop(int from, int to);
    }


    private int rawOffsetY;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
            new Object());

    /**
     * Moves and drops the dragged item while dragging is enabled.
     *
     * @param ev Motion event triggered by user.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first, so normal scrolling and clicks still happen. This method always
        // returns true and consumes the whole gesture.
        super.onTouchEvent(ev);
        setmISDargDropMode(dragEnabled);

        if ((dragListener != null || dropListener != null) && dragEnabled) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startDrag(ev);
                    break;

                case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();

                    moveDragView(x, y);
                    int newDragPosition = getInsertPosition(y);
                    if (newDragPosition >= 0) {
                        // onDrag fires only when the insert position changes, with the old and new
                        // positions.
                        if (action == MotionEvent.ACTION_DOWN || newDragPosition != dragPosition) {
                            if (dragListener != null) {
                                dragListener.onDrag(dragPosition, newDragPosition);
                            }
                            dragPosition = newDragPosition;
                        }
                        // Scroll the list if approaching top or bottom
                        updateScrollBounds(y);
                        int scrollSpeed = 0;
                        if (y > lowerBound) {
                            // scroll the list down
                            scrollSpeed = y > (listHeight + lowerBound) / 2 ? 16 : 4;
                        } else if (y < upperBound) {
                            // scroll the list up
                            scrollSpeed = y < upperBound / 2 ? -16 : -4;
                        }
                        if (scrollSpeed != 0) {
                            // Scrolling is anchored on the row at the vertical middle. If that
                            // point is a gap, it probes a divider plus 64px lower.
                            int mid = listHeight / 2;
                            int first = pointToPosition(0, mid);
                            if (first == INVALID_POSITION) {
                                first = pointToPosition(0, mid + getDividerHeight() + 64);
                            }

                            View firstView = getChildAt(first - getFirstVisiblePosition());
                            if (firstView != null) {
                                int pos = firstView.getTop();
                                // Shifting that row's top by -scrollSpeed scrolls the content; a
                                // positive speed reveals rows further down.
                                setSelectionFromTop(first, pos - scrollSpeed);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Rect r = hitRect;
                    boolean wasDragging = dragView != null;
                    if (dragView != null) {
                        dragView.getDrawingRect(r);
                    }
                    stopDrag();

                    // The drop is reported from the original to the final position only when a row
                    // was dragged and the final position lies within the adapter range.
                    if (wasDragging && dropListener != null && dragPosition >= 0 && dragPosition < getCount()) {
                        dropListener.onDrop(originalPosition, dragPosition);
                    }

                    resetChildHeights(false);
                    break;

                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Detect if the user is starting a view drag. Called from event handler in
     * the ListView object containing the views becoming selected/dragged.
     *
     * @param ev Motion event triggered by user.
     */
    private void startDrag(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        int itemnum = pointToPosition(x, y);
        if (itemnum != AdapterView.INVALID_POSITION) {
            // Child indices are adapter positions minus the first visible position.
            ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
            item.setSelected(true);
            // touchOffsetY keeps the finger's offset inside the row, so the floating copy does not
            // jump. rawOffsetY converts list y into screen y for the drag window.
            touchOffsetY = y - item.getTop();
            rawOffsetY = (int) ev.getRawY() - y;

            item.setDrawingCacheEnabled(true);
            // Create a copy of the drawing cache so that it does not get
            // recycled by the framework when the list tries to clean up memory
            Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
            showDragView(bitmap, y);
            dragPosition = itemnum;
            originalPosition = dragPosition;
            listHeight = getHeight();
            int touchThreshold = dragMargin;
            // The scroll zones are at least the top and bottom thirds, moved past the start point
            // by dragMargin. For example, height 900, y 200 and margin 0 give upperBound 200, not
            // 300, so a drag that starts inside the zone does not scroll at once.
            upperBound = Math.min(y - touchThreshold, listHeight / 3);
            lowerBound = Math.max(y + touchThreshold, listHeight * 2 / 3);
        }
    }

    /**
     * Finds the ListView item that intercepts the given graphical coordinates
     *
     * @param x x coordinate
     * @param y y coordinate
     * @return the index of the ListView item that contains the specified x,y
     * coordinates or -1 if not found.
     */
    private int getItemPositionAt(int x, int y) {
        // For a point above the list top, it tests one row lower and returns the position before
        // that row. When that lower row is position 0, or no row is hit, the scan below yields -1.
        if (y < 0) {
            int itemPos = getItemPositionAt(x, itemHeight + y);
            if (itemPos > 0) {
                return itemPos - 1;
            }
        }
        Rect r = hitRect;
        int position = -1;
        // Scans from the last child to the first; the first hit wins.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).getHitRect(r);
            if (r.contains(x, y)) {
                position = i + getFirstVisiblePosition();
                break;
            }
        }
        return position;
    }

    /**
     * Computes the position the user is trying to move the object to.
     *
     * @param y Y coordinate
     * @return the position.
     */
    private int getInsertPosition(int y) {
        // Moves the test point half a row above the dragged row's top. For example, finger 500,
        // offset 20 and half row 40 give 440.
        y = y - touchOffsetY - this.halfItemHeight;
        int position = getItemPositionAt(0, y);
        if (position >= 0) {
            // A hit at or above the original position is raised by one; a hit below it is kept.
            // For example, original 3 and hit 1 give 2.
            if (position <= originalPosition) {
                position = position + 1;
            }
        } else if (y < 0) {
            position = 0;
        }
        return position;
    }

    /**
     * Determines if there are any scrolling adjustments to perform.
     *
     * @param y the y coordinate of the object being dragged.
     */
    private void updateScrollBounds(int y) {
        // Once the finger passes the top or bottom third, the bound reverts to that third, undoing
        // the widening done in startDrag.
        int middleLine = listHeight / 3;
        if (y >= middleLine) {
            upperBound = listHeight / 3;
        }
        middleLine = listHeight * 2 / 3;
        if (y <= middleLine) {
            lowerBound = listHeight * 2 / 3;
        }
    }

    private void resetChildHeights(boolean hideSelected) {
        View child;
        ViewGroup.LayoutParams lp;
        int i = 0;
        // getChildAt returns null past the last child. Layout is then forced and the same index
        // retried, and the loop ends when it is still null.
        while (true) {
            child = getChildAt(i);
            if (child == null) {
                // hack to force ListView to recalculate the views
                if (hideSelected) {
                    // Requires at least one child. Reattaching the adapter rebuilds the rows, then
                    // the scroll position is restored.
                    int first = getFirstVisiblePosition();
                    int offset = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(first, offset);
                }

                // force children to be recreated where needed
                layoutChildren();
                child = getChildAt(i);
                if (child == null) {
                    return;
                }
            }
            lp = child.getLayoutParams();
            lp.height = itemHeight;
            child.setLayoutParams(lp);
            child.setVisibility(View.VISIBLE);
            i++;
        }
    }

    /**
     * Creates the drag image view
     *
     * @param bitmap image to be displayed for dragging.
     * @param y      the y coordinate of the 'touch'.
     */
    private void showDragView(Bitmap bitmap, int y) {
        // Removes any earlier floating view first, so at most one drag window exists.
        stopDrag();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // The row's top in screen coordinates: touch y minus the in-row offset plus the list's
        // screen offset.
        windowParams.y = y - touchOffsetY + rawOffsetY;

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window takes neither focus nor touches, so events keep reaching the list. It may
        // also extend past the screen limits.
        windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        Context context = getContext();
        ImageView v = new ImageView(context);
        v.setBackgroundColor(context.getResources().getColor(R.color.black));
        v.setImageBitmap(bitmap);
        dragBitmap = bitmap;

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, windowParams);
        dragView = v;
    }

    /**
     * Updates the drag image view according to X and Y.
     *
     * @param x X coordinate
     * @param y Y coordinate
     */
    private void moveDragView(int x, int y) {
        if (windowParams != null) {
            windowParams.y = y - touchOffsetY + rawOffsetY;
            if (dragView != null) {
                try {
                    windowManager.updateViewLayout(dragView, windowParams);
                } catch (NullPointerException e) {
                    // the drag view may already be gone
                } catch (IllegalArgumentException e) {
                    // the drag view may already be gone
                }
            }
        }
    }

    /**
     * stop dragging and release resources
     */
    public void stopDrag() {
        // After the first call dragView is null, so repeated calls do nothing.
        if (dragView != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap = null;
        }
    }

    /**
     * Sets the DragListener to listen for drag events. Set to null to disable
     *
     * @param l DragListener
     */
    public void setDragListener(DragListener l) {
        dragListener = l;
    }

    /**
     * Sets the DropListener to listen for drop events. Set to null to disable
     *
     * @param l DropListener
     */
    public void setDropListener(DropListener l) {
        dropListener = l;
    }
}
