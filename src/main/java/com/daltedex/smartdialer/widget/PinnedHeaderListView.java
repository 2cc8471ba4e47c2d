/*
 * A SlidableListView that overlays a pinned section header on its rows. Every layout resets the
 * header to the top and calls configureHeaderView with the first visible position. The adapter's
 * state for that position then hides the header, pins it, or slides it up. dispatchDraw paints the
 * header after the rows. An adapter that does not implement PinnedHeaderAdapter clears mAdapter,
 * and that turns the header logic off.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class PinnedHeaderListView extends SlidableListView {

    /**
     * States are 0 to hide the header, 1 to pin it at the top, and 2 to align its bottom with the
     * first row's bottom.
     */
    public static interface PinnedHeaderAdapter {
        void configurePinnedHeader(View header, int position);
        int getPinnedHeaderState(int position);
    }

    private PinnedHeaderAdapter mAdapter;

    protected View mHeaderView;
    private boolean mHeaderViewVisible;

    private int mHeaderViewWidth;

    private int mHeaderViewHeight;

    /**
     * The next configureHeaderView overwrites this flag whenever both a header and an adapter are
     * set.
     */
    public void setHeaderVisible(boolean visible) {
        mHeaderViewVisible = visible;
    }

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;

        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        if (adapter instanceof PinnedHeaderAdapter) {
            mAdapter = (PinnedHeaderAdapter) adapter;
        } else {
            mAdapter = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header goes back to the top on every layout before configureHeaderView moves it.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Only the unpressed state is passed down to the rows; a pressed state is not forwarded to any
     * child, and super is not called.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        final int N  = getChildCount();
        for (int i = 0; i < N; ++i) {
            View child = getChildAt(i);
            if (!pressed) {
                // Reset all the children
                child.setPressed(pressed);
            } 
        }
    }

    public void configureHeaderView(int position) {
        // With no header or no adapter, mHeaderViewVisible keeps its last value.
        if (mHeaderView == null || mAdapter == null) {
            return;
        }

        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case 0: {
                mHeaderViewVisible = false;
                break;
            }
            case 1: {
                mAdapter.configurePinnedHeader(mHeaderView, position);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            }
            // With a header height of 40 and a first-row bottom of 25, y is -15 and the header
            // spans -15..25, so its bottom meets the row's bottom. Unlike state 1, no fade is
            // applied.
            case 2: {
               	mAdapter.configurePinnedHeader(mHeaderView, position);
               	View firstView = getChildAt(0);
               	if(firstView != null)
                {

                   	int bottom = firstView.getBottom();
                	   	int itemHeight = firstView.getHeight();
                   	int headerHeight = mHeaderView.getHeight();
                   	int y;
                   	if (bottom < headerHeight) {
                       		y = (bottom - headerHeight);
                   	} else {
                       		y = 0;
                   	}
                   	if (mHeaderView.getTop() != y) {
                       		mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                   	}
                  		mHeaderViewVisible = true;
                }else
                	{
                		// With no rows on screen there is nothing to align to, so the header is
                		// hidden.
                		mHeaderViewVisible = false;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        try {
            if (mHeaderViewVisible) {
                drawChild(canvas, mHeaderView, getDrawingTime());
            }
        } catch (NullPointerException e) {
        }
    }
}
