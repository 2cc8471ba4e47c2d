/*
 * An ExpandableListView that draws a pinned copy of the current group's header above its rows and
 * opens or closes groups on click using the adapter's own expanded-state record. The adapter must
 * implement PinnedHeaderExpandableAdapter, because setAdapter casts to it. Each layout pass reads
 * the packed position of the first visible row, asks the adapter for that row's header state, and
 * updateHeader places and configures the header and sets headerVisible. dispatchDraw then paints
 * the header over the rows. The touch handlers use headerVisible and the measured header size to
 * claim taps inside the header and pass them to its performClick. Any press also hides the soft
 * keyboard.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The list registers itself as its own group click listener in init, so group toggling always goes
 * through onGroupClick.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements ExpandableListView.OnGroupClickListener {
	/**
	 * As updateHeader uses them, header states are 0 to hide the header, 1 to pin it at the top,
	 * and 2 to let the next group push it up.
	 */
	public interface PinnedHeaderExpandableAdapter {
		int getGroupState(int groupPosition);

		int getChildState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		/**
		 * Callers pass 1 when a group is expanded and 0 when it is collapsed.
		 */
		void setGroupExpanded(int groupPosition, int visibility);
	}

	private View headerView;
	/**
	 * Written only by updateHeader, and read by both touch handlers and dispatchDraw.
	 */
	private boolean headerVisible;

	/**
	 * Filled in by onMeasure; the touch hit area is the rectangle from the view's origin to these
	 * sizes.
	 */
	private int headerWidth;
	private int headerHeight;

	private PinnedHeaderExpandableAdapter adapter;
	InputMethodManager inputMethodManager;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}

	/**
	 * Starts at -1, so the first state the adapter reports always differs from it and forces a
	 * header layout.
	 */
	private int lastHeaderState = -1;

	/**
	 * Removes the fading edge while a header is set, and requests a layout so onMeasure measures
	 * the new header.
	 */
	public void setHeaderView(View view) {
		headerView = view;
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (headerView != null)
			setFadingEdgeLength(0);

		requestLayout();
	}

	@Override
	public boolean isGroupExpanded(int groupPosition) {
		return super.isGroupExpanded(groupPosition);
	}

	private void init() {
		setOnGroupClickListener(this);
	}

	private float touchDownX;
	private float touchDownY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (headerVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = ev.getX();
				touchDownY = ev.getY();
				// touches inside the pinned header are handled by this view
				if (touchDownX <= headerWidth && touchDownY <= headerHeight)
					return true;
				break;
			}

			return super.onInterceptTouchEvent(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The keyboard is hidden on every press, whether or not the header is showing.
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
				touchDownX = ev.getX();
				touchDownY = ev.getY();
				if (touchDownX <= headerWidth && touchDownY <= headerHeight)
					return true;
				break;
			case MotionEvent.ACTION_UP:
				float x = ev.getX();
				float y = ev.getY();
				float dx = Math.abs(x - touchDownX);
				float dy = Math.abs(y - touchDownY);
				// An up event counts as a header click only if it lands inside the header and
				// moved no more than the header's size. For example, with a 480x60 header, a down
				// at (100,30) and an up at (120,50) give dx=20 and dy=20, so it clicks.
				if (x <= headerWidth && y <= headerHeight && dx <= headerWidth && dy <= headerHeight) {
					if (headerView != null)
						headerView.performClick();
					return true;
				}
				break;
			}

			return super.onTouchEvent(ev);
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that does not implement PinnedHeaderExpandableAdapter throws
		// ClassCastException here.
		this.adapter = (PinnedHeaderExpandableAdapter) adapter;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (adapter.getGroupState(groupPosition) == 0) {
			adapter.setGroupExpanded(groupPosition, 1);
			parent.expandGroup(groupPosition);
		} else if (adapter.getGroupState(groupPosition) == 1) {
			adapter.setGroupExpanded(groupPosition, 0);
			parent.collapseGroup(groupPosition);
		}

		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// For a group row the packed child position is -1, and that value is passed on to the
		// adapter.
		long pos = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = getPackedPositionGroup(pos);
		int childPosition = getPackedPositionChild(pos);

		// Without an adapter the last state is kept, so the header is not laid out again.
		int newHeaderState = adapter == null ? lastHeaderState : adapter.getChildState(groupPosition, childPosition);
		if (headerView != null && adapter != null && newHeaderState != lastHeaderState) {
			lastHeaderState = newHeaderState;
			headerView.layout(0, 0, headerWidth, headerHeight);
		}

		updateHeader(groupPosition, childPosition);
	}

	public void updateHeader(int groupPosition, int childPosition) {
		if (headerView == null || adapter == null || ((ExpandableListAdapter) adapter).getGroupCount() == 0) {
			headerVisible = false;
			return;
		}

		switch (adapter.getChildState(groupPosition, childPosition)) {
		case 0: {
			headerVisible = false;
			break;
		}

		case 1: {
			adapter.configureHeader(headerView, groupPosition, childPosition, 255);
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerView.bringToFront();
			headerVisible = true;
			break;
		}

		case 2: {
			// header is pushed up by the next group and fades out accordingly
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int offset;
			// This local shadows the field and uses the header's laid-out height; the layout call
			// below uses the measured field.
			int headerHeight = headerView.getHeight();
			int alpha;
			// With a header height of 60 and a first-row bottom of 45, offset is -15 and alpha is
			// 255*45/60 = 191.
			if (bottom < headerHeight) {
				offset = (bottom - headerHeight);
				alpha = 255 * (headerHeight + offset) / headerHeight;
			} else {
				offset = 0;
				alpha = 255;
			}
			adapter.configureHeader(headerView, groupPosition, childPosition, alpha);
			if (headerView.getTop() != offset) {
				headerView.layout(0, offset, headerWidth, this.headerHeight + offset);
			}
			headerVisible = true;
			break;
		}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// The header is drawn after the rows, so it covers them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
