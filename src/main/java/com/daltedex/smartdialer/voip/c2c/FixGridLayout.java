/*
 * A view group that arranges its children in a three-column grid, centring each child in a cell
 * one third of the width wide and cellHeight tall. onMeasure measures the children against the
 * cell width left by the previous layout pass and the height given to setmCellHeight. It then asks
 * for three cells across and as many rows as needed. onLayout recomputes the cell width from the
 * actual width and places the children row by row.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FixGridLayout extends ViewGroup {
	/**
	 * Set only in onLayout, so it is 0 during the first measure pass.
	 */
	private int cellWidth;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int cellHeight;

	/**
	 * Requests a new layout so the grid is measured and placed again with the new row height.
	 */
	public void setmCellHeight(int mCellHeight) {
		this.cellHeight = mCellHeight;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// Integer division: a 100-pixel width gives 33-pixel cells and leaves 1 pixel unused on
		// the right.
		cellWidth = width / 3;
		int squareWidth = cellWidth;
		int squareHeight = cellHeight;

		int childCount = getChildCount();
		int cellIndex = 0;
		int x = 0;
		int y = 0;
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// Place the child view
			int squareX = x;
			int squareY = y;
			// A child wider or taller than its cell gets negative padding and overhangs both edges
			// equally.
			int cellPaddingX = (squareWidth - childWidth) / 2;
			int cellPaddingY = (squareHeight - childHeight) / 2;
			int cellX = squareX + cellPaddingX;
			int cellY = squareY + cellPaddingY;
			child.layout(cellX, cellY, cellX + childWidth, cellY + childHeight);

			// After the third cell of a row (cellIndex 2), wrap to the first column of the next
			// row.
			if (cellIndex >= 2) {
				cellIndex = 0;
				x = 0;
				y += squareHeight;
			} else {
				cellIndex++;
				x += squareWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemWidth = cellWidth;
		int itemHeight = cellHeight;
		int cellWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.UNSPECIFIED);
		int cellHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.UNSPECIFIED);
		int childCount = getChildCount();

		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			child.measure(cellWidthSpec, cellHeightSpec);
		}

		// For example, 7 children give ceil(7 / 3.0) = 3 rows.
		int row = (int) Math.ceil(childCount / 3.0);

		// Three columns, as many rows as the children need
		setMeasuredDimension(resolveSize(itemWidth * 3, widthMeasureSpec),
				resolveSize(itemHeight * row, heightMeasureSpec));
	}
}
