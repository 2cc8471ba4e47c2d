/*
 * Extends a pinned-header list so that taps on the add button inside the header view are caught by
 * the list itself. A down event inside the button's area sets addPressed and claims the gesture.
 * onTouchEvent then consumes the rest of that gesture and fires the button's click on up. The
 * button's hit area is computed on first use and cached until a new header is set.
 */
package com.daltedex.smartdialer.publicnumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.smartdialer.widget.PinnedHeaderListView;
import com.daltedex.common.R;

public class ServiceAccountPinnedHeaderListView extends PinnedHeaderListView {

	private View    addButton;
	private boolean addPressed      = false;
	/**
	 * A null value means the hit rectangle is rebuilt on the next down event.
	 */
	private Rect    addButtonBounds = null;

	/**
	 * While above zero, no event is intercepted except a down on the add button.
	 */
	int headerOffset;

	public ServiceAccountPinnedHeaderListView(Context context) {
		super(context);
	}

	public ServiceAccountPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServiceAccountPinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		addButton = mHeaderView.findViewById(R.id.add);
		// Cleared so the bounds are recomputed for the new header's button.
		addButtonBounds = null;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the same width and height specs the list itself
			// received.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isTouchOnAddButton(ev)) {
				addPressed = true;
				intercept = true;
				break;
			}
			addPressed = false;
			// a press outside the add button is handled like any other event
		default:
			// At zero or below, the parent list decides as usual.
			intercept = headerOffset <= 0 ? super.onInterceptTouchEvent(ev) : false;
			break;
		}
		return intercept;
	}

	@Override
	@SuppressLint({
		"NewApi",
		"ClickableViewAccessibility"
	})
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result;
		// Once a gesture starts on the button, every event in it is consumed here, so the list
		// neither scrolls nor selects a row. The click fires on up even if the finger has moved
		// off the button.
		if (addPressed) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// callOnClick exists only from API level 15, so older versions use performClick.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					addButton.callOnClick();
				} else {
					addButton.performClick();
				}
				break;
			default:
				break;
			}
			result = true;
		} else {
			result = super.onTouchEvent(ev);
		}
		return result;
	}

	private boolean isTouchOnAddButton(MotionEvent ev) {
		boolean onTouchAddButton = false;
		if (addButton != null) {
			if (null == addButtonBounds) {
				addButtonBounds = new Rect();
				// The left edge is the button's left within its parent plus the list's left
				// padding; the top is the list's top padding, regardless of the button's own top.
				addButtonBounds.left = addButton.getLeft() + getPaddingLeft();
				addButtonBounds.right = addButtonBounds.left + addButton.getWidth();
				addButtonBounds.top = getPaddingTop();
				// The area is one and a half button heights tall; e.g. a 40-pixel button gives 40
				// + 20 = 60 pixels below the top padding.
				addButtonBounds.bottom = addButtonBounds.top + addButton.getHeight()
						+ addButton.getHeight() / 2;
			}
			onTouchAddButton = addButtonBounds.contains((int) ev.getX(), (int) ev.getY());
		}
		return onTouchAddButton;
	}
}
